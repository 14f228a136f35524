/*
 * Shows the profile of the user held by GlobalData and offers password change, profile editing and
 * logout. init fills the avatar, which Glide loads with a circular transform, and the text rows.
 * The item, level, subject and province rows are made visible only when their stored value is
 * non-empty, and ParseToStringUtil_2 turns numeric codes into labels. Logout blanks the saved
 * login fields in the "saveUserNamePwd" preferences before it sends the logout request, and it
 * moves to FirstActivity_2 only when the server reports success. The edit screens are opened with
 * this activity finished.
 */
package selvitor.com.shishuo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import selvitor.com.shishuo.R;
import selvitor.com.shishuo.bussiness.Pipe;
import selvitor.com.shishuo.bussiness.bean.MetaUser;
import selvitor.com.shishuo.bussiness.bean.request.LogoutCreate;
import selvitor.com.shishuo.bussiness.bean.response.UserResp;
import selvitor.com.shishuo.bussiness.bo.BoBase;
import selvitor.com.shishuo.common.GlobalData;
import selvitor.com.shishuo.common.Helper;
import selvitor.com.shishuo.util.ClickFilter;
import selvitor.com.shishuo.util.GlideCircleTransform;
import selvitor.com.shishuo.util.ParseToStringUtil_2;

public class PersonalActivity_2 extends Activity {
    private ImageView avater;
    private TextView type,account,item,level,subject,quit,province;
    private Button modifyBtn;
    /**
     * Snapshot of the login user taken in init; onModifyMyInfo reads it again for the edit
     * screen's extras.
     */
    private MetaUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personnal_2);
        init();
    }

    private void init(){
        avater = (ImageView) findViewById(R.id.im_avater);
        type = (TextView) findViewById(R.id.tv_type);
        account  = (TextView) findViewById(R.id.tv_account);

        item = (TextView) findViewById(R.id.tv_item);
        level = (TextView) findViewById(R.id.tv_level);
        subject = (TextView) findViewById(R.id.tv_subject);
        quit = (TextView) findViewById(R.id.tv_quit);
        province = (TextView) findViewById(R.id.tv_province);
        modifyBtn = (Button) findViewById(R.id.bt_modify);
        user = GlobalData.instance().getLoginUser();
        if(user != null){
            // The stored avatar value is a path, so it is prefixed with the server base before
            // loading; centerCrop runs first, then the circle transform crops it round.
            Glide.with(this).load("http://api.example:8090"+user.getAvatar()).
                    centerCrop().transform(new GlideCircleTransform(this)).into(avater);
            // The type label is the fixed student text, whatever the user record holds.
            type.setText("学生");
            account.setText(user.getNickname());
            if(!user.getItem().isEmpty()){
                item.setVisibility(View.VISIBLE);
                // Item, level and subject are stored as decimal strings; a non-empty value that is
                // not an integer makes Integer.parseInt throw NumberFormatException.
                item.setText(ParseToStringUtil_2.parseToString("item",Integer.parseInt(user.getItem())));
            }
            if(!user.getLevel().isEmpty()) {
                level.setVisibility(View.VISIBLE);
                level.setText(ParseToStringUtil_2.parseToString("level",Integer.parseInt(user.getLevel())));
                // At primary-school level a subject whose label is politics is displayed as the
                // moral-education label instead; at any other level the subject label is shown
                // unchanged, and the subject row stays hidden if the level is empty.
                if(ParseToStringUtil_2.parseToString("level",Integer.parseInt(user.getLevel())).equals("小学")) {
                    if (!user.getSubject().isEmpty()) {
                        subject.setVisibility(View.VISIBLE);
                        if(ParseToStringUtil_2.parseToString("subject",Integer.parseInt(user.getSubject())).equals("政治")){
                            subject.setText("品德");
                        } else {
                            subject.setText(ParseToStringUtil_2.parseToString("subject",Integer.parseInt(user.getSubject())));
                        }
                    }
                }else {
                    if (!user.getSubject().isEmpty()) {
                        subject.setVisibility(View.VISIBLE);
                        subject.setText(ParseToStringUtil_2.parseToString("subject",Integer.parseInt(user.getSubject())));
                    }
                }
            }

            // The province is shown as stored, with no code lookup.
            if(!user.getProvince().isEmpty()) {
                province.setVisibility(View.VISIBLE);
                province.setText(user.getProvince());
            }
        }

        modifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password screen replaces this one, because finish() follows the start.
                Intent intent = new Intent(PersonalActivity_2.this,ChangePasswordActivity_2.class);
                PersonalActivity_2.this.startActivity(intent);
                PersonalActivity_2.this.finish();
            }
        });

        quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The body runs only when ClickFilter.filter() returns false.
                if (!ClickFilter.filter()) {//防止快速点击
                    Toast.makeText(PersonalActivity_2.this, "后台正在注销操作......", Toast.LENGTH_LONG).show();
                    LogoutCreate req = new LogoutCreate();
                    BoBase bo = new BoBase<UserResp>();

                    // The saved fields are overwritten with empty strings, not removed, and
                    // commit() writes them synchronously. This happens before the server answers,
                    // so the local login data is cleared even if the logout request fails.
                    SharedPreferences sp = getSharedPreferences("saveUserNamePwd", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("userID", "");
                    editor.putString("token", "");
                    editor.putString("item", "");
                    editor.putString("level", "");
                    editor.putString("subject", "");
                    editor.putString("province", "");
                    editor.commit();

                    // With no login user, the request goes out without an ID or token set.
                    if(GlobalData.instance().getLoginUser() != null) {
                        req.setUserID(GlobalData.instance().getLoginUser().getUserID());
                        req.setToken(GlobalData.instance().getLoginUser().getToken());
                    }
                    // Success (>= 0) opens FirstActivity_2 and closes this screen. SERVER_ERROR
                    // with no data gives a server-error toast, errcode 1 gives an account-missing
                    // toast, and any other errcode shows nothing. Every other negative code gives
                    // a network-failure toast.
                    bo.request("/accounts/logout",
                            req,
                            new UserResp(),
                            new Pipe() {
                                @Override
                                public void complete(Object owner, Object data, int success) {
                                    UserResp userResp = (UserResp) data;
                                    if (success >= 0) {
                                        Intent intent = new Intent(PersonalActivity_2.this, FirstActivity_2.class);
                                        PersonalActivity_2.this.startActivity(intent);
                                        PersonalActivity_2.this.finish();
                                    } else if (success == Pipe.SERVER_ERROR) {
                                        if (data == null) {
                                            Helper.showToastOnUiThread(PersonalActivity_2.this, "服务器错误，请联系客服");
                                        } else if (userResp.getErrcode() == 1) {
                                            Helper.showToastOnUiThread(PersonalActivity_2.this, "账号不存在");
                                        }
                                    } else {
                                        Helper.showToastOnUiThread(PersonalActivity_2.this, "退出登录失败，请检查网络或重试");
                                    }
                                }
                            }
                    );

                }

            }
        });


    }

    public void onBackClicked(View view){
        PersonalActivity_2.this.finish();
    }

    /**
     * Opens the info editor with the current nickname and description as extras and finishes this
     * screen, so returning from the editor does not come back here.
     */
    public void onModifyMyInfo(View view){
        Intent intent=new Intent(PersonalActivity_2.this, ChangeInfoActivity_2.class);
        intent.putExtra("name", user.getNickname());
        intent.putExtra("description", user.getDescription());
        startActivity(intent);
        finish();
    }
}
