/*
 * Fills in HotPointVideoFragment's hooks for live lessons: the request path, an adapter built over
 * liveList, and setItems, which copies the response's lessons into that same list.
 */
package selvitor.com.shishuo.ui.fragment.mooc;

import android.support.v7.widget.RecyclerView;

import selvitor.com.shishuo.bussiness.bean.MetaLesson;
import selvitor.com.shishuo.bussiness.bean.response.BaseResp;
import selvitor.com.shishuo.bussiness.bean.response.LessonListResp;
import selvitor.com.shishuo.ui.adapter.LiveAdapter;
import selvitor.com.shishuo.ui.fragment.hotpoint.HotPointVideoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Live lessons (/lesson/live) in LiveAdapter, which opens LiveDetailActivity_2; loading and
 * refreshing are HotPointVideoFragment's.
 */
public class MoocLiveFragment extends HotPointVideoFragment {

    private List<MetaLesson> liveList = new ArrayList<>();

    @Override
    protected String getPath() {
        return "/lesson/live";
    }

    @Override
    protected RecyclerView.Adapter newAdapter() {
        return new LiveAdapter(liveList, getActivity());
    }

    @Override
    protected void setItems(BaseResp resp) {
        // Cleared and refilled in place, not replaced, because the adapter holds this list object.
        // There is no newResp override, so the base class's response must be a LessonListResp for
        // this cast to work.
        liveList.clear();
        liveList.addAll(((LessonListResp) resp).getLessons());
    }
}
