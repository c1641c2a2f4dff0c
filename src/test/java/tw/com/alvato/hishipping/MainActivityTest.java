/*
 * Tests MainActivity: restoring a saved login, opening each bottom tab, sending logged-out users
 * to login, and the order search. saveLogin writes an encrypted login to the "data" preferences
 * before the activity is built, so the activity restores it into the static Session fields in its
 * startup. eachTab selects every menu item in order and checks that the nav host moved to it and
 * that its fragment has a view. It then gives the callback the intent that selection started,
 * whether it came from the activity or from the application context. The search tests enter a
 * query, wait for the order lookup to answer, and inspect the WebActivity intent or the no-match
 * dialog.
 */
package tw.com.alvato.hishipping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import androidx.navigation.fragment.NavHostFragment;

import com.facebook.imageutils.Session;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BiConsumer;

import crypto.AesHelper;

/** Jobs 3-4: the main screen's tabs, the saved login, and the order search from the search bar. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ShopTestBase {

    @Before
    public void loggedOut() {
        // Static Session fields would otherwise carry a login over from earlier tests.
        Session.loginToken = Session.memberCode = Session.sitePath = Session.siteId = Session.memberId = "";
    }

    /** Saves a login the way LoginActivity does (the seller 0912345678's first site). */
    private void saveLogin() throws Exception {
        // Uses the same keys LoginActivity saves, so the activity restores login_token into
        // Session.loginToken and web_uid into Session.siteId.
        JSONObject login = new JSONObject().put("login_token", "demo-token-1001").put("web_byeurl", "goodshop")
                .put("web_uid", "W501").put("mem_uid", "M1001");
        // commit writes synchronously, so the preferences are in place before the activity reads
        // them when it is built.
        app.getSharedPreferences("data", 0).edit().putString("loginData", AesHelper.encrypt(login.toString(), app)).commit();
    }

    /** Selects each bottom navigation item in turn; gives each the intent of the activity it started, if any. */
    private static void eachTab(MainActivity main, BiConsumer<Integer, Intent> check) {
        Menu menu = main.getNavView().getMenu();
        for (int i = 0; i < menu.size(); i++) {
            int tab = menu.getItem(i).getItemId();
            main.getNavView().setSelectedItemId(tab);
            // Selecting a tab posts the navigation, so the destination changes only after idling.
            shadowOf(Looper.getMainLooper()).idle();
            NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
            assertEquals(tab, host.getNavController().getCurrentDestination().getId());
            assertNotNull(host.getChildFragmentManager().getPrimaryNavigationFragment().getView());
            // The intent is consumed here, so each tab's callback sees only what that tab started.
            check.accept(tab, nextStarted(main));
        }
    }

    private static Intent nextStarted(MainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        // Some tabs start activities through the application context, so both places are checked.
        return next != null ? next : shadowOf(main.getApplication()).getNextStartedActivity();
    }

    @Test
    public void savedLoginIsRestoredAndEveryTabShows() throws Exception {
        saveLogin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("demo-token-1001", Session.loginToken);
        assertEquals("W501", Session.siteId);
        // With a login saved, no tab redirects anywhere.
        eachTab(main, (tab, started) -> assertNull(started));
    }

    @Test
    public void tabsNeedingALoginSendALoggedOutUserToLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        eachTab(main, (tab, started) -> {
            // Home and member stay open without a login. Every other tab must start LoginActivity.
            boolean open = tab == R.id.nav_home || tab == R.id.nav_member;
            assertEquals(open ? null : LoginActivity.class.getName(), started == null ? null : started.getComponent().getClassName());
        });
    }

    @Test
    public void orderSearchOpensTheOrderAndIsOfferedAgain() throws Exception {
        saveLogin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A lowercase query is sent and opened as HS10001, in upper case.
        main.searchView.setQuery("hs10001", true);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), detail.getComponent().getClassName());
        // data[2] names the page to open and data[3] carries the order number.
        assertEquals("orderDetail", detail.getStringArrayExtra("data")[2]);
        assertEquals("HS10001", detail.getStringArrayExtra("data")[3]);

        CursorAdapter suggestions = main.searchView.getSuggestionsAdapter();
        // Runs the suggestion query on the calling thread and installs its cursor. HS1 is a prefix
        // of the order just searched and matches exactly that one entry.
        suggestions.changeCursor(suggestions.runQueryOnBackgroundThread("HS1"));
        assertEquals(1, suggestions.getCount());
        // A FrameLayout serves only as the parent for inflating the suggestion row.
        View row = suggestions.getView(0, null, new FrameLayout(main));
        assertEquals("HS10001", ((TextView) row.findViewById(R.id.suggestionText)).getText().toString());
    }

    @Test
    public void searchButtonOfTheOtherTabsOpensTheSearchBox() throws Exception {
        saveLogin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View button = main.findViewById(R.id.searchButton);
        assertEquals(View.VISIBLE, main.searchView.getVisibility());
        assertEquals(View.GONE, button.getVisibility());
        // On these tabs the search box hides and the search button shows in its place.
        for (int tab : new int[]{R.id.nav_member, R.id.nav_shipments}) {
            main.getNavView().setSelectedItemId(tab);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, main.searchView.getVisibility());
            assertEquals(View.VISIBLE, button.getVisibility());
        }
        // The button brings the search box back, and a search from there opens the order as on the
        // home tab.
        button.performClick();
        assertEquals(View.VISIBLE, main.searchView.getVisibility());
        main.searchView.setQuery("hs10001", true);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("HS10001", detail.getStringArrayExtra("data")[3]);
    }

    @Test
    public void orderSearchWithoutAMatchShowsADialog() throws Exception {
        saveLogin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ZZ999 matches no order, so a dialog is shown instead of an activity start.
        main.searchView.setQuery("ZZ999", true);
        waitFor(() -> main.updateDialog != null && main.updateDialog.isShowing());
        assertEquals("查無相關訂單/寄件編號", ((TextView) main.updateDialog.findViewById(R.id.alert_dialog_desc)).getText().toString());
        main.updateDialog.findViewById(R.id.button_ok).performClick();
        assertFalse(main.updateDialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
