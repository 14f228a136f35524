/*
 * Robolectric tests that drive the app's live-lesson screens against the server shared through
 * ServerCase. They cover registering from a lesson's detail and entering from the success dialog,
 * opening a bought lesson from My live lessons, and listing and playing replays. The class-level
 * seed keeps the starting state of two lessons so that tests can change their times or passwords
 * and have them put back before the next test. Helpers build activities, wait on asynchronous
 * replies through AppDriver.waitFor, lay out recycler rows so they can be tapped, and call the API
 * directly to buy lessons or fetch replays.
 */
package selvitor.com.shishuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;
import java.util.TimeZone;

import selvitor.com.bokecc.live.activity.LiveReplayActivity;
import selvitor.com.bokecc.live.activity.LiveRoomActivity;
import selvitor.com.shishuo.bussiness.bean.MetaUser;
import selvitor.com.shishuo.ui.activity.LiveDetailActivity_2;
import selvitor.com.shishuo.ui.activity.MyLiveActivity_2;
import selvitor.com.shishuo.ui.activity.ReplayLiveListActivity_2;
import selvitor.com.shishuo.util.ClickFilter;

/** Entering live rooms and replays from the live detail's success dialog and from My live lessons. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest extends ServerCase {

    /**
     * Keyed by lesson id and filled once before any test, with each lesson as the server holds it
     * at that point.
     */
    private static final JSONObject seed = new JSONObject();

    @BeforeClass
    public static void keepSeed() {
        // Only these two lessons are restored between tests, so a test that edits any other lesson
        // leaks its change.
        for (String id : new String[]{"live1", "live2"}) {
            seed.put(id, server.lesson(id).clone());
        }
    }

    /** Forgets the stand-ins' logins and undoes the times and passwords a test changed. */
    @Before
    public void resetLive() {
        DWLive.reset();
        DWLiveReplay.reset();
        for (String id : seed.keySet()) {
            for (String key : new String[]{"liveInfo", "livePassword"}) {
                // Restores just liveInfo and livePassword, the parts endAt and the blanked
                // passwords touch. It puts a clone rather than the seed's own object, so a later
                // put on the server's lesson does not alter the saved copy.
                server.lesson(id).put(key, seed.getJSONObject(id).getJSONObject(key).clone());
            }
        }
    }

    @Test
    public void successDialogEntersTheLiveRoom() {
        // Each test signs in with its own number, so bills and My live rows from other tests do
        // not show up.
        signIn("13800000701");
        LiveDetailActivity_2 detail = enterFromDialog("live1");
        // The room is started only after the asynchronous login, so the intent has to be polled
        // for.
        Intent room = awaitStarted(detail);
        assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
        // The panel switches travel as the string "1", not as booleans.
        assertEquals("1", room.getStringExtra("chat"));
        assertEquals("1", room.getStringExtra("pdf"));
        assertEquals("1", room.getStringExtra("qa"));
        // Expected times are rebuilt from the server's lesson the same way the app is expected to
        // format them, as local day plus class time.
        assertEquals(classTime(server.lesson("live1"), "startdate", "classstarttime"), room.getStringExtra("startTime"));
        assertEquals(classTime(server.lesson("live1"), "enddate", "classendtime"), room.getStringExtra("endTime"));
        assertTrue(detail.isFinishing());
        AppDriver.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // closed with its screen
    }

    @Test
    public void myLiveEntersTheRoomWhichPlaysShowsPanelsAndChats() {
        MetaUser user = signIn("13800000702");
        // The lesson is bought through the API, so My live lists exactly this one row.
        buy(user, "live1");
        MyLiveActivity_2 myLive = Robolectric.buildActivity(MyLiveActivity_2.class).setup().get();
        tapRow(myLive, awaitRows(myLive, R.id.rc_listenclass_bill, 1), 0);
        Intent intent = awaitStarted(myLive);
        // Robolectric records started intents but does not launch them, so the room is built from
        // the intent by hand.
        ActivityController<LiveRoomActivity> controller = Robolectric.buildActivity(LiveRoomActivity.class, intent).setup();
        LiveRoomActivity room = controller.get();
        assertEquals("直播时间：" + classTime(server.lesson("live1"), "startdate", "classstarttime") + " - "
                + classTime(server.lesson("live1"), "enddate", "classendtime"),
                ((TextView) room.findViewById(R.id.tv_live_time)).getText().toString());
        assertTrue(room.findViewById(R.id.ll_chat).isShown() && room.findViewById(R.id.ll_pdf).isShown()
                && room.findViewById(R.id.ll_qa).isShown());
        assertTrue(DWLive.getInstance().isPlaying());

        ((EditText) room.findViewById(R.id.et_chat)).setText("老师好");
        // The send control is the Button that AppDriver.find locates inside the chat panel.
        AppDriver.find(room.findViewById(R.id.ll_chat), android.widget.Button.class).performClick();
        final ListView chat = (ListView) room.findViewById(R.id.lv_chat);
        // The message comes back asynchronously, so the test waits for the list to hold it.
        AppDriver.waitFor(() -> chat.getAdapter().getCount() == 1);
        // Rows read as the nickname, a full-width colon, then the text.
        assertEquals(user.getNickname() + "：老师好", chat.getAdapter().getItem(0));
        assertEquals("", ((EditText) room.findViewById(R.id.et_chat)).getText().toString());

        // Tearing down through pause, stop and destroy is what has to stop playback.
        controller.pause().stop().destroy();
        assertFalse(DWLive.getInstance().isPlaying());
    }

    @Test
    public void afterTheEndMyLiveListsTheReplaysWithTheirTimes() {
        MetaUser user = signIn("13800000703");
        // The bill must be marked paid for this flow, and the assert fails early if the server
        // refuses.
        assertTrue(server.markBillPaid(buy(user, "live2")));
        ReplayLiveListActivity_2 list = openReplays(1);
        String title = server.lesson("live2").getString("description");
        assertEquals(title, ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView rows = awaitRows(list, R.id.rc_replay, 3);
        // The replays fetched from the API give the expected values, in the same order as the
        // rows.
        JSONArray replays = replays(user, "ROOM_LIVE_2");
        for (int i = 0; i < 3; i++) {
            View row = rows.getChildAt(i);
            JSONObject replay = replays.getJSONObject(i);
            assertEquals(title, ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
            // Characters 5 to 15 of the start and 11 to 15 of the end give, for a "yyyy-MM-dd
            // HH:mm:ss" string, "MM-dd HH:mm" joined by "-" to the end's "HH:mm".
            assertEquals(replay.getString("startTime").substring(5, 16) + "-" + replay.getString("endTime").substring(11, 16),
                    ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        }
    }

    @Test
    public void aReplayTapLogsInAndPlaysWithThePanels() {
        MetaUser user = signIn("13800000704");
        server.markBillPaid(buy(user, "live2"));
        ReplayLiveListActivity_2 list = openReplays(1);
        // Position 1 taps the second replay, not the first.
        tapRow(list, awaitRows(list, R.id.rc_replay, 3), 1);
        Intent intent = awaitStarted(list);
        ActivityController<LiveReplayActivity> controller = Robolectric.buildActivity(LiveReplayActivity.class, intent).setup();
        LiveReplayActivity replay = controller.get();
        assertTrue(replay.findViewById(R.id.ll_chat).isShown() && replay.findViewById(R.id.ll_pdf).isShown()
                && replay.findViewById(R.id.ll_qa).isShown());
        assertTrue(DWLiveReplay.getInstance().isPlaying());
        controller.pause().stop().destroy();
        assertFalse(DWLiveReplay.getInstance().isPlaying());
    }

    @Test
    public void theClassEndTimeDecidesBetweenRoomAndReplays() {
        signIn("13800000705");
        // An end two minutes ahead still counts as live, so the dialog opens the room.
        endAt(server.lesson("live1"), Instant.now().plusSeconds(120));
        assertEquals(LiveRoomActivity.class.getName(), awaitStarted(enterFromDialog("live1")).getComponent().getClassName());

        endAt(server.lesson("live1"), Instant.now().minusSeconds(120));
        LiveDetailActivity_2 detail = enterFromDialog("live1");
        // Read without waiting: the replay list must already be started when the dialog tap
        // returns.
        Intent replays = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReplayLiveListActivity_2.class.getName(), replays.getComponent().getClassName());
        assertEquals(server.lesson("live1").getString("description"), replays.getStringExtra("description"));
        assertEquals("ROOM_LIVE_1", replays.getStringExtra("roomId"));
        assertEquals("stu-live1", replays.getStringExtra("password"));
        assertTrue(detail.isFinishing());

        // The user already owns live1 from the dialog, so My live applies the same end-time rule.
        MyLiveActivity_2 myLive = Robolectric.buildActivity(MyLiveActivity_2.class).setup().get();
        tapRow(myLive, awaitRows(myLive, R.id.rc_listenclass_bill, 1), 0);
        assertEquals(ReplayLiveListActivity_2.class.getName(), shadowOf(myLive).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedLoginShowsItsMessage() {
        MetaUser user = signIn("13800000706");
        // A blank student password makes the login fail before any room is started.
        server.lesson("live1").getJSONObject("livePassword").put("studentCCpassword", "");
        LiveDetailActivity_2 detail = enterFromDialog("live1");
        AppDriver.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("登录直播间失败：房间号或密码为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());

        // Clears the last toast, so the next wait sees a new toast and not the one just checked.
        ShadowToast.reset();
        MyLiveActivity_2 myLive = Robolectric.buildActivity(MyLiveActivity_2.class).setup().get();
        tapRow(myLive, awaitRows(myLive, R.id.rc_listenclass_bill, 1), 0);
        AppDriver.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("登录直播间失败：房间号或密码为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(myLive).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the wait before the login is gone

        ShadowToast.reset();
        // live2 is blanked before buying, so its replay login fails in the same way.
        server.lesson("live2").getJSONObject("livePassword").put("studentCCpassword", "");
        server.markBillPaid(buy(user, "live2"));
        // The user now owns live1 and live2, so two rows are awaited, and row 0 is expected to be
        // the newest, live2.
        ReplayLiveListActivity_2 list = openReplays(2);
        tapRow(list, awaitRows(list, R.id.rc_replay, 3), 0);
        AppDriver.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("登录回放失败：房间号或密码为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /** Opens the lesson's detail, registers ("报名"), and taps "进入直播间" in the success dialog. */
    private static LiveDetailActivity_2 enterFromDialog(String lessonID) {
        // The detail screen loads its lesson from the "lessonID" extra.
        Intent intent = new Intent(AppDriver.context(), LiveDetailActivity_2.class).putExtra("lessonID", lessonID);
        final LiveDetailActivity_2 detail = Robolectric.buildActivity(LiveDetailActivity_2.class, intent).setup().get();
        final TextView title = (TextView) detail.findViewById(R.id.tv_title);
        // A non-empty title shows the lesson has loaded, so the apply button now has a lesson to
        // act on.
        AppDriver.waitFor(() -> title.getText().length() > 0);
        // Remembering the current dialog lets the wait detect a new one, even if an older dialog
        // is still the latest.
        final Dialog before = ShadowDialog.getLatestDialog();
        detail.findViewById(R.id.bt_apply).performClick();
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != before);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您已成功购买：" + title.getText(),
                ((TextView) dialog.findViewById(R.id.tv_live_description)).getText().toString());
        dialog.findViewById(R.id.bt_enter_live).performClick();
        return detail;
    }

    /** Opens My live lessons, taps the first (newest) row and opens the replay list it starts. */
    private static ReplayLiveListActivity_2 openReplays(int rows) {
        MyLiveActivity_2 myLive = Robolectric.buildActivity(MyLiveActivity_2.class).setup().get();
        tapRow(myLive, awaitRows(myLive, R.id.rc_listenclass_bill, rows), 0);
        // AppDriver.next is given the list activity and the replay screen's class, and its result
        // is returned as that screen.
        return AppDriver.next(myLive, ReplayLiveListActivity_2.class);
    }

    private static Intent awaitStarted(final Activity from) {
        // A lambda cannot assign a local variable, so a one-slot array carries the intent out.
        // getNextStartedActivity removes what it returns, so the intent has to be kept here.
        final Intent[] started = new Intent[1];
        AppDriver.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Waits for the activity's list to hold n rows and lays them out. My live lessons may list a reply twice
     * when it lands while onResume runs onCreate again, hence "at least".
     */
    private static RecyclerView awaitRows(final Activity activity, final int id, final int n) {
        // The RecyclerView is looked up again on each poll instead of being held, and the count
        // may be higher than n.
        AppDriver.waitFor(() -> ((RecyclerView) activity.findViewById(id)).getAdapter().getItemCount() >= n);
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        // A freshly built RecyclerView has no child views until it is measured and laid out, and
        // without this getChildAt would return null. The fixed 1080 by 1920 size gives room for
        // the rows the tests tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static void tapRow(Activity activity, RecyclerView list, int position) {
        try {
            Thread.sleep(ClickFilter.INTERVAL + 10); // the adapter drops taps closer than this
        } catch (InterruptedException e) {
            // An interrupted sleep fails the test instead of tapping too soon.
            throw new AssertionError(e);
        }
        // The child index matches the adapter position here because the list was just laid out
        // from its top.
        list.getChildAt(position).performClick();
    }

    /** Registers for the lesson through the API, as the detail screen's "报名" does; returns the bill. */
    private static String buy(MetaUser user, String lessonID) {
        // The amount sent is the lesson's own price field, so the bill matches what the server
        // expects.
        JSONObject bill = new JSONObject().fluentPut("userID", user.getUserID()).fluentPut("token", user.getToken())
                .fluentPut("lessonID", lessonID).fluentPut("money", server.lesson(lessonID).get("price"));
        // Returns the billID of the reply, which markBillPaid takes.
        return post("/bill/create", bill).getString("billID");
    }

    private static JSONArray replays(MetaUser user, String roomId) {
        return post("/live/replays", new JSONObject().fluentPut("userID", user.getUserID())
                .fluentPut("token", user.getToken()).fluentPut("roomId", roomId)).getJSONArray("replays");
    }

    /** "yyyy-MM-dd HH:mm" of a lesson's date field (local day) and class time. */
    private static String classTime(JSONObject lesson, String date, String time) {
        JSONObject info = lesson.getJSONObject("liveInfo");
        // The date field is read as an ISO instant and then formatted in the JVM's default zone. A
        // UTC time late in the day can therefore fall on the next local day.
        return local("yyyy-MM-dd", Date.from(Instant.parse(info.getString(date)))) + " " + info.getString(time);
    }

    /** Makes the lesson's class end at the given minute. */
    private static void endAt(JSONObject lesson, Instant end) {
        JSONObject info = lesson.getJSONObject("liveInfo");
        // Writes the same ISO form that classTime parses back, with the Z written as a literal and
        // the zone fixed to UTC.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        info.put("enddate", iso.format(Date.from(end)));
        // The class end time is written in local HH:mm, matching how classTime joins it to the
        // local day.
        info.put("classendtime", local("HH:mm", Date.from(end)));
    }

    private static String local(String pattern, Date date) {
        // Uses the JVM's default zone and locale, and a new formatter on each call.
        return new SimpleDateFormat(pattern).format(date);
    }
}
