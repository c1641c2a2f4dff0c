/*
 * Tests the two ways the app shows a site page in a web view: WebFragment inside the main
 * activity's navigation, and the standalone WebActivity. Each test logs in through savedLogin,
 * opens a page, then drives the shadow WebView's clients directly, calling their callbacks as the
 * real WebView would. It checks the page content fetched with MemberSession.open, the alert
 * dialog, report downloads through DownloadManager and when their receiver is removed, and the
 * file chooser's gallery and camera paths, including a refused permission and an activity that is
 * stopped and restarted.
 */
package tw.com.alvato.hishipping;

import static org.junit.Assert.assertEquals;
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
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.fragment.NavHostFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs 30-31: the in-app web page (WebFragment) and the web page activity (WebActivity). */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends ShopTestBase {
    /**
     * The data array a web page takes: title, an empty second entry, page action and order number.
     */
    private static final String[] ORDER = {"賣家訂單明細", "", "orderDetail", "HS10012"};

    @Before
    public void loggedIn() throws Exception {
        // The same native login for every test; web pages take the member from it.
        MemberSession.savedLogin(app, null);
    }

    /**
     * Navigates through the global action, so this works from whatever screen is shown.
     */
    private WebFragment webFragment(MainActivity main, String[] data) {
        Bundle args = new Bundle();
        args.putStringArray("data", data);
        NavHostFragment.findNavController(shown(main)).navigate(R.id.action_global_webFragment, args);
        // shown() idles the looper, so the cast sees the fragment after navigation.
        return (WebFragment) shown(main);
    }

    private static String page(WebView webView) throws Exception {
        // Fetches the last URL the view was asked to load, with the member's cookies, without a
        // real WebView.
        return open(shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void webFragmentOpensTheOrderDetailLoggedIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebFragment web = webFragment(main, ORDER);
        // The title bar shows the first entry of the data array.
        assertEquals("賣家訂單明細", ((TextView) main.findViewById(R.id.titleText)).getText().toString());
        String page = page(web.webView);
        // The page passed as the assertion message shows the whole body when the check fails.
        assertTrue(page, page.contains("訂單明細 HS10012") && page.contains("謝佩君"));
    }

    @Test
    public void webFragmentShowsThePagesAlertInItsDialog() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebFragment web = webFragment(main, ORDER);
        boolean[] confirmed = new boolean[1];
        // Returning true means the app handles the alert itself instead of the WebView's own
        // dialog.
        assertTrue(shadowOf(web.webView).getWebChromeClient().onJsAlert(web.webView, "", "已出貨", new JsResult(r -> confirmed[0] = r.getResult())));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("已出貨", ((TextView) dialog.findViewById(R.id.alert_dialog_desc)).getText().toString());
        // Checked before OK is clicked: the JsResult is already confirmed when the dialog shows,
        // so the page does not wait on the button.
        assertTrue(confirmed[0]);
        dialog.findViewById(R.id.button_ok).performClick();
        // OK only dismisses the dialog.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void webFragmentDownloadsAReportWithoutAskingForStorage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebFragment web = webFragment(main, ORDER);
        String report = "http://localhost:18080/website/report/orders.xls";
        // True means the WebView does not navigate; the report goes to DownloadManager instead.
        assertTrue(shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, report));
        // No storage permission is requested for the download.
        assertNull(shadowOf(main).getLastRequestedPermission());
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // getDownloadId names the most recent request; its URI must be the report link.
        assertEquals(Uri.parse(report), shadowOf(shadowOf(downloads).getRequest(web.getDownloadId())).getUri());
    }

    @Test
    public void webFragmentStopsWatchingOnceTheLastDownloadEnds() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebFragment web = webFragment(main, ORDER);
        // Two downloads are started before any completes.
        for (String file : new String[]{"orders.xls", "orders.pdf"})
            shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, "http://localhost:18080/website/report/" + file);
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, web.getDownloadId());
        // Both downloads share one completion receiver, not one each.
        assertEquals(1, shadowOf(app).getReceiversForIntent(done).size());
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // A failed status counts as ended; the test does not need a successful download.
        shadowOf(shadowOf(downloads).getRequest(web.getDownloadId())).setStatus(DownloadManager.STATUS_FAILED);
        app.sendBroadcast(done);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the latest download has ended, the receiver is unregistered.
        assertEquals(0, shadowOf(app).getReceiversForIntent(done).size());
    }

    @Test
    public void webFragmentKeepsItsPageWhileTheGalleryPicksAPhoto() {
        // The controller is kept so that the activity's lifecycle can be moved by hand.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        WebFragment web = webFragment(controller.get(), ORDER);
        String url = shadowOf(web.webView).getLastLoadedUrl();
        shadowOf(web.webView).getWebViewClient().onPageStarted(web.webView, url, null);
        // Marks the page as loaded so the test can tell whether it is loaded again later.
        shadowOf(web.webView).getWebViewClient().onPageFinished(web.webView, url);
        AtomicReference<Uri[]> chosen = new AtomicReference<>();
        // The chooser dialog lists camera at index 0 and gallery at index 1.
        shadowOf(web.webView).getWebChromeClient().onShowFileChooser(web.webView, chosen::set, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // The gallery intent is kept so that the result can be delivered for that request.
        Intent pick = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // Going to the gallery stops the activity; restarting it must not reload the page.
        controller.pause().stop().start();
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The result arrives before resume, as it does when returning from another app.
        shadowOf(controller.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        controller.resume();
        // Still finished, so the page was not reloaded during the stop and start.
        assertTrue(web.pageFinished);
        // The picked image reaches the page's callback as its only entry.
        assertEquals(photo, chosen.get()[0]);
    }

    private static WebActivity webActivity(Intent intent) {
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webView);
    }

    @Test
    public void webActivityOpensTheOrderDetailTheSearchFound() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The search runs over the network, so the started activity appears only after the reply.
        main.searchOrder("HS10012");
        // peek leaves the intent in place for the next line to take.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        WebActivity web = webActivity(shadowOf(main).getNextStartedActivity());
        // WebActivity shows its title in a custom action-bar view, not in titleText.
        assertEquals("賣家訂單明細", ((TextView) web.getSupportActionBar().getCustomView().findViewById(R.id.imgECSubTitle)).getText().toString());
        String page = page(webView(web));
        assertTrue(page, page.contains("訂單明細 HS10012") && page.contains("謝佩君"));
    }

    @Test
    public void webActivityTurnsTheSitesEncryptedLinksIntoPages() throws Exception {
        // The main activity is built only for its side effects on the session; the reference is
        // not needed.
        Robolectric.buildActivity(MainActivity.class).setup();
        // A two-entry data array: title and a page path relative to the site.
        WebActivity web = webActivity(new Intent().putExtra("data", new String[]{"待出貨", "index.php?action=not_shipment"}));
        String list = page(webView(web));
        // Captures the encrypted site link in front of order HS10006, for example /x/site?...,
        // from the list page's HTML.
        Matcher link = Pattern.compile("href=\"(/\\w+/site\\?[^\"]+)\">HS10006").matcher(list);
        assertTrue(list, link.find());
        // Reporting the page start is enough; the client loads the decoded order page in its
        // place, which page() then fetches.
        shadowOf(webView(web)).getWebViewClient().onPageStarted(webView(web), "http://localhost:18080" + link.group(1), null);
        String page = page(webView(web));
        assertTrue(page, page.contains("訂單明細 HS10006"));
    }

    @Test
    public void webActivityFileInputTakesACameraPicture() {
        // A WebActivity started without the main activity.
        WebActivity web = webActivity(new Intent().putExtra("data", ORDER));
        // With the camera already granted, choosing the camera starts the capture at once.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AtomicReference<Uri[]> chosen = new AtomicReference<>();
        shadowOf(webView(web)).getWebChromeClient().onShowFileChooser(webView(web), chosen::set, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The capture is started on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult capture = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // A capture returns no data; the picture is in the temporary file.
        shadowOf(web).receiveResult(capture.intent, Activity.RESULT_OK, null);
        // The file given to the camera is what the page receives.
        assertEquals(Uri.fromFile(web.getTempFile()), chosen.get()[0]);
    }

    @Test
    public void webActivityFileInputIsAnsweredWhenTheCameraIsRefused() {
        WebActivity web = webActivity(new Intent().putExtra("data", ORDER));
        // Starts non-empty so that null below can only come from the callback.
        AtomicReference<Uri[]> chosen = new AtomicReference<>(new Uri[0]);
        shadowOf(webView(web)).getWebChromeClient().onShowFileChooser(webView(web), chosen::set, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(web).getLastRequestedPermission();
        // Refusing the camera must still answer the page.
        web.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // The page gets null, which closes its pending file input.
        assertNull(chosen.get());
    }
}
