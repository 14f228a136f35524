/*
 * Signs an existing account in. The form is prefilled from the launching intent and from the
 * shared preferences file, and onSignInClicked rejects blank fields before posting the phone
 * number and password to /accounts/login through BoBase. On success the returned MetaUser is
 * written to the same preferences file, its user ID is saved through Config, and it becomes the
 * logged-in user in GlobalData. The activity then opens either the main screen or profile setup
 * and finishes. The int status passed to the Pipe callback chooses between the success path, the
 * server-error toasts and a network-failure toast.
 */
package selvitor.com.shishuo.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import selvitor.com.shishuo.R;
import selvitor.com.shishuo.bussiness.Pipe;
import selvitor.com.shishuo.bussiness.bean.MetaUser;
import selvitor.com.shishuo.bussiness.bean.request.Account;
import selvitor.com.shishuo.bussiness.bean.response.UserResp;
import selvitor.com.shishuo.bussiness.bo.BoBase;
import selvitor.com.shishuo.common.Config;
import selvitor.com.shishuo.common.GlobalData;
import selvitor.com.shishuo.common.Helper;

/**
 * Sign-in for a registered phone number (the "phoneNumber" extra from FirstActivity_2). The
 * password is remembered under "password" in saveUserNamePwd, which ChangePasswordActivity_2
 * clears.
 */
public class SignInActivity_2 extends AppCompatActivity {

    private EditText etPhone, etPassword;
    /**
     * Name of the private preferences file; it holds both the remembered password and the user
     * profile written after login.
     */
    private String FILE = "saveUserNamePwd";
    private SharedPreferences sp = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin_2);

        // The preferences are opened before the fields are filled, since the password field is
        // read from them; with no saved password the field is set to empty.
        sp = getSharedPreferences(FILE, MODE_PRIVATE);
        etPhone = (EditText) findViewById(R.id.et_signin_phone);
        etPassword = (EditText) findViewById(R.id.et_signin_password);
        // A launch without the phoneNumber extra leaves the phone field empty.
        etPhone.setText(getIntent().getStringExtra("phoneNumber"));
        etPassword.setText(sp.getString("password", ""));
    }

    public void onSignInClicked(View view) {
        // Both fields are trimmed, so input of only spaces counts as empty and is rejected below.
        final String phoneNumber = etPhone.getText().toString().trim();
        final String password = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        Account req = new Account();
        req.setPassword(password);
        req.setTelephone(phoneNumber);

        BoBase<UserResp> bo = new BoBase<>();
        // The callback gets the parsed UserResp as data and a status: zero or more is success,
        // Pipe.SERVER_ERROR is a server failure, and any other negative value ends in the
        // network-retry toast.
        bo.request("/accounts/login", req, new UserResp(), new Pipe() {
            @Override
            public void complete(Object owner, Object data, int success) {
                UserResp userResp = (UserResp) data;
                if (success >= 0) {
                    final MetaUser metaUser = userResp.getUser();

                    // The same keys as SignUpActivity_2, read back by SplashActivity_2.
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
                    // The trimmed password that was sent is the one stored, so the next visit
                    // prefills exactly what succeeded.
                    editor.putString("password", password);
                    // commit writes synchronously, so the profile is on disk before the next
                    // screen starts.
                    editor.commit();

                    Config.instance().saveUserID(metaUser.getUserID());

                    // The session is set before the screen switch, so the activity started below
                    // finds a logged-in user.
                    GlobalData.instance().setIsLogin(true);
                    GlobalData.instance().setLoginUser(metaUser);

                    // Starting the next screen and finishing are posted with runOnUiThread so they
                    // run on the UI thread whatever thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty item means the exam profile is not set yet.
                            if (metaUser.getItem() != null && !metaUser.getItem().equals("")) {
                                startActivity(new Intent(SignInActivity_2.this, MainActivity_2.class));
                            } else {
                                startActivity(new Intent(SignInActivity_2.this, ConfigMyInfoActivity_2.class));
                            }
                            // Finishing drops sign-in from the back stack, so Back from the next
                            // screen does not return here.
                            finish();
                        }
                    });
                } else if (success == Pipe.SERVER_ERROR) {
                    // A server error can arrive without a parsed body; errcode can only be read
                    // when a body exists, and errcode 1 gets the wrong phone-or-password toast.
                    if (data == null) {
                        Helper.showToastOnUiThread(SignInActivity_2.this, "服务器错误，请联系客服");
                    } else if (userResp.getErrcode() == 1) {
                        Helper.showToastOnUiThread(SignInActivity_2.this, "手机号或密码错误");
                    } else {
                        Helper.showToastOnUiThread(SignInActivity_2.this, "登录失败");
                    }
                } else {
                    Helper.showToastOnUiThread(SignInActivity_2.this, "登录失败，请检查网络或重试");
                }
            }
        });
    }

    public void onForgetPasswordClicked(View view) {
        startActivity(new Intent(SignInActivity_2.this, ForgetPasswordActivity_2.class));
    }

    public void onBackClicked(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics agent sees when this screen is
        // in the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
