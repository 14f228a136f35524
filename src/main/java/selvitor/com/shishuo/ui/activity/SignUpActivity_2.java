/*
 * Finishes registration for a phone number passed in the intent. The user requests an SMS code and
 * types it with a password, and SmsTool_2 checks the code before anything reaches the server.
 * Results arrive through the SmsTool_2.Callback set in onCreate: notifySuccess validates the
 * input, registers the account, then logs in with the same credentials on the UI thread. A
 * successful login writes the profile to the "saveUserNamePwd" preferences, marks GlobalData as
 * logged in and opens ConfigMyInfoActivity_2. The countdown callbacks lock and relabel the
 * get-code button until a resend is allowed.
 */
package selvitor.com.shishuo.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import selvitor.com.shishuo.R;
import selvitor.com.shishuo.bussiness.Pipe;
import selvitor.com.shishuo.bussiness.bean.MetaUser;
import selvitor.com.shishuo.bussiness.bean.request.Account;
import selvitor.com.shishuo.bussiness.bean.response.UserResp;
import selvitor.com.shishuo.bussiness.bo.BoBase;
import selvitor.com.shishuo.bussiness.util.Common;
import selvitor.com.shishuo.common.Config;
import selvitor.com.shishuo.common.GlobalData;
import selvitor.com.shishuo.common.Helper;
import selvitor.com.shishuo.util.SmsTool_2;

public class SignUpActivity_2 extends AppCompatActivity {

    private EditText etPassword, etVerifyCode;
    private Button btGetVerifyCode, btnSignUp;
    private TextView tvPhonenumber;
    /**
     * Created in onCreate right after init(); the listeners set up in init only read it when
     * clicked, by which time it exists.
     */
    private SmsTool_2 smsTool;
    private String phString;
    /**
     * Built in init and shown just before the register request; the register reply dismisses it,
     * and the follow-up login runs without it.
     */
    private ProgressDialog dialog;
    /**
     * Same file name SplashActivity_2 reads at launch; the keys written after login are the ones
     * it turns back into a logged-in user.
     */
    private String FILE = "saveUserNamePwd";
    private SharedPreferences sp = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_2);

        //实现免登陆功能
        sp = getSharedPreferences(FILE, MODE_PRIVATE);
        // init creates dialog and the views that the callbacks below touch.
        init();


        smsTool = new SmsTool_2(SignUpActivity_2.this);
        smsTool.setCallback(new SmsTool_2.Callback() {
            @Override
            public void notifySend() {
                Toast.makeText(SignUpActivity_2.this, "验证码已经发送", Toast.LENGTH_SHORT).show();
            }

            // Reached once SmsTool_2 accepts the code entered through the sign-up button. The
            // phone is reread from the intent, and the checks run in order: empty phone, phone
            // format, empty password, password format. Only the first failing check shows a toast,
            // and then nothing is sent.
            @Override
            public void notifySuccess() {
                final String phoneNumber = getIntent().getStringExtra("phoneNumber");
                final String password = etPassword.getText().toString().trim();

                if (TextUtils.isEmpty(phoneNumber)) {
                    Helper.showToastOnUiThread(SignUpActivity_2.this, "手机号不能为空");
                } else if (!Common.isMobileNO(phoneNumber)) {
                    Helper.showToastOnUiThread(SignUpActivity_2.this, "请输入正确的手机号");
                }
                else if (TextUtils.isEmpty(password)) {
                    Helper.showToastOnUiThread(SignUpActivity_2.this, "密码不能为空");
                }
                else if (!Common.isCorrectPassword(password)) {
                    Helper.showToastOnUiThread(SignUpActivity_2.this, "请设置6-10位英文或数字密码");
                }
                else {

                    Account req = new Account();
                    req.setPassword(password);
                    req.setTelephone(phoneNumber);
                    // Registration always uses the student type, which the login step checks
                    // before opening ConfigMyInfoActivity_2.
                    req.setType("student");

                    final BoBase<UserResp> bo = new BoBase<>();
                    try {
                        // A failure to show the dialog is only logged.
                        dialog.show();
                    }
                    catch (Exception e){
                        Log.i("sjy",e.getMessage());
                    }
                    // The reply reaches complete with a code: a non-negative code is handled as a
                    // reply, Pipe.SERVER_ERROR as a server error, and any other code as a network
                    // failure.
                    bo.request("/accounts/register", req, new UserResp(), new Pipe() {

                        @Override
                        public void complete(Object owner, Object data, int code) {
                            // Every reply closes the dialog shown before the request.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    dialog.dismiss();
                                }
                            });
                            // The cast happens before the code is checked; on SERVER_ERROR, data
                            // is tested for null before its errcode is read.
                            UserResp userResp = (UserResp) data;

                            if(code >= 0) {
                                // Only the "success" status goes on; any other status leaves the
                                // screen open with just the dialog dismissed.
                                if(userResp.getStatus().equals("success")) {
                                    MetaUser metaUser = userResp.getUser();
                                    // The user ID is saved here and again after login, so it is
                                    // stored even if the follow-up login fails.
                                    Config.instance().saveUserID(metaUser.getUserID());

                                    Helper.showToastOnUiThread(SignUpActivity_2.this, "注册成功！");

                                    // The follow-up login starts on the UI thread.
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            // A fresh Account without a type, built from the
                                            // password and phone captured as final locals in
                                            // notifySuccess; the same bo instance sends it.
                                            Account req = new Account();
                                            req.setPassword(password);
                                            req.setTelephone(phoneNumber);

                                            bo.request("/accounts/login", req, new UserResp(), new Pipe() {

                                                @Override
                                                public void complete(Object owner, Object data, int code) {
                                                    UserResp userResp = (UserResp) data;

                                                    if(code >= 0) {
                                                        MetaUser metaUser = userResp.getUser();

                                                        // These keys match the ones SplashActivity_2 reads.
                                                        // commit writes synchronously, so the values are
                                                        // stored before the next screen starts.
                                                        SharedPreferences.Editor editor = sp.edit();
                                                        editor.putString("nickname", metaUser.getNickname());
                                                        editor.putString("avatar", metaUser.getAvatar());
                                                        editor.putString("sex", metaUser.getSex());
                                                        editor.putString("description", metaUser.getDescription());
                                                        editor.putString("userID", metaUser.getUserID());
                                                        editor.putString("token", metaUser.getToken());
                                                        editor.putString("item", metaUser.getItem());
                                                        editor.putString("level", metaUser.getLevel());
                                                        editor.putString("subject", metaUser.getSubject());
                                                        editor.putString("province", metaUser.getProvince());
                                                        editor.commit();

                                                        Config.instance().saveUserID(metaUser.getUserID());

                                                        GlobalData.instance().setIsLogin(true);
                                                        GlobalData.instance().setLoginUser(metaUser);
                                                        // Only a student account moves on; for any other
                                                        // type the user stays on this screen while already
                                                        // marked logged in.
                                                        if(metaUser.getType().equals("student")) {
                                                            startActivity(new Intent(SignUpActivity_2.this, ConfigMyInfoActivity_2.class));
                                                            finish();
                                                        }
                                                    } else if(code == Pipe.SERVER_ERROR) {
                                                        // A SERVER_ERROR that carries a body shows no toast
                                                        // at this step.
                                                        if(data == null) {
                                                            Helper.showToastOnUiThread(SignUpActivity_2.this, "服务器错误，请联系客服");
                                                        }
                                                    } else {
                                                        Helper.showToastOnUiThread(SignUpActivity_2.this, "注册后登录失败，请检查网络或重试");
                                                    }
                                                }

                                            });

                                        }

                                    });

                                }
                            } else if(code == Pipe.SERVER_ERROR) {
                                if(data == null) {
                                    Helper.showToastOnUiThread(SignUpActivity_2.this, "服务器错误，请联系客服");
                                }
                                else {
                                    // Errcode 3 (phone already registered) is the only one given a
                                    // message; any other errcode shows no toast.
                                    int errcode= userResp.getErrcode();
                                    if (errcode==3){
                                        Helper.showToastOnUiThread(SignUpActivity_2.this, "此手机号已经注册");
                                    }
                                }
                            } else {
                                Helper.showToastOnUiThread(SignUpActivity_2.this, "注册失败，请检查网络或重试");
                            }
                        }

                    });
                }
            }

            @Override
            public void notifyFailed() {
                // Shown when SmsTool_2 rejects the code; the sign-up button shows the same text
                // for an entry of the wrong length.
                Toast.makeText(SignUpActivity_2.this, "验证码错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void notifyTimeAdd(long time) {
                // Milliseconds become whole seconds by integer division: 59500 becomes 59, and the
                // button reads "59秒后再获取".
                final long downTime = time / 1000;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The button is unclickable while counting down, so no second code can be
                        // requested; notifyTimeOver undoes all three changes.
                        btGetVerifyCode.setClickable(false);
                        btGetVerifyCode.setBackgroundResource(R.drawable.captcha_button_before);
                        btGetVerifyCode.setText(downTime + "秒后再获取");
                    }
                });
            }

            @Override
            public void notifyTimeOver() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btGetVerifyCode.setText("重新获取");
                        btGetVerifyCode.setClickable(true);
                        btGetVerifyCode.setBackgroundResource(R.drawable.captcha_button_after);
                    }
                });

            }

        });
    }

    private void init(){
        btGetVerifyCode = (Button) findViewById(R.id.bt_signup_getverifycode);
        btnSignUp = (Button) findViewById(R.id.bt_complete);
        etPassword = (EditText) findViewById(R.id.et_setpwd);
        etVerifyCode = (EditText) findViewById(R.id.et_getcode);
        tvPhonenumber = (TextView) findViewById(R.id.tv_your_number);

        String phoneNumber = getIntent().getStringExtra("phoneNumber");

        tvPhonenumber.setText("您的手机号： "+phoneNumber);

        dialog =new ProgressDialog(this);
        dialog.setMessage("正在注册，请稍后......");

        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("sjysjy", "123123123");
                String code=etVerifyCode.getText().toString().trim();
                // Only an entry of 1 to 6 characters is passed to verify as an int; an empty or
                // longer entry shows the wrong-code toast without calling SmsTool_2.
                if (code!=null&&code.length()>0&&code.length()<=6)
                    smsTool.verify(Integer.parseInt(code));
                else
                    Toast.makeText(SignUpActivity_2.this,"验证码错误",Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void onGetVerifyCodeClicked(View view) {
        Log.i("sjysjy", "getcode");
        String phoneNumber = getIntent().getStringExtra("phoneNumber");
        // Format is checked before emptiness, so a null or empty number is first judged by
        // Common.isMobileNO. The else-if sends only when the number is also non-empty, and
        // phString then records which number the code went to.
        if (!Common.isMobileNO(phoneNumber))
            Toast.makeText(SignUpActivity_2.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        else if (phoneNumber!=null&&phoneNumber.length()>0){
            smsTool.getVerifyCode(phoneNumber);
            phString=phoneNumber;
        }
        else
            Toast.makeText(SignUpActivity_2.this,"手机号不能为空",Toast.LENGTH_SHORT).show();
    }

    public void onBackClicked(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen as active to Umeng analytics; onPause reports it paused, so the two
        // calls stay paired.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
