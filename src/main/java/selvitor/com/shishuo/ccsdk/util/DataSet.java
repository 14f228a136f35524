package selvitor.com.shishuo.ccsdk.util;

import android.content.Context;

/**
 * Keeps the application context for the CC video parts.
 */
public class DataSet {

    private static Context context;

    public static void init(Context ctx) {
        // The application context, so the stored reference never holds on to an activity.
        context = ctx.getApplicationContext();
    }
}
