/*
 * Changes the signed-in user's password. The button handler checks that all three fields are
 * filled and that the two new entries match after trimming, and only then calls changePass.
 * changePass sends the old, new and repeated new passwords with the login user's id and token
 * through BoBase. On success it blanks the saved password in the saveUserNamePwd preferences and
 * opens the sign-in screen; otherwise it shows a toast chosen by the kind of failure.
 */
package selvitor.com.shishuo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import selvitor.com.shishuo.R;
import selvitor.com.shishuo.bussiness.Pipe;
import selvitor.com.shishuo.bussiness.bean.ErrorInfo;
import selvitor.com.shishuo.bussiness.bean.request.ChangePassCreate;
import selvitor.com.shishuo.bussiness.bean.response.UserResp;
import selvitor.com.shishuo.bussiness.bo.BoBase;
import selvitor.com.shishuo.common.GlobalData;
import selvitor.com.shishuo.common.Helper;

public class ChangePasswordActivity_2 extends Activity {
	private EditText oldPass;
	private EditText newPass;
	private EditText okNewPass;
	private Button btChangepasswd;
	BoBase<UserResp> bo = new BoBase<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepassword_2);

		init();
	}

	public void init() {
		oldPass = (EditText) findViewById(R.id.et_old_passwd);
		newPass = (EditText) findViewById(R.id.et_new_passwd);
		okNewPass = (EditText) findViewById(R.id.et_ok_new_passwd);
		btChangepasswd = (Button) findViewById(R.id.bt_ok_changepasswd);
		btChangepasswd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order and stop at the first failure. For example, old "a", new
				// "b" and confirm "c" pass the empty checks and fail on the mismatch.
				// Whitespace-only input counts as empty, and the values are compared after
				// trimming, so " abc" matches "abc".
				if (oldPass.getText().toString().trim().isEmpty()) {
					Toast.makeText(ChangePasswordActivity_2.this, "请输入旧密码", Toast.LENGTH_LONG)
							.show();
				} else if (newPass.getText().toString().trim().isEmpty()) {
					Toast.makeText(ChangePasswordActivity_2.this, "请输入新密码",
							Toast.LENGTH_LONG).show();
				} else if (okNewPass.getText().toString().trim().isEmpty()) {
					Toast.makeText(ChangePasswordActivity_2.this, "请再次输入新密码",
							Toast.LENGTH_LONG).show();
				} else if (!newPass.getText().toString().trim()
						.equals(okNewPass.getText().toString().trim())) {
					Toast.makeText(ChangePasswordActivity_2.this, "两次输入的密码不一样",
							Toast.LENGTH_LONG).show();
				} else {
					changePass();
				}

			}
		});

	}

	public void changePass() {
		ChangePassCreate req = new ChangePassCreate();
		// With no login user the request is sent without an id or token.
		if (GlobalData.instance().getLoginUser() != null) {
			req.setUserID(GlobalData.instance().getLoginUser().getUserID());
			req.setToken(GlobalData.instance().getLoginUser().getToken());
		}
		req.setPassword(oldPass.getText().toString().trim());
		req.setNewpassword(newPass.getText().toString().trim());
		req.setRe_newpassword(okNewPass.getText().toString().trim());
		bo.request("/accounts/changepassword", req, new UserResp(),
				new Pipe() {

					@Override
					public void complete(Object owner, Object data, int success) {

						// On success the saved password entry is overwritten with an empty value,
						// a toast is shown and sign-in is started on the UI thread. This screen is
						// not finished, so it stays in the back stack.
						if (success >= 0) {

							SharedPreferences sp = getSharedPreferences(
									"saveUserNamePwd", MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("password", "");
							editor.commit();

							Helper.showToastOnUiThread(
									ChangePasswordActivity_2.this, "修改密码成功，请重新登录");

							ChangePasswordActivity_2.this
									.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											startActivity(new Intent(
													ChangePasswordActivity_2.this,
													SignInActivity_2.class));
										}
									});
						} else if (success == Pipe.SERVER_ERROR) {
							if (data == null) {
								Helper.showToastOnUiThread(
										ChangePasswordActivity_2.this,
										"数据访问出错，请重试");
							} else {
								if(data instanceof ErrorInfo)
								{
									ErrorInfo errorInfo = (ErrorInfo)data;
									if(errorInfo.getErrcode() == 1)
									{
										Helper.showToastOnUiThread(ChangePasswordActivity_2.this, "权限认证错误，请重新登录");
									}
									else if(errorInfo.getErrcode() == 2)
									{
										Helper.showToastOnUiThread(ChangePasswordActivity_2.this, "函数调用异常");
									}
									else
									{
										Helper.showToastOnUiThread(ChangePasswordActivity_2.this, "请求数据失败");
									}
								}
								else
								{
									Helper.showToastOnUiThread(ChangePasswordActivity_2.this, "请求数据失败");
								}
							}
						} else {
							Helper.showToastOnUiThread(ChangePasswordActivity_2.this,
									 "请求数据失败，请检查网络或重试");
						}
					}
				});

	}

	/**
	 * Closes the screen without sending a request.
	 */
	public void onBackClicked(View v) {
		finish();
	}
	@Override
	protected void onResume() {
		super.onResume(); 
		// Paired with the MobclickAgent call in onPause so the analytics agent counts the time
		// this screen is in front.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); 
	}

}
