/*
 * Shows a remote store site inside a WebView, signing in with the session token, and passes file
 * uploads, script dialogs, share links and back presses between the page and the app. onCreate
 * opens LoginActivity when the token is empty and registers the back handler. onCreateView binds
 * webView and loadingView, which onStart, onResume and onPause all need. onStart configures the
 * WebView and its clients. onResume loads the login URL only while the WebView has no URL, then
 * posts delayedRunnable, which onPause removes. A file chooser request is kept in uploadCallback
 * while a dialog picks camera or gallery; the camera writes to tempFile through
 * takePictureLauncher.
 */
package tw.com.alvato.hishipping.ui.store;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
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
import android.webkit.JsResult;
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.PostedAction;
import androidx.core.content.FileProvider;

import com.facebook.imageutils.Session;

import java.io.File;
import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import tw.com.alvato.hishipping.LoginActivity;
import tw.com.alvato.hishipping.R;
import tw.com.alvato.hishipping.ui.BaseFragment;

import config.ConfigReader;

import api.ApiKeyProvider;

import results.PickResultCallback;

import app.handlers.TouchDispatchListener;
import app.handlers.FileChooserCancelListener;
import app.handlers.ImagePickerDialogListener;
import app.handlers.ChoiceDialogListener;

public final class StoreFragment extends BaseFragment {

    /**
     * Stays null until onCreateView; each method here that uses it throws
     * UninitializedPropertyAccessException while it is null.
     */
    public WebView webView;
    /**
     * Made visible in onPageStarted and hidden in onPageFinished, so it covers the page for each
     * load.
     */
    public ConstraintLayout loadingView;
    /** True once the current page has finished loading. */
    public boolean pageLoaded;
    /** Pending file chooser callback of the web page. */
    public ValueCallback<Uri[]> uploadCallback;
    /** Target file of the camera capture. */
    public File tempFile;
    /** Picks an image to upload to the web page. */
    public final ActivityResultLauncher<String> pickImageLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), new PickResultCallback(this, 0));
    /**
     * Posted on webView one second after the login URL is loaded in onResume, and removed in
     * onPause so it cannot run while the fragment is paused.
     */
    public final PostedAction delayedRunnable = new PostedAction(this, 7);
    /** Requests a runtime permission. */
    public final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new androidx.core.view.RequestCallback(this, 14));
    /** Takes a picture into the temp file. */
    public final ActivityResultLauncher<Uri> takePictureLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(), new PickResultCallback(this, 1));

    /**
     * Launches the camera with a temp file as a target for saving the captured image.
     *
     * @see ActivityResultContracts.TakePicture
     */
    public final void launchCamera() {
        // Callers need the fragment attached, since requireContext() throws otherwise.
        Uri uri = null;
        // Unique file name for the captured image
        File photoFile =  new File(UUID.randomUUID().toString()+"_upload.png");
        // Place the file in the app's external pictures folder
        File picturesFolder = requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Only the name of photoFile is used, giving a random name such as a UUID followed by
        // "_upload.png"; no file is created here, and the camera app writes to the URI below.
        tempFile = new File(picturesFolder, photoFile.getName());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String AUTHORITY = "tw.com.alvato.hishipping.fileProvider";
            uri = FileProvider.getUriForFile(requireContext(), AUTHORITY, getTempFile());
        } else {
            uri = Uri.fromFile(getTempFile());
        }

        // The captured result goes to the PickResultCallback built with 1, so tempFile must stay
        // unchanged until that callback runs.
        takePictureLauncher.launch(uri);
    }

    /**
     * Returns tempFile or throws UninitializedPropertyAccessException when launchCamera has not
     * yet set it; the throw after that call is never reached and only lets every path end.
     */
    public final File getTempFile(){
        if(tempFile == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tempFile");
            throw null;
        } else {
            return tempFile;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a login token, start [LoginActivity].
        if (Session.loginToken.length() == 0) {
            Intent intent = new Intent();
            intent.setClass(requireContext(), LoginActivity.class);
            startActivity(intent, ActivityOptions.makeCustomAnimation(
                    requireContext(),
                    R.anim.slide_in_right,
                    R.anim.slide_out_left
            ).toBundle());
        }


        // Back walks the web history first; without history the callback hands the press on.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            // Registered with the fragment as lifecycle owner, so the dispatcher only calls it
            // while the fragment is at least started.
            @Override
            public void handleOnBackPressed() {

                if(webView != null) {
                    if(webView.canGoBack()){
                        webView.goBack();
                    } else {
                        // Without web history the press goes on to the activity.
                        setEnabled(false);
                        // The callback is disabled first so the dispatcher does not hand this
                        // press straight back to it; nothing in this class enables it again.
                        requireActivity().onBackPressed();
                    }
                }else{
                    Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }
            }
        };
        // Tying the callback to this fragment removes it when the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * Called when the Fragment is visible to the user.
     */
    @Override
    public void onResume() {
        super.onResume();
        // While Session.loginToken is empty, nothing is loaded into the WebView.
        if(Session.loginToken.length()>0) {
            if(webView != null) {
                String url = webView.getUrl();
                // A null URL means nothing has been loaded yet, so returning to the fragment keeps
                // the current page instead of signing in again.
                if(url == null){
                    // Log in to the web site with the token, then redirect to the store page
                    String redirectUrl = ConfigReader.read(requireContext(), "mainDomain")+"/"+Session.sitePath+"/"+ConfigReader.read(requireContext(), "store");
                    // The JSON is built by concatenation, so it is only valid while the key, token
                    // and redirect URL hold no quote or backslash.
                    String data = "{\"apikey\":\"" + ApiKeyProvider.getApiKey(requireContext()) + "\", \"mem_login_token\":\"" + Session.loginToken + "\", \"redirect_url\":\"" + redirectUrl + "\"}";

                    // NO_WRAP keeps the Base64 text on one line for the query; n bytes of JSON
                    // give 4*ceil(n/3) characters, e.g. 150 bytes give 200.
                    String loginUrl = ConfigReader.read(requireContext(), "mainDomain")+"/website/api/"+ConfigReader.read(requireContext(), "webViewLogin")+"?"+"data="+Base64.encodeToString(data.getBytes(Charsets.UTF_8), Base64.NO_WRAP);

                    webView.loadUrl(loginUrl);
                    // Posted on the WebView so it runs on the UI thread; onPause cancels it if the
                    // fragment pauses within the second.
                    webView.postDelayed(delayedRunnable, 1000);
                }
            }else{
                Intrinsics.throwUninitializedPropertyAccessException("webView");
                throw null;
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Throws NullPointerException at once if the framework passes a null inflater.
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflate a layout file for the view of the Fragment.
        View root = inflater.inflate(R.layout.fragment_store, container, false);

        // Both lookups fail fast with a named message when the layout lacks the id, rather than
        // leaving the fields null for later lifecycle calls.
        View findViewById = root.findViewById(R.id.webView);
        Intrinsics.checkNotNullExpressionValue(findViewById, "root.findViewById(R.id.webView)");
        this.webView = (WebView)findViewById;

        View findViewById2 = root.findViewById(R.id.loadingView);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "root.findViewById(R.id.loadingView)");
        this.loadingView = (ConstraintLayout)findViewById2;

        return root;
    }
    /**
     * Called when the Fragment is no longer visible to the user.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(webView != null) {
            webView.removeCallbacks(this.delayedRunnable);
        }else{
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    public void onStart() {
        super.onStart();

        getTitleText().setText(getString(R.string.text_store));
        getBackButton().setVisibility(View.GONE);

        // Remote debugging of the page only in a debuggable build.
        WebView.setWebContentsDebuggingEnabled(0 != (requireContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));

        if(webView != null) {
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            // LOAD_NO_CACHE makes each load go to the network, never to the HTTP cache.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setDomStorageEnabled(true);
            // The suffix is appended to the platform default string so the site can tell requests
            // from this app.
            webView.getSettings().setUserAgentString(WebSettings.getDefaultUserAgent(requireContext()) + "/PartnerAPP.Android.hishipping");

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intrinsics.checkNotNullParameter(view, "view");
                    Intrinsics.checkNotNullParameter(url, "url");
                    Log.d("urlString", url);

                    // Share links are opened outside the web view
                    if(url.startsWith("https://www.facebook.com/sharer.php")){
                        try{
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        }catch(ActivityNotFoundException e){
                            e.printStackTrace();
                            return false;
                        }
                        return true;
                    }

                    if(url.startsWith("https://social-plugins.line.me")){
                        try{
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        }catch(ActivityNotFoundException e){
                            e.printStackTrace();
                            return false;
                        }
                        return true;
                    }
                    // Every URL other than the two share-link prefixes stays inside the WebView.
                    return false;
                }
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    View loading = loadingView;
                    if(loading != null) {
                        loading.setVisibility(View.VISIBLE);
                    }else{
                        Intrinsics.throwUninitializedPropertyAccessException("loadingView");
                        throw null;
                    }

                    // Reset on each load start, so it is true only between onPageFinished and the
                    // next onPageStarted.
                    pageLoaded = false;
                    Intrinsics.checkNotNull(url);
                    // 不記錄查詢參數，避免登入資料寫入 log
                    int queryStart = url.indexOf('?');
                    Log.d("loadingUrl", queryStart >= 0 ? url.substring(0, queryStart) : url);
                }
                @Override
                public void onPageFinished(WebView view, String url) {
                    Intrinsics.checkNotNullParameter(view, "view");
                    Intrinsics.checkNotNullParameter(url, "url");
                    super.onPageFinished(view, url);
                    View loading = loadingView;
                    if(loading != null) {
                        loading.setVisibility(View.GONE);
                    }else{
                        Intrinsics.throwUninitializedPropertyAccessException("loadingView");
                        throw null;
                    }
                    pageLoaded = true;
                    // The toolbar back button follows web history: shown only when the page can go
                    // back.
                    if(view.canGoBack()) {
                        getBackButton().setVisibility(View.VISIBLE);
                    }else{
                        getBackButton().setVisibility(View.GONE);
                    }
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    // WebView expects each chooser callback to be answered once; a still pending
                    // one is answered with null first so that request ends before the new one
                    // replaces it.
                    if(uploadCallback != null) {
                        uploadCallback.onReceiveValue((Uri[]) null);
                    }

                    uploadCallback = filePathCallback;
                    // The item order sets the index the listener receives: 0 for camera, 1 for
                    // gallery.
                    String[] names = new String[]{"相機" ,"相簿"} ;
                    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                    builder.setTitle("選擇圖片來源");
                    builder.setItems(names, new ImagePickerDialogListener(StoreFragment.this, 2));
                    builder.setOnCancelListener(new FileChooserCancelListener(StoreFragment.this, 1));
                    builder.show();
                    // True tells the WebView the request is handled and that uploadCallback will
                    // be answered later.
                    return true;
                }

                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    Intrinsics.checkNotNull(consoleMessage);
                    Log.d("FamilyStore", consoleMessage.message());
                    // The default handler returns false, so the WebView may also log the message
                    // itself.
                    return super.onConsoleMessage(consoleMessage);
                }

                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    // Not cancelable, so the script stays blocked until the button answers the
                    // result; the empty title keeps the page URL out of the dialog.
                    new AlertDialog.Builder(requireContext()).setTitle("")
                            .setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton(requireContext().getString(R.string.ok), new ImagePickerDialogListener(result, 1))
                            .show();
                    // True tells the WebView this app shows the alert, so it shows none of its
                    // own.
                    return true;
                }

                @Override
                public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                    // Positive and negative buttons each answer the result through a different
                    // listener, and setCancelable(false) means one of them is always used.
                    new AlertDialog.Builder(requireContext()).setTitle("")
                            .setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton(requireContext().getString(R.string.ok), new ImagePickerDialogListener(result, 1))
                            .setNegativeButton(requireContext().getString(R.string.cancel), new ChoiceDialogListener(result, 3))
                            .show();
                    return true;
                }
            });

            // Touches on the page go to the listener built with this fragment and 7.
            webView.setOnTouchListener(new TouchDispatchListener(StoreFragment.this, 7));
        }else{
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
    }
}
