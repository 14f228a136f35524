/*
 * Drives the feedback and invite-friend screens through Robolectric, opening each one by firing
 * its drawer menu item on a freshly built main screen. Feedback tests fill the text box, press
 * send, then check the toast, whether the activity finishes and which feedback records the server
 * holds for that user. Invite tests open the share dialog, read and tap its grid cells, then check
 * toasts, the share parameters the share SDK recorded, the clipboard and which page adapter the
 * grid gets in each orientation. The @Before step signs out both share platforms, so a sign-in
 * made in one test cannot make another test's share succeed.
 */
package selvitor.com.shishuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import selvitor.com.shishuo.bussiness.bean.MetaUser;
import selvitor.com.shishuo.onekeyshare.themes.classic.land.PlatformPageAdapterLand;
import selvitor.com.shishuo.onekeyshare.themes.classic.port.PlatformPageAdapterPort;
import selvitor.com.shishuo.ui.activity.FeedbackActivity_2;
import selvitor.com.shishuo.ui.activity.InviteFriendActivity;
import selvitor.com.shishuo.ui.activity.MainActivity_2;

/** Feedback and inviting friends, from the drawer of a signed-in main screen. */
@RunWith(RobolectricTestRunner.class)
public class InviteFeedbackTest extends ServerCase {

    /**
     * Expected in three places: as the shared URL, as the tail of the WeChat text after one space,
     * and as the clipboard contents after the copy-link cell.
     */
    private static final String DOWNLOAD_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=selvitor.com.shishuo";

    @Before
    public void signOutShareAccounts() {
        // Runs before every test; the missing-account case relies on QQ being signed out here, and
        // the WeChat test signs in again itself.
        ShareSDK.signOut(QQ.NAME);
        ShareSDK.signOut(Wechat.NAME);
    }

    /** Opens the main screen and taps a drawer entry; returns the activity it starts. */
    private static <T extends Activity> T fromDrawer(int itemId, Class<T> cls) {
        // setup() takes the activity through create, start and resume, so the drawer menu exists
        // before the item is fired on it.
        MainActivity_2 main = Robolectric.buildActivity(MainActivity_2.class).setup().get();
        ((NavigationView) main.findViewById(R.id.id_nv_menu)).getMenu().performIdentifierAction(itemId, 0);
        // The drawer action is expected to start an activity of the requested class; that activity
        // is what the caller drives next.
        return AppDriver.next(main, cls);
    }

    /** Taps the invite button and returns the share panel's grid. */
    private static GridView openPanel(InviteFriendActivity invite) {
        invite.findViewById(R.id.bt_invite).performClick();
        // The most recent dialog is taken as the share panel, so calling this again on the same
        // activity returns the newly opened panel rather than an earlier one.
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        return (GridView) panel.findViewById(R.id.gv_platforms);
    }

    private static String label(GridView grid, int position) {
        // Inflates a fresh cell for the position with no recycled view, so the label can be read
        // without the grid having laid out its children.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_label)).getText().toString();
    }

    private static void tap(GridView grid, int position) {
        // performItemClick takes a view, the position and a row id; the position is passed as the
        // id too.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /**
     * Counts only records carrying this user's ID, so feedback left by other users on the same
     * server does not affect a zero check.
     */
    private static int feedbackCount(String userID) {
        int n = 0;
        for (JSONObject f : server.feedback()) {
            if (userID.equals(f.getString("userID"))) n++;
        }
        return n;
    }

    @Test
    public void feedbackIsSentAndTheScreenCloses() {
        MetaUser user = signIn("13800000901");
        final FeedbackActivity_2 feedback = fromDrawer(R.id.nav_feedback, FeedbackActivity_2.class);
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("希望多一些音乐学科的视频");
        feedback.findViewById(R.id.bt_send).performClick();
        // Sending completes asynchronously; the screen closing is the sign that the reply arrived.
        AppDriver.waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // The newest record sits at the end of the list.
        JSONObject sent = server.feedback().get(server.feedback().size() - 1);
        assertEquals(user.getUserID(), sent.getString("userID"));
        assertEquals("希望多一些音乐学科的视频", sent.getString("content"));
    }

    @Test
    public void emptyFeedbackIsRefused() {
        MetaUser user = signIn("13800000902");
        FeedbackActivity_2 feedback = fromDrawer(R.id.nav_feedback, FeedbackActivity_2.class);
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("   ");
        feedback.findViewById(R.id.bt_send).performClick();
        // The condition is true at once; blank input is refused without any request, so there is
        // no reply to wait for before reading the toast.
        AppDriver.waitFor(() -> true);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        // Zero records for this user shows that whitespace-only text was never sent.
        assertEquals(0, feedbackCount(user.getUserID()));
    }

    @Test
    public void inviteIsSharedThroughWechat() {
        signIn("13800000903");
        // Signs WeChat in within the share SDK so the share can succeed; QQ stays signed out from
        // the @Before step.
        ShareSDK.signIn(Wechat.NAME, "wx903", "小王", "m", "http://media.example:8090/wx903.png");
        InviteFriendActivity invite = fromDrawer(R.id.nav_invite_friend, InviteFriendActivity.class);
        GridView grid = openPanel(invite);
        // Cell 1 is WeChat; the full order QQ, WeChat, copy link is asserted in the orientation
        // test.
        assertEquals("微信", label(grid, 1));
        tap(grid, 1);
        AppDriver.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // Reads the parameters the share SDK recorded for the last WeChat share.
        Platform.ShareParams shared = ShareSDK.lastShare(Wechat.NAME);
        assertEquals(invite.getString(R.string.app_name), shared.getTitle());
        // The customize callback puts the address into WeChat's text.
        assertEquals(invite.getString(R.string.social_invite_text) + " " + DOWNLOAD_URL, shared.getText());
        assertEquals(DOWNLOAD_URL, shared.getUrl());
    }

    @Test
    public void panelPageFollowsTheOrientation() {
        signIn("13800000904");
        GridView port = openPanel(fromDrawer(R.id.nav_invite_friend, InviteFriendActivity.class));
        ListAdapter adapter = port.getAdapter();
        assertTrue(adapter instanceof PlatformPageAdapterPort);
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) adapter.getView(0, null, port)).getOrientation());
        assertEquals("QQ|微信|复制链接", label(port, 0) + "|" + label(port, 1) + "|" + label(port, 2));

        // Switches the resource qualifiers to landscape; only activities built after this see
        // them, so a new invite screen is opened.
        RuntimeEnvironment.setQualifiers("+land");
        GridView land = openPanel(fromDrawer(R.id.nav_invite_friend, InviteFriendActivity.class));
        assertTrue(land.getAdapter() instanceof PlatformPageAdapterLand);
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) land.getAdapter().getView(0, null, land)).getOrientation());
    }

    @Test
    public void cellTapsRunTheLogoOrReportTheMissingAccount() {
        signIn("13800000905");
        InviteFriendActivity invite = fromDrawer(R.id.nav_invite_friend, InviteFriendActivity.class);
        GridView grid = openPanel(invite);
        // Cell 2 copies the link and needs no platform account.
        tap(grid, 2);
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(DOWNLOAD_URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Opens the panel again and taps cell 0, QQ, which has no signed-in account after the
        // @Before step.
        tap(openPanel(invite), 0);
        AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("分享失败"));
        assertEquals("分享失败：未登录QQ账号，无法分享", ShadowToast.getTextOfLatestToast());
        // No recorded QQ share shows that nothing was sent to the platform.
        assertEquals(null, ShareSDK.lastShare(QQ.NAME));
    }
}
