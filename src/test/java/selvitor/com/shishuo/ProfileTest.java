/*
 * Robolectric tests of the profile screens: exam settings, the personal page and log-out, editing
 * name, sex, description and avatar, and changing the password. Each test signs in its own phone
 * number through signIn, because the ApiServer from ServerCase lives for the whole class and keeps
 * every account. The tests drive activities with AccountsTest's open, click, type and await
 * helpers and with AppDriver. They then check each result twice: in the server's user record from
 * server.userByPhone and in the app's saved preferences from saved().
 */
package selvitor.com.shishuo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selvitor.com.shishuo.AccountsTest.awaitStart;
import static selvitor.com.shishuo.AccountsTest.awaitToast;
import static selvitor.com.shishuo.AccountsTest.click;
import static selvitor.com.shishuo.AccountsTest.open;
import static selvitor.com.shishuo.AccountsTest.saved;
import static selvitor.com.shishuo.AccountsTest.type;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import apiserver.ApiServer;
import selvitor.com.shishuo.bussiness.bean.MetaUser;
import selvitor.com.shishuo.ui.activity.ChangeInfoActivity_2;
import selvitor.com.shishuo.ui.activity.ChangePasswordActivity_2;
import selvitor.com.shishuo.ui.activity.ConfigMyInfoActivity_2;
import selvitor.com.shishuo.ui.activity.FirstActivity_2;
import selvitor.com.shishuo.ui.activity.MainActivity_2;
import selvitor.com.shishuo.ui.activity.PersonalActivity_2;
import selvitor.com.shishuo.ui.activity.SignInActivity_2;
import selvitor.com.shishuo.util.ClickFilter;

/** Exam settings, personal page and log out, change info and avatar, change password. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ServerCase {

    /**
     * True when the view with this id accepts input; an id not found in the activity gives a
     * NullPointerException.
     */
    static boolean enabled(Activity a, int id) {
        return a.findViewById(id).isEnabled();
    }

    /**
     * Casts to CompoundButton, so it serves radio buttons and toggles alike; any other view type
     * throws ClassCastException.
     */
    static boolean checked(Activity a, int id) {
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }

    /**
     * Returns the view's current text as a plain String, dropping any spans.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Walks the settings form in the order role, level, subject, province. At each step it checks
     * that only the next group is unlocked and that each group allows a single choice.
     */
    @Test
    public void examSettingsUnlockStepByStepSaveAndReadConfirmFromTheDrawer() {
        // Passing a null item skips setattribute, so the account starts without exam settings and
        // the form opens fully locked.
        signIn("13800000421", null, null, null, null);
        ConfigMyInfoActivity_2 config = open(ConfigMyInfoActivity_2.class, null);
        assertFalse(enabled(config, R.id.bt_primary_sc));
        assertFalse(enabled(config, R.id.bt_please_select_subject));
        assertFalse(enabled(config, R.id.bt_please_select_province));
        assertFalse(enabled(config, R.id.bt_save));

        // Choosing the role is the first unlock: it enables the level buttons but not yet the
        // subjects, provinces or save.
        click(config, R.id.rb_teacher_employ);
        assertTrue(enabled(config, R.id.bt_primary_sc));
        click(config, R.id.bt_primary_sc);
        assertTrue(config.findViewById(R.id.tb_subject_info).isShown());
        // For the primary level, the subject button bt_zhengzhi is labelled "品德". Subjects not
        // offered at that level, such as bt_wuli and bt_zonghe, stay disabled.
        assertEquals("品德", text(config, R.id.bt_zhengzhi));
        assertTrue(enabled(config, R.id.bt_yuwen) && enabled(config, R.id.bt_zhengzhi));
        assertFalse(enabled(config, R.id.bt_wuli) || enabled(config, R.id.bt_zonghe));
        // The province table stays hidden until a subject is chosen.
        assertFalse(config.findViewById(R.id.tb_province_info).isShown());

        click(config, R.id.bt_yuwen);
        assertTrue(config.findViewById(R.id.tb_province_info).isShown());
        // Picking a second subject unchecks the first, and save stays off because no province is
        // chosen yet.
        click(config, R.id.bt_zhengzhi);
        assertFalse(checked(config, R.id.bt_yuwen));
        assertFalse(enabled(config, R.id.bt_save));
        click(config, R.id.bt_beijing);
        click(config, R.id.bt_hebei);
        // Provinces are single-choice as well: hebei replaces beijing.
        assertFalse(checked(config, R.id.bt_beijing));
        // Switching the level clears the chosen subject and locks save again. The province choice
        // survives, as the checks after returning to primary show.
        click(config, R.id.bt_kid_sc);
        assertFalse(checked(config, R.id.bt_zhengzhi) || enabled(config, R.id.bt_save));
        click(config, R.id.bt_primary_sc);
        click(config, R.id.bt_zhengzhi);
        assertTrue(checked(config, R.id.bt_hebei) && checked(config, R.id.bt_zhengzhi));
        // Save sends the settings, opens the main screen and toasts "保存成功！".
        click(config, R.id.bt_save);
        awaitStart(config, MainActivity_2.class);
        awaitToast("保存成功！");
        JSONObject user = server.userByPhone("13800000421");
        // The server record and the saved preferences must both join to "1,1,8,河北省", in the order
        // item, level, subject, province.
        assertEquals("1,1,8,河北省", user.getString("item") + "," + user.getString("level") + ","
                + user.getString("subject") + "," + user.getString("province"));
        assertEquals("1,1,8,河北省", saved().getString("item", "") + "," + saved().getString("level", "") + ","
                + saved().getString("subject", "") + "," + saved().getString("province", ""));

        // A fresh main screen reopens the settings through the drawer; now that settings exist,
        // the save button reads "确认修改".
        MainActivity_2 main = Robolectric.buildActivity(MainActivity_2.class).setup().get();
        ((NavigationView) main.findViewById(R.id.id_nv_menu)).getMenu().performIdentifierAction(R.id.nav_setting, 0);
        ConfigMyInfoActivity_2 change = AppDriver.next(main, ConfigMyInfoActivity_2.class);
        assertEquals("确认修改", text(change, R.id.bt_save));
    }

    @Test
    public void personalPageShowsTheProfileAndLogsOut() throws Exception {
        // This sign-in sets item 0, level 1, subject 8 and province 北京市 before the app starts.
        MetaUser user = signIn("13800000422", "0", "1", "8", "北京市");
        MainActivity_2 main = Robolectric.buildActivity(MainActivity_2.class).setup().get();
        ((NavigationView) main.findViewById(R.id.id_nv_menu)).getHeaderView(0).findViewById(R.id.im_avatar).performClick();
        // The avatar tap in the drawer header must open the personal page.
        PersonalActivity_2 personal = AppDriver.next(main, PersonalActivity_2.class);
        while (shadowOf(main).getNextStartedActivity() != null) { } // the main screen's permission request
        assertEquals("学生", text(personal, R.id.tv_type));
        assertEquals(user.getNickname(), text(personal, R.id.tv_account));
        // The stored codes are shown as words: item "0", level "1", subject "8" and 北京市 render as
        // "教师资格证 小学 品德 北京市".
        assertEquals("教师资格证 小学 品德 北京市", text(personal, R.id.tv_item) + " " + text(personal, R.id.tv_level)
                + " " + text(personal, R.id.tv_subject) + " " + text(personal, R.id.tv_province));

        // Waits 20 ms beyond ClickFilter.INTERVAL after the avatar tap before tapping quit.
        Thread.sleep(ClickFilter.INTERVAL + 20);
        click(personal, R.id.tv_quit);
        awaitStart(personal, FirstActivity_2.class);
        // Each key falls back to "x", so the empty result means userID, token and item are all
        // still present but stored as empty strings.
        assertEquals("", saved().getString("userID", "x") + saved().getString("token", "x") + saved().getString("item", "x"));
        // Logging out also clears the token on the server.
        assertEquals("", server.userByPhone("13800000422").getString("token"));
        JSONObject old = new JSONObject().fluentPut("userID", user.getUserID()).fluentPut("token", user.getToken());
        // The old userID and token are now refused: /accounts/mylive answers with errcode 1.
        assertEquals(1, post("/accounts/mylive", old).getIntValue("errcode"));
    }

    @Test
    public void changeInfoUploadsThePickedAvatarAndSavesNameSexAndDescription() throws Exception {
        // Uses the default exam settings; only the profile fields matter here.
        MetaUser user = signIn("13800000423");
        String oldAvatar = user.getAvatar();
        PersonalActivity_2 personal = open(PersonalActivity_2.class, null);
        ((View) personal.findViewById(R.id.im_avater).getParent()).performClick();
        // The click goes to the avatar image's parent view rather than the image, and that opens
        // the edit screen.
        ChangeInfoActivity_2 info = AppDriver.next(personal, ChangeInfoActivity_2.class);
        // The name field starts with the nickname the server gave at registration.
        assertEquals(user.getNickname(), text(info, R.id.et_name));

        click(info, R.id.im_avater);
        // Tapping the avatar asks for a picture with ACTION_GET_CONTENT for a result; the test
        // answers that request itself.
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picked = new File(info.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // Writes a 24 by 24 PNG into the cache dir to serve as the picked picture.
            Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the file Uri as the picker's result, which starts the upload.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        awaitToast("头像上传成功！");
        String avatar = server.userByPhone("13800000423").getString("avatar");
        assertNotEquals(oldAvatar, avatar);
        assertEquals(avatar, saved().getString("avatar", ""));
        // The same MetaUser object is updated, since signIn handed it to GlobalData as the login
        // user.
        assertEquals(avatar, user.getAvatar());
        // The file the server stored under the new avatar path holds exactly the picked bytes.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(server.file(avatar).toPath()));

        type(info, R.id.et_name, "小明");
        click(info, R.id.rb_female);
        type(info, R.id.et_descp, "明年考小学语文");
        // Saving finishes the screen, so waiting for isFinishing waits for the save to complete.
        click(info, R.id.tv_save);
        AppDriver.waitFor(info::isFinishing);
        JSONObject stored = server.userByPhone("13800000423");
        // Female is stored as "女", next to the new name and description.
        assertEquals("小明 女 明年考小学语文", stored.getString("nickname") + " " + stored.getString("sex") + " " + stored.getString("description"));
        assertEquals("小明 女 明年考小学语文", saved().getString("nickname", "") + " " + saved().getString("sex", "")
                + " " + saved().getString("description", ""));
        // Fresh screens must read the new name and sex back from stored state, not from the edited
        // activity.
        PersonalActivity_2 again = open(PersonalActivity_2.class, null);
        assertEquals("小明", text(again, R.id.tv_account));
        ChangeInfoActivity_2 reopened = open(ChangeInfoActivity_2.class, null);
        assertTrue(checked(reopened, R.id.rb_female));

        // With the server down, the avatar upload and the save must each still dismiss their
        // progress dialog rather than leave it showing.
        server.stop();
        try {
            click(reopened, R.id.im_avater);
            shadowOf(reopened).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            AppDriver.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            click(reopened, R.id.tv_save);
            AppDriver.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Restarts the server for the remaining tests, because the static field is shared by
            // the class and stopServer stops whichever instance it holds.
            server = ApiServer.start();
        }
    }

    @Test
    public void changePasswordChecksItsFieldsThenChangesIt() {
        signIn("13800000424");
        PersonalActivity_2 personal = open(PersonalActivity_2.class, null);
        click(personal, R.id.bt_modify);
        ChangePasswordActivity_2 change = AppDriver.next(personal, ChangePasswordActivity_2.class);
        // Each row holds a field id (kept as a string to fit the array), the text typed into it
        // and the toast expected on tapping OK. Fields keep their earlier text, so the rows build
        // on each other. After row two the old password is "wrong1" and the new one is empty,
        // which gives "请输入新密码". Row four confirms "new788" against "new789".
        String[][] steps = {{R.id.et_old_passwd + "", "", "请输入旧密码"}, {R.id.et_old_passwd + "", "wrong1", "请输入新密码"},
                {R.id.et_new_passwd + "", "new789", "请再次输入新密码"}, {R.id.et_ok_new_passwd + "", "new788", "两次输入的密码不一样"}};
        for (String[] step : steps) {
            type(change, Integer.parseInt(step[0]), step[1]);
            click(change, R.id.bt_ok_changepasswd);
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        // With every field filled but the old password wrong, the server refuses. The app toasts
        // "请求数据失败" and the stored password stays "abc123".
        type(change, R.id.et_ok_new_passwd, "new789");
        click(change, R.id.bt_ok_changepasswd);
        awaitToast("请求数据失败");
        assertEquals("abc123", server.userByPhone("13800000424").getString("password"));

        // The right old password changes it and sends the user to the sign-in screen.
        type(change, R.id.et_old_passwd, "abc123");
        click(change, R.id.bt_ok_changepasswd);
        awaitToast("修改密码成功，请重新登录");
        SignInActivity_2 in = AppDriver.awaitNext(change, SignInActivity_2.class);
        assertEquals("new789", server.userByPhone("13800000424").getString("password"));
        // The old password no longer signs in; the new one does, and the token saved on the device
        // matches the server's.
        type(in, R.id.et_signin_phone, "13800000424");
        type(in, R.id.et_signin_password, "abc123");
        click(in, R.id.bt_signin);
        awaitToast("手机号或密码错误");
        type(in, R.id.et_signin_password, "new789");
        click(in, R.id.bt_signin);
        awaitStart(in, MainActivity_2.class);
        assertEquals(server.userByPhone("13800000424").getString("token"), saved().getString("token", ""));
    }
}
