/*
 * Fills in HotPointVideoFragment's hooks for practices: the request path, an adapter over
 * practiceList, the response object to parse into, and setItems, which copies the response's
 * practices into the list.
 */
package selvitor.com.shishuo.ui.fragment.mooc;

import android.support.v7.widget.RecyclerView;

import selvitor.com.shishuo.bussiness.bean.MetaPractice;
import selvitor.com.shishuo.bussiness.bean.response.BaseResp;
import selvitor.com.shishuo.bussiness.bean.response.PracticeListResp;
import selvitor.com.shishuo.ui.adapter.PracticeAdapter;
import selvitor.com.shishuo.ui.fragment.hotpoint.HotPointVideoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Daily practices (/practice/list) in PracticeAdapter, which opens PracticeActivity_2; loading
 * and refreshing are HotPointVideoFragment's.
 */
public class MoocPracticeFragment extends HotPointVideoFragment {

    private List<MetaPractice> practiceList = new ArrayList<>();

    @Override
    protected String getPath() {
        return "/practice/list";
    }

    @Override
    protected RecyclerView.Adapter newAdapter() {
        return new PracticeAdapter(practiceList, getActivity());
    }

    @Override
    protected BaseResp newResp() {
        // setItems casts the response to this type, so the two must stay in step.
        return new PracticeListResp();
    }

    @Override
    protected void setItems(BaseResp resp) {
        // Refilled in place because PracticeAdapter was given this same list.
        practiceList.clear();
        practiceList.addAll(((PracticeListResp) resp).getPractices());
    }
}
