/*
 * Test helpers that put the app into a logged-in member state, read the screen shown by the main
 * activity, and fetch what a web view's URL returns. savedLogin resets the shared Session fields
 * and the cookie jar, then writes an encrypted login to preferences, so call it before an activity
 * starts. open sends requests through the same cookie jar, so a web-login URL opened first lets
 * later page URLs come back as that member's pages.
 */
package tw.com.alvato.hishipping;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.imageutils.Session;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;

import crypto.AesHelper;

/** Test host helpers for the member's screens: a saved login, the shown screen, the page behind a web-login URL. */
public final class MemberSession {
    /** The web views' cookie jar: a web login's session cookie serves the pages opened after it. */
    private static CookieManager cookies = new CookieManager();

    /**
     * Only static helpers; no instances.
     */
    private MemberSession() {
    }

    /**
     * Saves the encrypted "loginData" of member M1001 (site goodshop) as a login stores it (a web login also stores
     * mem_code, pass null for a native login) and empties the session holder, which MainActivity then restores.
     */
    public static void savedLogin(Context context, String memCode) throws Exception {
        // Blanks every session value so that nothing from an earlier test survives. The app then
        // has to read the member back from the saved preferences.
        Session.loginToken = Session.memberCode = Session.sitePath = Session.siteId = Session.memberId = Session.pushPage = Session.orderListPage = "";
        Session.inForeground = Session.pushPending = Session.pageShown = false;
        // A new jar per login, so no session cookie from an earlier test opens a page as a
        // logged-in member.
        cookies = new CookieManager();
        // Robolectric gives each test its own files folder, while FileProvider keeps the folders it first saw.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        // The same fields a login response carries; keys must match what the app's restore code
        // reads.
        JSONObject login = new JSONObject().put("login_token", "demo-token-1001").put("web_byeurl", "goodshop")
                .put("web_uid", "W501").put("mem_uid", "M1001");
        // Null leaves the key out entirely, which is how a native login's record differs from a
        // web login's.
        if (memCode != null) login.put("mem_code", memCode);
        // commit() writes synchronously, so the value is on disk before the test builds an
        // activity.
        context.getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putString("loginData", AesHelper.encrypt(login.toString(), context)).commit();
    }

    /** The screen the main activity's NavHost shows. */
    public static Fragment shown(FragmentActivity main) {
        // Navigation transactions are posted to the main looper; idling first makes the lookup see
        // the latest destination.
        shadowOf(Looper.getMainLooper()).idle();
        // The NavHost's primary navigation fragment is its current destination, not the host
        // itself.
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** What the stand-in server shows for a URL a web view loads: redirects followed, cookies kept. */
    public static String open(String url) throws Exception {
        // A new client each call; only the static jar carries state between calls.
        HttpClient client = HttpClient.newBuilder().cookieHandler(cookies)
                .followRedirects(HttpClient.Redirect.NORMAL).build();
        // Returns only the body; a non-2xx status still returns its body without failing.
        return client.send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString()).body();
    }
}
