/*
 * Robolectric tests that run the account screens against ApiServer. They type into fields, click
 * buttons and let AppDriver wait for toasts or started activities. Then they check the UI along
 * with the user the server stored, the saveUserNamePwd preferences and GlobalData's login user. No
 * phone number is shared between tests. The last test stops the server and restarts it in a
 * finally block, so later tests still have one.
 */
package selvitor.com.shishuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.time.Duration;

import apiserver.ApiServer;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import selvitor.com.shishuo.bussiness.Pipe;
import selvitor.com.shishuo.bussiness.bean.MetaUser;
import selvitor.com.shishuo.bussiness.bean.response.BaseResp;
import selvitor.com.shishuo.bussiness.bo.BoBase;
import selvitor.com.shishuo.bussiness.util.Common;
import selvitor.com.shishuo.common.GlobalData;
import selvitor.com.shishuo.ui.activity.ConfigMyInfoActivity_2;
import selvitor.com.shishuo.ui.activity.FirstActivity_2;
import selvitor.com.shishuo.ui.activity.ForgetPasswordActivity_2;
import selvitor.com.shishuo.ui.activity.LawActivity_2;
import selvitor.com.shishuo.ui.activity.MainActivity_2;
import selvitor.com.shishuo.ui.activity.SignInActivity_2;
import selvitor.com.shishuo.ui.activity.SignUpActivity_2;
import selvitor.com.shishuo.ui.activity.SplashActivity;
import selvitor.com.shishuo.ui.activity.SplashActivity_2;
import selvitor.com.shishuo.util.ClickFilter;
import selvitor.com.shishuo.util.ParseToStringUtil_2;
import selvitor.com.shishuo.util.SmsTool;
import selvitor.com.shishuo.util.SmsTool_2;

/** Phone entry, sign up, sign in, forgotten password, QQ/WeChat, terms, exam settings, start routing. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends ServerCase {

    /**
     * Runs before each test so that no QQ or WeChat account is signed in; the QQ/WeChat test
     * depends on this for its first clicks to fail.
     */
    @Before
    public void signOutThirdParties() {
        ShareSDK.signOut(QQ.NAME);
        ShareSDK.signOut(Wechat.NAME);
    }

    // ---- helpers ----

    static SharedPreferences saved() {
        // Mode 0 is MODE_PRIVATE; the app's saved token, userID and item are checked here.
        return AppDriver.context().getSharedPreferences("saveUserNamePwd", 0);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        // performClick only starts the work; any server reply comes later, so callers follow it
        // with awaitToast or awaitStart.
        a.findViewById(id).performClick();
    }

    static void awaitToast(String text) {
        // Checks only the latest toast, so a toast left from an earlier step with the same text
        // satisfies it at once; ShadowToast.reset clears that toast.
        AppDriver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until {@code from} starts an activity and checks its class, without opening it. */
    static Intent awaitStart(Activity from, Class<?> cls) {
        Intent[] started = new Intent[1];
        // The condition both fetches and keeps the intent, since getNextStartedActivity removes it
        // from the queue; unlike AppDriver.next, an intent without a component is not skipped and
        // fails the check.
        AppDriver.waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(started[0].toString(), cls.getName(), started[0].getComponent() == null ? null : started[0].getComponent().getClassName());
        return started[0];
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views and listeners
        // are live.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static Intent with(Class<?> cls, String phone) {
        return new Intent(AppDriver.context(), cls).putExtra("phoneNumber", phone);
    }

    static void idle() {
        // Runs what is already queued on the main looper, without advancing its clock or waiting
        // for server replies.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks the server for a code through the screen's button and returns it. */
    static int getCode(Activity a, int button, String phone) {
        click(a, button);
        awaitToast("验证码已经发送");
        // The toast shows the request has finished, so the server has recorded the code it sent to
        // this phone.
        return server.lastSmsCode(phone);
    }

    // ---- jobs ----

    @Test
    public void startRoutesByGuideFlagAndSavedLogin() {
        SplashActivity_2 first = Robolectric.buildActivity(SplashActivity_2.class).setup().get();
        // A first launch routes straight to SplashActivity, with no clock advance needed.
        AppDriver.next(first, SplashActivity.class);
        SplashActivity_2 second = Robolectric.buildActivity(SplashActivity_2.class).setup().get();
        // Advancing the clock 1.5 s lets this later launch's delayed routing run, and it then goes
        // to FirstActivity_2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        AppDriver.next(second, FirstActivity_2.class);

        signIn("13800000401", null, null, null, null);
        // Dropping the in-memory user makes the final check prove that the splash restored it from
        // the saved login.
        GlobalData.instance().setLoginUser(null);
        SplashActivity_2 third = Robolectric.buildActivity(SplashActivity_2.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        AppDriver.next(third, ConfigMyInfoActivity_2.class);
        assertEquals(server.userByPhone("13800000401").getString("userID"), GlobalData.instance().getLoginUser().getUserID());
    }

    @Test
    public void phoneEntryOpensSignUpForANewNumberAndSignInForARegisteredOne() {
        FirstActivity_2 first = open(FirstActivity_2.class, null);
        // The next button stays disabled while the phone field is empty, both at first and after
        // clearing it.
        assertFalse(first.findViewById(R.id.bt_next).isEnabled());
        // Seven digits fail the format check: a toast appears and no activity starts.
        type(first, R.id.et_phoneNum, "1380000");
        click(first, R.id.bt_next);
        awaitToast("请输入正确的手机号！");
        assertNull(shadowOf(first).getNextStartedActivity());
        type(first, R.id.et_phoneNum, "");
        assertFalse(first.findViewById(R.id.bt_next).isEnabled());

        type(first, R.id.et_phoneNum, "13800000302");
        click(first, R.id.bt_next);
        // An unregistered number opens SignUpActivity_2 with the number passed as the phoneNumber
        // extra, and the new-user toast follows.
        assertEquals("13800000302", awaitStart(first, SignUpActivity_2.class).getStringExtra("phoneNumber"));
        awaitToast("您是新用户，请先注册");

        // This number must already exist on the server: it leads to SignInActivity_2 with the
        // phone field filled in.
        type(first, R.id.et_phoneNum, "13900000001");
        click(first, R.id.bt_next);
        SignInActivity_2 signIn = AppDriver.awaitNext(first, SignInActivity_2.class);
        assertEquals("13900000001", ((EditText) signIn.findViewById(R.id.et_signin_phone)).getText().toString());
    }

    @Test
    public void signUpCountsDownChecksCodeAndPasswordThenRegisters() {
        String phone = "13800000403";
        SignUpActivity_2 up = open(SignUpActivity_2.class, with(SignUpActivity_2.class, phone));
        Button getCode = (Button) up.findViewById(R.id.bt_signup_getverifycode);
        int code = getCode(up, R.id.bt_signup_getverifycode, phone);
        // While the countdown runs, the button shows the seconds left and cannot be clicked; 61 s
        // of simulated time ends it.
        assertTrue(getCode.getText().toString().endsWith("秒后再获取"));
        assertFalse(getCode.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isClickable());

        // The wrong-code toast is read at once, with no wait, so this check happens within the
        // click.
        type(up, R.id.et_getcode, String.valueOf(code + 1));
        type(up, R.id.et_setpwd, "abc123");
        click(up, R.id.bt_complete);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(up, R.id.et_getcode, String.valueOf(code));
        // A correct code with a four-character password containing an underscore fails the
        // password rule, and no user is created.
        type(up, R.id.et_setpwd, "ab_1");
        click(up, R.id.bt_complete);
        awaitToast("请设置6-10位英文或数字密码");
        assertNull(server.userByPhone(phone));

        type(up, R.id.et_setpwd, "abc123");
        click(up, R.id.bt_complete);
        // A valid code and password register the user, open ConfigMyInfoActivity_2 and finish the
        // sign-up screen. The token and userID are stored in both the preferences and GlobalData.
        awaitStart(up, ConfigMyInfoActivity_2.class);
        assertTrue(up.isFinishing());
        JSONObject user = server.userByPhone(phone);
        assertEquals("abc123", user.getString("password"));
        assertEquals(user.getString("token"), saved().getString("token", ""));
        assertEquals(user.getString("userID"), saved().getString("userID", ""));
        assertEquals(user.getString("userID"), GlobalData.instance().getLoginUser().getUserID());

        // Signing up the same number again shows a dialog, which closes with the duplicate-number
        // toast; the stored password is unchanged.
        SignUpActivity_2 again = open(SignUpActivity_2.class, with(SignUpActivity_2.class, phone));
        // getCode runs first, so the code is typed only after the server has sent it.
        type(again, R.id.et_getcode, String.valueOf(getCode(again, R.id.bt_signup_getverifycode, phone)));
        type(again, R.id.et_setpwd, "xyz789");
        click(again, R.id.bt_complete);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        awaitToast("此手机号已经注册");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("abc123", server.userByPhone(phone).getString("password"));
    }

    @Test
    public void signInStoresTheLoginAndOpensMainOrSettings() {
        String phone = "13800000404";
        // ServerCase's signIn sets up this account; the later successful password, abc123, is the
        // one it uses.
        signIn(phone);
        // Clearing the preferences leaves only what the sign-ins below write.
        saved().edit().clear().commit();
        SignInActivity_2 in = open(SignInActivity_2.class, with(SignInActivity_2.class, phone));
        type(in, R.id.et_signin_password, "wrong1");
        click(in, R.id.bt_signin);
        // A wrong password keeps the screen open and saves no token.
        awaitToast("手机号或密码错误");
        assertFalse(in.isFinishing());
        assertEquals("", saved().getString("token", ""));

        type(in, R.id.et_signin_password, "abc123");
        click(in, R.id.bt_signin);
        awaitStart(in, MainActivity_2.class);
        assertTrue(in.isFinishing());
        assertEquals(server.userByPhone(phone).getString("token"), saved().getString("token", ""));
        // The sign-in also saves the account's item, here 0, and goes to MainActivity_2.
        assertEquals("0", saved().getString("item", ""));

        JSONObject account = new JSONObject().fluentPut("telephone", "13800000405").fluentPut("password", "abc123");
        // fluentPut returns the same object, so type is added to account itself. This account is
        // registered with only phone, password and type, and its sign-in opens
        // ConfigMyInfoActivity_2 instead of MainActivity_2.
        post("/accounts/register", account.fluentPut("type", "student"));
        SignInActivity_2 noItem = open(SignInActivity_2.class, with(SignInActivity_2.class, "13800000405"));
        type(noItem, R.id.et_signin_password, "abc123");
        click(noItem, R.id.bt_signin);
        awaitStart(noItem, ConfigMyInfoActivity_2.class);
        assertEquals(server.userByPhone("13800000405").getString("userID"), saved().getString("userID", ""));
    }

    @Test
    public void forgottenPasswordSetsANewOneAndSignsIn() {
        String phone = "13800000406";
        signIn(phone);
        SignInActivity_2 in = open(SignInActivity_2.class, with(SignInActivity_2.class, phone));
        click(in, R.id.tv_forget_password);
        ForgetPasswordActivity_2 forget = AppDriver.next(in, ForgetPasswordActivity_2.class);

        type(forget, R.id.et_changpw_username, "13800000499");
        // An unregistered number can still receive a code, but the change fails with a toast and
        // the dialog closes.
        type(forget, R.id.et_changpw_verify, String.valueOf(getCode(forget, R.id.bt_changpw_getverify, "13800000499")));
        type(forget, R.id.et_changpw_password, "new456");
        type(forget, R.id.et_changpw_passwdconf, "new456");
        click(forget, R.id.bt_changepasswd);
        awaitToast("该手机号尚未注册");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        type(forget, R.id.et_changpw_username, phone);
        type(forget, R.id.et_changpw_verify, String.valueOf(getCode(forget, R.id.bt_changpw_getverify, phone)));
        // The password field still holds new456, so only the mismatched confirmation is tested;
        // its toast is read with no wait.
        type(forget, R.id.et_changpw_passwdconf, "new457");
        click(forget, R.id.bt_changepasswd);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.et_changpw_passwdconf, "new456");
        // Matching passwords change the stored password, open MainActivity_2 and sign in, so
        // GlobalData holds the server's current token.
        click(forget, R.id.bt_changepasswd);
        awaitStart(forget, MainActivity_2.class);
        awaitToast("密码修改成功");
        JSONObject user = server.userByPhone(phone);
        assertEquals("new456", user.getString("password"));
        assertEquals(user.getString("token"), GlobalData.instance().getLoginUser().getToken());
    }

    @Test
    public void qqAndWechatSignInNeedAnAccountThenMakeOrFindTheUser() {
        FirstActivity_2 first = open(FirstActivity_2.class, null);
        for (int id : new int[]{R.id.im_qq_login_btn, R.id.im_wechat_login_btn}) {
            // Reset so that the second button's wait needs a fresh auth_error toast rather than
            // the first one's.
            ShadowToast.reset();
            click(first, id);
            awaitToast(first.getString(R.string.auth_error));
        }
        // Nothing has started and no userID is saved: without a third-party account, no sign-in
        // happens.
        idle();
        assertNull(shadowOf(first).getNextStartedActivity());
        assertEquals("", saved().getString("userID", ""));

        // Once a QQ account is signed in, a first QQ sign-in creates a user who takes its
        // nickname, saves the token and goes to ConfigMyInfoActivity_2.
        ShareSDK.signIn(QQ.NAME, "qq-0407", "小青", "f", "http://media.example:8090/files/avatar_default.png");
        click(first, R.id.im_qq_login_btn);
        awaitStart(first, ConfigMyInfoActivity_2.class);
        MetaUser user = GlobalData.instance().getLoginUser();
        assertEquals("小青", user.getNickname());
        assertEquals(user.getToken(), saved().getString("token", ""));

        // Once the user has exam settings, a later QQ sign-in finds the same user, opens
        // MainActivity_2 and saves item 1.
        post("/accounts/setattribute", new JSONObject().fluentPut("userID", user.getUserID())
                .fluentPut("token", user.getToken()).fluentPut("item", "1").fluentPut("level", "2")
                .fluentPut("subject", "1").fluentPut("province", "上海市"));
        FirstActivity_2 later = open(FirstActivity_2.class, null);
        click(later, R.id.im_qq_login_btn);
        awaitStart(later, MainActivity_2.class);
        assertEquals(user.getUserID(), saved().getString("userID", ""));
        assertEquals("1", saved().getString("item", ""));
    }

    @Test
    public void termsPageOpensFromPhoneEntryAndClosesWithBack() {
        FirstActivity_2 first = open(FirstActivity_2.class, null);
        View link = null;
        // The terms link is found by its text among the touchable views, and the last match is
        // kept.
        for (View v : first.getWindow().getDecorView().getTouchables()) {
            if (v instanceof TextView && ((TextView) v).getText().toString().contains("用户协议")) {
                link = v;
            }
        }
        link.performClick();
        LawActivity_2 law = AppDriver.next(first, LawActivity_2.class);
        law.onBackPressed();
        assertTrue(law.isFinishing());
    }

    // ---- rules and error branches ----

    @Test
    public void phoneCodeClickAndNameRules() throws Exception {
        // The rejects cover a 12 prefix, 10 and 12 digits, a trailing letter, and null.
        assertTrue(Common.isMobileNO("13800000000") && Common.isMobileNO("19912345678"));
        for (String bad : new String[]{"12800000000", "1380000000", "138000000001", "1380000000a", null}) {
            assertFalse(bad, Common.isMobileNO(bad));
        }
        // Passwords of 6 and 10 letters and digits pass; 5 or 11 characters, a space, Chinese
        // characters and null fail.
        assertTrue(Common.isCorrectPassword("abc123") && Common.isCorrectPassword("ABCdef7890"));
        for (String bad : new String[]{"abc12", "abcdef78901", "abc 123", "密码abc123", null}) {
            assertFalse(bad, Common.isCorrectPassword(bad));
        }

        StringBuilder events = new StringBuilder();
        // Each callback appends a word, so the string records the order of events; ticks are
        // ignored.
        SmsTool_2.Callback record = new SmsTool_2.Callback() {
            public void notifyFailed() { events.append("failed "); }
            public void notifySend() { events.append("send "); }
            public void notifySuccess() { events.append("success "); }
            public void notifyTimeAdd(long remain) { }
            public void notifyTimeOver() { events.append("over "); }
        };
        SignUpActivity_2 up = open(SignUpActivity_2.class, with(SignUpActivity_2.class, "13800000408"));
        SmsTool_2 tool = new SmsTool_2(up);
        tool.setCallback(record);
        tool.verify(0); // no code has come yet
        tool.getVerifyCode("13800000408");
        // The wait ends once the request's send follows that first failure.
        AppDriver.waitFor(() -> events.toString().equals("failed send "));
        int code = server.lastSmsCode("13800000408");
        tool.verify(code + 1);
        tool.verify(code);
        // A wrong code and then the right one add failed and then success.
        assertEquals("failed send failed success ", events.toString());
        tool.cancel();
        // With no active network, a new tool's request reports over straight away, checked with no
        // wait, and never reports send.
        shadowOf((ConnectivityManager) up.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tool = new SmsTool_2(up);
        tool.setCallback(record);
        tool.getVerifyCode("13800000408"); // a code that could not be asked for ends the countdown
        assertEquals("failed send failed success over ", events.toString());

        // Sleeping past INTERVAL lets a call through (false); one 5 ms later is filtered (true),
        // and after another full interval calls pass again.
        Thread.sleep(ClickFilter.INTERVAL + 20);
        assertFalse(ClickFilter.filter());
        Thread.sleep(5);
        assertTrue(ClickFilter.filter());
        Thread.sleep(ClickFilter.INTERVAL + 20);
        assertFalse(ClickFilter.filter());

        assertEquals("幼儿 高中 政治 综合 结构化面试 教师招聘", ParseToStringUtil_2.parseToString("level", 0) + " "
                + ParseToStringUtil_2.parseToString("level", 3) + " " + ParseToStringUtil_2.parseToString("subject", 8) + " "
                + ParseToStringUtil_2.parseToString("subject", 14) + " " + ParseToStringUtil_2.parseToString("type2", 3)
                + " " + ParseToStringUtil_2.parseToString("item", 1));
        // Unknown indices and keys give null rather than throwing.
        assertNull(ParseToStringUtil_2.parseToString("level", 4));
        assertNull(ParseToStringUtil_2.parseToString("grade", 0));
    }

    @Test
    public void smsToolSendsAndVerifiesThroughTheSmsSdk() {
        StringBuilder events = new StringBuilder();
        // SmsTool goes through the SMS SDK, and its tick callback records only the first tick.
        SmsTool tool = new SmsTool();
        tool.setCallback(new SmsTool.Callback() {
            public void notifyFailed() { events.append("failed "); }
            public void notifySend() { events.append("send "); }
            public void notifySuccess() { events.append("success "); }
            public void notifyTimeAdd(long remain) { if (events.indexOf("tick") < 0) events.append("tick "); }
            public void notifyTimeOver() { events.append("over "); }
        });
        tool.getVerifyCode("13800000409");
        idle();
        String code = cn.smssdk.SMSSDK.sentCode("13800000409");
        // Picks a code that is sure to be wrong: 0001 if the sent code is 0000, else 0000.
        tool.verify("13800000409", code.equals("0000") ? "0001" : "0000");
        idle();
        Message error = Message.obtain(); // a failure without a message
        error.obj = new Throwable();
        // Posts a failure carrying a Throwable with no message straight to the tool's private
        // handler through reflection, which gives the second failed.
        ReflectionHelpers.<Handler>getField(tool, "handler").sendMessage(error);
        idle();
        tool.verify("13800000409", code);
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The first tick comes before send, and 61 s of simulated time brings over.
        assertEquals("tick send failed failed success over ", events.toString());
        tool.cancel();
    }

    @Test
    public void networkFailureAndStaleLoginGetTheirToasts() throws Exception {
        signIn("13800000410");
        // The test expects this second login on the server to make the app's saved token stale.
        post("/accounts/login", new JSONObject().fluentPut("telephone", "13800000410").fluentPut("password", "abc123"));
        ConfigMyInfoActivity_2 config = open(ConfigMyInfoActivity_2.class, null);
        click(config, R.id.rb_teacher_certify);
        click(config, R.id.bt_kid_sc);
        click(config, R.id.bt_zonghe);
        click(config, R.id.bt_xizang);
        click(config, R.id.bt_save);
        // The save is refused: a re-login toast, a jump to FirstActivity_2, and the province left
        // at 北京市.
        awaitToast("用户信息错误，请重新登录");
        awaitStart(config, FirstActivity_2.class);
        assertEquals("北京市", server.userByPhone("13800000410").getString("province"));

        // a GET answered with a page that is not JSON reports a parse failure
        Files.write(server.file("/files/page.html").toPath(), "<html></html>".getBytes());
        BoBase<BaseResp> get = new BoBase<>();
        // An array so the lambda can set the code that the wait then checks.
        int[] got = {1};
        get.setGetRequest("/files/page.html");
        get.request("/files/page.html", null, new BaseResp(), (o, d, code) -> got[0] = code);
        AppDriver.waitFor(() -> got[0] == Pipe.PARSE_FAIL);

        // With the server stopped, phone entry and sign-in each show their network-failure toast
        // and start nothing.
        server.stop();
        try {
            FirstActivity_2 first = open(FirstActivity_2.class, null);
            type(first, R.id.et_phoneNum, "13800000411");
            click(first, R.id.bt_next);
            awaitToast("访问服务器失败，请检查网络或重试");
            SignInActivity_2 in = open(SignInActivity_2.class, with(SignInActivity_2.class, "13800000410"));
            type(in, R.id.et_signin_password, "abc123");
            click(in, R.id.bt_signin);
            awaitToast("登录失败，请检查网络或重试");
            assertNull(shadowOf(first).getNextStartedActivity());
            assertNull(shadowOf(in).getNextStartedActivity());
        } finally {
            // Restarts the shared server even if an assertion fails, so later tests can still
            // reach one.
            server = ApiServer.start();
        }
    }
}
