/*
 * Chooses the first screen at launch. On the first run, tracked by the "firststart" flag in the
 * "phoneStudent" preferences, it clears the flag and hands over to SplashActivity at once. On
 * later runs it waits SPLASH_DISPLAY_LENGHT milliseconds, then rebuilds the saved user from the
 * "saveUserNamePwd" preferences that SignUpActivity_2 writes after login. It then opens
 * ConfigMyInfoActivity_2, MainActivity_2 or FirstActivity_2, depending on what was stored.
 */
package selvitor.com.shishuo.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;

import selvitor.com.shishuo.R;
import selvitor.com.shishuo.bussiness.bean.MetaUser;
import selvitor.com.shishuo.common.GlobalData;

public class SplashActivity_2 extends AppCompatActivity {
    private SharedPreferences.Editor editor;
    private SharedPreferences sp = null;
    private String userID, token, item, level, subject, province, nickname, avatar, sex, description;
    private String FILE = "saveUserNamePwd";
    private SharedPreferences preferences = null;
    /**
     * The splash waits 1500 ms before the saved login is read on later runs.
     */
    private final int SPLASH_DISPLAY_LENGHT = 1500;
    /**
     * Created while the activity is being constructed on the main thread, so the delayed runnable
     * runs there; onDestroy clears it.
     */
    private Handler handler = new Handler();
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appsplash_2);
        init();
    }

    private void init() {
        preferences = getSharedPreferences("phoneStudent", MODE_PRIVATE);//老流程
        // A missing flag counts as a first run. commit stores false before leaving, so later
        // launches take the else branch.
        if (preferences.getBoolean("firststart", true)) {
            editor = preferences.edit();
            //将登录标志位设置为false，判断是否第一次登录
            editor.putBoolean("firststart", false);//老流程
            editor.commit();

            Intent intent = new Intent(getApplicationContext(), SplashActivity.class);//老流程
            startActivity(intent);
            finish();

        } else {
            //判断是否已经登录过
            handler.postDelayed(new Runnable() {
                public void run() {
                    //实现免登陆，读取SharedPreferences里的用户保存登录、信息
                    sp = getSharedPreferences(FILE, MODE_PRIVATE);
                    userID = sp.getString("userID", "");
                    token = sp.getString("token", "");
                    item = sp.getString("item", "");
                    level = sp.getString("level", "");
                    subject = sp.getString("subject", "");
                    province = sp.getString("province", "");
                    nickname = sp.getString("nickname", "");
                    avatar = sp.getString("avatar", "");
                    sex = sp.getString("sex", "");
                    description = sp.getString("description", "");


                    // Both userID and token must be non-empty. Missing keys read as "", so a
                    // device that never logged in goes to FirstActivity_2.
                    if ((!userID.equals("")) && (!token.equals(""))) {//在文件中找到了以上信息
                        //生成metaUser对象
                        MetaUser metaUser = new MetaUser();
                        metaUser.setUserID(userID);
                        metaUser.setToken(token);
                        metaUser.setItem(item);
                        metaUser.setLevel(level);
                        metaUser.setSubject(subject);
                        metaUser.setProvince(province);
                        metaUser.setAvatar(avatar);
                        metaUser.setNickname(nickname);
                        metaUser.setSex(sex);
                        metaUser.setDescription(description);


                        // GlobalData is filled before either next screen starts, so both find the
                        // restored user already set.
                        GlobalData.instance().setIsLogin(true);
                        GlobalData.instance().setLoginUser(metaUser);
                        //设置GlobalData类里的值
                        if (item.equals("")) {
                            //未完善个人信息
                            startActivity(new Intent(SplashActivity_2.this, ConfigMyInfoActivity_2.class));
                        } else {
                            //已完善个人信息
                            startActivity(new Intent(SplashActivity_2.this, MainActivity_2.class));
                        }
                        // finish drops the splash from the back stack whichever screen opened.
                        finish();
                    } else {
                        Intent intent = new Intent(SplashActivity_2.this, FirstActivity_2.class);
                        startActivity(intent);
                        finish();
                    }

                }
            }, SPLASH_DISPLAY_LENGHT);
        }
    }

    private void checkConfig() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // A screen left before the delay ends opens nothing.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
