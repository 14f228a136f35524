// Stand-in for ShareSDK's per-platform user store (cn.sharesdk.framework.PlatformDb). Like the
// real one it lives in the app's SharedPreferences, so an authorized user stays known across
// Platform instances; it is valid once showUser has filled it with a token.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class PlatformDb {

    private final SharedPreferences sp;

    PlatformDb(Context context, String platformName) {
        sp = context.getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
    }

    void save(String[] account) {
        sp.edit().putString("userId", account[0]).putString("userName", account[1])
                .putString("gender", account[2]).putString("icon", account[3])
                .putString("token", UUID.randomUUID().toString()).commit();
    }

    boolean isValid() {
        return !TextUtils.isEmpty(sp.getString("token", null)) && !TextUtils.isEmpty(getUserId());
    }

    public String getUserId() {
        return sp.getString("userId", null);
    }

    public String getUserName() {
        return sp.getString("userName", null);
    }

    public String getUserGender() {
        return sp.getString("gender", null);
    }

    public String getUserIcon() {
        return sp.getString("icon", null);
    }
}
