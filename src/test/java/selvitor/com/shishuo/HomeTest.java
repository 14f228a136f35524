/*
 * Checks the main screen and the screens it leads to, on Robolectric against the ServerCase
 * server. It covers: tabs and pager staying in step, the practice popup, the drawer's entries and
 * red dots, the two-press exit, the update dialog, the hot point lists and their container
 * fragments, the message center, what a revoked token does to several screens, PopupMenu
 * callbacks, and the date formatting helpers. Private fields are read by name through
 * ReflectionHelpers, so renaming newVerCode, dialog, metaMessageList, pageStart or the refresh
 * layout's mListener breaks these tests. The helpers lay views out at a fixed 1080×1920 before
 * reading pagers, lists and rows, and they find views by text, by class or through menu items.
 */
package selvitor.com.shishuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;

import selvitor.com.shishuo.bussiness.bean.MetaUser;
import selvitor.com.shishuo.common.DateEx;
import selvitor.com.shishuo.ui.activity.BillActivity_2;
import selvitor.com.shishuo.ui.activity.ConfigMyInfoActivity_2;
import selvitor.com.shishuo.ui.activity.FeedbackActivity_2;
import selvitor.com.shishuo.ui.activity.FirstActivity_2;
import selvitor.com.shishuo.ui.activity.InviteFriendActivity;
import selvitor.com.shishuo.ui.activity.MainActivity_2;
import selvitor.com.shishuo.ui.activity.MessageCenterActivity_2;
import selvitor.com.shishuo.ui.activity.MessageDetailActivity_2;
import selvitor.com.shishuo.ui.activity.MyLiveActivity_2;
import selvitor.com.shishuo.ui.activity.MyVideoActivity_2;
import selvitor.com.shishuo.ui.activity.PersonalActivity_2;
import selvitor.com.shishuo.ui.activity.SelectExamActivity_2;
import selvitor.com.shishuo.ui.activity.TribeActivity_2;
import selvitor.com.shishuo.ui.activity.VideoDetailActivity_2;
import selvitor.com.shishuo.ui.activity.VideoRecorderActivity_2;
import selvitor.com.shishuo.ui.fragment.hotpoint.HotPointContainerFragment;
import selvitor.com.shishuo.ui.fragment.hotpoint.HotPointContainerFragment_2;
import selvitor.com.shishuo.ui.fragment.hotpoint.HotPointStudentFragment;
import selvitor.com.shishuo.ui.fragment.hotpoint.HotPointVideoFragment;
import selvitor.com.shishuo.ui.fragment.mooc.MoocVideoContainerFragment_2;
import selvitor.com.shishuo.util.DateUtil;
import selvitor.com.shishuo.widget.PopupMenu;

/** The main screen, the update dialog, hot point lists, messages, PopupMenu. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerCase {

    /**
     * The tab buttons and the pager must stay in step both ways. A tap moves the pager and the
     * title, and moving the pager in code moves the title and the selection back.
     */
    @Test
    public void mainScreenTabsPracticePopupDrawerAndBack() throws Exception {
        MetaUser me = signIn("13800000501");
        MainActivity_2 main = Robolectric.buildActivity(MainActivity_2.class).setup().get();
        TextView title = (TextView) main.findViewById(R.id.tv_main_title);
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main);
        View hot = main.findViewById(R.id.btn_hotpoint), mooc = main.findViewById(R.id.btn_mooc);
        assertEquals("热点", title.getText().toString());
        assertTrue(hot.isSelected());
        mooc.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("学习", title.getText().toString());
        assertTrue(mooc.isSelected() && !hot.isSelected());
        pager.setCurrentItem(0);
        assertEquals("热点", title.getText().toString());
        assertTrue(hot.isSelected() && !mooc.isSelected());

        // the middle tab's popup: its two entries
        main.findViewById(R.id.btn_practice).performClick();
        // The popup lives outside the activity's views, so it comes from the application shadow.
        // The same popup object takes all three taps.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ll_select_exam).performClick();
        assertStarted(main, SelectExamActivity_2.class);
        popup.getContentView().findViewById(R.id.ll_release_video).performClick();
        // Only the release entry is checked for a source extra, which must name MainActivity_2.
        assertEquals("MainActivity_2", assertStarted(main, VideoRecorderActivity_2.class).getStringExtra("source"));
        // The pull-down arrow closes the popup.
        popup.getContentView().findViewById(R.id.im_pulldown).performClick();
        assertFalse(popup.isShowing());

        // a reply to the user's tribe post lights the tribe dot; the seed's unread message the message dot
        post("/news/create", new JSONObject().fluentPut("userID", me.getUserID()).fluentPut("token", me.getToken())
                .fluentPut("content", "大家好"));
        // Finds the post this user has just created; get() fails the test if the create stored
        // none. addReply then attaches a reply to that post, which should light the tribe dot.
        String newsID = server.news().stream().filter(n -> me.getUserID().equals(n.getString("userID")))
                .findFirst().get().getString("newsID");
        server.addReply(newsID, "t1", "欢迎", me.getNickname());
        openDrawer(main);
        // The drawer header shows the signed-in user's nickname.
        assertEquals(me.getNickname(), ((TextView) nav(main).getHeaderView(0).findViewById(R.id.tv_name)).getText().toString());
        // The dots change only after a server round trip, so the test waits until both are
        // visible.
        AppDriver.waitFor(() -> shown(dot(main, R.id.nav_message_center)) && shown(dot(main, R.id.nav_mytribe)));

        // items and screens are parallel arrays: item i must open screens[i], so add or remove
        // entries in both together. performIdentifierAction acts as a tap on the menu item.
        int[] items = {R.id.nav_change, R.id.nav_listen_class, R.id.nav_my_video, R.id.nav_mytribe,
                R.id.nav_message_center, R.id.nav_invite_friend, R.id.nav_feedback, R.id.nav_setting};
        Class<?>[] screens = {BillActivity_2.class, MyLiveActivity_2.class, MyVideoActivity_2.class, TribeActivity_2.class,
                MessageCenterActivity_2.class, InviteFriendActivity.class, FeedbackActivity_2.class, ConfigMyInfoActivity_2.class};
        for (int i = 0; i < items.length; i++) {
            nav(main).getMenu().performIdentifierAction(items[i], 0);
            Intent started = assertStarted(main, screens[i]);
            // Only the last entry, settings, is checked for the source extra.
            if (i == items.length - 1) {
                assertEquals("MainActivity_2", started.getStringExtra("source"));
            }
        }
        nav(main).getHeaderView(0).findViewById(R.id.im_avatar).performClick();
        // The avatar starts its screen for result with request code 2. The same start is then
        // checked by class among the plain starts.
        assertEquals(2, shadowOf(main).getNextStartedActivityForResult().requestCode);
        assertStarted(main, PersonalActivity_2.class);

        // back: a first press prompts, a second one more than two seconds later prompts again, one within two seconds leaves
        while (shadowOf(main).getNextStartedActivity() != null) {
            // forget the screens opened above
        }
        // The started-screen queue was drained just above, so the null check further down only
        // sees what the back presses start. The first press toasts "press again to exit".
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // A real 2100 ms sleep puts the second press outside the two-second window, so it counts
        // as a first press again.
        Thread.sleep(2100);
        // Clearing toasts ensures the next assert sees the second prompt, not the first one.
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // The third press, within two seconds, calls System.exit(0). This manager allows every
        // permission but turns an exit into a SecurityException carrying the status, so the test
        // JVM keeps running and the status can be checked. finally restores the previous manager.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onBackPressed();
            fail("no exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // The exiting press also started the home screen, as a MAIN intent with the HOME category.
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    /**
     * The installed build is taken to be code 1, name "1.0", and only a newer code together with a
     * newer name shows the dialog. The notes are split on spaces, one word per line: "修复 登录 问题"
     * becomes 更新内容： followed by three lines.
     */
    @Test
    public void updateDialogOnlyForANewerCodeAndName() throws Exception {
        signIn("13800000511");
        server.setVersion(2, "1.1", "修复 登录 问题");
        MainActivity_2 main = Robolectric.buildActivity(MainActivity_2.class).setup().get();
        AppDriver.waitFor(() -> updateDialog(main).isShowing());
        assertEquals("更新内容：\n修复\n登录\n问题",
                ((TextView) updateDialog(main).findViewById(R.id.upgrade_content)).getText().toString());
        // The update button opens the market page for this package through ACTION_VIEW. The dialog
        // then stays open until the other button closes it.
        updateDialog(main).findViewById(R.id.bt_positive).performClick();
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=selvitor.com.shishuo", market.getDataString());
        updateDialog(main).findViewById(R.id.bt_negative).performClick();
        assertFalse(updateDialog(main).isShowing());

        // the installed version is 1 / "1.0": a higher code with the same name, or the same code, offers nothing
        Object[][] versions = {{2, "1.0"}, {1, "1.1"}, {1, "1.0"}};
        // For each pair, newVerCode equal to the served code shows the check has answered. idle
        // then runs anything the check posted, so any dialog would already be showing at the
        // assert, whose message is the version name.
        for (Object[] v : versions) {
            server.setVersion((Integer) v[0], (String) v[1], "说明");
            MainActivity_2 other = Robolectric.buildActivity(MainActivity_2.class).setup().get();
            AppDriver.waitFor(() -> v[0].equals(ReflectionHelpers.getField(other, "newVerCode")));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(v[1].toString(), updateDialog(other).isShowing());
        }
        // Puts the served version back to the installed one.
        server.setVersion(1, "1.0", "当前版本");
    }

    /**
     * One user uploads a student video. A second user's main screen must list three teacher
     * lessons and that one student video, open the newest teacher lesson, pick up a second upload
     * on a pull, and keep the hot point pager in step with its buttons. The containers are then
     * hosted alone and rebuilt through detach and attach.
     */
    @Test
    public void hotPointListsForTheUsersExamRefreshAndOpenTheVideo() {
        MetaUser student = signIn("13800000521");
        upload(student, "v521a", "学生试讲：春晓");
        signIn("13800000522");
        MainActivity_2 main = Robolectric.buildActivity(MainActivity_2.class).setup().get();
        // Both lists are found by exact fragment class inside the pagers' child fragment managers.
        RecyclerView teachers = list(main, HotPointVideoFragment.class), students = list(main, HotPointStudentFragment.class);
        AppDriver.waitFor(() -> teachers.getAdapter().getItemCount() == 3 && students.getAdapter().getItemCount() == 1);
        // item 0, level 1, subject 0, newest first; rec4 is another exam's
        assertEquals("小学语文试教精讲：识字教学", rowText(teachers, 0, R.id.tv_teacher_desc));
        assertEquals("王老师", rowText(teachers, 0, R.id.tv_teacher_name));
        assertEquals("学生试讲：春晓", rowText(students, 0, R.id.tv_teacher_desc));
        // Row 0 of the teacher list, newest first, must open rec2's detail screen.
        row(teachers, 0).findViewById(R.id.im_play_btn).performClick();
        assertEquals("rec2", assertStarted(main, VideoDetailActivity_2.class).getStringExtra("lessonID"));

        upload(student, "v521b", "学生说课：画杨桃");
        // The student list's direct parent is its SwipeRefreshLayout. The pull reloads the list,
        // and the new upload comes first.
        pull((SwipeRefreshLayout) students.getParent());
        AppDriver.waitFor(() -> students.getAdapter().getItemCount() == 2);
        assertEquals("学生说课：画杨桃", rowText(students, 0, R.id.tv_teacher_desc));

        // the container's buttons and swiping stay in step
        ViewPager inner = (ViewPager) main.findViewById(R.id.vp_hotpoint);
        View teacherTab = main.findViewById(R.id.rb_teacher), studentTab = main.findViewById(R.id.rb_student);
        studentTab.performClick();
        assertTrue(inner.getCurrentItem() == 1 && studentTab.isSelected() && !teacherTab.isSelected());
        inner.setCurrentItem(0);
        assertTrue(teacherTab.isSelected() && !studentTab.isSelected());

        // HotPointContainerFragment hosted directly shows the same two lists with its own headers
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HotPointContainerFragment()).commitNow();
        RecyclerView t2 = list(host, HotPointVideoFragment.class), s2 = list(host, HotPointStudentFragment.class);
        AppDriver.waitFor(() -> t2.getAdapter().getItemCount() == 3 && s2.getAdapter().getItemCount() == 2);
        ViewPager pager = host.findViewById(R.id.vp_hotpoint);
        // This container marks the current page with the label's selected state and a cursor
        // image. Both must follow taps as well as page changes made in code.
        assertTrue(host.findViewById(R.id.tv_shishuo_video).isSelected());
        host.findViewById(R.id.rl_student_video).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(host.findViewById(R.id.tv_student_video).isSelected() && !host.findViewById(R.id.im_shishuo_cursor).isShown());
        pager.setCurrentItem(0);
        assertTrue(host.findViewById(R.id.tv_shishuo_video).isSelected() && host.findViewById(R.id.im_shishuo_cursor).isShown());
        assertFalse(host.findViewById(R.id.im_student_cursor).isShown());

        // a container whose view is made again (detached, then attached) shows its two pages in its new pager
        for (Fragment f : new Fragment[]{new HotPointContainerFragment(), new HotPointContainerFragment_2(), new MoocVideoContainerFragment_2()}) {
            FragmentManager fm = Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager();
            fm.beginTransaction().add(android.R.id.content, f).commitNow();
            for (int view = 0; view < 2; view++) {
                f.setUserVisibleHint(true);
                ViewPager pages = AppDriver.find(f.getView(), ViewPager.class);
                layout(pages);
                assertTrue(pages.getAdapter().getCount() == 2 && pages.getChildCount() > 0);
                fm.beginTransaction().detach(f).commitNow();
                fm.beginTransaction().attach(f).commitNow();
            }
        }
    }

    /**
     * A seeded unread message lights the message-center dot but not the tribe dot. The center
     * lists the message with a yyyy-MM-dd HH:mm:ss time, a pull keeps the page counter right, the
     * detail screen shows the message, and afterwards the dot is gone.
     */
    @Test
    public void messagesListRefreshDetailThenTheDotIsGone() throws Exception {
        signIn("13800000531");
        MainActivity_2 main = Robolectric.buildActivity(MainActivity_2.class).setup().get();
        openDrawer(main);
        AppDriver.waitFor(() -> shown(dot(main, R.id.nav_message_center)));
        assertFalse(shown(dot(main, R.id.nav_mytribe)));
        nav(main).getMenu().performIdentifierAction(R.id.nav_message_center, 0);
        MessageCenterActivity_2 center = AppDriver.next(main, MessageCenterActivity_2.class);
        RecyclerView list = center.findViewById(R.id.rc_messages);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("欢迎使用", rowText(list, 0, R.id.tv_message_center_title));
        assertTrue(rowText(list, 0, R.id.tv_message_center_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // the first load asked for page 0, so the next page is 1; a pull asks for page 0 again and replaces the list,
        // on the UI thread only
        Object shown = ((java.util.List<?>) ReflectionHelpers.getField(center, "metaMessageList")).get(0);
        pull(center.findViewById(R.id.swiperefreshlayout_messages));
        AppDriver.awaitCalls();
        assertSame(shown, ((java.util.List<?>) ReflectionHelpers.getField(center, "metaMessageList")).get(0));
        AppDriver.waitFor(() -> !((SwipeRefreshLayout) center.findViewById(R.id.swiperefreshlayout_messages)).isRefreshing());
        assertEquals(1, list.getAdapter().getItemCount());
        // Worked through: the first load gave pageStart 1, and the pull reloaded page 0, so
        // pageStart is still 1, not 2.
        assertEquals(1, (int) ReflectionHelpers.getField(center, "pageStart"));

        row(list, 0).performClick();
        MessageDetailActivity_2 detail = AppDriver.next(center, MessageDetailActivity_2.class);
        assertEquals("欢迎使用", ((TextView) detail.findViewById(R.id.tv_message_title)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.tv_message_content)).getText().toString().startsWith("欢迎加入师说"));

        // Once the message has been read, the dot clears the next time the drawer is opened.
        openDrawer(main);
        AppDriver.waitFor(() -> !shown(dot(main, R.id.nav_message_center)));

        // offline, a pull ends all the same
        shadowOf((android.net.ConnectivityManager) center.getSystemService(Activity.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SwipeRefreshLayout swipe = center.findViewById(R.id.swiperefreshlayout_messages);
        pull(swipe);
        AppDriver.waitFor(() -> !swipe.isRefreshing());
    }

    /**
     * After logout revokes the token, three screens must each start the first screen, finish
     * themselves and toast an auth error: the main screen's drawer checks, the message center's
     * load, and a hot point list.
     */
    @Test
    public void aStaleTokenSendsTheChecksListsAndMessagesBackToTheFirstScreen() {
        MetaUser me = signIn("13800000541");
        MainActivity_2 main = Robolectric.buildActivity(MainActivity_2.class).setup().get();
        // Lets the start-up version check answer, so newVerCode leaves -1, before the token is
        // revoked.
        AppDriver.waitFor(() -> !Integer.valueOf(-1).equals(ReflectionHelpers.getField(main, "newVerCode")));
        post("/accounts/logout", new JSONObject().fluentPut("userID", me.getUserID()).fluentPut("token", me.getToken()));
        openDrawer(main);
        AppDriver.awaitNext(main, FirstActivity_2.class);
        assertTrue(main.isFinishing());
        assertEquals("权限认证错误，请重新登录", ShadowToast.getTextOfLatestToast());

        MessageCenterActivity_2 center = Robolectric.buildActivity(MessageCenterActivity_2.class).setup().get();
        AppDriver.awaitNext(center, FirstActivity_2.class);
        assertTrue(center.isFinishing());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HotPointVideoFragment()).commitNow();
        AppDriver.awaitNext(host, FirstActivity_2.class);
        assertTrue(host.isFinishing());
    }

    /**
     * A PopupMenu built with "teacher" has both entries; one built with "student" lacks the
     * announcement entry. A tap reports the item and its label and closes the menu, and the
     * content view still answers taps after closing.
     */
    @Test
    public void popupMenuTeacherAndStudentReportTheItemClicked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] got = new String[2];
        PopupMenu teacher = new PopupMenu(activity, "teacher");
        teacher.setOnItemClickListener((item, text) -> {
            got[0] = String.valueOf(item);
            got[1] = text;
        });
        teacher.showLocation(android.R.id.content);
        teacher.getContentView().findViewById(R.id.ly_item_publish_class_announce).performClick();
        assertEquals("ITEM2", got[0]);
        assertEquals("发布直播公告", got[1]);
        assertFalse(teacher.isShowing());
        teacher.getContentView().findViewById(R.id.ly_item_publish_charge_video).performClick();
        assertEquals("ITEM1", got[0]);
        assertEquals("发布视频课程", got[1]);

        PopupMenu student = new PopupMenu(activity, "student");
        student.setOnItemClickListener((item, text) -> got[1] = item + " " + text);
        assertNull(student.getContentView().findViewById(R.id.ly_item_publish_class_announce));
        student.getContentView().findViewById(R.id.ly_item_publish_charge_video).performClick();
        assertEquals("ITEM1 发布视频课程", got[1]);
    }

    @Test
    public void dateUtilAndDateExFormats() throws Exception {
        // parseDateToFormal gives local time, so the expected string is the UTC instant moved to
        // the system zone.
        ZonedDateTime noon = ZonedDateTime.of(2018, 5, 1, 12, 0, 0, 0, ZoneId.of("UTC")).withZoneSameInstant(ZoneId.systemDefault());
        assertEquals(noon.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                DateUtil.parseDateToFormal("2018-05-01T12:00:00.000 UTC"));
        // The other formats: a date alone from an ISO string with an offset or from a
        // Date.toString-style string, month-day, and hour-minute from "yyyy-MM-dd HH:mm:ss".
        assertEquals("2018-05-01", DateUtil.parseDateToFormal2("2018-05-01T12:00:00.000 +0000"));
        assertEquals("2018-05-01", DateUtil.parseDateToFormal3("Tue May 01 12:00:00 UTC 2018"));
        assertEquals("05-01", DateUtil.parseDateToFormal4("2018-05-01 09:05:00"));
        assertEquals("09:05", DateUtil.parseDateToFormal5("2018-05-01 09:05:00"));
        // a string that does not parse gives null, not the last date parsed
        assertNull(DateUtil.parseDateToFormal("2018-05-01"));
        assertNull(DateUtil.parseDateToFormal2("2018-05-01"));
        assertNull(DateUtil.parseDateToFormal3("2018-05-01"));
        assertNull(DateUtil.parseDateToFormal4("2018-05-01"));
        assertNull(DateUtil.parseDateToFormal5("2018-05-01"));
        long day = 24 * 3600 * 1000L;
        // Whole days between two millisecond times, rounded down: three days and an hour give 3.
        // Equal times give -1, not 0.
        assertEquals(3, DateUtil.getDistanceDays(0, 3 * day + 3600 * 1000));
        assertEquals(-1, DateUtil.getDistanceDays(day, day));

        long now = System.currentTimeMillis();
        // Two seconds ago is "just now", 30 s gives 30秒前, and five minutes and half a second gives
        // 5分钟前, so leftover seconds are dropped.
        assertEquals("刚刚", DateEx.GetSHDateString(now - 2000));
        assertEquals("30秒前", DateEx.GetSHDateString(now - 30000));
        assertEquals("5分钟前", DateEx.GetSHDateString(now - 5 * 60000 - 500));
        Calendar c = Calendar.getInstance();
        // Two years back shows the year alone, and 30 days back shows an unpadded month and day.
        c.add(Calendar.YEAR, -2);
        assertEquals(c.get(Calendar.YEAR) + "年", DateEx.GetSHDateString(c.getTimeInMillis()));
        c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -30);
        assertEquals((c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日", DateEx.GetSHDateString(c.getTimeInMillis()));
        c.add(Calendar.DAY_OF_YEAR, 30 - 365); // across the new year, by the crossed year's length
        assertEquals((c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日", DateEx.GetSHDateString(c.getTimeInMillis()));
        // Four days back gives the weekday name, with GetWeekString indexed from 0 by DAY_OF_WEEK
        // − 1.
        c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -4);
        assertEquals(DateEx.GetWeekString(c.get(Calendar.DAY_OF_WEEK) - 1), DateEx.GetSHDateString(c.getTimeInMillis()));
        // Skipped in the first two days of the year, so that yesterday and the day before stay in
        // the same year.
        if (Calendar.getInstance().get(Calendar.DAY_OF_YEAR) > 2) {
            // within one year: by calendar days, hours and minutes padded
            c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_YEAR, -1);
            c.set(Calendar.HOUR_OF_DAY, 9);
            c.set(Calendar.MINUTE, 5);
            assertEquals("昨天 09:05", DateEx.GetSHDateString(c.getTimeInMillis()));
            c.add(Calendar.DAY_OF_YEAR, -1);
            c.set(Calendar.HOUR_OF_DAY, 23);
            // The hour is set after stepping back one more day, so two days back at 23:05 reads 前天
            // 23:05.
            assertEquals("前天 23:05", DateEx.GetSHDateString(c.getTimeInMillis()));
        }
        Calendar march = Calendar.getInstance();
        march.set(2018, Calendar.MARCH, 7, 9, 5);
        // GetDateString leaves the month unpadded and pads the day, hour and minute: 7 March at
        // 09:05 gives 3-07 09:05.
        assertEquals("3-07 09:05", DateEx.GetDateString(march.getTimeInMillis()));
    }

    // ---- helpers ----

    private static Intent assertStarted(Activity from, Class<?> cls) {
        // Takes the next recorded start off the queue, so successive calls check successive
        // starts, in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static NavigationView nav(MainActivity_2 main) {
        return (NavigationView) main.findViewById(R.id.id_nv_menu);
    }

    /** A click on the title bar's "≡ 我的", as the user opens the drawer. */
    private static void openDrawer(MainActivity_2 main) {
        // The drawer opens from a title-bar text view that is found by its exact text, not by id.
        byText(main.getWindow().getDecorView(), "≡ 我的").performClick();
    }

    /**
     * A depth-first search that returns the first TextView whose text matches exactly, or null.
     */
    private static View byText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = byText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View dot(MainActivity_2 main, int item) {
        // Each menu item's action view carries its own im_msg dot.
        return nav(main).getMenu().findItem(item).getActionView().findViewById(R.id.im_msg);
    }

    /** A red dot is shown when its view is visible (the closed drawer itself is not). */
    private static boolean shown(View dot) {
        return dot.getVisibility() == View.VISIBLE;
    }

    private static AlertDialog updateDialog(MainActivity_2 main) {
        return (AlertDialog) ReflectionHelpers.getField(main, "dialog");
    }

    /** The list of the page fragment of exactly this class. */
    private static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> cls) {
        // Up to three rounds of layout and idle, each followed by a search, before the helper
        // gives up.
        for (int pass = 0; pass < 3; pass++) {
            // the pagers make their pages on a layout pass, the inner one on the next
            layout(activity.getWindow().getDecorView());
            shadowOf(Looper.getMainLooper()).idle();
            Fragment f = page(activity.getSupportFragmentManager(), cls);
            if (f != null) {
                return f.getView().findViewById(R.id.rc_list);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The fragment of exactly this class in the manager or, for the containers' pages, in a child manager. */
    private static Fragment page(FragmentManager fm, Class<? extends Fragment> cls) {
        // A null fragment list is handled as empty, and null entries are passed over.
        for (Fragment f : fm.getFragments() == null ? new ArrayList<Fragment>() : fm.getFragments()) {
            // The match is by exact class, so HotPointContainerFragment_2 does not match
            // HotPointContainerFragment. Any other fragment is searched through its child manager,
            // depth first.
            Fragment found = f == null || f.getClass() == cls ? f : page(f.getChildFragmentManager(), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void layout(View view) {
        // Exact 1080×1920 specs give each view a definite size, so pagers and lists can lay out
        // their children.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static View row(RecyclerView list, int position) {
        // The list is laid out first so the row is bound; a position off screen gives null.
        layout(list);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** What a pull does: the spinner shows and the layout's refresh listener runs. */
    private static void pull(SwipeRefreshLayout layout) {
        // setRefreshing(true) shows the spinner but does not call the listener, so the private
        // mListener is fetched and called directly.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }

    private static void upload(MetaUser user, String videoID, String description) {
        // Posts straight to the upload endpoint with both lesson types "0", which is the
        // combination the hot point test expects in the student list.
        post("/lesson/uploadvideo", new JSONObject().fluentPut("userID", user.getUserID()).fluentPut("token", user.getToken())
                .fluentPut("videoID", videoID).fluentPut("description", description)
                .fluentPut("lessonType1", "0").fluentPut("lessonType2", "0"));
    }
}
