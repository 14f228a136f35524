/*
 * Exercises the lesson screens against the server inherited from ServerCase: each test signs in
 * its own phone number, builds activities with Robolectric, drives them with clicks and typed
 * text, and checks views, toasts, started intents and server records. Payments go through BCPay
 * with a test result set per case, and reset clears that result and the toast history before every
 * test. Lists are found by walking the view tree for a RecyclerView with a given adapter class,
 * and rows by scrolling each position into view and matching text. Expected dates come from the
 * server's ISO timestamps formatted in the local zone, so the assertions hold in any time zone.
 */
package selvitor.com.shishuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.beecloud.BCPay;
import selvitor.com.bokecc.live.activity.LiveRoomActivity;
import selvitor.com.shishuo.bussiness.bean.MetaBill;
import selvitor.com.shishuo.bussiness.bean.MetaComment;
import selvitor.com.shishuo.bussiness.bean.MetaLesson;
import selvitor.com.shishuo.bussiness.bean.MetaPractice;
import selvitor.com.shishuo.bussiness.bean.MetaReplayLive;
import selvitor.com.shishuo.bussiness.bean.MetaUser;
import selvitor.com.shishuo.bussiness.bo.BoBase;
import selvitor.com.shishuo.ccsdk.play.MediaPlayActivity;
import selvitor.com.shishuo.ui.activity.BillActivity_2;
import selvitor.com.shishuo.ui.activity.FirstActivity_2;
import selvitor.com.shishuo.ui.activity.LiveDetailActivity_2;
import selvitor.com.shishuo.ui.activity.MainActivity_2;
import selvitor.com.shishuo.ui.activity.MyLiveActivity_2;
import selvitor.com.shishuo.ui.activity.MyVideoActivity_2;
import selvitor.com.shishuo.ui.activity.PayActivity_2;
import selvitor.com.shishuo.ui.activity.PracticeActivity_2;
import selvitor.com.shishuo.ui.activity.ReplayLiveListActivity_2;
import selvitor.com.shishuo.ui.activity.VideoDetailActivity_2;
import selvitor.com.shishuo.ui.adapter.BillAdapter;
import selvitor.com.shishuo.ui.adapter.LessonAdapter;
import selvitor.com.shishuo.ui.adapter.LiveAdapter;
import selvitor.com.shishuo.ui.adapter.MyLiveAdapter;
import selvitor.com.shishuo.ui.adapter.PracticeAdapter;
import selvitor.com.shishuo.ui.adapter.ReplayLiveAdapter;
import selvitor.com.shishuo.ui.adapter.VideoCommentAdapter;

/** Video detail, practice, live lessons, pay, bills, my live classes, my videos. */
@RunWith(RobolectricTestRunner.class)
public class LessonsTest extends ServerCase {

    @Before
    public void reset() {
        // Drops a result set by an earlier test's payAndSucceed, so a payment only succeeds when
        // the test asks for it.
        BCPay.setTestResult(null);
        // Clears the toast history so toast() reads only what this test produced.
        ShadowToast.reset();
    }

    @Test
    @Config(qualifiers = "h800dp") // room below the header for the comment list
    public void videoDetailShowsCommentsLikesAndPlaysAFreeLesson() throws Exception {
        // The returned user is needed later to check the likes array on the server.
        MetaUser me = signIn("13800000501");
        MainActivity_2 main = main();
        // Finds the lesson row by its title text and presses its play button, which opens the
        // detail screen.
        row(list(main, LessonAdapter.class), "《静夜思》").findViewById(R.id.im_play_btn).performClick();
        VideoDetailActivity_2 detail = AppDriver.next(main, VideoDetailActivity_2.class);
        assertEquals("小学语文说课示范：《静夜思》", text(detail, R.id.tv_video_detail_desc));
        assertEquals("王老师", text(detail, R.id.tv_video_detail_name));
        // The play button becomes visible once the lesson has loaded and is playable, as this one
        // is free.
        AppDriver.waitFor(() -> shown(detail, R.id.im_play_btn));
        assertEquals("0", text(detail, R.id.tv_video_detail_comment_num));

        // Whitespace-only text is refused with a toast before any request is made.
        type(detail, R.id.commentEdit, "  ");
        click(detail, R.id.commentButton);
        assertEquals("评论内容不能为空！", toast());
        type(detail, R.id.commentEdit, "讲得清楚");
        click(detail, R.id.commentButton);
        AppDriver.awaitCalls(); // the list changes on the UI thread only
        // Right after sending, the adapter still has no items; the comment is added only when the
        // reply is handled.
        assertEquals(0, ((RecyclerView) detail.findViewById(R.id.recyclerview_videocomment)).getAdapter().getItemCount());
        AppDriver.waitFor(() -> "发表评论成功!".equals(toast()));
        assertEquals("1", text(detail, R.id.tv_video_detail_comment_num));
        // Counts laid-out children, which is why the test asks for 800dp of height below the
        // header.
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recyclerview_videocomment)).getChildCount());
        // The server stored the comment as the first element of the lesson's comments array.
        assertEquals("讲得清楚", server.lesson("rec1").getJSONArray("comments").getJSONObject(0).getString("content"));

        // The first tap adds the user to the server's likes and swaps in the selected icon; the
        // second tap below removes both.
        click(detail, R.id.im_video_detail_like_icon);
        AppDriver.waitFor(() -> "1".equals(text(detail, R.id.tv_video_detail_like_num)));
        assertEquals(R.drawable.praise_button_selected, likeIcon(detail));
        assertTrue(server.lesson("rec1").getJSONArray("likes").contains(me.getUserID()));
        click(detail, R.id.im_video_detail_like_icon);
        AppDriver.waitFor(() -> "0".equals(text(detail, R.id.tv_video_detail_like_num)));
        assertEquals(R.drawable.praise_button, likeIcon(detail));

        // a fresh detail screen lists the comment from the server
        VideoDetailActivity_2 again = detailFor("rec1");
        // The comment came back from the server on a separate screen, not only from the first
        // screen's local list.
        assertEquals(1, ((RecyclerView) again.findViewById(R.id.recyclerview_videocomment)).getAdapter().getItemCount());
        assertEquals("1", text(again, R.id.tv_video_detail_comment_num));

        // Playing closes the detail screen and starts the player with the video ID built as the
        // ccvideo- prefix plus the lesson ID.
        click(detail, R.id.im_play_btn);
        assertTrue(detail.isFinishing());
        MediaPlayActivity player = AppDriver.next(detail, MediaPlayActivity.class);
        assertEquals("ccvideo-rec1", player.getIntent().getStringExtra("videoId"));
        // The player's button showing the pause label means playback has started.
        assertEquals("暂停", text(player, R.id.bt_play));
    }

    @Test
    public void buyingAPaidVideoPaysThenPlays() {
        signIn("13800000502");
        MainActivity_2 main = main();
        row(list(main, LessonAdapter.class), "识字教学").findViewById(R.id.im_play_btn).performClick();
        VideoDetailActivity_2 detail = AppDriver.next(main, VideoDetailActivity_2.class);
        // A priced, unpaid video shows the buy button and hides play.
        AppDriver.waitFor(() -> shown(detail, R.id.bt_buy));
        assertFalse(shown(detail, R.id.im_play_btn));
        click(detail, R.id.bt_buy);
        // The bill is created before the pay screen opens, so its ID arrives in the intent.
        PayActivity_2 pay = AppDriver.awaitNext(detail, PayActivity_2.class);
        String billID = pay.getIntent().getStringExtra("billID");
        assertEquals("¥20.0", text(pay, R.id.tv_pay_money));
        assertEquals("小学语文试教精讲：识字教学", text(pay, R.id.tv_desp));
        // The server bill for this user and lesson carries the same ID and is still unpaid.
        JSONObject bill = bill(GlobalData().getLoginUser(), "rec2");
        assertEquals(billID, bill.getString("billID"));
        assertFalse(bill.getBooleanValue("paid"));

        // Pays on the pay screen, marks the bill paid on the server, then hands the pay screen's
        // result to the detail screen with receiveResult; the server is updated first, so whatever
        // the detail screen reads after the result finds the bill paid.
        payAndSucceed(pay);
        server.markBillPaid(billID);
        shadowOf(detail).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), null);
        AppDriver.waitFor(() -> shown(detail, R.id.im_play_btn));
        assertFalse(shown(detail, R.id.bt_buy));
        click(detail, R.id.im_play_btn);
        assertEquals("ccvideo-rec2", AppDriver.next(detail, MediaPlayActivity.class).getIntent().getStringExtra("videoId"));
    }

    @Test
    public void practiceListOpensThePractice() {
        signIn("13800000503");
        MainActivity_2 main = main();
        // Switches the main screen to the course tab, whose first list is practices.
        click(main, R.id.btn_mooc);
        RecyclerView practices = list(main, PracticeAdapter.class);
        assertEquals(3, practices.getAdapter().getItemCount());
        View row = row(practices, "导入的方法");
        // The expected date is formatted from the practice's updated time as returned by the
        // details endpoint.
        String day = day(practice("p2"), "yyyy年MM月dd日");
        assertEquals("时间：" + day, text(row, R.id.tv_mooc_practice_time));
        row.performClick();
        PracticeActivity_2 practice = AppDriver.next(main, PracticeActivity_2.class);
        AppDriver.waitFor(() -> text(practice, R.id.tv_practice_title).equals("每日一练：导入的方法"));
        assertEquals("时间：" + day, text(practice, R.id.tv_practice_time));
        assertEquals("常见导入：\n情境导入、问题导入、复习导入、故事导入。", text(practice, R.id.tv_practice_content));
    }

    @Test
    public void liveListDetailAndFreeRegistration() {
        signIn("13800000504");
        MainActivity_2 main = main();
        click(main, R.id.btn_mooc);
        // Switches the course tab to the live-class list.
        click(main, R.id.rl_live_class);
        RecyclerView lives = list(main, LiveAdapter.class);
        assertEquals(3, lives.getAdapter().getItemCount());
        View ended = row(lives, "已结课");
        // The ended lesson shows its price and the replay label.
        assertEquals("99.0元", text(ended, R.id.tv_mooc_item_money));
        assertEquals("可回放", text(ended, R.id.tv_mooc_item_remain));
        View open = row(lives, "冲刺班");
        // The list shows the start date followed by a fixed 19:00 start time.
        String time = day(live("live1", "startdate"), "yyyy-MM-dd") + " 19:00";
        assertEquals("时间：" + time, text(open, R.id.tv_mooc_item_date));
        assertEquals("正在报名中", text(open, R.id.tv_mooc_item_remain));
        // The enrollment count is taken from the server's paid bills for live1 rather than a fixed
        // number, so it matches whatever else has paid for that lesson.
        long enrolled = server.bills().stream().filter(b -> b.getString("lessonID").equals("live1") && b.getBooleanValue("paid")).count();
        assertEquals("已有" + enrolled + "人报名 ", text(open, R.id.tv_mooc_item_people));
        open.performClick();

        LiveDetailActivity_2 detail = AppDriver.next(main, LiveDetailActivity_2.class);
        AppDriver.waitFor(() -> text(detail, R.id.tv_title).equals("小学语文面试直播冲刺班"));
        assertEquals(time, text(detail, R.id.tv_time));
        assertEquals("0.0元", text(detail, R.id.tv_price));
        assertEquals("报名", text(detail, R.id.bt_apply));
        ViewPager pager = (ViewPager) detail.findViewById(R.id.vp_detail);
        // Page text is searched in the pager's view tree dump, since the pages load
        // asynchronously.
        AppDriver.waitFor(() -> AppDriver.tree(pager).contains("每晚直播，讲练结合。"));
        assertTrue(((RadioButton) detail.findViewById(R.id.rb_lesson_detail)).isChecked());
        // Moving the pager checks the matching radio button; clicking a radio button below moves
        // the pager back.
        pager.setCurrentItem(1);
        assertTrue(((RadioButton) detail.findViewById(R.id.rb_lesson_table)).isChecked());
        AppDriver.waitFor(() -> AppDriver.tree(pager).contains("上课时间：19:00 - 21:00"));
        assertTrue(AppDriver.tree(pager).contains("日期：" + time.substring(0, 10) + " 至 " + day(live("live1", "enddate"), "yyyy-MM-dd")));
        click(detail, R.id.rb_lesson_detail);
        assertEquals(0, pager.getCurrentItem());

        // This lesson costs 0.0, so applying registers directly: no pay screen opens, the label
        // changes, a dialog appears and the bill is paid.
        click(detail, R.id.bt_apply);
        AppDriver.waitFor(() -> "已报名".equals(text(detail, R.id.bt_apply)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您已成功购买：小学语文面试直播冲刺班",
                ((TextView) dialog.getWindow().findViewById(R.id.tv_live_description)).getText().toString());
        assertTrue(bill(GlobalData().getLoginUser(), "live1").getBooleanValue("paid"));

        // A new detail screen for the same lesson reads the registration from the server and
        // disables the button.
        LiveDetailActivity_2 again = open(LiveDetailActivity_2.class, "lessonID", "live1");
        AppDriver.waitFor(() -> "已报名".equals(text(again, R.id.bt_apply)));
        assertFalse(again.findViewById(R.id.bt_apply).isEnabled());
    }

    @Test
    public void payingForALiveLessonNeedsAMethodAndAPaidAnswer() {
        signIn("13800000505");
        LiveDetailActivity_2 detail = open(LiveDetailActivity_2.class, "lessonID", "live3");
        // Waits for the price, which shows the lesson details have loaded before applying.
        AppDriver.waitFor(() -> "199.0元".equals(text(detail, R.id.tv_price)));
        click(detail, R.id.bt_apply);
        PayActivity_2 pay = AppDriver.awaitNext(detail, PayActivity_2.class);
        assertEquals("¥199.0", text(pay, R.id.tv_pay_money));
        assertEquals("小学语文试教直播特训营", text(pay, R.id.tv_desp));

        // Pressing pay with no method checked is refused with a toast.
        click(pay, R.id.bt_payment);
        assertEquals("请选择支付方式", toast());
        click(pay, R.id.cb_alipay);
        assertTrue(((CheckBox) pay.findViewById(R.id.cb_alipay)).isChecked());
        // With no test result set by reset, the Alipay payment fails; the toast includes the bill
        // ID and the pay screen stays open.
        click(pay, R.id.bt_payment);
        AppDriver.waitFor(() -> toast().startsWith("支付失败"));
        assertTrue(toast().contains(pay.getIntent().getStringExtra("billID")));
        assertFalse(pay.isFinishing());
        // Checking WeChat unchecks Alipay, so only one method is checked at a time.
        click(pay, R.id.cb_wechat);
        assertFalse(((CheckBox) pay.findViewById(R.id.cb_alipay)).isChecked());
        click(pay, R.id.bt_payment);
        assertEquals("您尚未安装微信或者安装的微信版本不支持", toast());
        // None of the failed attempts marked the bill paid.
        assertFalse(bill(GlobalData().getLoginUser(), "live3").getBooleanValue("paid"));

        payAndSucceed(pay);
        server.markBillPaid(pay.getIntent().getStringExtra("billID"));
        shadowOf(detail).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), null);
        // The label changes as soon as the result is handled, without waiting for a reply.
        assertEquals("已报名", text(detail, R.id.bt_apply));
        assertEquals("您已成功购买：小学语文试教直播特训营", ((TextView) ShadowAlertDialog.getLatestAlertDialog()
                .getWindow().findViewById(R.id.tv_live_description)).getText().toString());
    }

    @Test
    public void billsShowTheMoneySpent() throws Exception {
        MetaUser me = signIn("13800000506");
        // Three bills are created, of which only rec2 is marked paid.
        createBill(me, "live1");
        server.markBillPaid(createBill(me, "rec2"));
        createBill(me, "live3");
        // Only create() runs, so the next assertions see the screen before it starts.
        ActivityController<BillActivity_2> screen = Robolectric.buildActivity(BillActivity_2.class).create();
        RecyclerView rows = (RecyclerView) screen.get().findViewById(R.id.rc_bill);
        AppDriver.awaitCalls(); // the list changes on the UI thread only
        // After create alone the list is still empty; its rows appear once the screen is started
        // and resumed.
        assertEquals(0, rows.getAdapter().getItemCount());
        BillActivity_2 bills = screen.start().resume().visible().get();
        AppDriver.waitFor(() -> text(bills, R.id.tv_total).length() > 0);
        // The total is 20, the price of rec2, the one paid bill; two of the three bills are
        // listed.
        assertEquals("总支出 :20元", text(bills, R.id.tv_total));
        assertEquals(2, rows.getAdapter().getItemCount());
        View row = row(rows, "识字教学");
        assertEquals("消费20.0元", text(row, R.id.bill_isout));
        // The row date is the bill's updated time formatted as year/month/day.
        assertEquals(day(bill(me, "rec2").getString("updated"), "yyyy/MM/dd"), text(row, R.id.bill_date));
    }

    @Test
    public void myLiveClassesPayPlayEnterOrReplay() throws Exception {
        MetaUser me = signIn("13800000507");
        // Four bills: live3 and live1 unpaid, live2 and rec2 paid; all four are listed.
        createBill(me, "live3");
        createBill(me, "live1");
        server.markBillPaid(createBill(me, "live2"));
        server.markBillPaid(createBill(me, "rec2"));
        ActivityController<MyLiveActivity_2> live = Robolectric.buildActivity(MyLiveActivity_2.class).setup();
        MyLiveActivity_2 mine = live.get();
        RecyclerView rows = (RecyclerView) mine.findViewById(R.id.rc_listenclass_bill);
        AppDriver.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4);
        // Reads the screen's private request object by reflection to send the same request a
        // second time.
        BoBase<?> bo = ReflectionHelpers.getField(mine, "bo");
        bo.request(); // a second reply to the same listener replaces the rows
        AppDriver.waitFor(() -> !bo.isRequesting());
        // Still four rows after the second reply, so the reply replaced the rows rather than
        // appending them.
        assertEquals(4, rows.getAdapter().getItemCount());
        createBill(me, "rec1"); // a resume lists what was bought meanwhile, in the same list
        live.pause().resume();
        // Resuming keeps the same RecyclerView instance and refills it.
        assertSame(rows, mine.findViewById(R.id.rc_listenclass_bill));
        AppDriver.waitFor(() -> rows.getAdapter().getItemCount() == 5);

        // A paid recorded video opens the player with both the lesson ID and the video ID.
        row(rows, "识字教学").performClick();
        Intent play = shadowOf(mine).getNextStartedActivity();
        assertEquals(MediaPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("rec2", play.getStringExtra("lessonID"));
        assertEquals("ccvideo-rec2", play.getStringExtra("videoId"));
        Thread.sleep(600); // ClickFilter drops taps within 500 ms

        // The unpaid live3 opens the pay screen with its bill ID and its price, 199.
        row(rows, "特训营").performClick();
        Intent pay = shadowOf(mine).getNextStartedActivity();
        assertEquals(PayActivity_2.class.getName(), pay.getComponent().getClassName());
        assertEquals(bill(me, "live3").getString("billID"), pay.getStringExtra("billID"));
        assertEquals(199f, pay.getFloatExtra("money", 0), 0);

        Thread.sleep(600); // ClickFilter drops taps within 500 ms
        row(rows, "冲刺班").performClick();
        // The live room starts asynchronously, so the test waits for the intent before reading it.
        AppDriver.waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null);
        assertEquals(LiveRoomActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());

        // Same 500 ms tap filter as above.
        Thread.sleep(600);
        // An ended live lesson opens the replay list for its room.
        row(rows, "已结课").performClick();
        Intent replays = shadowOf(mine).getNextStartedActivity();
        assertEquals(ReplayLiveListActivity_2.class.getName(), replays.getComponent().getClassName());
        assertEquals("ROOM_LIVE_2", replays.getStringExtra("roomId"));
    }

    @Test
    public void rowsWithATimeInAnotherFormOrWithoutDatesOrEntryShowTheRest() {
        // A lesson whose dates cannot be parsed and which has no teacher still shows its
        // description.
        List<MetaLesson> lessons = JSON.parseArray("[{description:'无日期',status:false,updated:'x',liveInfo:{enrolldeadline:'x'}}]", MetaLesson.class);
        assertEquals("无日期", text(bind(new LiveAdapter(lessons, AppDriver.context())), R.id.tv_mooc_item_classname));
        assertEquals("无日期", text(bind(new MyLiveAdapter(lessons, AppDriver.context())), R.id.class_detail));
        // A time without milliseconds; the bill row still shows the description.
        String noMillis = "[{description:'无毫秒',updated:'2018-05-01T12:00:00Z'}]";
        assertEquals("无毫秒", text(bind(new BillAdapter(JSON.parseArray(noMillis, MetaBill.class), null)), R.id.bill_detail));
        // The practice row keeps only its label when the time is in this form.
        assertEquals("时间：", text(bind(new PracticeAdapter(JSON.parseArray(noMillis, MetaPractice.class), null)), R.id.tv_mooc_practice_time));
        // an empty entry in the replay list: its row does nothing when tapped
        bind(new ReplayLiveAdapter(null, new ArrayList<>(Collections.singletonList(null)), "回放", "ROOM_LIVE_2", "pw")).performClick();

        // a row reused for an entry without a teacher, date, description, time or author name shows none of the last one's
        String lesson = "[{type2:'',thumbnails:'',status:false,updated:'x',description:'有',teacher:{nickname:'王'},liveInfo:{startdate:'x'}},"
                + "{type2:'',thumbnails:'',status:false,liveInfo:{}}]";
        // The second entry has no teacher, so the reused row shows an empty name instead of the
        // first entry's.
        assertEquals("", text(bind(new LessonAdapter(AppDriver.context(), JSON.parseArray(lesson, MetaLesson.class))), R.id.tv_teacher_name));
        View mine = bind(new MyLiveAdapter(JSON.parseArray(lesson, MetaLesson.class), AppDriver.context()));
        // Both date and detail are empty, since the concatenation is empty.
        assertEquals("", text(mine, R.id.class_date) + text(mine, R.id.class_detail));
        String times = "[{startTime:'2018-05-01 09:00:00',endTime:'2018-05-01 10:00:00'},{}]";
        // The second replay entry has no start or end time, so the reused row's time is cleared.
        assertEquals("", text(bind(new ReplayLiveAdapter(null, new ArrayList<>(JSON.parseArray(times, MetaReplayLive.class)), "回放", "r", "p")), R.id.tv_time));
        String comments = "[{content:'好',user:{nickname:'甲'}},{content:'嗯',user:{}}]";
        // The second comment's user has no nickname, so the reused row's name is cleared.
        assertEquals("", text(bind(new VideoCommentAdapter(AppDriver.context(), JSON.parseArray(comments, MetaComment.class))), R.id.tv_video_comment_username));
    }

    @Test
    public void myVideosPlayAndDelete() {
        MetaUser me = signIn("13800000508");
        // Uploads a first video through the API and keeps its lesson ID for the last check.
        String older = post("/lesson/uploadvideo", auth(me).fluentPut("videoID", "ccvideo-old").fluentPut("description", "旧的"))
                .getJSONObject("lesson").getString("lessonID");
        // The second upload also sets lesson types and a question ID.
        JSONObject upload = auth(me).fluentPut("videoID", "ccvideo-mine").fluentPut("description", "我的试讲")
                .fluentPut("lessonType1", 0).fluentPut("lessonType2", 2).fluentPut("questionID", "q21");
        String lessonID = post("/lesson/uploadvideo", upload).getJSONObject("lesson").getString("lessonID");
        // An extra with an empty key, since this screen reads no input.
        MyVideoActivity_2 mine = open(MyVideoActivity_2.class, "", "");
        RecyclerView rows = (RecyclerView) mine.findViewById(R.id.recyclerview_hotpoint);
        View row = row(rows, "我的试讲");
        // The publish time uses the server's updated time to the second.
        assertEquals("发布时间：" + day(server.lesson(lessonID).getString("updated"), "yyyy-MM-dd HH:mm:ss"),
                text(row, R.id.tv_myvideo_time));
        row.performClick();
        assertEquals("ccvideo-mine", AppDriver.next(mine, MediaPlayActivity.class).getIntent().getStringExtra("videoId"));

        // a second delete asked before the first one's reply deletes its own video
        row(rows, "旧的").findViewById(R.id.im_myvideo_delete).performClick();
        // Holds the dialog opened for the older video before the next delete opens another one.
        android.app.Dialog second = ShadowDialog.getLatestDialog();
        row(rows, "我的试讲").findViewById(R.id.im_myvideo_delete).performClick();
        // Confirms the newest dialog, the one for the second video.
        confirm();
        // One row is left and only that video's lesson is gone from the server.
        AppDriver.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("视频已删除！", toast());
        assertNull(server.lesson(lessonID));
        ((android.support.v7.app.AlertDialog) second).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the held dialog afterwards deletes the older video, leaving no rows.
        AppDriver.waitFor(() -> rows.getAdapter().getItemCount() == 0);
        assertNull(server.lesson(older));
    }

    @Test
    public void payStateAndPriceDecideBuyOrPlay() {
        MetaUser me = signIn("13800000509");
        String own = post("/lesson/uploadvideo", auth(me).fluentPut("videoID", "ccvideo-own").fluentPut("description", "自己的"))
                .getJSONObject("lesson").getString("lessonID");
        // Sets a price directly on the server record, so the owner's own video is priced.
        server.lesson(own).put("price", 50);
        // owner of a priced video, a free recorded video, a priced one unpaid, then paid
        assertTrue(shown(detailFor(own), R.id.im_play_btn));
        // rec3 is free; rec4 below is priced and shows buy until its bill is paid.
        assertTrue(shown(detailFor("rec3"), R.id.im_play_btn));
        assertTrue(shown(detailFor("rec4"), R.id.bt_buy));
        server.markBillPaid(createBill(me, "rec4"));
        assertTrue(shown(detailFor("rec4"), R.id.im_play_btn));
    }

    @Test
    public void errorCodesOfTheLessonScreens() {
        // nobody logged in: the requests go without a user, and the refusal sends the screens to the phone entry
        VideoDetailActivity_2 guest = open(VideoDetailActivity_2.class, "lessonID", "rec1");
        // Comment and like are pressed with nobody signed in.
        type(guest, R.id.commentEdit, "你好");
        click(guest, R.id.commentButton);
        click(guest, R.id.im_video_detail_like_icon);
        LiveDetailActivity_2 live = open(LiveDetailActivity_2.class, "lessonID", "live1");
        // Both screens close after the refusal.
        AppDriver.waitFor(() -> guest.isFinishing() && live.isFinishing());
        MetaUser me = signIn("13800000510");
        // An unknown practice ID brings the practice failure toast.
        open(PracticeActivity_2.class, "practiceId", "nope");
        AppDriver.waitFor(() -> "获取每日一练失败".equals(toast()));
        // An unknown lesson ID brings the comment failure toast.
        VideoDetailActivity_2 missing = open(VideoDetailActivity_2.class, "lessonID", "nope");
        AppDriver.waitFor(() -> "获取评论失败".equals(toast()));
        // comments on a lesson that is gone: the reply is not an ErrorInfo, so the general toast
        type(missing, R.id.commentEdit, "你好");
        click(missing, R.id.commentButton);
        AppDriver.waitFor(() -> "更新数据失败".equals(toast()));

        // a video deleted elsewhere: errcode 1
        String lessonID = post("/lesson/uploadvideo", auth(me).fluentPut("videoID", "ccvideo-gone").fluentPut("description", "将被删除"))
                .getJSONObject("lesson").getString("lessonID");
        MyVideoActivity_2 mine = open(MyVideoActivity_2.class, "", "");
        View row = row((RecyclerView) mine.findViewById(R.id.recyclerview_hotpoint), "将被删除");
        // The video is deleted through the API before the tap, so the app's own delete gets error
        // code 1 and its toast.
        post("/lesson/delete", auth(me).fluentPut("lessonID", lessonID));
        row.findViewById(R.id.im_myvideo_delete).performClick();
        confirm();
        AppDriver.waitFor(() -> "该课程不存在".equals(toast()));

        // a token that is no longer the user's: errcode 1 sends each screen back to the phone entry
        signIn("13800000510");
        GlobalData().getLoginUser().setToken(me.getToken());
        // Five screens, each of which sends a request with that token.
        Activity[] screens = {open(VideoDetailActivity_2.class, "lessonID", "rec1"), open(LiveDetailActivity_2.class, "lessonID", "live1"),
                open(PracticeActivity_2.class, "practiceId", "p1"), open(BillActivity_2.class, "", ""), open(MyLiveActivity_2.class, "", "")};
        for (Activity screen : screens) {
            AppDriver.waitFor(screen::isFinishing);
            // Each screen starts the phone entry screen as it closes.
            assertEquals(FirstActivity_2.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    // ---- helpers ----

    private static selvitor.com.shishuo.common.GlobalData GlobalData() {
        return selvitor.com.shishuo.common.GlobalData.instance();
    }

    /** Camera permission granted, so the main screen asks nothing. */
    private static MainActivity_2 main() {
        // Grants audio recording as well as the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        return Robolectric.buildActivity(MainActivity_2.class).setup().get();
    }

    private static <T extends Activity> T open(Class<T> cls, String key, String value) {
        // setup() runs create through resume; the extra carries the one input each screen reads.
        return Robolectric.buildActivity(cls, new Intent().putExtra(key, value)).setup().get();
    }

    private static JSONObject auth(MetaUser me) {
        // The user ID and token pair sent with each authenticated request body.
        return new JSONObject().fluentPut("userID", me.getUserID()).fluentPut("token", me.getToken());
    }

    /**
     * Returns the first bill for the user and lesson, or null when there is none.
     */
    private static JSONObject bill(MetaUser me, String lessonID) {
        for (JSONObject b : server.bills()) {
            if (b.getString("userID").equals(me.getUserID()) && b.getString("lessonID").equals(lessonID)) {
                return b;
            }
        }
        return null;
    }

    private static String createBill(MetaUser me, String lessonID) {
        // Returns the ID of the bill the server created.
        return post("/bill/create", auth(me).fluentPut("lessonID", lessonID)).getString("billID");
    }

    private static void confirm() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static int likeIcon(Activity a) {
        // getCreatedFromResId tells which drawable resource the icon was set from.
        return shadowOf(((ImageView) a.findViewById(R.id.im_video_detail_like_icon)).getDrawable()).getCreatedFromResId();
    }

    private static VideoDetailActivity_2 detailFor(String lessonID) {
        VideoDetailActivity_2 d = open(VideoDetailActivity_2.class, "lessonID", lessonID);
        // Waits until the pay state is resolved, that is, until either play or buy is visible.
        AppDriver.waitFor(() -> shown(d, R.id.im_play_btn) || shown(d, R.id.bt_buy));
        return d;
    }

    /** Picks Alipay, lets the billing stand-in answer paid, and pays: the pay screen closes with result 2. */
    private static void payAndSucceed(PayActivity_2 pay) {
        click(pay, R.id.cb_alipay);
        // Set before the click, so the payment made by the click is the one that succeeds.
        BCPay.setTestResult("SUCCESS");
        click(pay, R.id.bt_payment);
        AppDriver.waitFor(pay::isFinishing);
        // 2 is the result code the pay screen finishes with on success.
        assertEquals(2, shadowOf(pay).getResultCode());
        assertEquals("用户支付成功", ShadowToast.getTextOfLatestToast());
    }

    private static String practice(String id) {
        // Fetched through the API, so the timestamp is the one the app receives.
        JSONObject p = post("/practice/details", new JSONObject().fluentPut("userID", GlobalData().getLoginUser().getUserID())
                .fluentPut("token", GlobalData().getLoginUser().getToken()).fluentPut("practiceID", id)).getJSONObject("practice");
        return p.getString("updated");
    }

    private static String live(String lessonID, String field) {
        return server.lesson(lessonID).getJSONObject("liveInfo").getString(field);
    }

    /** A server time (ISO, UTC) as the app shows it in the local zone. */
    private static String day(String iso, String pattern) {
        // Instant.parse needs an ISO instant ending in Z; for example 2018-05-01T20:00:00Z with
        // yyyy-MM-dd in a UTC+8 zone gives 2018-05-02.
        return DateTimeFormatter.ofPattern(pattern).withZone(ZoneId.systemDefault()).format(Instant.parse(iso));
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(Activity a, int id) {
        // Searches the whole window from the decor view.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The RecyclerView under the activity whose adapter is of the class, once it holds rows. */
    private static RecyclerView list(Activity a, Class<?> adapter) {
        // A one-element array, because the lambda cannot assign a local variable; it carries the
        // found view out of the wait.
        RecyclerView[] found = new RecyclerView[1];
        // Requires at least one item too, so an empty list keeps the wait going.
        AppDriver.waitFor(() -> (found[0] = find(a.getWindow().getDecorView(), adapter)) != null
                && found[0].getAdapter().getItemCount() > 0);
        return found[0];
    }

    private static RecyclerView find(View v, Class<?> adapter) {
        // Depth-first search; the first match in child order wins.
        if (v instanceof RecyclerView && adapter.isInstance(((RecyclerView) v).getAdapter())) {
            return (RecyclerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = find(((ViewGroup) v).getChildAt(i), adapter);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** A row made once and bound to each entry in turn, as a list reuses it; it shows the last entry. */
    @SuppressWarnings("unchecked")
    private static View bind(RecyclerView.Adapter adapter) {
        // One holder of view type 0 under a throwaway FrameLayout parent; binding every entry into
        // it shows whether a later entry clears fields an earlier one set.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(AppDriver.context()), 0);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.bindViewHolder(holder, i);
        }
        return holder.itemView;
    }

    /** The laid-out row that shows the text, scrolling the list to each position in turn. */
    private static View row(RecyclerView rv, String text) {
        // Waits for the adapter and its first items before scanning.
        AppDriver.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
            // Scrolls each position in turn so that a row not yet laid out gets attached; for
            // example, with five items it tries positions 0 to 4.
            rv.scrollToPosition(p);
            AppDriver.waitFor(() -> rv.getChildCount() > 0);
            for (int i = 0; i < rv.getChildCount(); i++) {
                // Matches any text in the row's view tree as a substring, so part of a title is
                // enough.
                if (AppDriver.tree(rv.getChildAt(i)).contains(text)) {
                    return rv.getChildAt(i);
                }
            }
        }
        // The failure message includes the list's full tree dump.
        throw new AssertionError("no row shows " + text + " in\n" + AppDriver.tree(rv));
    }
}
