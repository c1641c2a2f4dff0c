package tw.com.alvato.hishipping;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.nio.charset.StandardCharsets;

import api.ApiKeyProvider;
import app.handlers.JsBridge;
import app.handlers.TouchDispatchListener;
import config.ConfigReader;

/**
 * The bank account page of a seller who has none yet, opened with the login token of the login
 * that found it missing ("mem_login_token", "mem_uid"). The page signs the seller in through
 * JsBridge once the account is saved.
 */
public final class BankProfileActivity extends AppCompatActivity {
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
        String token = getIntent().getStringExtra("mem_login_token");

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.top_bar);
        ((Toolbar) actionBar.getCustomView().getParent()).setPadding(0, 0, 0, 0);
        ((TextView) actionBar.getCustomView().findViewById(R.id.titleText)).setText("補填銀行資料");
        actionBar.getCustomView().findViewById(R.id.back_button).setOnClickListener(v -> onBackPressed());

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
        webView.setOnTouchListener(new TouchDispatchListener(this, 0));
        // The page is opened through the web login with the token handed over by the login.
        String url = ConfigReader.read(this, "memberDomain") + "/hiseller/" + ConfigReader.read(this, "bankProfile") + "&type=APP";
        String data = "{\"apikey\":\"" + ApiKeyProvider.getApiKey(this) + "\", \"mem_login_token\":\"" + token + "\", \"redirect_url\":\"" + url + "\"}";
        webView.loadUrl(ConfigReader.read(this, "mainDomain") + "/website/api/" + ConfigReader.read(this, "webViewLogin") + "?data="
                + Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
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
