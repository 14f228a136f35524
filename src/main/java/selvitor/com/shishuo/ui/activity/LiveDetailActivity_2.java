/*
 * Shows the detail screen for one live lesson and walks the user from signing up to the live room.
 * On create it fetches the lesson from "/lesson/details", fills in the title, time, price and
 * apply button, and builds a two-page ViewPager that stays in step with two radio tabs. Applying
 * posts "/bill/create". A free lesson shows the success dialog at once, while a paid one opens the
 * payment screen and shows the dialog when it reports success. From the dialog the user logs into
 * the live room through DWLive if the class has not ended, or else opens the replay list. The
 * lesson field, set by the detail callback, feeds every later step.
 */
package selvitor.com.shishuo.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveLoginListener;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;

import selvitor.com.bokecc.live.activity.LiveRoomActivity;
import selvitor.com.shishuo.R;
import selvitor.com.shishuo.bussiness.Pipe;
import selvitor.com.shishuo.bussiness.bean.ErrorInfo;
import selvitor.com.shishuo.bussiness.bean.MetaLesson;
import selvitor.com.shishuo.bussiness.bean.request.BillCreate;
import selvitor.com.shishuo.bussiness.bean.request.BillDetailResp;
import selvitor.com.shishuo.bussiness.bean.request.LessonDetail;
import selvitor.com.shishuo.bussiness.bean.response.LessonDetailResp;
import selvitor.com.shishuo.bussiness.bo.BoBase;
import selvitor.com.shishuo.common.GlobalData;
import selvitor.com.shishuo.common.Helper;
import selvitor.com.shishuo.ui.adapter.FragmentVPAdapter;
import selvitor.com.shishuo.ui.fragment.lessondetail.LessonDetailFragment;
import selvitor.com.shishuo.ui.fragment.lessondetail.LessonTableFragment;
import selvitor.com.shishuo.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LiveDetailActivity_2 extends AppCompatActivity{

    private TextView tvTitle, tvTime, tvPrice, tvService;
    private Button btnApply;
    private RadioButton rbLessonDetail, rbLessonTable;
    private ViewPager viewPager;
    private WebView webView;
    /**
     * The success dialog: each call to showDialog replaces it, and the close button dismisses
     * whichever dialog was created last.
     */
    private AlertDialog dialog;
    private String description = ""; //付款对话框课程标题
    private Bundle bundle1, bundle2;
    private MetaLesson lesson = null; //从服务器获取的课程
    private ArrayList<Fragment> fragmentList;
    private LessonDetailFragment detailFragment;
    private LessonTableFragment tableFragment;
    /**
     * Holds the payment-screen intent built in createBill's success branch; nothing else in this
     * class reads it.
     */
    private Intent intent;

    /**
     * Handler built with no looper argument while the activity is constructed, so it runs on the
     * main thread. It receives DWLive login failures (what -1, obj the exception message) and
     * toasts them from there rather than inside the SDK callback.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case -1:
                    String failLiveReason = (String)msg.obj;
                    Toast.makeText(LiveDetailActivity_2.this,failLiveReason,Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks every view up with findViewById.
        setContentView(R.layout.activity_live_detail_2);
        init();
    }

    private void init() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvService = (TextView) findViewById(R.id.tv_service);
        btnApply = (Button) findViewById(R.id.bt_apply);

        rbLessonDetail = (RadioButton) findViewById(R.id.rb_lesson_detail);
        rbLessonTable = (RadioButton) findViewById(R.id.rb_lesson_table);

        detailFragment = new LessonDetailFragment();
        tableFragment = new LessonTableFragment();

        viewPager = (ViewPager) findViewById(R.id.vp_detail);
        // The WebView is created in code and is only used by the service link, which loads a chat
        // page into it.
        webView = new WebView(this);
        webView.setWebChromeClient(new WebChromeClient());

        tvService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl("https://cs.ecqun.com/mobile/rand?id=YOUR_ECQUN_ID&scheme=0");
            }
        });

        // Runs last, after the views and both fragments exist, because the response callback
        // writes straight into them.
        updateData();
    }

    /**
     * Loads the lesson for the "lessonID" intent extra. The request uses the user ID and token of
     * the logged-in user; without one it goes out without them, and the server's answer decides.
     */
    private void updateData() {
        LessonDetail req = new LessonDetail();
        if (GlobalData.instance().getLoginUser() != null) {
            req.setUserID(GlobalData.instance().getLoginUser().getUserID());
            req.setToken(GlobalData.instance().getLoginUser().getToken());
        }
        // A missing "lessonID" extra sends a null lesson ID, and the server's reply then goes
        // through the error branches below.
        req.setLessonID(getIntent().getStringExtra("lessonID"));

        BoBase bo = new BoBase();
        // The Pipe reports its outcome in success. Zero or more is a parsed response,
        // Pipe.SERVER_ERROR is a server-side error whose data may be null, and any other value is
        // treated as a network failure.
        bo.request("/lesson/details", req, new LessonDetailResp(), new Pipe() {
            @Override
            public void complete(Object owner, Object data, int success) {
                // Casting before the success check is harmless for null data; the error branch
                // only reads the error code once data is known to be non-null.
                final LessonDetailResp lessonDetailResp = (LessonDetailResp) data;

                if(success >= 0){
                    // Assigned on the callback thread before switching to the UI thread; until
                    // this runs, onApplyLive ignores taps.
                    lesson = lessonDetailResp.getLesson();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvTitle.setText(lesson.getDescription());
                            description = lesson.getDescription();
                            // The start date ends in "Z", which is rewritten to " UTC" before
                            // DateUtil formats it. The class start time is then appended after a
                            // space, the same way the end time is built later for the
                            // live-or-replay check.
                            tvTime.setText(DateUtil.parseDateToFormal2(lesson.getLiveInfo().getStartdate().replace("Z", " UTC")) + " " + lesson.getLiveInfo().getClassstarttime());
                            tvPrice.setText(lesson.getPrice() + "元");
                            // Only "paid" and "unpaid" change the button; any other pay state
                            // leaves it as the layout defines it.
                            if(lesson.getPaystate().equals("paid")){
                                btnApply.setText("已报名");
                                btnApply.setEnabled(false);
                                btnApply.setBackgroundResource(R.drawable.apply_button);
                            }else if(lesson.getPaystate().equals("unpaid")){
                                btnApply.setText("报名");
                                btnApply.setEnabled(true);
                                btnApply.setBackgroundResource(R.drawable.apply_button_later);
                            }

                            // The description text reaches LessonDetailFragment as the
                            // "lessondetail" argument. It is set before the adapter hands the
                            // fragment to the pager.
                            bundle1 = new Bundle();
                            bundle1.putString("lessondetail", lesson.getDescriptext());
                            detailFragment.setArguments(bundle1);
                            fragmentList = new ArrayList<>();
                            fragmentList.add(detailFragment);
                            fragmentList.add(tableFragment);

                            // Starts on page 0, the description, with its tab checked to match.
                            viewPager.setCurrentItem(0);
                            rbLessonDetail.setChecked(true);

                            // A swipe calls onTabClicked for the matching tab. That checks the tab
                            // and sets the pager to the page it is already on, so tabs and pages
                            // stay in step both ways.
                            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                }

                                @Override
                                public void onPageSelected(int position) {
                                    switch (position) {
                                        case 0:
                                            onTabClicked(rbLessonDetail);
                                            break;
                                        case 1:
                                            onTabClicked(rbLessonTable);
                                            break;
                                    }
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }
                            });
                            // The adapter serves fragmentList directly: position 0 is the
                            // description fragment and position 1 is the table fragment, so
                            // getCount is 2.
                            FragmentVPAdapter adapter = new FragmentVPAdapter(getSupportFragmentManager(), fragmentList) {
                                @Override
                                public Fragment getItem(int position) {
                                    return fragmentList.get(position);

                                }

                                @Override
                                public int getCount() {
                                    return fragmentList.size();
                                }


                            };
                            viewPager.setAdapter(adapter);
                        }
                    });

                }else if(success == Pipe.SERVER_ERROR){
                    // With no error body, only a generic failure toast is shown.
                    if (data == null) {
                        Helper.showToastOnUiThread(LiveDetailActivity_2.this, "更新数据失败");
                    }else if(lessonDetailResp.getErrcode() == 1){
                        Helper.showToastOnUiThread(LiveDetailActivity_2.this,"权限认证错误，请重新登录");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(LiveDetailActivity_2.this, FirstActivity_2.class));
                                finish();
                            }
                        });
                    }else if(lessonDetailResp.getErrcode() == 2){
                        Helper.showToastOnUiThread(LiveDetailActivity_2.this,"获取课程失败");
                    }
                }else{
                    Helper.showToastOnUiThread(LiveDetailActivity_2.this, "更新数据失败，请检查网络或重试");
                }
            }
        });
    }


    /**
     * Public with a single View parameter, the shape of a click handler.
     */
    public void onBackClicked(View view) {
        this.finish();
    }

    public void onTabClicked(View view) {
        // checks the tab too, so a swipe (which comes here from onPageSelected) moves the selection
        ((RadioButton) view).setChecked(true);
        // The clicked tab's ID picks the page: the detail tab maps to 0 and the table tab to 1.
        switch (view.getId()) {
            case R.id.rb_lesson_detail:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rb_lesson_table:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Taps before the lesson detail arrives do nothing, because createBill needs the lesson's
     * price and ID.
     */
    public void onApplyLive(View view) {
        if(lesson != null){
            createBill();
        }
    }

    /**
     * Builds a new success dialog and replaces the dialog field each time. show() runs before
     * setContentView, so the inflated layout replaces the content AlertDialog installs when shown.
     * The width comes from a dimension resource, the dialog is centered on a rounded background,
     * and clearing FLAG_ALT_FOCUSABLE_IM lets views in the custom layout bring up the soft
     * keyboard. Touching outside does not close it. The close icon dismisses it, and the enter
     * button either logs into the live room or opens the replay list.
     */
    private void showDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_pay_success_2, null);
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setContentView(layout);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = getResources().getDimensionPixelSize(R.dimen.dialog_width);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.circle_corner_bkg);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvDescription = (TextView) layout.findViewById(R.id.tv_live_description);
        // description was copied from the lesson when the details loaded, so the text names the
        // purchased lesson.
        tvDescription.setText("您已成功购买：" + description);
        ImageView imShutDown = (ImageView) layout.findViewById(R.id.im_shut_down);
        Button btEnterLive = (Button) layout.findViewById(R.id.bt_enter_live);
        imShutDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btEnterLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login credentials for the CC live room: room ID and student password come from
                // the lesson, and the viewer name is the logged-in user's nickname.
                String userId = "YOUR_CC_USER_ID";
                String roomId = lesson.getLiveInfo().getLiveRoomID();
                String viewerName = GlobalData.instance().getLoginUser().getNickname();
                String password = lesson.getLivePassword().getStudentCCpassword();

                // The end moment is the formatted end date plus a space plus the class end time,
                // parsed as "yyyy-MM-dd HH:mm". If the joined text does not match that pattern,
                // parse throws, the catch below prints it, and the tap has no effect.
                SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date curDate = new Date(System.currentTimeMillis()); //当前时间
                try {
                    Date endTime = myFormat.parse(DateUtil.parseDateToFormal2(lesson.getLiveInfo().getEnddate().replace("Z", " UTC")) + " " + lesson.getLiveInfo().getClassendtime());

                    // 直播未结束则登录直播间，否则进入回放列表
                    if (curDate.compareTo(endTime) < 0) {
                        // The listener and credentials must be registered before startLogin, which
                        // starts the login that calls back onLogin or onException.
                        DWLive.getInstance().setDWLiveLoginParams(new DWLiveLoginListener() {
                            @Override
                            public void onLogin(TemplateInfo templateInfo, Viewer viewer, RoomInfo roomInfo) {
                                Intent intent = new Intent(LiveDetailActivity_2.this, LiveRoomActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("chat", templateInfo.getChatView());
                                bundle.putString("pdf", templateInfo.getPdfView());
                                bundle.putString("qa", templateInfo.getQaView());
                                bundle.putString("startTime", DateUtil.parseDateToFormal2(lesson.getLiveInfo().getStartdate().replace("Z", " UTC")) + " " + lesson.getLiveInfo().getClassstarttime());
                                bundle.putString("endTime", DateUtil.parseDateToFormal2(lesson.getLiveInfo().getEnddate().replace("Z", " UTC")) + " " + lesson.getLiveInfo().getClassendtime());

                                intent.putExtras(bundle);
                                startActivity(intent);
                                // This screen and its dialog close once the live room or replay
                                // list opens, so Back does not return here.
                                dialog.dismiss();
                                finish();
                            }

                            @Override
                            public void onException(DWLiveException e) {
                                Message msg = new Message();
                                msg.what = -1;
                                msg.obj = e.getMessage();
                                handler.sendMessage(msg);
                            }
                        }, userId, roomId, viewerName, password);
                        DWLive.getInstance().startLogin();
                    } else {
                        // For a class that has ended, the replay list gets the lesson's
                        // description, live room ID and student password.
                        Intent intent = new Intent(LiveDetailActivity_2.this, ReplayLiveListActivity_2.class);
                        intent.putExtra("description", lesson.getDescription());
                        intent.putExtra("roomId", lesson.getLiveInfo().getLiveRoomID());
                        intent.putExtra("password", lesson.getLivePassword().getStudentCCpassword());
                        startActivity(intent);
                        dialog.dismiss();
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    //创建订单
    private void createBill() {
        // Reads the logged-in user directly, so it relies on a user being logged in when apply is
        // tapped.
        BillCreate req = new BillCreate();
        req.setUserID(GlobalData.instance().getLoginUser().getUserID());
        req.setToken(GlobalData.instance().getLoginUser().getToken());

        // onApplyLive has already checked lesson, so price and lesson ID are normally always set
        // here.
        if(lesson != null) {
            req.setMoney(lesson.getPrice());
            req.setLessonID(lesson.getLessonID());
        }

        BoBase bo = new BoBase();
        bo.request("/bill/create", req, new BillDetailResp(), new Pipe() {
            @Override
            public void complete(Object owner, Object data, int success) {
                // A price of 0 needs no payment: the dialog shows at once and the button is marked
                // signed up. A positive price opens PayActivity_2 with request code 2, and a
                // negative price does nothing.
                if(success >= 0){
                    final BillDetailResp billDetailResp = (BillDetailResp) data;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                                if(lesson != null && lesson.getPrice() == 0){
                                    showDialog();
                                    btnApply.setBackgroundResource(R.drawable.apply_button);
                                    btnApply.setText("已报名");
                                }else if(lesson != null && lesson.getPrice() > 0){
                                    //启动支付界面
                                    intent = new Intent(LiveDetailActivity_2.this, PayActivity_2.class);
                                    intent.putExtra("money",lesson.getPrice());
                                    intent.putExtra("description",lesson.getDescription());
                                    // The bill ID from the create response tells the payment
                                    // screen which bill it is paying.
                                    intent.putExtra("billID",billDetailResp.getBillID());
                                    startActivityForResult(intent,2);
                                }
                        }
                    });

                }else if(success == Pipe.SERVER_ERROR){

                    // Unlike the detail request, an error body here may arrive as ErrorInfo. Code
                    // 1 only toasts an authentication error without leaving the screen, and code 2
                    // toasts a call failure.
                    if(data == null){
                        Helper.showToastOnUiThread(LiveDetailActivity_2.this, "更新数据失败");
                    }else if(data instanceof ErrorInfo){
                        ErrorInfo errorInfo = (ErrorInfo) data;
                        if(errorInfo.getErrcode() == 1){
                            Helper.showToastOnUiThread(LiveDetailActivity_2.this,"权限认证错误，请重新登录");
                        }else if(errorInfo.getErrcode() == 2){
                            Helper.showToastOnUiThread(LiveDetailActivity_2.this,"函数调用异常");
                        }
                    }else{
                        // Error data of any other type falls back to the generic failure toast.
                        Helper.showToastOnUiThread(LiveDetailActivity_2.this, "更新数据失败");
                    }
                }else {
                    Helper.showToastOnUiThread(LiveDetailActivity_2.this, "更新数据失败，请检查网络或重试");
                }
            }
        });
    }

    /**
     * Handles the payment screen's reply. Only request code 2 with result code 2 counts as paid,
     * and it gets the same button change and dialog as the free-lesson path. Any other result
     * leaves the screen unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 2 && resultCode == 2){
            btnApply.setBackgroundResource(R.drawable.apply_button);
            btnApply.setText("已报名");
            showDialog();
        }
    }
}
