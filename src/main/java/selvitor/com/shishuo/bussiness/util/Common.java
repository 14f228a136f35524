package selvitor.com.shishuo.bussiness.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Static checks used before requests and on the sign-up and login forms.
 */
public class Common {

    /**
     * True when the device has a connected network. Every request is gated on this.
     */
    public static boolean isNetworkAvailable(Context context) {
        // getSystemService may return null, and that is reported as no network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null info, which counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * A mainland mobile number: 11 digits, starting with 1 and a second digit from 3 to 9.
     */
    public static boolean isMobileNO(String mobiles) {
        // 13812345678 passes; 12812345678 fails on the second digit, and 10 or 12 digits fail.
        return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 6-10 letters or digits (请设置6-10位英文或数字密码).
     */
    public static boolean isCorrectPassword(String password) {
        // Null fails; abc123 passes, abc12 is too short, abc_123 has a disallowed character.
        return password != null && password.matches("^[A-Za-z0-9]{6,10}$");
    }
}
