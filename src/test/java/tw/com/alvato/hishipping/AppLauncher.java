/*
 * Runs the whole app against the local ShopServer and writes a PNG of each screen it reaches,
 * without asserting anything. It asks the package manager for the launcher intent and builds that
 * activity. It then lets the main looper and background requests run for a few seconds and draws
 * the window, plus any dialog showing, into a bitmap. Next it follows whichever intent the
 * activity or the application started to the next screen, for at most five screens. The server is
 * always stopped in the finally block, even when a screen fails to build or to write.
 */
package tw.com.alvato.hishipping;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubs.server.ShopServer;

/**
 * The start command's host (README): starts the backend stand-in with its data file, launches the launcher
 * activity as a device would, follows the activities it starts to the screen it settles on, and writes a PNG
 * of each screen it showed into target/screens. Not a test: surefire runs it only when named with -Dtest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    /**
     * The output folder can be changed with -Dscreens, and the data file read at launch can be
     * changed with -Ddata.
     */
    private final File out = new File(System.getProperty("screens", "target/screens"));

    @Test
    public void launch() throws IOException {
        // Uses the two-argument start, so the server runs with its own default config and only the
        // data file is chosen here.
        ShopServer server = ShopServer.start(18080, new File(System.getProperty("data", "stubs/server/data.json")));
        try {
            // Applies the same application setup the test classes use, before any activity is
            // created.
            ShopTestBase.hostSetup(RuntimeEnvironment.getApplication());
            out.mkdirs();
            Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The limit of five stops a loop of activities that keep starting each other. The loop
            // ends earlier when a screen starts nothing.
            for (int screens = 0; next != null && screens < 5; screens++) {
                Activity activity = Robolectric.buildActivity(resolve(next), next).setup().get();
                settle();
                snap(activity);
                // getNextStartedActivity removes the intent it returns. If the activity started
                // nothing itself, the start may have gone through the application context instead.
                next = shadowOf(activity).getNextStartedActivity();
                if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            System.out.println("Screens written to " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> resolve(Intent intent) {
        try {
            // Turns the intent's component class name into the activity class so that Robolectric
            // can build it with that intent.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the app's requests and their answers run for a while on the main looper. */
    private static void settle() {
        // The 3000 ms are wall-clock time, because network answers arrive on real threads rather
        // than in the looper's simulated time.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            // Each pass advances the main looper's clock by 100 ms and runs what is due. The 50 ms
            // sleep then gives the HTTP threads time to post their answers for the next pass.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the waiting early, and the screen is drawn in whatever state
                // it has reached.
                return;
            }
        }
    }

    private void snap(Activity activity) throws IOException {
        String name = activity.getClass().getSimpleName();
        // The file name lists the screen's fragments. For a navigation host it lists the
        // destination that is shown, for example MainActivity-NavHostFragment's HomeFragment
        // becomes MainActivity-HomeFragment.
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                Fragment shown = f.getChildFragmentManager().getPrimaryNavigationFragment();
                name += "-" + (shown != null ? shown : f).getClass().getSimpleName();
            }
        }
        write(activity.getWindow().getDecorView(), name);
        // Only the most recent dialog is drawn, and only while it is showing. It goes into its own
        // file with a -dialog suffix.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) write(dialog.getWindow().getDecorView(), name + "-dialog");
    }

    private void write(View view, String name) throws IOException {
        int w = view.getResources().getDisplayMetrics().widthPixels;
        int h = view.getResources().getDisplayMetrics().heightPixels;
        // The width is fixed to the display width, and the height is capped at the display height
        // while the content can be shorter.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // createBitmap rejects a zero width or height, so a view that laid out empty still gets a
        // 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        // A device draws frame after frame; fades (such as Fresco's image fade-in) start at the first one.
        view.draw(new Canvas(bitmap));
        // Advancing the looper by one second lets animations started by the first draw run to
        // their end before the second draw overwrites the bitmap.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        view.draw(new Canvas(bitmap));
        File file = new File(out, name + ".png");
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen: " + file.getPath());
    }
}
