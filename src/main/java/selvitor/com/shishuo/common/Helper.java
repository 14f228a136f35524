package selvitor.com.shishuo.common;

import android.app.Activity;
import android.widget.Toast;

public class Helper {

    /**
     * Shows a short toast on the activity's UI thread, so it can be called from a Pipe callback
     * that runs on a network thread.
     */
    public static void showToastOnUiThread(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
