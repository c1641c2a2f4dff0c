/*
 * Sets up a full-screen web page for the activities that extend it. setUpWebPage inflates
 * activity_web and puts a custom title bar with the given title in the support action bar. It then
 * configures the WebView with JavaScript, DOM storage and no cache, and exposes a JsBridge to the
 * page. A WebViewClient shows loadingView and clears touchEnabled when a page starts, and reverses
 * both when it finishes. Subclasses must call setUpWebPage in onCreate before using webView or
 * loadingView, and a back press walks the web history before it closes the activity.
 */
package tw.com.alvato.hishipping;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.handlers.JsBridge;

/**
 * A member web page of its own (registration, bank account): the title bar, the WebView with JsBridge, and the
 * loading cover that holds touches back while a page loads.
 */
public abstract class WebPageActivity extends AppCompatActivity {
    /** False while a page is loading; touches on the WebView are swallowed until then. */
    public boolean touchEnabled;
    public WebView webView;
    public ConstraintLayout loadingView;

    /** Shows activity_web with the given title; returns the title bar's back button. */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    protected final View setUpWebPage(String title) {
        // The layout must be set before the two lookups below, or they return null.
        setContentView(R.layout.activity_web);
        webView = findViewById(R.id.webView);
        loadingView = findViewById(R.id.loadingView);

        // getSupportActionBar returns null when the theme supplies no action bar, so this needs a
        // theme that has one.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.top_bar);
        ((Toolbar) actionBar.getCustomView().getParent()).setPadding(0, 0, 0, 0);
        ((TextView) actionBar.getCustomView().findViewById(R.id.titleText)).setText(title);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The page sees the current agent with the suffix appended, so "Mozilla/5.0 ..." becomes
        // "Mozilla/5.0 .../PartnerAPP.Android.hishipping".
        settings.setUserAgentString(settings.getUserAgentString() + "/PartnerAPP.Android.hishipping");
        // Page scripts reach the bridge's annotated methods as window.android.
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
        // The caller attaches its click listener to this view.
        return actionBar.getCustomView().findViewById(R.id.back_button);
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
