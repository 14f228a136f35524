/*
 * Resets a forgotten password with an SMS code, then logs the user in with the new password. The
 * get-code button checks the phone number, remembers it in phString and asks SmsTool_2 to send a
 * code; the confirm button checks the inputs and passes the code to smsTool.verify. The callback
 * registered in onCreate drives the rest. When the code is accepted, it posts the new password for
 * phString to /accounts/forgetpwd, and if that succeeds it logs in at /accounts/login. Its
 * countdown methods lock and relabel the code button in the meantime.
 */
package selvitor.com.shishuo.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import selvitor.com.shishuo.R;
import selvitor.com.shishuo.bussiness.Pipe;
import selvitor.com.shishuo.bussiness.bean.ErrorInfo;
import selvitor.com.shishuo.bussiness.bean.MetaUser;
import selvitor.com.shishuo.bussiness.bean.request.Account;
import selvitor.com.shishuo.bussiness.bean.response.UserResp;
import selvitor.com.shishuo.bussiness.bo.BoBase;
import selvitor.com.shishuo.bussiness.util.Common;
import selvitor.com.shishuo.common.Config;
import selvitor.com.shishuo.common.GlobalData;
import selvitor.com.shishuo.common.Helper;
import selvitor.com.shishuo.util.SmsTool_2;

public class ForgetPasswordActivity_2 extends Activity{

    private Button btGetVerifyCode;
    private Button btConfirm;
    private EditText etPhone;
    private EditText etVerify;
    private EditText etPasswd;
    private EditText etPasswdConfirm;
    /**
     * Number captured when a code was requested; the reset and login use it rather than the
     * current field text, so editing the field afterwards does not change which account is reset.
     */
    private String phString;

    private SmsTool_2 smsTool;

    /**
     * Created in init and shown while the reset request runs; when that request completes it is
     * dismissed on the UI thread, whatever the outcome.
     */
    private ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd_2);

        // init runs before the callback is registered, because the callback uses dialog and the
        // views that init looks up.
        init();
        smsTool = new SmsTool_2(this);
        smsTool.setCallback(new SmsTool_2.Callback() {
            public void notifySend() {
                Toast.makeText(ForgetPasswordActivity_2.this,"验证码已经发送",Toast.LENGTH_SHORT).show();
            }
            // Runs once the code is accepted; the new password is read from the field at this
            // moment, not when confirm was pressed.
            public void notifySuccess() {
                // A failure to show the dialog is only logged, so the reset request still goes
                // out.
                try{
                    dialog.show();
                } catch (Exception e) {
                    Log.i("sjy", e.getMessage());
                }
                Account req = new Account();
                req.setNewpassword(etPasswd.getText().toString().trim());
                req.setTelephone(phString);

                // Declared final so the nested runnable can reuse it for the follow-up login
                // request.
                final BoBase<UserResp> bo = new BoBase<>();
                bo.request("/accounts/forgetpwd", req, new UserResp(), new Pipe() {
                    @Override
                    public void complete(Object owner, Object data, int success) {
                        ForgetPasswordActivity_2.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        });
                        // A code of zero or more chains a login with the new password.
                        // Pipe.SERVER_ERROR with errcode 2 shows the not-registered toast, and any
                        // other code shows the network-failure toast.
                        if (success >= 0) {
                            Helper.showToastOnUiThread(ForgetPasswordActivity_2.this, "密码修改成功");
                            // The login request starts from the UI thread and reads etPasswd again
                            // for the password.
                            ForgetPasswordActivity_2.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Account req = new Account();
                                    req.setPassword(etPasswd.getText().toString().trim());
                                    req.setTelephone(phString);
                                    bo.request("/accounts/login", req, new UserResp(), new Pipe() {
                                        @Override
                                        public void complete(Object owner, Object data, int success) {
                                            if(success>=0){
                                                UserResp userResp = (UserResp) data;
                                                MetaUser user = userResp.getUser();
                                                // The user id is saved through Config and the user
                                                // becomes the global login user. Only type "student"
                                                // opens MainActivity_2; other types stay on this
                                                // screen.
                                                Config.instance().saveUserID(user.getUserID());

                                                GlobalData.instance().setIsLogin(true);
                                                GlobalData.instance().setLoginUser(user);

                                                if (user.getType().equals("student")) {
                                                    startActivity(new Intent(ForgetPasswordActivity_2.this, MainActivity_2.class));
                                                }
                                            } else {
                                                Helper.showToastOnUiThread(ForgetPasswordActivity_2.this, "登录失败，请重新登录");
                                            }
                                        }
                                    });
                                }
                            });
                        } else if (success == Pipe.SERVER_ERROR) {
                            if (data == null) {
                                Helper.showToastOnUiThread(ForgetPasswordActivity_2.this, "服务器错误，请联系客服");
                            } else if(data instanceof UserResp) {
                                UserResp errorInfo=(UserResp) data;
                                if(errorInfo.getErrcode()==2){
                                    Helper.showToastOnUiThread(ForgetPasswordActivity_2.this, "该手机号尚未注册");
                                }
                            }
                        } else {
                            Helper.showToastOnUiThread(ForgetPasswordActivity_2.this, "注册失败，请检查网络或重试");
                        }
                    }
                });
            }
            public void notifyFailed() {
                Toast.makeText(ForgetPasswordActivity_2.this,"验证码错误",Toast.LENGTH_SHORT).show();
            }
            // Countdown tick: locks the button and shows the whole seconds left, so 59500 ms
            // remaining displays as 59.
            public void notifyTimeAdd(final long millisUntilFinished) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btGetVerifyCode.setClickable(false);
                        btGetVerifyCode.setBackgroundResource(R.drawable.extracting_selected_before);
                        btGetVerifyCode.setText((millisUntilFinished/1000)+"秒后再获取");
                    }
                });
            }
            // Restores the label, clickability and background once the countdown ends, allowing a
            // new request.
            public void notifyTimeOver() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btGetVerifyCode.setText("重新获取");
                        btGetVerifyCode.setClickable(true);
                        btGetVerifyCode.setBackgroundResource(R.drawable.captcha_button);
                    }
                });
            }
        });
    }

    private void init() {
        btConfirm = (Button)findViewById(R.id.bt_changepasswd);
        btGetVerifyCode = (Button)findViewById(R.id.bt_changpw_getverify);
        etPhone = (EditText)findViewById(R.id.et_changpw_username);
        etVerify = (EditText)findViewById(R.id.et_changpw_verify);
        etPasswd = (EditText)findViewById(R.id.et_changpw_password);
        etPasswdConfirm = (EditText)findViewById(R.id.et_changpw_passwdconf);
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在修改密码，请稍后......");
    }

    public void onBackClicked(View v) {
        finish();
    }

    /**
     * 获取验证码
     */
    public void onGetVerifyCodeClicked(View v) {
        // phString is set only after a code is requested for a number that passes
        // Common.isMobileNO.
        String phoneNumber = etPhone.getText().toString().trim();
        if(!Common.isMobileNO(phoneNumber)){
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        }else {
            if (phoneNumber != null && phoneNumber.length() > 0) {
                smsTool.getVerifyCode(phoneNumber);
                phString = phoneNumber;
            } else {
                Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 修改密码
     */
    public void onChangePassWdClicked(View v) {
        // Checks in order the phone format, a non-empty code, a non-empty password and matching
        // passwords. Only then is the code handed to smsTool.verify, whose result arrives in
        // notifySuccess or notifyFailed.
        String phoneNumber = etPhone.getText().toString().trim();
        String passwd = etPasswd.getText().toString().trim();
        String verifyCode = etVerify.getText().toString().trim();
        String passwdConfirm =etPasswdConfirm.getText().toString().trim();

        if(!Common.isMobileNO(phoneNumber)){
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        }else {
            if (phoneNumber != null && phoneNumber.length() > 0) {
                if (verifyCode != null && verifyCode.length() > 0) {
                    if (passwd != null && passwd.length() > 0) {
                        if (!passwd.equals(passwdConfirm)){
                            Toast.makeText(this, "两次密码不一致",Toast.LENGTH_SHORT).show();
                        }else {
                            // A code longer than six characters is skipped without any message;
                            // shorter codes are parsed as an int before verifying.
                            if(verifyCode != null && verifyCode.length() > 0 && verifyCode.length() <= 6) {
                                smsTool.verify(Integer.parseInt(verifyCode));
                            }
                        }
                    } else {
                        Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * MobclickAgent session tracking is paired with this activity's resume and pause.
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
