/*
 * Both methods ask the PackageManager for this app's own PackageInfo with no flags and return its
 * versionCode or versionName. If the package lookup fails, they print the stack trace and return
 * -1 or an empty string instead of throwing.
 */
package selvitor.com.shishuo.ui.manager;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed version (the manifest's versionCode and versionName), compared with the server's
 * latest version.
 */
public class UpdateManager {

    public static int getVerCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
