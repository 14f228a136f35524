/*
 * Fetches one practice entry named by the "practiceId" intent extra from "/practice/details" and
 * shows its title, date and content. The request is authenticated with the logged-in user's ID and
 * token from GlobalData. The Pipe callback writes the views through runOnUiThread. An
 * authentication error sends the user back to FirstActivity_2.
 */
package selvitor.com.shishuo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import selvitor.com.shishuo.R;
import selvitor.com.shishuo.bussiness.Pipe;
import selvitor.com.shishuo.bussiness.bean.MetaPractice;
import selvitor.com.shishuo.bussiness.bean.request.PracticeCreate;
import selvitor.com.shishuo.bussiness.bean.response.PracticeResp;
import selvitor.com.shishuo.bussiness.bo.BoBase;
import selvitor.com.shishuo.common.GlobalData;
import selvitor.com.shishuo.common.Helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PracticeActivity_2 extends Activity {
    private TextView title, time,content;
    /**
     * Reset and filled only inside the UI runnable that formats the practice time.
     */
    private Date date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_2);
        init();
    }

    private void init(){
        title = (TextView) findViewById(R.id.tv_practice_title);
        time = (TextView) findViewById(R.id.tv_practice_time);
        content = (TextView) findViewById(R.id.tv_practice_content);
        updateData();
    }

    private void updateData(){
        PracticeCreate practiceCreate = new PracticeCreate();
        BoBase boBase = new BoBase<PracticeResp>();
        // A logged-in user is expected here, because getLoginUser() is used directly for the ID
        // and the token.
        practiceCreate.setUserID(GlobalData.instance().getLoginUser().getUserID());
        practiceCreate.setToken(GlobalData.instance().getLoginUser().getToken());
        practiceCreate.setPracticeID(getIntent().getStringExtra("practiceId"));
        boBase.request("/practice/details",
                practiceCreate,
                new PracticeResp(),
                new Pipe() {
                    @Override
                    public void complete(Object owner, Object data, int success) {
                        PracticeResp practiceResp = (PracticeResp) data;
                        // Any non-negative code counts as success; the practice object is captured
                        // as final so the runnable can read it on the UI thread.
                        if (success >= 0) {
                            final MetaPractice practiceObject = practiceResp.getPractice();
                            PracticeActivity_2.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    title.setText(practiceObject.getTitle());
                                    // The trailing "Z" of the server timestamp is replaced by "
                                    // UTC" so the string matches the space and zone letter in this
                                    // pattern. The result is printed as year, month and day in the
                                    // device's default time zone.
                                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z");
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                                    date = null;
                                    try {
                                        date = sf.parse(practiceObject.getUpdated().replace("Z", " UTC"));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    // If parsing fails, the time view keeps its layout text.
                                    if (date != null) {
                                        time.setText("时间："+sdf.format(date));
                                    }
                                    // Turns each literal two-character "/n" in the content into a
                                    // real line break.
                                    content.setText(practiceObject.getContent().replaceAll("/n", "\n"));
                                }
                            });

                        } else if (success == Pipe.SERVER_ERROR) {
                            if (data == null) {
                                Helper.showToastOnUiThread(PracticeActivity_2.this, "数据访问出错，请重试");
                            } else {
                                // Errcode 1 shows a re-login toast, then opens FirstActivity_2 and
                                // closes this screen; errcode 2 shows a fetch-failure toast, and
                                // other errcodes show nothing.
                                if (practiceResp.getErrcode() == 1) {
                                    Helper.showToastOnUiThread(PracticeActivity_2.this, "权限认证错误，请重新登陆");
                                    PracticeActivity_2.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            startActivity(new Intent(PracticeActivity_2.this, FirstActivity_2.class));
                                            finish();
                                        }
                                    });
                                } else if (practiceResp.getErrcode() == 2) {
                                    Helper.showToastOnUiThread(PracticeActivity_2.this, "获取每日一练失败");
                                }
                            }
                        } else {
                            // Any other negative code is reported as a network or retry problem.
                            Helper.showToastOnUiThread(PracticeActivity_2.this, "请求数据失败，请检查网络或重试");
                        }
                    }
                });
    }

    public void onBackClicked(View view){
        finish();
    }
}
