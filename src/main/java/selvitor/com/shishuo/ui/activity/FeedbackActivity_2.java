/*
 * Collects a feedback text and posts it through BoBase with the logged-in user's id and token. The
 * result comes back in a Pipe callback, which shows a toast and then closes the screen or reports
 * the error. onResume and onPause report the screen to Umeng analytics.
 */
package selvitor.com.shishuo.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import selvitor.com.shishuo.R;
import selvitor.com.shishuo.bussiness.Pipe;
import selvitor.com.shishuo.bussiness.bean.MetaUser;
import selvitor.com.shishuo.bussiness.bean.request.FeedbackCreate;
import selvitor.com.shishuo.bussiness.bean.response.BaseResp;
import selvitor.com.shishuo.bussiness.bo.BoBase;
import selvitor.com.shishuo.common.GlobalData;
import selvitor.com.shishuo.common.Helper;

/**
 * Sends the user's feedback text to /feedback/create and closes once it is received.
 */
public class FeedbackActivity_2 extends Activity {

    private EditText etFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_2);
        etFeedback = (EditText) findViewById(R.id.et_feedback);
    }

    public void onSendClicked(View view) {
        String content = etFeedback.getText().toString().trim();
        // Trimming first means a text made only of spaces counts as empty, so no request is sent
        // for it.
        if (content.isEmpty()) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }
        FeedbackCreate req = new FeedbackCreate();
        MetaUser u = GlobalData.instance().getLoginUser();
        // With no logged-in user, userID and token stay null, but the request is still sent.
        if (u != null) {
            req.setUserID(u.getUserID());
            req.setToken(u.getToken());
        }
        req.setContent(content);

        BoBase<BaseResp> bo = new BoBase<>();
        // The Pipe callback can run off the UI thread, so every view or lifecycle action inside it
        // goes through runOnUiThread, either directly or through Helper.
        bo.request("/feedback/create", req, new BaseResp(), new Pipe() {
            @Override
            public void complete(Object owner, Object data, int success) {
                BaseResp resp = (BaseResp) data;
                // A value of zero or more counts as received. A negative value goes to
                // Helper.showRequestError, which tells a network failure apart from a server
                // refusal and sends an errcode 1 back to the login screen.
                if (success >= 0) {
                    Helper.showToastOnUiThread(FeedbackActivity_2.this, "感谢您的反馈");
                    // finish() is posted after the toast, so the screen closes only once the send
                    // has succeeded; after a failure the text stays in place to try again.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                } else {
                    Helper.showRequestError(FeedbackActivity_2.this, resp, success, "提交失败，请重试");
                }
            }
        });
    }

    public void onBackClicked(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng's onResume and onPause calls are paired so the analytics records how long the
        // screen was visible.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
