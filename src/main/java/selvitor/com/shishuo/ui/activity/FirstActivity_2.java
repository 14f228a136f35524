/*
 * Entry screen that sends a user on either by phone number or by a QQ or Wechat login through
 * ShareSDK. Typing a non-blank number enables the next button, which checks the number's format
 * and asks /accounts/newaccount whether it is new, then opens the sign-up or sign-in screen.
 * Tapping a platform icon runs authorize, which fills the shared thirdCreateReq from the
 * platform's stored profile or from the showUser callback, then posts MSG_LOGIN through UIHandler.
 * handleMessage answers that by calling thirdLogin, which sends thirdCreateReq to /accounts/verify
 * and, on success, stores the user in preferences and GlobalData before moving to the next screen.
 */
package selvitor.com.shishuo.ui.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.tools.utils.UIHandler;

import selvitor.com.shishuo.R;
import selvitor.com.shishuo.bussiness.Pipe;
import selvitor.com.shishuo.bussiness.bean.MetaUser;
import selvitor.com.shishuo.bussiness.bean.request.AccountThirdCreate;
import selvitor.com.shishuo.bussiness.bean.request.CheckNewUser;
import selvitor.com.shishuo.bussiness.bean.response.NewUserResp;
import selvitor.com.shishuo.bussiness.bean.response.UserResp;
import selvitor.com.shishuo.bussiness.bo.BoBase;
import selvitor.com.shishuo.bussiness.util.Common;
import selvitor.com.shishuo.common.GlobalData;
import selvitor.com.shishuo.common.Helper;

import java.util.HashMap;

public class FirstActivity_2 extends AppCompatActivity implements View.OnClickListener, TextWatcher,Handler.Callback, PlatformActionListener{

    private SharedPreferences preferences = null;
    private SharedPreferences.Editor editor;

    private EditText et_phoneNum = null;
    private Button btn_next = null;
    private ImageView btn_qq;
    private ImageView btn_wechat;

    /**
     * Opened in onCreate on the file named by FILE; thirdLogin writes the logged-in user's profile
     * fields here.
     */
    private SharedPreferences sp = null;
    private String FILE = "saveUserNamePwd";

    /**
     * Codes for messages this activity posts to itself through UIHandler; handleMessage switches
     * on them, so each value must stay distinct.
     */
    private static final int MSG_USERID_FOUND = 1;
    private static final int MSG_LOGIN = 2;
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR= 4;
    private static final int MSG_AUTH_COMPLETE = 5;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at zero
     * makes the first press always show the hint.
     */
    private long exitTime=0;

    /**
     * One request object shared by authorize, onComplete and thirdLogin; it is created once in
     * init and overwritten field by field on each platform login, so in authorize a sex set by an
     * earlier login remains when the new profile gives neither 'f' nor 'm'.
     */
    private AccountThirdCreate thirdCreateReq;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any platform object exists, so the QQ and Wechat instances built later in
        // onClick find the SDK set up.
        ShareSDK.initSDK(this);
        setContentView(R.layout.activity_firstpage_2);
        sp = getSharedPreferences(FILE, MODE_PRIVATE);
        init();
    }

    /**
     * 初始化方法
     */
    private void init() {
        et_phoneNum = (EditText) findViewById(R.id.et_phoneNum);
        btn_next = (Button) findViewById(R.id.bt_next);
        btn_qq = (ImageView) findViewById(R.id.im_qq_login_btn);
        btn_wechat = (ImageView) findViewById(R.id.im_wechat_login_btn);

        btn_qq.setOnClickListener(this);
        btn_wechat.setOnClickListener(this);
        // Next stays disabled until afterTextChanged sees non-blank text, and it gets its click
        // listener only there.
        btn_next.setEnabled(false);
        et_phoneNum.addTextChangedListener(this);

        thirdCreateReq = new AccountThirdCreate();
    }

    /**
     * Asks the server whether phoneNumber already has an account and navigates on the answer. The
     * Pipe callback gets a code: zero or more means a NewUserResp came back, Pipe.SERVER_ERROR
     * means the server reported an error, and any other value is treated as a network failure.
     */
    private void checkNewUser(String phoneNumber){
        CheckNewUser req = new CheckNewUser();
        req.setTelephone(phoneNumber);

        BoBase<NewUserResp> bo = new BoBase<>();
        bo.request("/accounts/newaccount", req, new NewUserResp(), new Pipe() {
            @Override
            public void complete(Object owner, Object data, int success) {
                NewUserResp newUserResp = (NewUserResp) data;
                if (success >= 0) {
                    // The number passed on to the next screen is the one the server echoed back,
                    // not the text in the field.
                    if (newUserResp.isnew()) {
                        Intent intent = new Intent(FirstActivity_2.this,SignUpActivity_2.class);
                        intent.putExtra("phoneNumber",newUserResp.getTelephone());
                        startActivity(intent);
                        Helper.showToastOnUiThread(FirstActivity_2.this, "您是新用户，请先注册");
                    }else{
                        Intent intent = new Intent(FirstActivity_2.this,SignInActivity_2.class);
                        intent.putExtra("phoneNumber",newUserResp.getTelephone());
                        startActivity(intent);
                        Helper.showToastOnUiThread(FirstActivity_2.this, "请登录");
                    }
                }else if(success == Pipe.SERVER_ERROR){
                    // With a null body only the generic server-error toast shows; for a non-null
                    // body only errcode 1 shows a toast, and other codes show nothing.
                    if (data == null) {
                        Helper.showToastOnUiThread(FirstActivity_2.this, "服务器错误，请联系客服");
                    } else if(newUserResp.getErrcode()==1) {
                        Helper.showToastOnUiThread(FirstActivity_2.this, "服务器函数调用异常");
                    }
                }else{
                    Helper.showToastOnUiThread(FirstActivity_2.this, "访问服务器失败，请检查网络或重试");
                }
            }
        });
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace-only input counts as empty and disables next. Any other text enables it and
        // replaces its listener with one that reads the field at click time, so the number checked
        // is whatever the field holds when next is tapped.
        if (!TextUtils.isEmpty(et_phoneNum.getText().toString().trim())) {
            btn_next.setEnabled(true);
            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The format check runs only on click, so a partial number still enables the
                    // button but is turned away here with a toast.
                    if(!Common.isMobileNO(et_phoneNum.getText().toString().trim())){
                        Helper.showToastOnUiThread(FirstActivity_2.this, "请输入正确的手机号！");
                    }else {
                        checkNewUser(et_phoneNum.getText().toString().trim());
                    }
                }
            });
        } else {
            btn_next.setEnabled(false);
        }
    }

    /**
     * Only the two platform icons arrive here; next uses its own listener from afterTextChanged,
     * and other ids do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_qq_login_btn:
                authorize(new QQ(this));
                break;

            case R.id.im_wechat_login_btn:
                authorize(new Wechat(this));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Double press to exit: a press more than 2000 ms after the last recorded one only shows
        // the hint and restarts the window. For example, presses at t=0 and t=1500 exit, while
        // presses at t=0 and t=2500 show the hint twice.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {

            // Brings the home screen to the front in a new task, then ends the process with
            // System.exit.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {//高于android2.1
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
                System.exit(0);
            }else {//android2.1一下
                // On API levels up to ECLAIR_MR1 the package is restarted through ActivityManager
                // instead.
                ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
                am.restartPackage(getPackageName());
            }
        }
    }

    /**
     * If the platform already holds a valid session with a non-empty user id, the profile is
     * copied from its local store into thirdCreateReq and login runs at once. Otherwise this
     * activity becomes the listener, and showUser fetches the profile asynchronously; the result
     * arrives in onComplete, onError or onCancel.
     */
    private void authorize(Platform plat) {
        if (plat.isValid()) {
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                // MSG_USERID_FOUND is queued before MSG_LOGIN, so its toast comes ahead of the
                // logging-in toast and the verify request.
                UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
                // Gender is mapped only for 'f' and 'm'; a null or any other value leaves sex
                // untouched.
                if(plat.getDb().getUserGender() != null){
                    if(plat.getDb().getUserGender().equals("f")){
                        thirdCreateReq.setSex("female");
                    }else if(plat.getDb().getUserGender().equals("m")){
                        thirdCreateReq.setSex("male");
                    }
                }
                thirdCreateReq.setUserID(plat.getDb().getUserId());
                thirdCreateReq.setAvatar(plat.getDb().getUserIcon());
                thirdCreateReq.setUsername(plat.getDb().getUserName());
                login(plat.getName(), userId, null);
                return;
            }
        }
        plat.setPlatformActionListener(this);
        // true不使用SSO授权，false使用SSO授权
        plat.SSOSetting(false);
        plat.showUser(null);
    }

    /**
     * Posts MSG_LOGIN carrying the platform name, so the verify request starts from handleMessage
     * and not from whichever thread called this.
     */
    private void login(String plat, String userId, HashMap<String, Object> userInfo) {
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }


    /**
     * Shows one toast for each code posted through UIHandler. Only MSG_LOGIN does more, calling
     * thirdLogin, which sends whatever thirdCreateReq holds at that moment. Returning false
     * reports the message as not consumed.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_USERID_FOUND: {
                Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();
            }
            break;
            case MSG_LOGIN: {
                // The platform name in msg.obj fills the placeholder of the logining string
                // resource.
                String text = getString(R.string.logining, msg.obj);
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
                thirdLogin();
            }
            break;
            case MSG_AUTH_CANCEL: {
                //取消授权
                Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
                System.out.println("-------MSG_AUTH_CANCEL--------");
            }
            break;
            case MSG_AUTH_ERROR: {
                //授权失败
                Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
                System.out.println("-------MSG_AUTH_ERROR--------");
            }
            break;
            case MSG_AUTH_COMPLETE: {
                //授权成功
                Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
                System.out.println("--------MSG_AUTH_COMPLETE-------");
            }
            break;
        }
        return false;
    }

    /**
     * Unlike authorize, this maps 'f' and 'm' and copies any other gender value, including null,
     * into sex as given. The request is filled for every action, but only ACTION_USER_INFOR
     * triggers a login.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        if("f".equals(platform.getDb().getUserGender())){
            thirdCreateReq.setSex("female");
        }else if("m".equals(platform.getDb().getUserGender())){
            thirdCreateReq.setSex("male");
        }else {
            thirdCreateReq.setSex(platform.getDb().getUserGender());
        }
        thirdCreateReq.setUserID(platform.getDb().getUserId());
        thirdCreateReq.setAvatar(platform.getDb().getUserIcon());
        thirdCreateReq.setUsername(platform.getDb().getUserName());
        // Queued only now that the request is filled: the SDK may call this off the UI thread.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
            login(platform.getName(), platform.getDb().getUserId(), res);
        }
    }

    /**
     * Only user-info failures raise the error toast; the stack trace is printed for every action.
     */
    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
        }
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // A cancel of any action other than user info is ignored.
        if (action == Platform.ACTION_USER_INFOR) {
            UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
        }
    }

    /**
     * Sends thirdCreateReq to /accounts/verify. When the answer's status is "success", the user's
     * fields are saved to sp, the user is set as GlobalData's login user, and the activity
     * finishes after opening the next screen. A non-negative code with any other status does
     * nothing visible.
     */
    public void thirdLogin(){
        BoBase<UserResp> bo = new BoBase<>();
        bo.request("/accounts/verify", thirdCreateReq, new UserResp(), new Pipe() {
            @Override
            public void complete(Object owner, Object data, int success) {
                UserResp userResp = (UserResp) data;
                if (success >= 0) {
                    if(userResp.getStatus().equals("success")){
                        MetaUser user=userResp.getUser();
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("nickname",user.getNickname());
                        editor.putString("avatar",user.getAvatar());
                        editor.putString("sex",user.getSex());
                        editor.putString("description",user.getDescription());
                        editor.putString("userID",user.getUserID());
                        editor.putString("token",user.getToken());
                        editor.putString("item",user.getItem());
                        editor.putString("level",user.getLevel());
                        editor.putString("subject",user.getSubject());
                        editor.putString("province",user.getProvince());
                        // commit writes synchronously, so the stored values are on disk before the
                        // next screen starts.
                        editor.commit();
                        GlobalData.instance().setIsLogin(true);
                        GlobalData.instance().setLoginUser(user);

                        // A non-empty item leads to MainActivity_2; a null or empty item leads to
                        // ConfigMyInfoActivity_2 instead.
                        if(user.getItem()!=null&&!user.getItem().equals("")){
                            GlobalData.instance().getLoginUser().setItem(user.getItem());
                            GlobalData.instance().getLoginUser().setLevel(user.getLevel());
                            GlobalData.instance().getLoginUser().setSubject(user.getSubject());
                            GlobalData.instance().getLoginUser().setProvince(user.getProvince());
                            startActivity(new Intent(FirstActivity_2.this,MainActivity_2.class));
                            finish();
                        }else{
                            startActivity(new Intent(FirstActivity_2.this, ConfigMyInfoActivity_2.class));
                            finish();
                        }
                    }
                } else if (success == Pipe.SERVER_ERROR) {
                    // A null body shows the generic server-error toast; errcode 0 and errcode 1
                    // each have their own message, and other codes show nothing.
                    if (data == null) {
                        Helper.showToastOnUiThread(FirstActivity_2.this, "服务器错误，请联系客服");
                    } else if(userResp.getErrcode()==0) {
                        Helper.showToastOnUiThread(FirstActivity_2.this, "登录失败");
                    } else if(userResp.getErrcode()==1) {
                        Helper.showToastOnUiThread(FirstActivity_2.this, "用户登录信息错误");
                    }
                } else {
                    Helper.showToastOnUiThread(FirstActivity_2.this, "登录失败，请检查网络或重试");
                }
            }
        });
    }

    /**
     * Has the public View-argument signature that Android needs for a layout onClick handler; it
     * opens LawActivity_2 on top of this screen.
     */
    public void onLawClicked(View view){
        startActivity(new Intent(FirstActivity_2.this, LawActivity_2.class));
    }

}
