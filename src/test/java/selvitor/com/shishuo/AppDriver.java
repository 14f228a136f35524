package selvitor.com.shishuo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** Drives the app's screens in Robolectric as a user would: for the start and the tests. */
public class AppDriver {

    /**
     * Idles the main looper until the condition holds (replies arrive on OkHttp's threads), no call is under way
     * and nothing is left to run, so a reply's callback has returned and what it posted has run.
     */
    public static void waitFor(Callable<Boolean> condition) {
        // Gives up after 10 s.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                // The condition is checked only once no call is under way and the looper has
                // nothing left, after idling it.
                if (!calling() && shadowOf(Looper.getMainLooper()).isIdle() && condition.call()) {
                    return;
                }
                // The pause lets OkHttp's threads make progress.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception from the condition fails the test.
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Waits until no call is under way, leaving unrun what the replies posted to the main looper. */
    public static void awaitCalls() throws InterruptedException {
        while (calling()) {
            Thread.sleep(20);
        }
    }

    /**
     * Whether an OkHttp call is under way: its thread bears the URL until its callback returns; a dispatcher thread
     * not yet named so is starting (an idle one waits timed for its next call).
     */
    private static boolean calling() {
        // If OkHttp names its threads differently, this is always false and waits end before
        // replies arrive.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("OkHttp http")
                || t.getName().equals("OkHttp Dispatcher") && t.getState() != Thread.State.TIMED_WAITING);
    }

    /** The next activity {@code from} started, passing over permission requests (they name no class). */
    private static Intent started(Activity from) {
        Intent intent;
        // Permission requests are drained and skipped until an intent naming a class turns up.
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** Opens the activity that {@code from} started last, checking that it is of class {@code cls}. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = started(from);
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Built from the started intent so its extras reach the new screen.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits until {@code from} starts an activity, then opens it. */
    public static <T extends Activity> T awaitNext(final Activity from, Class<T> cls) {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = started(from)) != null);
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    /** The view tree as indented text: class, id, text and visibility of each view. */
    public static String tree(View view) {
        StringBuilder out = new StringBuilder();
        tree(view, "", out);
        return out.toString();
    }

    private static void tree(View view, String indent, StringBuilder out) {
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
                // a generated id has no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getVisibility() != View.VISIBLE) {
            out.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        out.append('\n');
        // Children of a gone group are left out.
        if (view instanceof ViewGroup && view.getVisibility() != View.GONE) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tree(group.getChildAt(i), indent + "  ", out);
            }
        }
    }

    /** Prints the activity's view tree and writes a PNG of it under target/screens/. */
    public static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        System.out.print(tree(root));
        // A fixed 1080×1920 screen, measured exactly.
        int width = 1080, height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The folder is relative to the working directory.
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    /** The first view under {@code root} of the given class. */
    public static <V extends View> V find(View root, Class<V> cls) {
        // Depth-first in child order; the root itself counts.
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static android.content.Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
