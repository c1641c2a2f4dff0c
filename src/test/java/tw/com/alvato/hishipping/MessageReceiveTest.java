/*
 * Tests push handling in the app's messaging service: a data message updates the badge, broadcasts
 * to the main screen and posts a notification, and the notification's tap intent depends on the
 * page type and on whether the app is in the foreground. push() is shared with the detail-page
 * tests; it feeds a message straight into the service and returns only the notification that
 * message produced. A second path checks that a new token is saved and the two topic subscriptions
 * are queued, read through FirebaseMessaging's private store by reflection.
 */
package tw.com.alvato.hishipping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.facebook.imageutils.Session;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

/** Jobs 37-39: a push arriving (badge, list refresh, notification and its tap), a new push token, a shop push tapped in the app. */
@RunWith(RobolectricTestRunner.class)
public class MessageReceiveTest extends ShopTestBase {
    /**
     * Served by the local test server on port 18080, so the notification's image request succeeds.
     */
    static final String IMAGE = "http://localhost:18080/website/img/p.png";

    @Before
    public void loggedIn() throws Exception {
        // Every test starts as member M1001 with no web mem_code.
        MemberSession.savedLogin(app, null);
    }

    /** Delivers a data message the way FCM does and waits until its notification is posted. */
    static Notification push(Application app, String page, String pushKey, String url, String image) {
        // The builder's target id is unused by the service; only the data map matters. An empty
        // url or image is passed through as an empty string.
        RemoteMessage message = new RemoteMessage.Builder("x").addData("page", page).addData("push_key", pushKey)
                .addData("title", "新訂單通知").addData("message", "您有一筆新訂單").addData("url", url)
                .addData("attachment-url", image)
                .addData("push_time", "2025-06-14 12:06:00").addData("timestamp", "2025-06-14 12:06:00").build();
        // Calls the handler directly on a service built by Robolectric, without going through FCM.
        Robolectric.buildService(MessageReceive.class).create().get().onMessageReceived(message);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Earlier notifications are kept so that the new one can be told apart.
        List<Notification> before = shadowOf(manager).getAllNotifications();
        // The notification is posted asynchronously, after its image is fetched, so the main
        // looper has to be pumped until the count grows.
        waitFor(() -> shadowOf(manager).getAllNotifications().size() > before.size());
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // Removing the old ones leaves exactly the notification for this message at index 0.
        all.removeAll(before);
        return all.get(0);
    }

    @Test
    public void orderPushCountsTheBadgeRefreshesTheListAndOpensTheOrder() throws Exception {
        Notification notification = push(app, "order_create", "HS10012", "", IMAGE);
        // The badge counter starts at zero in fresh preferences, so one order push makes it 1.
        assertEquals(1, app.getSharedPreferences("data", 0).getInt("badge", 0));
        // The main screen listens for this action to refresh its order list.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "tw.com.alvato.hishipping.MAIN_BROADCAST".equals(i.getAction())));
        assertNotNull(notification.getSmallIcon());
        // The custom layout is inflated to read what the user would see.
        View shown = notification.contentView.apply(app, null);
        assertEquals("新訂單通知", ((TextView) shown.findViewById(R.id.title)).getText().toString());
        // The time view shows the hour and minute of push_time.
        assertEquals("12:06", ((TextView) shown.findViewById(R.id.tvTime)).getText().toString());

        // The saved intent is the one inside the PendingIntent, so the tap can be checked without
        // launching it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationWebActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("order_create", tap.getStringExtra("page"));
        // The url extra is a web-login URL; opening it must land on the detail page of the order
        // named by push_key.
        assertTrue(MemberSession.open(tap.getStringExtra("url")).contains("訂單明細 HS10012"));
    }

    /**
     * How often a topic subscription waits in FirebaseMessaging's queue (its TopicsStore, one for the whole test run
     * and bound to the context Firebase first started with; FCM is out of reach here, so the queue keeps the requests).
     */
    private static int queued(String topic) {
        // Any missing class, field or method means the Firebase internals changed, and the test
        // fails instead of silently counting 0.
        try {
            Field ref = Class.forName("com.google.firebase.messaging.TopicsStore").getDeclaredField("topicsStoreWeakReference");
            ref.setAccessible(true);
            // The store is held weakly and may not exist yet; either case means nothing is queued.
            Object store = ref.get(null) == null ? null : ((WeakReference<?>) ref.get(null)).get();
            if (store == null) return 0;
            Field queue = store.getClass().getDeclaredField("topicOperationsQueue");
            queue.setAccessible(true);
            // serialize() writes the whole queue as one string; counting a topic's entries in it
            // avoids reaching into the queue's element type.
            Method serialize = queue.getType().getDeclaredMethod("serialize");
            serialize.setAccessible(true);
            // A split with limit -1 keeps empty pieces, so pieces minus one equals the number of
            // matches. For example, "S!android,S!all_Android," split on "S!android," gives two
            // pieces, a count of 1. "S!all_Android," does not match because "all_" sits between.
            return ((String) serialize.invoke(queue.get(store))).split("S!" + topic + ",", -1).length - 1;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void newTokenIsStoredAndTheTopicsSubscribed() {
        // The store is shared across the whole run, so the test compares against the counts before
        // the call rather than against zero.
        int android = queued("android"), all = queued("all_Android");
        Robolectric.buildService(MessageReceive.class).create().get().onNewToken("fcm-new-1");
        assertEquals("fcm-new-1", app.getSharedPreferences("data", 0).getString("firebaseToken", ""));
        // Subscriptions are queued asynchronously; each topic must gain exactly one entry.
        waitFor(() -> queued("android") == android + 1 && queued("all_Android") == all + 1);
    }

    @Test
    public void shopPushTappedInTheAppClosesTheIntroAndOpensTheShopPage() throws Exception {
        // The main activity has to exist so that the tap can navigate inside it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Marks the app as foreground, which switches the tap from launching MainActivity to
        // in-app handling.
        Session.inForeground = true;
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, new Intent(app, IntroActivity.class)
                .putExtra("images", new int[]{R.drawable.appicon}).putExtra("type", "tutorial")).setup().get();
        // Sending the PendingIntent runs the tap as the system would.
        push(app, "shop_modify", "", "", IMAGE).contentIntent.send();
        // Runs the posted work that closes the intro.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(intro.isFinishing());
        // Navigation to the shop page happens after a delay, so the clock is advanced 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        NavController nav = ((NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)).getNavController();
        assertEquals(R.id.storeChangeFragment, nav.getCurrentDestination().getId());
        // The shop_modify push opens the store-change page on its second tab (index 1).
        assertEquals(1, nav.getCurrentBackStackEntry().getArguments().getInt("toIndex"));
    }

    @Test
    public void shopPushWithTheAppClosedOpensMainOnThatPage() {
        // The app is in the background here, since Session.inForeground was reset by savedLogin.
        Intent tap = shadowOf(push(app, "shop_modify_pickup", "", "", IMAGE).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // The page is kept in Session for MainActivity to read when it starts.
        assertEquals("shop_modify_pickup", Session.pushPage);
    }

    @Test
    public void openAppPushOpensTheAppOnlyWhenItIsClosed() {
        // In the background, an open_app push opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(push(app, "open_app", "", "", IMAGE).contentIntent).getSavedIntent().getComponent().getClassName());
        Session.inForeground = true;
        // In the foreground the app is already open, so the notification carries no tap action at
        // all.
        assertNull(push(app, "open_app", "", "", IMAGE).contentIntent);
    }
}
