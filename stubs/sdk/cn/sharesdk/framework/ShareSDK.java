// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), which no registry serves. It stands for the
// QQ and WeChat accounts on the device: none is signed in, so showUser and share answer onError
// until a test signs an account in.
// Test hooks (only tests call them):
//   ShareSDK.signIn(platformName, userId, userName, gender "m"/"f", icon) signs an account in for
//   QQ.NAME ("QQ") or Wechat.NAME ("Wechat"); ShareSDK.signOut(platformName) signs it out;
//   ShareSDK.lastShare(platformName) returns the last ShareParams shared there (null if none).
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, String[]> accounts = new HashMap<>();
    private static final Map<String, Platform.ShareParams> shares = new HashMap<>();

    public static void initSDK(Context context) {
    }

    public static synchronized void signIn(String platformName, String userId, String userName,
                                           String gender, String icon) {
        accounts.put(platformName, new String[]{userId, userName, gender, icon});
    }

    public static synchronized void signOut(String platformName) {
        accounts.remove(platformName);
        shares.remove(platformName);
    }

    public static synchronized Platform.ShareParams lastShare(String platformName) {
        return shares.get(platformName);
    }

    static synchronized String[] account(String platformName) {
        return accounts.get(platformName);
    }

    static synchronized void shared(String platformName, Platform.ShareParams params) {
        shares.put(platformName, params);
    }
}
