/*
 * Shows the seller's order pages in a WebView inside the main activity. onCreate sends a user
 * without a login token to LoginActivity and hooks back presses to the web history, and
 * onCreateView binds webView and loadingView. onStart sets the title bar, the WebView settings,
 * and the page and file-chooser clients. onResume logs the WebView in by loading the webViewLogin
 * API with Base64 JSON data that names the page to redirect to. A file input opens a
 * camera-or-gallery dialog, and filePathCallback holds the page's pending answer until a picker
 * result, a refused permission or a cancel answers it.
 */
package tw.com.alvato.hishipping.ui.order;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import api.ApiKeyProvider;
import app.dispatch.CallbackDispatcher;
import app.handlers.TouchDispatchListener;

import com.facebook.imageutils.Session;

import config.ConfigReader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import tw.com.alvato.hishipping.LoginActivity;
import tw.com.alvato.hishipping.R;
import tw.com.alvato.hishipping.ui.BaseFragment;

/**
 * The orders/shipments tab: the seller's order page in a WebView, logged in with the session
 * token. The page is Session.orderListPage when a screen set it before switching to this tab, otherwise the
 * not-shipped orders page. File inputs of the page get a photo from the camera or the gallery.
 */
public final class OrderFragment extends BaseFragment {
    public static int defaultIndex = 0;

    /**
     * Both are replaced each time onCreateView inflates a new view, and they are null before the
     * first one.
     */
    public WebView webView;
    public ConstraintLayout loadingView;
    /** True once the current page has finished loading; touches are blocked until then. */
    public boolean touchEnabled;
    /** Pending file chooser callback of the web page. */
    public ValueCallback<Uri[]> filePathCallback;
    /** Target file of the camera capture. */
    public File tempFile;

    /**
     * A picked image answers the page with its URI; backing out gives null here and the page gets
     * Uri.EMPTY. Clearing the field keeps a later result from answering the same callback again.
     */
    public final ActivityResultLauncher<String> pickImageLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(uri != null ? new Uri[]{uri} : new Uri[]{Uri.EMPTY});
            filePathCallback = null;
        }
    });
    /**
     * TakePicture reports only success or failure. The image itself is written to the URI from
     * openCamera, whose file is tempFile, and CallbackDispatcher kind 16 receives the result.
     */
    public final ActivityResultLauncher<Uri> takePictureLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(), new CallbackDispatcher(this, 16));
    /**
     * A grant goes straight on to the camera. A refusal answers the pending chooser with
     * Uri.EMPTY, clears it and shows a short toast.
     */
    public final ActivityResultLauncher<String> cameraPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
        if (granted) {
            openCamera();
            return;
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(new Uri[]{Uri.EMPTY});
            filePathCallback = null;
        }
        Toast.makeText(requireContext(), "未同意權限！", Toast.LENGTH_SHORT).show();
    });

    public final File getTempFile() {
        return tempFile;
    }

    /** Takes a picture into a new file in the app's pictures folder. */
    public final void openCamera() {
        // A random name such as "<uuid>_upload.png" keeps each capture from overwriting the last
        // one; getExternalFilesDir is the app's own folder and needs no storage permission.
        tempFile = new File(requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), UUID.randomUUID() + "_upload.png");
        // The authority must match a FileProvider declared in the manifest, otherwise
        // getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(requireContext(), "tw.com.alvato.hishipping.fileProvider", getTempFile());
        takePictureLauncher.launch(uri);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a login token, start [LoginActivity].
        if (Session.loginToken.length() == 0) {
            // The fragment keeps running after this; onResume loads nothing while the token is
            // still empty.
            Intent intent = new Intent();
            intent.setClass(requireContext(), LoginActivity.class);
            startActivity(intent, ActivityOptions.makeCustomAnimation(requireContext(), R.anim.slide_in_right, R.anim.slide_out_left).toBundle());
        }
        // Back walks the web page history.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Registered with this fragment as its lifecycle owner, the callback acts only
                // while the fragment is started and is removed when the fragment is destroyed.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    // Without web history the press goes on to the activity.
                    setEnabled(false);
                    requireActivity().onBackPressed();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_order, container, false);
        webView = root.findViewById(R.id.webView);
        loadingView = root.findViewById(R.id.loadingView);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads once per view, and again whenever another screen has named a page in Session.orderListPage.
        if (Session.loginToken.length() > 0 && (webView.getUrl() == null || Session.orderListPage.length() > 0)) {
            // On the first resume, for example, webView.getUrl() is null and orderListPage is
            // empty, so the notShipment config page loads; a later resume with both unchanged
            // loads nothing.
            String page = Session.orderListPage.length() > 0 ? Session.orderListPage : ConfigReader.read(requireContext(), "notShipment");
            // Clearing it makes a named page load only once.
            Session.orderListPage = "";
            String redirectUrl = ConfigReader.read(requireContext(), "mainDomain") + "/" + Session.sitePath + "/" + page;
            // The login API gets the API key, the member token and the redirect target as one JSON
            // object, passed as Base64 in the data query parameter; NO_WRAP keeps line breaks out
            // of the URL.
            String data = "{\"apikey\":\"" + ApiKeyProvider.getApiKey(requireContext()) + "\", \"mem_login_token\":\"" + Session.loginToken + "\", \"redirect_url\":\"" + redirectUrl + "\"}";
            webView.loadUrl(ConfigReader.read(requireContext(), "mainDomain") + "/website/api/" + ConfigReader.read(requireContext(), "webViewLogin")
                    + "?data=" + Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        }
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    public void onStart() {
        super.onStart();
        getTitleText().setText(getString(R.string.tab_shipments));
        // Hidden at the start; onPageFinished shows it again once the page has history.
        getBackButton().setVisibility(View.GONE);

        // These settings are applied again on every onStart, and each call overwrites the previous
        // value.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Building on getDefaultUserAgent rather than the current agent keeps the suffix from
        // piling up on each onStart.
        webView.getSettings().setUserAgentString(WebSettings.getDefaultUserAgent(requireContext()) + "/PartnerAPP.Android.hishipping");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingView.setVisibility(View.VISIBLE);
                touchEnabled = false;
                // Only the part before '?' is logged, so "a/b?data=xyz" logs as "a/b" and the
                // Base64 login data stays out of the log.
                int queryStart = url.indexOf('?');
                Log.d("loadingUrl", queryStart >= 0 ? url.substring(0, queryStart) : url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingView.setVisibility(View.GONE);
                touchEnabled = true;
                // The back button is shown only while there is web history to return to.
                getBackButton().setVisibility(view.canGoBack() ? View.VISIBLE : View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
                // An earlier chooser still waiting is answered first, so none is left pending.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                // The new callback is held until a picker result, a permission refusal or a cancel
                // answers it.
                filePathCallback = callback;
                new AlertDialog.Builder(requireContext())
                        .setTitle("選擇圖片來源")
                        .setItems(new String[]{"相機", "相簿"}, (dialog, which) -> {
                            // The index follows the items array: 0 is 相機 (camera) and 1 is 相簿
                            // (album).
                            if (which == 1) {
                                pickImageLauncher.launch("image/*");
                            } else if (ContextCompat.checkSelfPermission(requireContext(), "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                                cameraPermissionLauncher.launch("android.permission.CAMERA");
                            } else {
                                openCamera();
                            }
                        })
                        .setOnCancelListener(dialog -> {
                            // Choosing an item dismisses the dialog without cancelling it, so this
                            // runs only on back or an outside touch.
                            if (filePathCallback != null) {
                                filePathCallback.onReceiveValue(new Uri[]{Uri.EMPTY});
                                filePathCallback = null;
                            }
                        })
                        .show();
                // Returning true tells the WebView that the app holds the callback and will answer
                // it.
                return true;
            }
        });
        // Touches go to a TouchDispatchListener created with this fragment and kind 5.
        webView.setOnTouchListener(new TouchDispatchListener(this, 5));
    }
}
