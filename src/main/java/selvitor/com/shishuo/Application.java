/*
 * Process-wide Android application object that, when created, registers itself with Config as the
 * shared context, publishes itself through a static accessor, and initializes the crash-report,
 * payment and analytics libraries. MultiDex is installed earlier, when the base context is
 * attached.
 */
package selvitor.com.shishuo;

import android.content.Context;
import android.support.multidex.MultiDex;

import cn.beecloud.BeeCloud;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import selvitor.com.shishuo.common.Config;

public class Application extends android.app.Application {

    public static final String TAG = Application.class.getSimpleName();

    /**
     * Stays null until onCreate runs, so getInstance returns null before then.
     */
    private static Application mInstance;

    public static Application getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Config.setContext(this);
        mInstance = this;

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        BeeCloud.setAppIdAndSecret("YOUR_BEECLOUD_APP_ID", "YOUR_BEECLOUD_APP_SECRET");

        MobclickAgent.setDebugMode( true );

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);//解决65535问题
    }
}
