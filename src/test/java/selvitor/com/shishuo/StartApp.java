package selvitor.com.shishuo;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import apiserver.ApiServer;
import selvitor.com.shishuo.ui.activity.FirstActivity_2;
import selvitor.com.shishuo.ui.activity.SplashActivity;
import selvitor.com.shishuo.ui.activity.SplashActivity_2;

/**
 * Starts the app in its host, Robolectric, against the API server stand-in: the launcher
 * SplashActivity_2, the first-start guide, then (after pressing the guide's button)
 * FirstActivity_2. Each screen's view tree is printed and drawn to target/screens/.
 * Its name does not end in Test, so a plain test run skips it (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // StartApp does not extend ServerCase, so it starts and stops its own server.
        ApiServer server = ApiServer.start();
        try {
            SplashActivity_2 launcher = Robolectric.buildActivity(SplashActivity_2.class).setup().get();
            SplashActivity guide = AppDriver.next(launcher, SplashActivity.class);
            AppDriver.show(guide);
            // The first Button found in the guide's view tree is pressed.
            AppDriver.find(guide.getWindow().getDecorView(), Button.class).performClick();
            AppDriver.show(AppDriver.next(guide, FirstActivity_2.class));
        } finally {
            server.stop();
        }
    }

    public static void main(String[] args) {
        // The exit status is 0 only when the run passed, so a script can check it.
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }
}
