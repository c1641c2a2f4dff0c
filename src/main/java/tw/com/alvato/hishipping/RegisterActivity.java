package tw.com.alvato.hishipping;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.handlers.DispatchClickListener;
import app.handlers.JsBridge;
import app.handlers.TouchGateListener;
import config.ConfigReader;

/**
 * The member registration web page. The page signs the new member in through JsBridge.
 */
public final class RegisterActivity extends AppCompatActivity {
    /** False while a page is loading; touches on the WebView are swallowed until then. */
    public boolean touchEnabled;
    public WebView webView;
    public ConstraintLayout loadingView;

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility", "JavascriptInterface"})
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_web);
        webView = findViewById(R.id.webView);
        loadingView = findViewById(R.id.loadingView);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.top_bar);
        ((Toolbar) actionBar.getCustomView().getParent()).setPadding(0, 0, 0, 0);
        ((TextView) actionBar.getCustomView().findViewById(R.id.titleText)).setText("會員註冊");
        actionBar.getCustomView().findViewById(R.id.back_button).setOnClickListener(
                new DispatchClickListener<>(this, DispatchClickListener.TYPE_REGISTER_BACK_BUTTON));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUserAgentString(settings.getUserAgentString() + "/PartnerAPP.Android.hishipping");
        webView.addJavascriptInterface(new JsBridge(this, webView), "android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingView.setVisibility(View.VISIBLE);
                touchEnabled = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingView.setVisibility(View.GONE);
                touchEnabled = true;
            }
        });
        webView.setOnTouchListener(new TouchGateListener(this, 1));
        // The registration page needs no login, like the other "hiseller" pages.
        webView.loadUrl(ConfigReader.read(this, "memberDomain") + "/hiseller/" + ConfigReader.read(this, "register") + "&type=APP");
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
