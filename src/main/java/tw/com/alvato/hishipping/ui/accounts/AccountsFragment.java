/*
 * Shows the signed-in account pages of a website in a WebView and links them to native downloads,
 * tab switching and image upload. onCreate sends the user to LoginActivity when Session.loginToken
 * is empty and installs back handling. onCreateView binds the views, and onStart configures the
 * WebView and its two clients on every start. onResume loads a login URL only while the WebView
 * has loaded nothing yet. Links ending in .xls or .pdf go to DownloadManager, one specific
 * encrypted site page switches the bottom navigation tab instead, and file-chooser requests keep
 * uploadCallback and offer camera or album.
 */
package tw.com.alvato.hishipping.ui.accounts;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.HideLoadingTask;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.facebook.imageutils.Session;

import crypto.AesHelper;

import api.ApiKeyProvider;

import app.dispatch.CallbackDispatcher;

import result.ActivityResultHandler;

import java.io.File;
import java.util.List;
import java.util.UUID;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import tw.com.alvato.hishipping.LoginActivity;
import tw.com.alvato.hishipping.MainActivity;
import tw.com.alvato.hishipping.R;
import tw.com.alvato.hishipping.ui.BaseFragment;

import config.ConfigReader;

import app.handlers.TouchGateListener;

import chooser.ChooserCancelListener;
import chooser.ChooserItemClickListener;

public final class AccountsFragment extends BaseFragment {

    public static final int DEFAULT_INDEX = 0;
    /**
     * Empty until a download link needs a storage permission first; it is set just before that
     * permission request is launched.
     */
    public String pendingDownloadUrl = "";
    /**
     * All four launchers are registered in the constructor because registerForActivityResult must
     * run during initialization, before the fragment is created.
     */
    public final ActivityResultLauncher<String> pickImageLauncher;
    public final ActivityResultLauncher<String[]> storagePermissionLauncher;
    public final ActivityResultLauncher<String> permissionLauncher;
    public final ActivityResultLauncher<Uri> takePictureLauncher;

    public final HideLoadingTask delayedTask;
    public WebView webView;
    public ConstraintLayout loadingView;
    /**
     * False from onPageStarted until onPageFinished, or until the list_fmall interception ends the
     * load early.
     */
    public boolean isPageLoaded;
    /**
     * Holds the WebView's pending file-chooser callback between onShowFileChooser and the picker
     * result.
     */
    public ValueCallback<Uri[]> uploadCallback;
    public long downloadId;
    public DownloadManager downloadManager;
    public BroadcastReceiver downloadReceiver;
    public DownloadManager.Request downloadRequest;
    /**
     * Target file for the camera capture; launchCamera makes a new one for each capture.
     */
    public File tempFile;

    public AccountsFragment() {
        pickImageLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), new
                ActivityResultHandler(this, 0));
        delayedTask = new HideLoadingTask(this, 8);
        storagePermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new CallbackDispatcher(this, 12));
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultHandler(this, 1));

        takePictureLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(), new androidx.core.view.inputmethod.MultiCallback(this, 9));

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The redirect does not stop this method, so the back callback below is still installed
        // without a token.
        if (Session.loginToken.isEmpty()) {
            Intent intent = new Intent();
            intent.setClass(requireContext(), LoginActivity.class);
            startActivity(intent, ActivityOptions.makeCustomAnimation(requireContext(), R.anim.fade_in, R.anim.fade_out).toBundle());
        }
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    // Without web history the press goes on to the activity.
                    setEnabled(false);
                    // Disabling first makes this call go to the activity's default handling
                    // instead of re-entering this callback, and nothing shown enables it again.
                    requireActivity().onBackPressed();
                }
            }
        };
        // Passing the fragment as lifecycle owner removes the callback when the fragment is
        // destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!Session.loginToken.isEmpty()) {
            // A null URL means nothing has been loaded yet, so returning to the fragment later
            // does not reload or log in again.
            if (webView.getUrl() == null) {
                String mainDomain = ConfigReader.read(requireContext(), "mainDomain");
                String websiteUrl = ConfigReader.read(requireContext(), "web_byeurl");
                String accountsUrl = ConfigReader.read(requireContext(), "accounts");
                // With config values D, W and A, the redirect target is "D/W/A".
                String urlString = mainDomain + "/" + websiteUrl + "/" + accountsUrl;
                // 登入資料以 Base64 編碼後帶入網頁登入頁，登入後導向帳戶頁
                String json = "{" +
                        "\"apikey\":\"" + ApiKeyProvider.getApiKey(requireContext()) + "\", " +
                        "\"mem_login_token\":\"" + Session.loginToken + "\", " +
                        "\"redirect_url\":\"" + urlString + "\"" +
                        "}";
                String newDomain = ConfigReader.read(requireContext(), "mainDomain");
                String loginPage = ConfigReader.read(requireContext(), "webViewLogin");
                // NO_WRAP keeps line breaks out of the Base64 text, so the query stays on one
                // line; with a login page value L the URL becomes "D/website/api/L?data=" plus the
                // encoded JSON.
                String loginUrl = newDomain + "/website/api/" + loginPage + "?data=" + Base64.encodeToString(json.getBytes(Charsets.UTF_8), Base64.NO_WRAP);
                webView.loadUrl(loginUrl);
                // Posted one second after the load starts; onPause removes it, so it never runs
                // while the fragment is paused.
                webView.postDelayed(delayedTask, 1000);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accounts, container, false);
        webView = view.findViewById(R.id.webView);
        loadingView = view.findViewById(R.id.loadingView);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels delayedTask if its second has not passed yet.
        webView.removeCallbacks(delayedTask);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters any download receiver still registered, so it does not outlive the fragment.
        stopWatchingDownload();
    }

    /** Unregisters the receiver of the download being watched, if there is one. */
    private void stopWatchingDownload() {
        if (downloadReceiver != null) {
            requireContext().unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    public void onStart() {
        super.onStart();
        getTitleText().setText(getString(R.string.text_accounts));
        getBackButton().setVisibility(View.GONE);

        // These settings are applied again on every onStart, together with fresh client objects.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        // LOAD_NO_CACHE makes every page come from the network instead of the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The appended suffix lets the site tell this app's WebView apart from a plain browser.
        webView.getSettings().setUserAgentString(WebSettings.getDefaultUserAgent(requireContext()) + "/PartnerAPP.Android.hishipping");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingView.setVisibility(View.GONE);
                isPageLoaded = true;
                // The back button in the title bar is shown only while the WebView has history to
                // go back to.
                if (view.canGoBack()) {
                    getBackButton().setVisibility(View.VISIBLE);
                } else {
                    getBackButton().setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingView.setVisibility(View.VISIBLE);
                isPageLoaded = false;
                // 不記錄查詢參數，避免登入資料寫入 log
                int queryStart = url.indexOf('?');
                // For a URL such as "x/site?abc" only "x/site" is logged.
                Log.d("loadingUrl", queryStart >= 0 ? url.substring(0, queryStart) : url);
                if (url.contains("site?")) {
                    // For "x/site?P" the split gives ["x/site", "P"], so P is decrypted; with
                    // several "?" only the text between the first two is used.
                    List<String> parts = StringsKt.split(url, new String[]{"?"}, false, 0);
                    String parameterString = parts.get(1);
                    String decode;
                    try {
                        decode = AesHelper.decrypt(parameterString, requireContext());
                    } catch (Exception e) {
                        // A query that does not decrypt is no match.
                        decode = "";
                    }
                    // 攔截 list_fmall 頁面，改為切換底部導覽的分頁
                    if ("action=list_fmall".equals(decode)) {
                        // Stopping the load and hiding the loading view leaves the WebView on its
                        // previous page while the native tab takes over.
                        if (view != null) {
                            view.stopLoading();
                        }
                        loadingView.setVisibility(View.GONE);
                        isPageLoaded = true;
                        ((MainActivity) requireActivity()).getNavView().setSelectedItemId(R.id.nav_fmall);
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("urlString", url);

                // The match is case-sensitive and checks the very end of the URL, so a query after
                // the extension or ".PDF" is not matched and loads in the WebView as usual.
                if (url.endsWith(".xls") || url.endsWith(".pdf")) {
                    // 檢查是否有存儲權限，如果沒有，請求權限（Android 10 起下載不需要，也不再授予）
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(
                            requireContext(),
                            "android.permission.WRITE_EXTERNAL_STORAGE"
                    ) != PackageManager.PERMISSION_GRANTED) {
                        // 請求存儲權限
                        pendingDownloadUrl = url;
                        storagePermissionLauncher.launch(
                                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}
                        );
                    } else {
                        // 存儲權限已授予（或不需要），繼續下載
                        downloadFile(url);
                        // downloadFile must run first because it sets both downloadManager and
                        // downloadRequest; downloadId is written only after the receiver is
                        // registered, and the receiver reads it when the broadcast arrives.
                        downloadId = downloadManager.enqueue(downloadRequest);
                    }
                    // Returning true keeps the WebView from navigating to the file URL.
                    return true;
                }
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // An earlier chooser that was never answered is cancelled with null first, since
                // the WebView waits for one reply per callback.
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(null);
                }
                uploadCallback = filePathCallback;
                String[] entries = {"相機", "相簿"};
                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                builder.setTitle("選擇圖片來源");
                builder.setItems(entries, new ChooserItemClickListener(AccountsFragment.this, 2));
                builder.setOnCancelListener(new ChooserCancelListener(AccountsFragment.this, 2));
                builder.show();
                // Returning true means this fragment now owns uploadCallback and must answer it.
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d("FamilyStore", consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        });

        webView.setOnTouchListener(new TouchGateListener(this, 3));
    }

    /**
     * Prepares but does not enqueue the download; the caller enqueues downloadRequest and stores
     * the returned id.
     */
    public void downloadFile(String url) {
        downloadManager = (DownloadManager) requireContext().getSystemService(Context.DOWNLOAD_SERVICE);
        // Only the newest download is watched, so an earlier receiver is let go.
        stopWatchingDownload();

        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    // Only the download whose id is in downloadId is checked, so broadcasts for
                    // other downloads find no row or a different one.
                    query.setFilterById(downloadId);
                    DownloadManager manager = AccountsFragment.this.downloadManager;
                    Cursor c = manager.query(query);
                    // An empty cursor does nothing, but the cursor is still closed below.
                    if (c.moveToFirst()) {
                        int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        int status = c.getInt(columnIndex);
                        if (DownloadManager.STATUS_SUCCESSFUL == status) {
                            Toast.makeText(AccountsFragment.this.requireContext(), "下載完成", Toast.LENGTH_SHORT).show();
                        }
                        // Only the terminal states remove the receiver; pending, running or paused
                        // downloads keep it registered.
                        if (DownloadManager.STATUS_SUCCESSFUL == status || DownloadManager.STATUS_FAILED == status) {
                            stopWatchingDownload();
                        }
                    }
                    c.close();
                }
            }
        };
        requireContext().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        downloadRequest = new DownloadManager.Request(Uri.parse(url));
        List<String> segments = StringsKt.split(url, new String[]{"/"}, false, 0);
        // For "h/files/report.pdf" the last "/" segment gives "report.pdf" as the saved file name.
        String fileName = segments.get(segments.size() - 1);
        // The file is saved in the shared Downloads folder under that name.
        downloadRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
    }

    public void launchCamera() {
        // A random UUID in the name keeps one capture from overwriting an earlier one.
        String uuid = String.valueOf(UUID.randomUUID());
        File externalFilesDir = requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        tempFile = new File(externalFilesDir, uuid + "_upload.png");
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(requireContext(), "tw.com.alvato.hishipping.fileProvider", this.getTempFile());
        } else {
            uri = Uri.fromFile(this.getTempFile());
        }
        // The camera app writes the image into tempFile, and the result goes to the handler
        // registered for takePictureLauncher.
        takePictureLauncher.launch(uri);
    }

    public File getTempFile() {
        return this.tempFile;
    }

}
