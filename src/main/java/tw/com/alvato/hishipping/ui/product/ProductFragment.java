/*
 * Hosts the product web page in a WebView and bridges it to native login, back navigation, image
 * picking and sharing. When a login token exists, onResume loads the page once, signing in through
 * a URL that carries a Base64 JSON payload. The WebViewClient toggles the loading overlay and the
 * title-bar back button as pages start and finish. The WebChromeClient answers page file inputs
 * with a camera/gallery dialog, keeping the page's callback in fileChooserCallback until the
 * registered result launchers return. Launchers are created in the constructor, views in
 * onCreateView, and WebView settings in onStart, so webView is only usable after onCreateView.
 */
package tw.com.alvato.hishipping.ui.product;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.helper.widget.DeferredAction;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import api.ApiKeyProvider;

import callbacks.ChooserCancelListener;
import callbacks.ImageResultCallback;

import com.facebook.imageutils.Session;

import config.ConfigReader;

import app.handlers.ChoiceDialogListener;
import app.handlers.TouchDispatchListener;

import java.io.File;
import java.util.UUID;

import kotlin.text.Charsets;

import tw.com.alvato.hishipping.LoginActivity;
import tw.com.alvato.hishipping.R;
import tw.com.alvato.hishipping.ui.BaseFragment;

public final class ProductFragment extends BaseFragment {
    public WebView webView;
    public ConstraintLayout loadingView;
    public final ActivityResultLauncher<String> requestPermissionLauncher;
    public final ActivityResultLauncher<String> getContentLauncher;

    public final ActivityResultLauncher<Uri> takePictureLauncher;
    /**
     * Target file of the current camera capture; launchCamera replaces it on every call, so only
     * the latest capture is tracked.
     */
    public File tempFile;
    /**
     * WebView callback for the pending file input, held across the dialog and the launched picker
     * or camera until a result is delivered.
     */
    public ValueCallback<Uri[]> fileChooserCallback;
    /**
     * False from onPageStarted until onPageFinished for the current load.
     */
    public boolean pageLoaded;
    public final DeferredAction hideLoadingTask;



    /**
     * Activity result launchers must be registered before the fragment is created, which is why
     * all three are built in the constructor rather than on demand.
     */
    public ProductFragment() {
        // 註冊從系統圖庫選圖 (ActivityResultContracts.GetContent)
        this.getContentLauncher = this.registerForActivityResult(new ActivityResultContracts.GetContent(), new ImageResultCallback(this, 0));
        this.hideLoadingTask = new DeferredAction(this, 5);

        this.requestPermissionLauncher = this.registerForActivityResult(new ActivityResultContracts.RequestPermission(), new androidx.core.view.inputmethod.MultiCallback(this, 17));

        // 註冊拍照 (TakePicture)
        this.takePictureLauncher = this.registerForActivityResult(new ActivityResultContracts.TakePicture(), new ImageResultCallback(this, 1));
    }

    public final File getTempFile() {
        return this.tempFile;
    }

    /**
     * A random UUID name keeps each capture in its own file inside the app's external Pictures
     * folder, for example "<uuid>_upload.png".
     */
    public final void launchCamera() {
        //隨機生成檔案ID重複機率不高，然後存到手機儲存空間
        String imageFileName = String.valueOf(UUID.randomUUID());
        this.tempFile = new File(this.requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), imageFileName + "_upload.png");
        Uri uri;

        //告訴系統相機這個照片存哪
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            uri = FileProvider.getUriForFile(this.requireContext(), "tw.com.alvato.hishipping.fileProvider", this.getTempFile());
        } else {
            uri = Uri.fromFile(this.getTempFile());
        }
        //請求相機事件
        this.takePictureLauncher.launch(uri);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If Session.loginToken is empty, the login screen is opened. The rest of onCreate still runs.
        if (Session.loginToken.length() == 0){
            //處理 token 為空字串時的情況
            Intent intent = new Intent();
            intent.setClass(this.requireContext(), LoginActivity.class);
            this.startActivity(intent, ActivityOptions.makeCustomAnimation(this.requireContext(), R.anim.slide_in_right, R.anim.slide_out_left).toBundle());
        }

        // 定義並新增攔截器
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // With history, Back steps back in the page; otherwise the callback disables
                // itself first, so the activity's dispatch skips it instead of calling it again in
                // a loop.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    // Without web history the press goes on to the activity.
                    setEnabled(false);
                    requireActivity().onBackPressed();
                }
            }
        };
        // Passing the fragment as lifecycle owner ties the callback to it, so the dispatcher drops
        // it when the fragment is destroyed.
        this.requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a token nothing loads; after the login screen returns, this resume runs again
        // and loads once a token is present.
        if (Session.loginToken.length() > 0) {
            //處理 token 有值時的情況
            if (webView.getUrl() == null) {
                Context context = this.requireContext();
                String mainUrl = ConfigReader.read(context, "mainDomain");
                // Builds {"apikey":"K", "mem_login_token":"T", "redirect_url":"D/X/P"}, where D is
                // mainDomain, X is Session.sitePath and P is the "product" config value.
                StringBuilder jsonBuilder = new StringBuilder();
                // For example mainDomain "D", sitePath "S" and product "P" give redirect_url
                // "D/S/P"; the values are appended without JSON escaping.
                jsonBuilder.append("{\"apikey\":\"");
                jsonBuilder.append(ApiKeyProvider.getApiKey(this.requireContext()));
                jsonBuilder.append("\", \"mem_login_token\":\"");
                jsonBuilder.append(Session.loginToken);
                jsonBuilder.append("\", \"redirect_url\":\"");
                jsonBuilder.append(mainUrl);
                jsonBuilder.append("/");
                jsonBuilder.append(Session.sitePath);
                jsonBuilder.append("/");
                Context context2 = this.requireContext();
                jsonBuilder.append(ConfigReader.read(context2, "product"));
                jsonBuilder.append("\"}");
                String json = jsonBuilder.toString();

                Context context3 = this.requireContext();
                String domain = ConfigReader.read(context3, "mainDomain");
                Context context4 = this.requireContext();
                String path = ConfigReader.read(context4, "webViewLogin");
                byte[] bytes = json.getBytes(Charsets.UTF_8);
                // NO_WRAP keeps the encoded payload on one line, since the default flags insert
                // line breaks that would break the query string.
                String encoded = Base64.encodeToString(bytes, Base64.NO_WRAP);
                // With mainDomain "D" and webViewLogin "L" the request becomes
                // "D/website/api/L?data=<encoded>".
                String url = domain + "/website/api/" + path + "?data=" + encoded;
                webView.loadUrl(url);
                // The deferred task runs one second after the load starts, unless onPause removes
                // it first.
                webView.postDelayed(this.hideLoadingTask, 1000L);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product, container, false);
        this.webView = view.findViewById(R.id.webView);
        this.loadingView = view.findViewById(R.id.loadingView);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending task keeps it from running while the fragment is paused.
        webView.removeCallbacks(this.hideLoadingTask);
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    public void onStart() {
        super.onStart();
        this.getTitleText().setText(this.getString(R.string.text_product));
        this.getBackButton().setVisibility(View.GONE);

        // These settings are reapplied on every start; cache mode LOAD_NO_CACHE makes each load go
        // to the network.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        WebSettings settings = webView.getSettings();
        StringBuilder userAgentBuilder = new StringBuilder();
        // The suffix is appended to the platform default string, not the current one, so repeated
        // starts do not stack it.
        settings.setUserAgentString(userAgentBuilder.append(WebSettings.getDefaultUserAgent(requireContext())).append("/PartnerAPP.Android.shopapp").toString());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("urlString", url);
                Intent intent;
                // Facebook and LINE share links are handed to an outside app; returning true stops
                // the WebView from loading them itself.
                if (url.startsWith("https://www.facebook.com/sharer.php")) {
                    try {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        ProductFragment.this.startActivity(intent);
                        return true;
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        // If no app can open the link, returning false lets the WebView load it in
                        // place.
                        return false;
                    }
                } else if (url.startsWith("https://social-plugins.line.me")) {
                    try {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        ProductFragment.this.startActivity(intent);
                        return true;
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        return false;
                    }
                } else {
                    // All other URLs load inside the WebView as usual.
                    return false;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                ProductFragment.this.loadingView.setVisibility(View.VISIBLE);
                ProductFragment.this.pageLoaded = false;
                // 不記錄查詢參數，避免登入資料寫入 log
                int queryStart = url.indexOf('?');
                // Only the part before the first '?' is logged, so a URL "D/page?data=X" logs as
                // "D/page".
                Log.d("loadingUrl", queryStart >= 0 ? url.substring(0, queryStart) : url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ProductFragment.this.loadingView.setVisibility(View.GONE);
                ProductFragment.this.pageLoaded = true;
                // The title-bar back button is shown only while the WebView has history to go back
                // to.
                if (view.canGoBack()) {
                    ProductFragment.this.getBackButton().setVisibility(View.VISIBLE);
                } else {
                    ProductFragment.this.getBackButton().setVisibility(View.GONE);
                }

            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // A page request arriving while an earlier one is pending first completes the old
                // callback with null, since the WebView expects every callback to get a value.
                if (ProductFragment.this.fileChooserCallback != null) {
                    ProductFragment.this.fileChooserCallback.onReceiveValue(null);
                }

                ProductFragment.this.fileChooserCallback = filePathCallback;
                String[] options = new String[]{"相機", "相簿"};
                AlertDialog.Builder builder = new AlertDialog.Builder(ProductFragment.this.requireContext());
                builder.setTitle("選擇圖片來源");
                // Choosing an item or cancelling is handled by these listener objects, which act
                // on the stored callback.
                builder.setItems(options, new ChoiceDialogListener(ProductFragment.this, 2));
                builder.setOnCancelListener(new ChooserCancelListener(ProductFragment.this));
                builder.show();
                // Returning true tells the WebView the chooser is handled here, so the result must
                // later come through fileChooserCallback.
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Page console output is mirrored to the log under the WebConsole tag.
                Log.d("WebConsole", consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        });

        webView.setOnTouchListener(new TouchDispatchListener(this, 6));
    }
}
