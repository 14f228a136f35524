/*
 * Inflates a layout with two text views and, once the host activity exists, finds them and asks
 * /lesson/details for the lesson in the activity intent's lessonID extra, signed with the
 * logged-in user's ID and token. BoBase answers through a Pipe: a non-negative code fills in the
 * date range and class times from the lesson's live info, posted to the UI thread, and a negative
 * code shows a failure toast. The views must be found before the request goes out, because the
 * callback writes to them.
 */
package selvitor.com.shishuo.ui.fragment.lessondetail;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import selvitor.com.shishuo.R;
import selvitor.com.shishuo.bussiness.Pipe;
import selvitor.com.shishuo.bussiness.bean.MetaLive;
import selvitor.com.shishuo.bussiness.bean.request.LessonDetail;
import selvitor.com.shishuo.bussiness.bean.response.LessonDetailResp;
import selvitor.com.shishuo.bussiness.bo.BoBase;
import selvitor.com.shishuo.common.GlobalData;
import selvitor.com.shishuo.common.Helper;
import selvitor.com.shishuo.util.DateUtil;

/**
 * The live lesson's timetable: its dates and daily class times, loaded for the host activity's
 * "lessonID" extra.
 */
public class LessonTableFragment extends Fragment {

    /**
     * Set in onActivityCreated, then written only from the Runnable that the reply posts.
     */
    private TextView tvDate, tvTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lesson_table, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tvDate = (TextView) getView().findViewById(R.id.tv_lesson_date);
        tvTime = (TextView) getView().findViewById(R.id.tv_lesson_time);
        updateData();
    }

    private void updateData() {
        // Kept in a final local so the anonymous Pipe and Runnable can use it, both for the
        // lessonID extra and for runOnUiThread.
        final Activity activity = getActivity();
        LessonDetail req = new LessonDetail();
        // Requires GlobalData to hold a logged-in user, whose ID and token sign the request.
        req.setUserID(GlobalData.instance().getLoginUser().getUserID());
        req.setToken(GlobalData.instance().getLoginUser().getToken());
        req.setLessonID(activity.getIntent().getStringExtra("lessonID"));

        BoBase bo = new BoBase();
        bo.request("/lesson/details", req, new LessonDetailResp(), new Pipe() {
            @Override
            public void complete(Object owner, Object data, int success) {
                if (success >= 0) {
                    final MetaLive live = ((LessonDetailResp) data).getLesson().getLiveInfo();
                    // complete can run off the main thread, so the views are touched only inside
                    // this Runnable.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Dates as LiveDetailActivity_2 shows them: "Z" becomes " UTC" for DateUtil.
                            tvDate.setText("日期：" + DateUtil.parseDateToFormal2(live.getStartdate().replace("Z", " UTC"))
                                    + " 至 " + DateUtil.parseDateToFormal2(live.getEnddate().replace("Z", " UTC")));
                            // Class times are shown as the server sent them, while the dates are
                            // reformatted.
                            tvTime.setText("上课时间：" + live.getClassstarttime() + " - " + live.getClassendtime());
                        }
                    });
                } else {
                    // LiveDetailActivity_2 loads the same lesson and handles login errors itself.
                    Helper.showToastOnUiThread(activity, "获取课表失败");
                }
            }
        });
    }
}
