/*
 * Tests the pages a push notification opens. A news push's tap intent starts the detail activity,
 * which shows the push's text, time and image and opens its link in a web activity. A push without
 * a link or image hides those views. An order push opened while the app is in the background
 * starts the web activity, and going back from there restarts MainActivity as a fresh task. Each
 * test builds its notification with MessageReceiveTest.push and then starts the target activity
 * from the saved intent by hand.
 */
package tw.com.alvato.hishipping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.imageutils.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 40: a push's detail page, and the web page it links to. */
@RunWith(RobolectricTestRunner.class)
public class NotificationDetailActivityTest extends ShopTestBase {
    /**
     * The news push's link; the web activity must load it unchanged.
     */
    private static final String LINK = "http://localhost:18080/hiseller/index.php?action=guide&type=APP";

    @Before
    public void loggedIn() throws Exception {
        MemberSession.savedLogin(app, null);
    }

    /**
     * Pops the next activity the given one started, so each call consumes one intent.
     */
    private static Intent next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pushDetailShowsTheNewsAndItsButtonOpensTheWebPage() {
        // In the foreground, a news tap leads to the detail activity.
        Session.inForeground = true;
        Intent tap = shadowOf(MessageReceiveTest.push(app, "news", "", LINK, MessageReceiveTest.IMAGE).contentIntent).getSavedIntent();
        NotificationDetailActivity detail = Robolectric.buildActivity(NotificationDetailActivity.class, tap).setup().get();
        assertEquals("新訂單通知", ((TextView) detail.findViewById(R.id.titleText)).getText().toString());
        assertEquals("您有一筆新訂單", ((TextView) detail.findViewById(R.id.message)).getText().toString());
        // The full push_time is shown, unlike the notification's hour and minute.
        assertTrue(((TextView) detail.findViewById(R.id.timeText)).getText().toString().contains("2025-06-14"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bannerImage).getVisibility());
        // The button is expected to start the web activity with the push's url.
        detail.findViewById(R.id.urlDetailButton).performClick();

        NotificationWebActivity web = Robolectric.buildActivity(NotificationWebActivity.class, next(detail)).setup().get();
        // A news link is loaded as given, with no web-login wrapping.
        assertEquals(LINK, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        // With no page history, back closes the activity.
        web.onBackPressed();
        assertTrue(web.isFinishing());
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void detailWithoutLinkOrImageHidesThem() {
        // Without an image the notification still shows (the image request fails at once).
        Intent tap = shadowOf(MessageReceiveTest.push(app, "news", "", "", "").contentIntent).getSavedIntent();
        NotificationDetailActivity detail = Robolectric.buildActivity(NotificationDetailActivity.class, tap).setup().get();
        // The whole link row is hidden, not only its button.
        assertEquals(View.GONE, detail.findViewById(R.id.urlDetailView).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.bannerImage).getVisibility());
    }

    @Test
    public void pageOpenedWithTheAppClosedGoesBackToMain() {
        // savedLogin left the app in the background, so this tap opens the web activity directly.
        Intent tap = shadowOf(MessageReceiveTest.push(app, "order_create", "HS10012", "", MessageReceiveTest.IMAGE).contentIntent).getSavedIntent();
        NotificationWebActivity web = Robolectric.buildActivity(NotificationWebActivity.class, tap).setup().get();
        // Order pages are wrapped in the web-login URL whose data parameter carries the login.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl().startsWith("http://localhost:18080/website/api/web_view_login?data="));
        // With no task under it, back starts MainActivity instead of only finishing.
        web.onBackPressed();
        Intent main = next(web);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The flags replace the current task, so MainActivity becomes its only activity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
    }
}
