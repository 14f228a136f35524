/*
 * Launch-path tests. A first start goes from the splash through the guide to phone entry, and a
 * saved login goes from the splash to the main screen after its delay.
 */
package selvitor.com.shishuo;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import selvitor.com.shishuo.ui.activity.FirstActivity_2;
import selvitor.com.shishuo.ui.activity.MainActivity_2;
import selvitor.com.shishuo.ui.activity.SplashActivity;
import selvitor.com.shishuo.ui.activity.SplashActivity_2;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends ServerCase {

    @Test
    public void firstStartShowsTheGuideThenThePhoneEntry() {
        SplashActivity_2 launcher = Robolectric.buildActivity(SplashActivity_2.class).setup().get();
        SplashActivity guide = AppDriver.next(launcher, SplashActivity.class);
        // Pressing the Button that AppDriver.find locates in the guide finishes the guide and
        // opens the phone-entry screen.
        AppDriver.find(guide.getWindow().getDecorView(), Button.class).performClick();
        assertTrue(guide.isFinishing());
        FirstActivity_2 first = AppDriver.next(guide, FirstActivity_2.class);
        assertTrue(first.findViewById(R.id.et_phoneNum).isShown());
    }

    @Test
    public void startWithASavedLoginOpensTheMainScreen() {
        signIn("13800000001");
        // This splash is created and destroyed at once, before its delay runs out.
        SplashActivity_2 left = Robolectric.buildActivity(SplashActivity_2.class).setup().pause().stop().destroy().get();
        // Runs the main looper 1.5 s ahead, past the splash delay.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(left).getNextStartedActivity()); // left before the delay ends: opens nothing
        SplashActivity_2 launcher = Robolectric.buildActivity(SplashActivity_2.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        // A splash left running through the same 1.5 s opens the main screen, because signIn saved
        // a login.
        AppDriver.next(launcher, MainActivity_2.class);
    }
}
