/*
 * Lists the lessons from the logged-in user's mylive endpoint. onCreate creates the backing list
 * before init hands it to the adapter, then sends a request, and onResume sends another each time
 * the screen comes to the front. A successful, non-empty reply replaces the list's contents on the
 * UI thread, while an empty reply leaves what is already shown. A server error with errcode 1
 * sends the user to FirstActivity_2, and other failures show a toast.
 */
package selvitor.com.shishuo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import selvitor.com.shishuo.R;
import selvitor.com.shishuo.bussiness.Pipe;
import selvitor.com.shishuo.bussiness.bean.MetaLesson;
import selvitor.com.shishuo.bussiness.bean.request.Mylesson;
import selvitor.com.shishuo.bussiness.bean.response.LessonListResp;
import selvitor.com.shishuo.bussiness.bo.BoBase;
import selvitor.com.shishuo.common.GlobalData;
import selvitor.com.shishuo.common.Helper;
import selvitor.com.shishuo.ui.adapter.MyLiveAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyLiveActivity_2 extends Activity {

    private RecyclerView recyclerView;

    private List<MetaLesson> listenClassList;

    /**
     * A single request helper shared by every fetch on this screen.
     */
    private BoBase<LessonListResp> bo = new BoBase<>();

    private MyLiveAdapter listenClassAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mylive_2);
        // Created before init so the adapter is built over this same list instance, which later
        // replies refill.
        listenClassList = new ArrayList<>();
        init();
        // onResume runs after onCreate and calls updateData as well.
        updateData();
    }

    private void updateData() {
        Mylesson req = new Mylesson();
        // Without a login the request carries neither user ID nor token.
        if (GlobalData.instance().getLoginUser() != null) {
            req.setUserID(GlobalData.instance().getLoginUser().getUserID());
            req.setToken(GlobalData.instance().getLoginUser().getToken());
        }
        bo.request("/accounts/mylive", req, new LessonListResp(), new Pipe() {
            @Override
            public void complete(Object owner, Object data, int success) {
                LessonListResp listResp = (LessonListResp) data;
                if (success >= 0) {
                    List<MetaLesson> list = listResp.getLessons();
                    // An empty lesson list leaves the rows already shown in place.
                    if (list.size() > 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Each reply replaces what is shown, so a second reply reaching
                                // this listener lists no lesson twice.
                                listenClassList.clear();
                                listenClassList.addAll(list);
                                listenClassAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                } else if (success == Pipe.SERVER_ERROR) {
                    // A server error without a parsed body shows a generic retry toast. With a
                    // body, only errcode 1 is acted on, and other errcodes show nothing.
                    if (data == null) {
                        Helper.showToastOnUiThread(MyLiveActivity_2.this, "数据访问出错，请重试");
                    } else {
                        if (listResp.getErrcode() == 1) {
                            Helper.showToastOnUiThread(MyLiveActivity_2.this, "权限认证错误，请重新登录");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Sends the user to FirstActivity_2 to log in again and closes
                                    // this screen.
                                    startActivity(new Intent(MyLiveActivity_2.this, FirstActivity_2.class));
                                    finish();
                                }
                            });
                        }
                    }
                } else {
                    // Any other negative status is shown as a network failure.
                    Helper.showToastOnUiThread(MyLiveActivity_2.this, "请求数据失败，请检查网络或重试");
                }
            }
        });
    }

    private void init() {
        recyclerView = (RecyclerView) findViewById(R.id.rc_listenclass_bill);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        listenClassAdapter = new MyLiveAdapter(listenClassList, this);
        recyclerView.setAdapter(listenClassAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    public void onBackClicked(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the resume to the analytics agent; onPause reports the matching pause.
        MobclickAgent.onResume(this);
        // Each resume requests the data again, and the reply replaces the rows in the same list and
        // adapter. While the request of onCreate is still under way, BoBase sends no second one.
        updateData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
