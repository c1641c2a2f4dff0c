/*
 * Tests the bottom-bar web tabs (orders, store, accounts) and the product page, each a fragment
 * that logs the member in to the site's own pages. setUp saves a login and builds the main
 * activity. tab() and productPage() navigate and return the shown fragment, and page() fetches
 * what its WebView loaded, using the shared cookie jar. The tests then call the shadow WebView's
 * clients directly to check site filtering, logging without login data, back navigation, alert and
 * confirm dialogs, file choosers, share links opening outside, and when the download receiver is
 * registered.
 */
package tw.com.alvato.hishipping.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.com.alvato.hishipping.MemberSession.open;
import static tw.com.alvato.hishipping.MemberSession.shown;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.fragment.NavHostFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tw.com.alvato.hishipping.MainActivity;
import tw.com.alvato.hishipping.MemberSession;
import tw.com.alvato.hishipping.R;
import tw.com.alvato.hishipping.ShopTestBase;
import tw.com.alvato.hishipping.ui.accounts.AccountsFragment;
import tw.com.alvato.hishipping.ui.order.OrderFragment;
import tw.com.alvato.hishipping.ui.product.ProductFragment;
import tw.com.alvato.hishipping.ui.store.StoreFragment;

/** Jobs 26-29: the web page tabs log in to the seller's own pages; their alerts, file inputs, share links and downloads. */
@RunWith(RobolectricTestRunner.class)
public class WebTabsTest extends ShopTestBase {
    /**
     * Rebuilt before every test, after the login is saved.
     */
    private MainActivity main;

    @Before
    public void loggedIn() throws Exception {
        MemberSession.savedLogin(app, null);
        // Built after savedLogin so that the activity restores this member.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The caller chooses the fragment type; a wrong type fails at the assignment, not inside this
     * method.
     */
    private <T> T tab(int item) {
        // Selecting the item navigates as a tap would.
        main.getNavView().setSelectedItemId(item);
        @SuppressWarnings("unchecked") T fragment = (T) shown(main);
        return fragment;
    }

    /** The product page: a destination of the navigation graph without an item in the bottom bar. */
    private ProductFragment productPage() {
        // The product page has no bottom-bar item, so it is reached through the navigation graph.
        NavHostFragment.findNavController(shown(main)).navigate(R.id.nav_product);
        return (ProductFragment) shown(main);
    }

    private static String page(WebView webView) throws Exception {
        return open(shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * Returns the newest dialog, so call it after the action that shows one.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void ordersTabShowsTheSitesOrdersToShip() throws Exception {
        // The tab for the nav_shipments item shows the order list.
        OrderFragment orders = tab(R.id.nav_shipments);
        String page = page(orders.webView);
        assertTrue(page, page.contains("訂單列表（待出貨）") && page.contains("HS10006"));
        // HS20001 is not an order of this member's site, so it must not be listed.
        assertFalse(page.contains("HS20001"));
    }

    @Test
    public void storeTabShowsTheSitesStores() throws Exception {
        StoreFragment store = tab(R.id.nav_fmall);
        // The title comes from a string resource, not from the page.
        assertEquals(main.getString(R.string.text_store), ((TextView) main.findViewById(R.id.titleText)).getText().toString());
        String page = page(store.webView);
        assertTrue(page, page.contains("賣場管理") && page.contains("好物小舖 台北店"));
        // A store of another site must not be listed.
        assertFalse(page.contains("茶香小舖"));
    }

    @Test
    public void productTabShowsTheSitesProducts() throws Exception {
        ProductFragment product = productPage();
        String page = page(product.webView);
        assertTrue(page, page.contains("商品管理") && page.contains("手工香皂"));
        // A product of another site must not be listed.
        assertFalse(page.contains("高山烏龍茶"));
    }

    @Test
    public void accountsTabShowsBillingAndItsStoreLinkSwitchesToTheStoreTab() throws Exception {
        AccountsFragment accounts = tab(R.id.nav_accounts);
        String page = page(accounts.webView);
        assertTrue(page, page.contains("帳務管理") && page.contains("12800"));
        // Takes the first encrypted site link on the billing page.
        Matcher link = Pattern.compile("href=\"(/\\w+/site\\?[^\"]+)\"").matcher(page);
        assertTrue(link.find());
        // Starting that link is expected to switch tabs instead of loading it in the accounts
        // view.
        shadowOf(accounts.webView).getWebViewClient().onPageStarted(accounts.webView, "http://localhost:18080" + link.group(1), null);
        // The selected item follows the switch, and the shown fragment changes with it.
        assertEquals(R.id.nav_fmall, main.getNavView().getSelectedItemId());
        assertTrue(shown(main) instanceof StoreFragment);
    }

    @Test
    public void webTabsLogTheirPagesWithoutTheLoginData() {
        // Each tab's first load is its web-login URL; starting it is what writes the log line.
        loginPageStarted(this.<AccountsFragment>tab(R.id.nav_accounts).webView);
        loginPageStarted(this.<StoreFragment>tab(R.id.nav_fmall).webView);
        // One line per started page; a duplicate or missing line would change the count.
        assertEquals(2, ShadowLog.getLogsForTag("loadingUrl").size());
        for (ShadowLog.LogItem logged : ShadowLog.getLogsForTag("loadingUrl")) {
            // The login's data parameter never appears in the log.
            assertFalse(logged.msg, logged.msg.contains("data="));
        }
    }

    private static void loginPageStarted(WebView webView) {
        String login = shadowOf(webView).getLastLoadedUrl();
        // Asserted so that the log check has a login URL to test.
        assertTrue(login, login.contains("?data="));
        shadowOf(webView).getWebViewClient().onPageStarted(webView, login, null);
    }

    @Test
    public void backLeavesAWebTabWithoutHistory() {
        tab(R.id.nav_accounts);
        // Back goes through the dispatcher, as a system back does.
        main.getOnBackPressedDispatcher().onBackPressed();
        // The pop is posted, so the looper has to be idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown(main) instanceof AccountsFragment);
        // The same holds for the product page, which is not a bottom-bar tab.
        productPage();
        main.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown(main) instanceof ProductFragment);
    }

    @Test
    public void storePageAlertAndConfirmUseTheAppsDialog() {
        StoreFragment store = tab(R.id.nav_fmall);
        boolean[] confirmed = new boolean[1];
        // The callback receives true only if the JsResult was confirmed.
        JsResult alert = new JsResult(r -> confirmed[0] = r.getResult());
        assertTrue(shadowOf(store.webView).getWebChromeClient().onJsAlert(store.webView, "", "已儲存", alert));
        // The store tab uses a standard AlertDialog, so the text is in android.R.id.message.
        assertEquals("已儲存", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirmed only after the positive button is clicked.
        assertTrue(confirmed[0]);
        // A no-op callback; wasCancelled is read from the shadow instead.
        JsResult confirm = new JsResult(r -> { });
        assertTrue(shadowOf(store.webView).getWebChromeClient().onJsConfirm(store.webView, "", "確定刪除？", confirm));
        // The negative button cancels the page's confirm.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(confirm).wasCancelled());
    }

    @Test
    public void storeFileInputTakesAGalleryImageOrNothingWhenCancelled() {
        StoreFragment store = tab(R.id.nav_fmall);
        AtomicReference<Uri[]> chosen = new AtomicReference<>();
        // One callback for both choosers, so chosen holds the latest answer.
        ValueCallback<Uri[]> callback = chosen::set;
        shadowOf(store.webView).getWebChromeClient().onShowFileChooser(store.webView, callback, null);
        // Index 1 is the gallery.
        dialog().getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // The gallery is opened with GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        Uri image = Uri.parse("content://media/external/images/1");
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(image, chosen.get()[0]);

        // A second chooser; the page has to be answered again.
        shadowOf(store.webView).getWebChromeClient().onShowFileChooser(store.webView, callback, null);
        // Cancelling the dialog picks nothing.
        dialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // A cancelled chooser answers with an array holding Uri.EMPTY, not null.
        assertEquals(Uri.EMPTY, chosen.get()[0]);
    }

    @Test
    public void productShareLinksOpenOutsideAndItsCameraAnswersTheFileInput() {
        ProductFragment product = productPage();
        String share = "https://www.facebook.com/sharer.php?u=x";
        // True: the WebView does not load the share link.
        assertTrue(shadowOf(product.webView).getWebViewClient().shouldOverrideUrlLoading(product.webView, share));
        // The share link is started as an outside activity with the link as its data.
        assertEquals(share, shadowOf(app).getNextStartedActivity().getDataString());

        // Granted so that choosing the camera starts the capture without asking.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AtomicReference<Uri[]> chosen = new AtomicReference<>();
        shadowOf(product.webView).getWebChromeClient().onShowFileChooser(product.webView, chosen::set, null);
        dialog().getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera writes to a FileProvider content URI, not to a file path.
        Uri target = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The authority has to match the provider declared for the app, or the URI could not be
        // resolved.
        assertEquals("tw.com.alvato.hishipping.fileProvider", target.getAuthority());
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // The page receives the file URI of the same temporary file.
        assertEquals(Uri.fromFile(product.getTempFile()), chosen.get()[0]);
    }

    @Test
    public void accountsReportLinkIsDownloadedWithoutAskingForStorage() {
        AccountsFragment accounts = tab(R.id.nav_accounts);
        // A PDF report link is downloaded instead of loaded.
        String report = "http://localhost:18080/website/report/bill.pdf";
        assertTrue(shadowOf(accounts.webView).getWebViewClient().shouldOverrideUrlLoading(accounts.webView, report));
        assertNull(shadowOf(main).getLastRequestedPermission());
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The fragment exposes downloadId as a field; it names the latest request.
        assertEquals(Uri.parse(report), shadowOf(shadowOf(downloads).getRequest(accounts.downloadId)).getUri());

        // No download id is put in the intent; the receivers are matched by action only.
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        shadowOf(shadowOf(downloads).getRequest(accounts.downloadId)).setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(done);
        shadowOf(Looper.getMainLooper()).idle();
        // A failed download ends the watch and removes the receiver.
        assertTrue(shadowOf(app).getReceiversForIntent(done).isEmpty());
        shadowOf(accounts.webView).getWebViewClient().shouldOverrideUrlLoading(accounts.webView, report);
        // Two more downloads register the receiver again.
        shadowOf(accounts.webView).getWebViewClient().shouldOverrideUrlLoading(accounts.webView, report);
        // Leaving the tab for home happens while the downloads are still pending.
        main.getNavView().setSelectedItemId(R.id.nav_home);
        shadowOf(Looper.getMainLooper()).idle();
        // Leaving the tab also removes the receiver, even with downloads pending.
        assertTrue(shadowOf(app).getReceiversForIntent(done).isEmpty());
    }
}
