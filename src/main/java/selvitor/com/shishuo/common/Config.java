package selvitor.com.shishuo.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide settings kept in the SharedPreferences file "config". The Application hands over its
 * context first (setContext), so instance() can be used from anywhere afterwards.
 */
public class Config {

    private static final String PREFS_NAME = "config";
    private static final String KEY_USER_ID = "userID";

    private static Context context;
    private static Config instance;

    private Config() {
    }

    public static void setContext(Context ctx) {
        // Falls back to ctx itself when it returns no application context.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /**
     * synchronized so two threads cannot each create their own instance.
     */
    public static synchronized Config instance() {
        if (instance == null) {
            instance = new Config();
        }
        return instance;
    }

    /**
     * Remembers the id of the user who signed in last.
     */
    public void saveUserID(String userID) {
        // Needs setContext first; otherwise context is null and this throws.
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // apply writes to disk in the background; the new value is readable from these prefs at
        // once.
        sp.edit().putString(KEY_USER_ID, userID).apply();
    }
}
