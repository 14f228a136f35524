/*
 * Runs the app's main screen: a two-page ViewPager of hot-point and course-video fragments with
 * tab buttons, a navigation drawer that opens the account and content screens, and an upgrade
 * dialog. onCreate asks the server for the latest version, builds the views, initialises DataSet
 * and requests camera and microphone permission. Page swipes and tab clicks both go through
 * onTabClicked, which keeps the pager position, title and tab selection in step. Opening the
 * drawer refreshes the user's name and avatar and asks two endpoints whether anything is new,
 * toggling red badges on the matching menu items. Server callbacks post view work with
 * runOnUiThread, and error code 1 sends the user back to FirstActivity_2.
 */
package selvitor.com.shishuo.ui.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import selvitor.com.shishuo.R;
import selvitor.com.shishuo.bussiness.Pipe;
import selvitor.com.shishuo.bussiness.bean.MetaUser;
import selvitor.com.shishuo.bussiness.bean.request.CheckNewMessage;
import selvitor.com.shishuo.bussiness.bean.request.GetVerCodeCreate;
import selvitor.com.shishuo.bussiness.bean.response.GetVerCodeResp;
import selvitor.com.shishuo.bussiness.bean.response.NewMessageResp;
import selvitor.com.shishuo.bussiness.bo.BoBase;
import selvitor.com.shishuo.ccsdk.util.DataSet;
import selvitor.com.shishuo.common.GlobalData;
import selvitor.com.shishuo.common.Helper;
import selvitor.com.shishuo.ui.adapter.FragmentVPAdapter;
import selvitor.com.shishuo.ui.fragment.hotpoint.HotPointContainerFragment_2;
import selvitor.com.shishuo.ui.fragment.mooc.MoocVideoContainerFragment_2;
import selvitor.com.shishuo.ui.manager.UpdateManager;
import selvitor.com.shishuo.util.GlideCircleTransform;
import selvitor.com.shishuo.widget.PopupBottom;

import java.util.ArrayList;

public class MainActivity_2 extends AppCompatActivity {
    private static final String TAG = "MainActivity";


    /**
     * Time of the last back press that showed the exit toast. Starting at 0 means the first press
     * always lands in the toast branch, because the current time is far more than 2000 ms past 0.
     */
    private long exitTime = 0;
    private TextView tvTitle;
    private RadioButton hotPointButton;
    private LinearLayout studyButton;

    private RadioButton moocButton;

    /**
     * Holds the pages in fragmentList order: index 0 is the hot-point page and index 1 the
     * course-video page, matching the cases in onTabClicked and the page listener.
     */
    private ViewPager viewContainer;
    //Fragment对应的集合
    private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

    private HotPointContainerFragment_2 hotPointContainerFragment;
    private MoocVideoContainerFragment_2 moocVideoContainerFragment;

    private NavigationView navigationView;
    private DrawerLayout mDrawerLayout;
    private ImageView drawerAvatar;
    private TextView tvName;

    /**
     * Upgrade prompt, assigned in initUi and shown only from the checkUpdate callback, which reads
     * this field.
     */
    private AlertDialog dialog;


    private PopupBottom popupBottom;

    /**
     * Stays -1 until a successful version response fills it in, together with newVerName and
     * verDescription.
     */
    private int newVerCode = -1;
    private String newVerName = null;
    private String verDescription = null;
    private SharedPreferences sp = null;
    private String FILE = "saveUserNamePwd";
    private String phoneNumber =null;
    private String password = null;
    private WebView webView;
    /**
     * Red badges inside the action views of the message-center and tribe menu items;
     * checkNewMessgae and checkNewTribe show or hide them.
     */
    private ImageView badge_red_point_message;
    private ImageView badge_red_point_tribe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_2);
        // checkUpdate only sends the request here; its callback later uses the dialog that initUi
        // assigns on the next line.
        checkUpdate();
        initUi();
        DataSet.init(this);
        doPermissionCheck();

    }
    private void doPermissionCheck() {
        // Both permissions are requested together, but only when camera is missing, so a granted
        // camera with a missing microphone triggers no request.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 100);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 100 matches the one in doPermissionCheck. Only grantResults[0], the camera
        // entry, decides which toast appears; an empty result (a cancelled request) counts as
        // denied.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission Allow", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    private void initUi() {
        // The upgrade dialog is built once, up front, and stored in a field. It is shown
        // later from the checkUpdate callback, only if a newer version is found.
        LinearLayout layout= (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_update_2, null);
        dialog = new AlertDialog.Builder(this).create();
        dialog.getWindow().setContentView(layout);

        // Width comes from a dimension resource so the dialog is not left at the platform's
        // default width; the gravity centers it on both axes.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = getResources().getDimensionPixelSize(R.dimen.upgrade_dialog_width);
        lp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.circle_corner_bkg);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window interact with the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Touches outside do not close the dialog; it is closed with the cancel button, whose
        // listener is set in checkUpdate.
        dialog.setCanceledOnTouchOutside(false);

        mDrawerLayout= (DrawerLayout) findViewById(R.id.main_bg);
        hotPointButton = (RadioButton) findViewById(R.id.btn_hotpoint);
        studyButton = (LinearLayout) findViewById(R.id.btn_practice);
        moocButton = (RadioButton) findViewById(R.id.btn_mooc);
        tvTitle=(TextView)findViewById(R.id.tv_main_title);
        // The hot-point tab starts selected to match page 0, which the pager shows first.
        hotPointButton.setSelected(true);

        hotPointContainerFragment = new HotPointContainerFragment_2();
        moocVideoContainerFragment = new MoocVideoContainerFragment_2();
        fragmentList.add(hotPointContainerFragment);
        fragmentList.add(moocVideoContainerFragment);


        viewContainer = (ViewPager)findViewById(R.id.vp_main);
        hotPointButton.setEnabled(true);
        moocButton.setEnabled(true);
        viewContainer.setCurrentItem(0);
        // Swipes reach onTabClicked through this listener, so the title and tab highlighting
        // follow the page just as they do for a direct tab tap.
        viewContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Positions other than 0 and 1 fall through with no effect; the adapter only ever
                // exposes two pages.
                switch (position){
                    case 0:
                        onTabClicked(hotPointButton);
                        break;
                    case 1:
                        onTabClicked(moocButton);
                        break;
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // getItem and getCount read fragmentList directly, so the order in which fragments are
        // added above decides the page order.
        FragmentVPAdapter adapter = new FragmentVPAdapter(getSupportFragmentManager(),fragmentList) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }
            @Override
            public int getCount() {
                return fragmentList.size();
            }
        };

        viewContainer.setAdapter(adapter);
        // With only two pages, a limit of 4 keeps both fragments alive, so switching tabs does not
        // recreate either page.
        viewContainer.setOffscreenPageLimit(4);



        navigationView = (NavigationView) findViewById(R.id.id_nv_menu);
        // Passing null turns off the default tint so menu icons keep their own colors.
        navigationView.setItemIconTintList(null);
        LinearLayout messageCenter=(LinearLayout) navigationView.getMenu().findItem(R.id.nav_message_center).getActionView();
        LinearLayout myTribe=(LinearLayout) navigationView.getMenu().findItem(R.id.nav_mytribe).getActionView();
        // Both badges share the id im_msg, so each lookup is scoped to its own menu item's action
        // view rather than to the whole activity.
        badge_red_point_message = (ImageView) messageCenter.findViewById(R.id.im_msg);
        badge_red_point_tribe=(ImageView) myTribe.findViewById(R.id.im_msg);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Only the tribe and message-center branches close the drawer before starting
                // their screen; the others leave it open behind the new activity. Returning true
                // marks the tapped item as selected.
                if(item.getItemId() == R.id.nav_change){
                    startActivity(new Intent(MainActivity_2.this, BillActivity_2.class));
                }else if(item.getItemId() == R.id.nav_listen_class){
                    startActivity(new Intent(MainActivity_2.this, MyLiveActivity_2.class));
                }else if(item.getItemId() == R.id.nav_feedback ){
                    startActivity(new Intent(MainActivity_2.this, FeedbackActivity_2.class));
                } else if(item.getItemId() == R.id.nav_invite_friend ){
                    startActivity(new Intent(MainActivity_2.this, InviteFriendActivity.class));
                } else if(item.getItemId() == R.id.nav_my_video ){
                    startActivity(new Intent(MainActivity_2.this, MyVideoActivity_2.class));
                } else if(item.getItemId() == R.id.nav_setting ){
                    Intent intent = new Intent(MainActivity_2.this,ConfigMyInfoActivity_2.class);
                    // The "source" extra tells the settings screen which screen opened it; the
                    // video-recorder launch in onTabClicked passes the same value.
                    intent.putExtra("source","MainActivity_2");
                    startActivity(intent);

                }else if(item.getItemId() == R.id.nav_mytribe ){
                     mDrawerLayout.closeDrawer(Gravity.LEFT);
                     startActivity(new Intent(MainActivity_2.this, TribeActivity_2.class));
                }else if(item.getItemId() == R.id.nav_message_center ){
                     mDrawerLayout.closeDrawer(Gravity.LEFT);
                     startActivity(new Intent(MainActivity_2.this, MessageCenterActivity_2.class));
                }
                return true;
            }
        });
        drawerAvatar = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.im_avatar);
        tvName = (TextView) navigationView.getHeaderView(0).findViewById(R.id.tv_name);
        drawerAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened for a result with request code 2, and the drawer is closed after the
                // launch.
                startActivityForResult(new Intent(MainActivity_2.this,PersonalActivity_2.class), 2);
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

    }


    /**
     * Dispatches on the view id, so it serves both the tab buttons and the page listener, which
     * passes the matching button. Example: swiping to page 1 calls this with moocButton, which
     * moves the pager to item 1, sets the title to the study string and moves the selection from
     * the hot-point tab to the course tab.
     */
    public void onTabClicked(View view) {
        int id = view.getId();

        switch (id) {
            case R.id.btn_hotpoint:
                viewContainer.setCurrentItem(0);
                tvTitle.setText(R.string.hot_point);
                hotPointButton.setSelected(true);
                moocButton.setSelected(false);
                break;
            case R.id.btn_mooc:
                viewContainer.setCurrentItem(1);
                tvTitle.setText(R.string.study);
                hotPointButton.setSelected(false);
                moocButton.setSelected(true);
                break;
            case R.id.btn_practice:
                // A new PopupBottom is built on each tap of the practice button. ITEM1 opens exam
                // selection and ITEM2 opens the video recorder tagged with this screen as its
                // source.
                popupBottom=new PopupBottom(this);
                popupBottom.setOnItemClickListener(new PopupBottom.OnItemClickListener() {
                    @Override
                    public void onClick(PopupBottom.MENUITEM item) {
                        if (item ==PopupBottom.MENUITEM.ITEM1){
                            startActivity(new Intent(MainActivity_2.this, SelectExamActivity_2.class));
                        } else if(item==PopupBottom.MENUITEM.ITEM2){
                            Intent intent = new Intent(MainActivity_2.this, VideoRecorderActivity_2.class);
                            intent.putExtra("source","MainActivity_2");
                            startActivity(intent);
                        }
                    }
                });
                break;

        }
    }
    /**
     * Runs on every drawer opening through this method, so the badges reflect the server state at
     * that moment rather than being cached.
     */
    public void onPersonalSettingClicked(View view){
        mDrawerLayout.openDrawer(Gravity.LEFT);
        // When no one is logged in, the header keeps whatever name and avatar it already shows;
        // the badge checks still run, with no user fields in their requests.
        if(GlobalData.instance().getLoginUser()!=null){
            tvName.setText(GlobalData.instance().getLoginUser().getNickname());
            // The stored avatar is a path appended to the server's base address, then
            // center-cropped and drawn as a circle into the header image.
            Glide.with(this).load("http://app-server.example:8090" + GlobalData.instance().getLoginUser().getAvatar()).centerCrop().transform(new GlideCircleTransform(this)).into(drawerAvatar);
        }
        checkNewMessgae();
        checkNewTribe();

    }
    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. Example: exitTime 0, press at t=10000 gives 10000 >
        // 2000, so the toast shows and exitTime becomes 10000; a press at t=11500 gives 1500, so
        // the app exits, while a press at t=12500 gives 2500 and shows the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            // Above API level 7, the home screen is brought to the front and the process is then
            // ended with System.exit. The older path uses ActivityManager.restartPackage instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
                System.exit(0);
            } else {// android 2.1
                ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
                am.restartPackage(getPackageName());
            }
        }
    }
    public void checkUpdate(){
        // The installed version's code and name are captured here so the callback can compare them
        // with the server's values.
        final int  oldVerCode = UpdateManager.getVerCode(getApplicationContext());
        final String oldVerName = UpdateManager.getVerName(getApplicationContext());
       BoBase<GetVerCodeResp> bo= new BoBase<>();
        GetVerCodeCreate req=new GetVerCodeCreate();
        // Logged-in users send their id and token; otherwise the request goes out without them.
        if(GlobalData.instance().getLoginUser()!=null){
            req.setUserID(GlobalData.instance().getLoginUser().getUserID());
            req.setToken(GlobalData.instance().getLoginUser().getToken());
        }

        bo.request("/androidupdate/getVersion", req, new GetVerCodeResp(), new Pipe() {
            @Override
            public void complete(Object owner, Object data, int success) {
                GetVerCodeResp getVerCodeResp = (GetVerCodeResp) data;
                // A non-negative status means the call went through, but the dialog still needs a
                // "success" status in the body.
                if (success >= 0) {
                    if (getVerCodeResp.getStatus().equals("success")) {
                        newVerCode = getVerCodeResp.getAndroidupdate().getVersionCode();
                        newVerName = getVerCodeResp.getAndroidupdate().getVersionName();
                        verDescription=getVerCodeResp.getAndroidupdate().getDescription();

                        // Both conditions must hold. Example: installed 5 named "1.4" against
                        // server 6 named "1.5" shows the dialog, while server 6 still named "1.4"
                        // does not.
                        if (newVerCode > oldVerCode && !(oldVerName.equals(newVerName))) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The dialog was built in initUi. The first show() installs
                                    // AlertDialog's own content, so the update layout is set after it.
                                    dialog.show();
                                    dialog.getWindow().setContentView(R.layout.dialog_update_2);
                                    TextView upgradeContent=(TextView) dialog.findViewById(R.id.upgrade_content);
                                    // Spaces in the server description become line breaks, so "a
                                    // b" is listed as two lines under the update heading.
                                    upgradeContent.setText("更新内容：" + "\n" + verDescription.replaceAll(" ", "\n"));
                                    Button upgradeBtn = (Button) dialog.findViewById(R.id.bt_positive);
                                    Button cancleBtn = (Button) dialog.findViewById(R.id.bt_negative);
                                    webView = new WebView(MainActivity_2.this);
                                    webView.setWebChromeClient(new WebChromeClient());
                                    // The upgrade button hands an ACTION_VIEW intent for the
                                    // download page to whichever app handles it. The dialog is
                                    // left open.
                                    upgradeBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_VIEW);
                                            Uri content_url = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=selvitor.com.shishuo");
                                            intent.setData(content_url);
                                            startActivity(intent);
                                        }
                                    });
                                    cancleBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            });
                        }
                    }

                } else if (success == Pipe.SERVER_ERROR) {
                    // Among server errors, a missing body gets a generic toast. Error code 1 is
                    // treated as an expired login: after the toast, the login entry screen opens
                    // and this activity finishes. Other codes get no message.
                    if (data == null) {
                        Helper.showToastOnUiThread(MainActivity_2.this, "服务器错误，请联系客服");
                    } else if (getVerCodeResp.getErrcode() == 1) {
                        Helper.showToastOnUiThread(MainActivity_2.this, "权限认证错误，请重新登录");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(MainActivity_2.this, FirstActivity_2.class));
                                finish();
                            }
                        });
                    }
                } else {
                    // Every other negative status is reported as a network or retry failure.
                    Helper.showToastOnUiThread(MainActivity_2.this, "更新数据失败，请检查网络或重试");
                }

            }
        });

    }
    private void checkNewMessgae(){
        final MetaUser user=GlobalData.instance().getLoginUser();
        BoBase<NewMessageResp> bo=new BoBase<>();
        CheckNewMessage req=new CheckNewMessage();
        if(user!=null){
            req.setUserID(user.getUserID());
            req.setToken(user.getToken());
        }

        // Same request shape as checkNewTribe; only the endpoint and the badge it drives differ.
        bo.request("/message/check", req, new NewMessageResp(), new Pipe() {
            @Override
            public void complete(Object owner, Object data, int success) {
                NewMessageResp newMessageResp=(NewMessageResp)data;
                if(success>=0){

                    // The badge is hidden with GONE, not INVISIBLE, when nothing is new, so it
                    // takes no space in the menu item's layout.
                    if(newMessageResp.isHasnew()){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                badge_red_point_message.setVisibility(View.VISIBLE);
                            }
                        });
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                badge_red_point_message.setVisibility(View.GONE);
                            }
                        });
                    }

                }else if(success==Pipe.SERVER_ERROR){
                    // Error code 1 takes the same path back to the login entry screen as in
                    // checkUpdate.
                    if(newMessageResp.getErrcode()==1){
                        Helper.showToastOnUiThread(MainActivity_2.this, "权限认证错误，请重新登录");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(MainActivity_2.this, FirstActivity_2.class));
                                finish();
                            }
                        });
                    }
                }else{
                    Helper.showToastOnUiThread(MainActivity_2.this, "更新数据失败，请检查网络或重试");
                }
            }

        });
    }
    private  void checkNewTribe(){
        final MetaUser user=GlobalData.instance().getLoginUser();
        BoBase<NewMessageResp> bo=new BoBase<>();
        CheckNewMessage req=new CheckNewMessage();
        if(user!=null){
            req.setUserID(user.getUserID());
            req.setToken(user.getToken());
        }
        // Drives the tribe badge, with the same handling of success, error code 1 and other
        // failures as checkNewMessgae.
        bo.request("/usermessage/check", req, new NewMessageResp(), new Pipe() {
            @Override
            public void complete(Object owner, Object data, int success) {
                NewMessageResp newMessageResp=(NewMessageResp)data;
                if(success>=0){
                    if(newMessageResp.isHasnew()){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                badge_red_point_tribe.setVisibility(View.VISIBLE);
                            }
                        });
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                badge_red_point_tribe.setVisibility(View.GONE);
                            }
                        });
                    }

                }else if(success==Pipe.SERVER_ERROR){
                    if(newMessageResp.getErrcode()==1){
                        Helper.showToastOnUiThread(MainActivity_2.this, "权限认证错误，请重新登录");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(MainActivity_2.this, FirstActivity_2.class));
                                finish();
                            }
                        });
                    }
                }else{
                    Helper.showToastOnUiThread(MainActivity_2.this, "更新数据失败，请检查网络或重试");
                }
            }

        });
    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the resume to the Umeng analytics agent, paired with the onPause call below so
        // the time spent on this screen is recorded.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
