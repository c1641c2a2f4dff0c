/*
 * Drives the account screens under Robolectric: profile submission and its errors, the bank
 * profile page reached through a seller login, the JsBridge login that stores the session and
 * opens the main screen, a failed bridge login, and logout from the member tab. Helpers wait for
 * the next started activity or a showing dialog, fill and submit the profile form, and click
 * RecyclerView rows by their text. Every test starts from an empty Session, and several check the
 * saved loginData preference.
 */
package tw.com.alvato.hishipping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.imageutils.Session;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import app.handlers.JsBridge;
import crypto.AesHelper;

/** Jobs 9-12: profile completion, the bank profile page, the web login bridge, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ShopTestBase {

    @Before
    public void loggedOut() {
        // Clearing every Session field keeps a login from an earlier test from carrying into the
        // next one.
        Session.loginToken = Session.memberCode = Session.sitePath = Session.siteId = Session.memberId = "";
    }

    private static Intent nextStarted(android.app.Activity activity) {
        // peek waits without consuming; get then removes the intent, so a second call sees the
        // following start.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String dialogMessage() {
        // Waits until a dialog is both created and showing, then reads the text of its standard
        // message view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private ProfileActivity profile(String account, String name, String email) {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(app, ProfileActivity.class).putExtra("account", account)).setup().get();
        profile.nameText.setText(name);
        profile.emailText.setText(email);
        profile.findViewById(R.id.profile_submit).performClick();
        return profile;
    }

    /** The bank profile page as the login of the seller without bank info opens it. */
    private BankProfileActivity bankProfile() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.accountText.setText("0922333444");
        login.passwordText.setText("seller456");
        login.findViewById(R.id.loginButton).performClick();
        // The intent that the login screen started is reused to build the BankProfileActivity, so
        // it carries the login's extras.
        return Robolectric.buildActivity(BankProfileActivity.class, nextStarted(login)).setup().get();
    }

    @Test
    public void profileSubmitOpensBankProfile() {
        ProfileActivity profile = profile("0933555666", "林新手", "newbie@example.com");
        Intent next = nextStarted(profile);
        assertEquals(BankProfileActivity.class.getName(), next.getComponent().getClassName());
        // Both the member id and a non-empty token must reach the bank page, and the profile
        // screen must close.
        assertEquals("M1003", next.getStringExtra("mem_uid"));
        assertFalse(next.getStringExtra("mem_login_token").isEmpty());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void profileErrors() {
        ProfileActivity empty = profile("0933555666", "林新手", "");
        assertEquals(app.getString(R.string.error_details_empty), ShadowToast.getTextOfLatestToast());
        // After a blank email the toast shows and the loading cover is hidden again.
        assertEquals(View.GONE, empty.getLoadingView().getVisibility());

        ProfileActivity member = profile("0912345678", "王小明", "a@example.com");
        assertEquals("此帳號已是會員", dialogMessage());
        assertEquals(View.GONE, member.getLoadingView().getVisibility());
        // An existing account only gets the dialog; no activity is started.
        assertNull(shadowOf(member).getNextStartedActivity());
    }

    @Test
    public void bankProfileOpensTheBankPageLoggedIn() throws Exception {
        BankProfileActivity bank = bankProfile();
        String url = shadowOf(bank.webView).getLastLoadedUrl();
        // The stand-in takes the login the page was opened with and sends it on to the bank page.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects stay unfollowed so the 302 status and its Location header can be read.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        assertEquals("http://localhost:18080/hiseller/index.php?action=bank_profile&type=APP", connection.getHeaderField("Location"));
        // The page gets the bridge under the name "android" that its scripts call.
        assertTrue(shadowOf(bank.webView).getJavascriptInterface("android") instanceof JsBridge);
    }

    @Test
    public void webLoginBridgeSavesTheSessionAndOpensMain() throws Exception {
        // commit writes synchronously, so the token is stored before the page is built.
        app.getSharedPreferences("data", 0).edit().putString("firebaseToken", "fcm-1").commit();
        BankProfileActivity bank = bankProfile();
        JsBridge bridge = (JsBridge) shadowOf(bank.webView).getJavascriptInterface("android");
        // fetchFirebaseToken answers with JSON whose token field holds the stored value.
        assertEquals("fcm-1", new JSONObject(bridge.fetchFirebaseToken()).getString("token"));

        // The bridge takes the login fields as an AesHelper-encrypted string, the same form
        // checked in the preference below.
        String data = AesHelper.encrypt(new JSONObject().put("login_token", "demo-token-1002").put("mem_code", "HS0001002")
                .put("web_byeurl", "bakery").put("web_uid", "W503").put("mem_uid", "M1002").toString(), app);
        bridge.login(data);
        // Idling the main looper runs any main-thread work queued by the bridge before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("demo-token-1002", Session.loginToken);
        assertEquals("HS0001002", Session.memberCode);
        // The encrypted string is kept unchanged as loginData.
        assertEquals(data, app.getSharedPreferences("data", 0).getString("loginData", ""));
        Intent main = nextStarted(bank);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(bank.isFinishing());
    }

    @Test
    public void webLoginWithoutASiteShowsAnErrorAndClosesThePage() throws Exception {
        BankProfileActivity bank = bankProfile();
        JsBridge bridge = (JsBridge) shadowOf(bank.webView).getJavascriptInterface("android");
        // A payload whose web_uid is JSON null counts as a failed login and leaves the token
        // empty.
        bridge.login(AesHelper.encrypt(new JSONObject().put("web_uid", JSONObject.NULL).toString(), app));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登入失敗，請重新登入！", dialogMessage());
        assertTrue(Session.loginToken.isEmpty());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bank.isFinishing());
    }

    /** Clicks the row of a RecyclerView that shows the given text. */
    private static void clickRow(RecyclerView list, String text) {
        // Robolectric lays nothing out on its own, so the list is measured 480 px wide and up to
        // 4000 px tall and then laid out, which creates its visible rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                list.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // When no row shows the text, the test fails with the missing text in the message.
        throw new AssertionError("no row " + text);
    }

    private static boolean hasText(View view, String text) {
        // contentEquals compares the TextView's CharSequence with the String without converting
        // it.
        if (view instanceof TextView) return text.contentEquals(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void logoutClearsTheSessionAndReturnsToMain() throws Exception {
        String saved = AesHelper.encrypt(new JSONObject().put("login_token", "demo-token-1001").put("web_byeurl", "goodshop")
                .put("web_uid", "W501").put("mem_uid", "M1001").toString(), app);
        // MainActivity starts from this saved, encrypted login.
        app.getSharedPreferences("data", 0).edit().putString("loginData", saved).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getNavView().setSelectedItemId(R.id.nav_member);
        shadowOf(Looper.getMainLooper()).idle();
        // The logout row sits under other settings, so the two rows are clicked in that order and
        // the dialog's confirm button follows.
        clickRow(main.findViewById(R.id.recyclerView), app.getString(R.string.member_other_settings));
        clickRow(main.findViewById(R.id.recyclerView), "登出");
        ShadowDialog.getLatestDialog().findViewById(R.id.ConfirmButton).performClick();
        waitFor(main::isFinishing);
        assertEquals("", Session.loginToken);
        // Logout leaves loginData as an empty string; a removed key would read as the null
        // default.
        assertEquals("", app.getSharedPreferences("data", 0).getString("loginData", null));
        // After logout the app starts MainActivity again and finishes the old one.
        assertEquals(MainActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
