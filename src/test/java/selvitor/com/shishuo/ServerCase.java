package selvitor.com.shishuo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import apiserver.ApiServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import selvitor.com.shishuo.bussiness.bean.MetaUser;
import selvitor.com.shishuo.bussiness.bean.response.UserResp;
import selvitor.com.shishuo.bussiness.bo.BoBase;
import selvitor.com.shishuo.common.GlobalData;

/** Base of the job tests: a fresh API server stand-in per test class, and students signed in through its API. */
public abstract class ServerCase {
    /**
     * This is one server per test class. Tests in a class share its users and posts, so each test
     * uses its own phone number.
     */
    protected static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = ApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void forgetLogin() {
        // The GlobalData instance can outlive a test, so each test starts signed out unless it
        // calls signIn.
        GlobalData.instance().setIsLogin(false);
        GlobalData.instance().setLoginUser(null);
    }

    /** Lets the calls a test left under way answer within that test, not in the next one. */
    @After
    public void settle() {
        AppDriver.waitFor(() -> true);
    }

    /** POSTs a JSON body to the server as BoBase does and returns the reply. */
    protected static JSONObject post(String path, Object body) {
        // An IOException becomes an AssertionError. Callers need no throws clause, and an
        // unreachable server fails the test.
        try {
            Request request = new Request.Builder().url(BoBase.BASE_URL + path)
                    .post(RequestBody.create(BoBase.JSON_STR, JSON.toJSONString(body))).build();
            return JSON.parseObject(new OkHttpClient().newCall(request).execute().body().string());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Registers the phone (if new) with password "abc123", logs it in, sets its exam settings when item is
     * not null, and saves the login as the app's sign-up does, so the app starts signed in.
     */
    protected static MetaUser signIn(String phone, String item, String level, String subject, String province) {
        JSONObject account = new JSONObject();
        account.put("telephone", phone);
        account.put("password", "abc123");
        account.put("type", "student");
        // The register reply is ignored, so signing in again with an already registered phone
        // still works, but only while that phone's password is still "abc123".
        post("/accounts/register", account);
        MetaUser user = JSON.toJavaObject(post("/accounts/login", account), UserResp.class).getUser();
        if (item != null) {
            JSONObject config = new JSONObject();
            config.put("userID", user.getUserID());
            config.put("token", user.getToken());
            config.put("item", item);
            config.put("level", level);
            config.put("subject", subject);
            config.put("province", province);
            // Only the four exam fields are copied from the setattribute reply. The rest of the
            // user comes from login.
            MetaUser set = JSON.toJavaObject(post("/accounts/setattribute", config), UserResp.class).getUser();
            user.setItem(set.getItem());
            user.setLevel(set.getLevel());
            user.setSubject(set.getSubject());
            user.setProvince(set.getProvince());
        }
        // With firststart false, the launcher skips the guide.
        AppDriver.context().getSharedPreferences("phoneStudent", 0).edit().putBoolean("firststart", false).commit();
        // These keys are the ones the app reads back. commit rather than apply makes sure they are
        // written before any activity is built.
        AppDriver.context().getSharedPreferences("saveUserNamePwd", 0).edit()
                .putString("nickname", user.getNickname()).putString("avatar", user.getAvatar())
                .putString("sex", user.getSex()).putString("description", user.getDescription())
                .putString("userID", user.getUserID()).putString("token", user.getToken())
                .putString("item", user.getItem()).putString("level", user.getLevel())
                .putString("subject", user.getSubject()).putString("province", user.getProvince()).commit();
        // The last signIn in a test decides who the app runs as.
        GlobalData.instance().setIsLogin(true);
        GlobalData.instance().setLoginUser(user);
        return user;
    }

    /** A signed-in student of item 0, level 1 (primary), subject 0, which the seed's teacher lessons match. */
    protected static MetaUser signIn(String phone) {
        return signIn(phone, "0", "1", "0", "北京市");
    }
}
