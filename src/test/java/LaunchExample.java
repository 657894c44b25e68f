/*
 * Starts the manifest's launcher activity under Robolectric, lets the splash run its delays on the
 * main looper, then builds the activity the splash started and destroys the splash, in the order
 * the system would. It prints each screen's view tree and any splash text, and streams the app's
 * log to standard output throughout. The app's servers are started on a local port first, and the
 * test ends by idling the main looper in real time while the background syncs reach them.
 */
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.weltaria.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as Android would do it: the launcher activity of the manifest is started, the
 * start-up runs, and what the screens show and the app's log are printed.
 * Run: mvn -B test -Dtest=LaunchExample
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {
    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        System.out.println("== app servers stand-in on 127.0.0.1:" + server.AppServers.start());
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        // The first matching activity is taken; with none, get(0) throws and the test fails.
        String launcher = found.get(0).activityInfo.name;
        System.out.println("== launcher: " + launcher);
        launch.setClassName(app, launcher);
        // setup drives the activity through create, start, resume and visible.
        ActivityController<? extends Activity> splash = Robolectric.buildActivity(
                Class.forName(launcher).asSubclass(Activity.class), launch).setup();
        show("splash", splash.get());
        // Three seconds on the looper's clock run any delays the splash posted, without waiting
        // that long in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Null if the splash started nothing, in which case the next line throws.
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        System.out.println("== splash finishing: " + splash.get().isFinishing() + ", opens: " + next.getComponent().getClassName());
        ActivityController<? extends Activity> game = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        show("game", game.get());
        // Destroyed only after the game screen is up, in the system's order.
        splash.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The online parameters sync on their own threads; their first try came before the
        // servers stand-in was up, and they retry after 5 s of real time.
        for (long end = System.currentTimeMillis() + 6000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Only layouts that hold R.id.tx_beian print a text; elsewhere findViewById gives null and
     * nothing more is printed.
     */
    private static void show(String screen, Activity act) {
        View root = act.findViewById(android.R.id.content);
        System.out.println("== " + screen + " screen: " + act.getClass().getName() + ", content: " + describe(root));
        TextView beian = act.findViewById(R.id.tx_beian);
        if (beian != null) {
            System.out.println("== splash text: " + beian.getText());
        }
    }

    /**
     * Recursive: a group prints as its simple name with its children in brackets, for example
     * FrameLayout[GLSurfaceView], and a leaf prints as its simple name alone.
     */
    private static String describe(View view) {
        if (!(view instanceof android.view.ViewGroup)) {
            return view.getClass().getSimpleName();
        }
        StringBuilder out = new StringBuilder(view.getClass().getSimpleName()).append('[');
        android.view.ViewGroup group = (android.view.ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            out.append(i > 0 ? ", " : "").append(describe(group.getChildAt(i)));
        }
        return out.append(']').toString();
    }
}
