/*
 * Loads lessons filtered by the logged-in user's item, level and subject and shows them in a
 * pull-to-refresh RecyclerView. onActivityCreated wires the refresh gesture and the adapter and
 * makes the first request; each later refresh repeats updateData. The protected hooks getPath,
 * newAdapter, newResp and setItems are what subclasses override. updateData posts to getPath with
 * a response object from newResp, and on success setItems fills the data before the adapter is
 * notified. The base versions keep their items in lessonList, which the LessonAdapter shows.
 */
package selvitor.com.shishuo.ui.fragment.hotpoint;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import selvitor.com.shishuo.R;
import selvitor.com.shishuo.bussiness.Pipe;
import selvitor.com.shishuo.bussiness.bean.MetaLesson;
import selvitor.com.shishuo.bussiness.bean.MetaUser;
import selvitor.com.shishuo.bussiness.bean.request.ChooseLesson;
import selvitor.com.shishuo.bussiness.bean.response.BaseResp;
import selvitor.com.shishuo.bussiness.bean.response.LessonListResp;
import selvitor.com.shishuo.bussiness.bo.BoBase;
import selvitor.com.shishuo.common.GlobalData;
import selvitor.com.shishuo.common.Helper;
import selvitor.com.shishuo.ui.adapter.LessonAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Teacher videos for the user's item, level and subject (/lesson/hotpoint/teacher), in
 * LessonAdapter; pull to refresh reloads. The other list pages (HotPointStudentFragment,
 * MoocLiveFragment, MoocPracticeFragment) extend it and override the path, the response and the
 * adapter.
 */
public class HotPointVideoFragment extends Fragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Declared as the base adapter type so newAdapter overrides can return any adapter.
     */
    private RecyclerView.Adapter adapter;
    /**
     * Given to the LessonAdapter built in newAdapter; setItems refills this same object.
     */
    private List<MetaLesson> lessonList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hotpoint_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The views can be found here because onCreateView has already returned the inflated
        // layout.
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swiperefreshlayout_list);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color
                .holo_green_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateData();
            }
        });

        recyclerView = (RecyclerView) getView().findViewById(R.id.rc_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is set before the first request, so any reply finds an adapter to notify.
        adapter = newAdapter();
        recyclerView.setAdapter(adapter);

        updateData();
    }

    protected String getPath() {
        return "/lesson/hotpoint/teacher";
    }

    protected RecyclerView.Adapter newAdapter() {
        return new LessonAdapter(getActivity(), lessonList);
    }

    protected BaseResp newResp() {
        return new LessonListResp();
    }

    /**
     * Replaces the shown items with the reply's; runs on the UI thread.
     */
    protected void setItems(BaseResp resp) {
        lessonList.clear();
        // The cast depends on newResp returning a LessonListResp, so a subclass that overrides
        // newResp must override this too.
        lessonList.addAll(((LessonListResp) resp).getLessons());
    }

    private void updateData() {
        ChooseLesson req = new ChooseLesson();
        MetaUser user = GlobalData.instance().getLoginUser();
        // Without a logged-in user the request carries no user or lesson filters.
        if (user != null) {
            req.setUserID(user.getUserID());
            req.setToken(user.getToken());
            req.setLessonType1(user.getItem());
            req.setLessonLevel(user.getLevel());
            req.setLessonSubject(user.getSubject());
        }

        // The reply may come after the page is gone, so the activity is taken now.
        final Activity activity = getActivity();
        BoBase bo = new BoBase();
        // BoBase is used without a type argument because the response type comes from newResp at
        // run time.
        bo.request(getPath(), req, newResp(), new Pipe() {
            @Override
            public void complete(Object owner, final Object data, int success) {
                // The refresh spinner is stopped for every outcome, success or failure.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
                if (success >= 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // setItems and the notify run in one UI-thread task, so the adapter
                            // never draws a half-filled list.
                            setItems((BaseResp) data);
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    // On failure the previously shown items stay on screen.
                    Helper.showRequestError(activity, (BaseResp) data, success, "请求数据失败");
                }
            }
        });
    }
}
