/*
 * Covers LoginActivity's login paths against the local server's seller accounts and the screen's
 * helper views. Each test starts from cleared static Session fields and a freshly built
 * LoginActivity. 0912345678 has two sites, 0922333444 has one site and no bank info, 0933555666 is
 * not yet a member, and a wrong password is refused. The login button and the keyboard's Done key
 * lead to different screens for the same account. savedLogin decrypts what a login stored and
 * checks it against the Session fields, so every successful path must update both the same way.
 */
package tw.com.alvato.hishipping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.facebook.imageutils.Session;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.handlers.LoginCallback;
import crypto.AesHelper;

/** Jobs 5-8: logging in by the button and by the keyboard's Done key, the login screen's helpers, register. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ShopTestBase {
    /**
     * Rebuilt before every test by openLogin.
     */
    private LoginActivity login;

    @Before
    public void openLogin() {
        // These Session fields are static and keep values from earlier tests, so all five are
        // emptied before a new screen is built.
        Session.loginToken = Session.memberCode = Session.sitePath = Session.siteId = Session.memberId = "";
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(String account, String password) {
        login.accountText.setText(account);
        login.passwordText.setText(password);
    }

    private Intent started() {
        // peek leaves the intent in place while waiting, and get then takes it, so a later get
        // sees only newer starts.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    private static Dialog shownDialog() {
        // The dialog is shown only after the login answer arrives on the main looper, hence the
        // wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The session a login saved: the fields it set and the encrypted loginData, which must agree. */
    private JSONObject savedLogin() throws Exception {
        // Reads the "data" preferences in private mode, with 0 as the mode. A missing entry
        // decrypts from the empty default and then fails JSON parsing, which fails the test.
        JSONObject saved = new JSONObject(AesHelper.decrypt(app.getSharedPreferences("data", 0).getString("loginData", ""), app));
        assertEquals(Session.loginToken, saved.getString("login_token"));
        assertEquals(Session.siteId, saved.getString("web_uid"));
        assertEquals(Session.memberId, saved.getString("mem_uid"));
        return saved;
    }

    /**
     * Account 0912345678 has two sites. The button path still finishes here, logged into the first
     * site, W501.
     */
    @Test
    public void loginButtonSavesTheSessionAndReturns() throws Exception {
        type("0912345678", "seller123");
        login.findViewById(R.id.loginButton).performClick();
        waitFor(login::isFinishing);
        assertFalse(Session.loginToken.isEmpty());
        assertEquals("W501", savedLogin().getString("web_uid"));
    }

    @Test
    public void loginButtonWithoutBankInfoOpensBankProfile() {
        type("0922333444", "seller456");
        login.findViewById(R.id.loginButton).performClick();
        // For an account without bank info, the login button opens BankProfileActivity and passes
        // it the member id and token in extras.
        Intent next = started();
        assertEquals(BankProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("M1002", next.getStringExtra("mem_uid"));
        assertFalse(next.getStringExtra("mem_login_token").isEmpty());
        // The token goes only into the extras. The session itself stays logged out until bank info
        // is saved.
        assertTrue(Session.loginToken.isEmpty());
    }

    @Test
    public void loginButtonOfANonMemberOpensProfile() {
        type("0933555666", "newbie789");
        login.findViewById(R.id.loginButton).performClick();
        Intent next = started();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0933555666", next.getStringExtra("account"));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        type("0912345678", "wrong");
        login.findViewById(R.id.loginButton).performClick();
        Dialog dialog = shownDialog();
        // The dialog shows the server's own message text.
        assertEquals("帳號或密碼錯誤", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(login.isFinishing());
        assertTrue(Session.loginToken.isEmpty());
    }

    @Test
    public void doneKeyWithOneSiteLogsInAndOpensMain() throws Exception {
        type("0922333444", "seller456");
        login.passwordText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("bakery", savedLogin().getString("web_byeurl"));
    }

    @Test
    public void doneKeyWithTwoSitesLogsIntoTheChosenOne() throws Exception {
        type("0912345678", "seller123");
        login.passwordText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AlertDialog chooser = (AlertDialog) shownDialog();
        assertEquals(2, chooser.getListView().getCount());
        // Position 1 is the second site in the chooser, so the session saved must be W502 rather
        // than W501.
        chooser.getListView().performItemClick(null, 1, 1);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        assertEquals("W502", savedLogin().getString("web_uid"));
    }

    @Test
    public void doneKeyReplyWithoutDataShowsTheAccountError() throws Exception {
        // The progress bar is shown first so that the callback is seen to hide it again.
        login.showProgress(true);
        // Calls the callback directly with result "0" and null data, an answer the server accounts
        // do not produce.
        new LoginCallback(login, 1).onResponse(new JSONObject("{\"result\":\"0\",\"message\":\"\",\"data\":null}"));
        assertEquals("帳號不存在或非管理員", ((TextView) shownDialog().findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.GONE, login.progressBar.getVisibility());
    }

    @Test
    public void screenHelpers() {
        // Each hint shows while its field is empty; tapping it focuses the field.
        login.accountText.setText("09");
        // "09" makes the account field non-empty, so its hint hides, and emptying the field shows
        // it again.
        assertEquals(View.GONE, login.cellPhoneTips.getVisibility());
        login.accountText.setText("");
        assertEquals(View.VISIBLE, login.cellPhoneTips.getVisibility());
        login.passwordLimitTips.performClick();
        assertTrue(login.passwordText.hasFocus());
        login.cellPhoneTips.performClick();
        assertTrue(login.accountText.hasFocus());
        // Tapping a hint also shows the keyboard; a tap outside the fields hides it.
        assertTrue(shadowOf(login.inputMethodManager).isSoftInputVisible());
        shadowOf(login).setCurrentFocus(login.accountText); // Robolectric's activity does not track the focused view
        long now = SystemClock.uptimeMillis();
        // A down and up at (5,5) on the scroll view lands outside both fields. That tap hides the
        // keyboard once the looper has run.
        login.findViewById(R.id.scrollView).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        login.findViewById(R.id.scrollView).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(login.inputMethodManager).isSoftInputVisible());
        // "More" opens the plan page; back closes the screen.
        login.moreButton.performClick();
        Intent more = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        // Only the scheme is checked, so the plan page address itself may change.
        assertTrue(more.getDataString().startsWith("https://"));
        login.getSupportActionBar().getCustomView().findViewById(R.id.back_btn).performClick();
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerButtonOpensTheRegistrationPage() {
        login.registerButton.performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        // The register page is loaded from the same localhost:18080 server the other tests use,
        // with action=register and type=APP in the query.
        assertEquals("http://localhost:18080/hiseller/index.php?action=register&type=APP",
                shadowOf(register.webView).getLastLoadedUrl());
        // The page reaches the app through a JsBridge registered under the name "android".
        assertTrue(shadowOf(register.webView).getJavascriptInterface("android") instanceof app.handlers.JsBridge);
    }
}
