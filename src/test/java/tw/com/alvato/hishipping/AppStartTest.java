/*
 * Checks the cold start path from the application object through the splash to the home tab. It
 * first verifies what application startup has already set up by the time the test runs: the image
 * pipeline, the default notification channel and the process lifecycle observer. It then launches
 * the launcher intent, waits for the splash to finish, and builds MainActivity from the intent the
 * splash started. Finally it confirms that the home tab is selected and that its fragment is the
 * one shown.
 */
package tw.com.alvato.hishipping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imageutils.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tw.com.alvato.hishipping.ui.home.HomeFragment;

/** Jobs 1-2: the app starts at its launcher, sets itself up and, on the server's app check, opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends ShopTestBase {

    @Before
    public void loggedOut() {
        // Session.loginToken is static and outlives single tests, so it is cleared here to give
        // every start a logged-out state.
        Session.loginToken = "";
    }

    @Test
    public void launcherOpensTheHomeTab() {
        assertTrue(app instanceof AppApplication);
        assertTrue(ImagePipelineFactory.hasBeenInitialized());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("default"));
        // The foreground observer watches the process lifecycle (Robolectric does not start that lifecycle's provider).
        assertEquals(1, ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).getObserverCount());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Passing the launcher intent builds the splash exactly as the launcher would start it.
        InitActivity init = Robolectric.buildActivity(InitActivity.class, launch).setup().get();
        // The splash finishes only after the app check answer arrives and it has forwarded to the
        // main screen.
        waitFor(init::isFinishing);
        Intent next = shadowOf(init).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // MainActivity is built from the intent the splash actually sent, so any extras the splash
        // added reach it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(R.id.nav_home, main.getNavView().getSelectedItemId());
        // The nav host holds the shown destination as its child manager's primary navigation
        // fragment, not as a direct fragment of the activity.
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        assertTrue(shown instanceof HomeFragment);
    }
}
