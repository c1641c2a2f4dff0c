/*
 * Shows the page at the "url" argument in a WebView, with a loading overlay while a page loads.
 * onCreate reads the argument and onCreateView finds the views. onStart configures the WebView and
 * calls loadUrl, so the page loads again each time the fragment starts. The page's console output
 * goes to WebConsoleClient and touches go to TouchBlockListener.
 */
package tw.com.alvato.hishipping.ui.member;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.handlers.TouchBlockListener;

import java.util.Objects;

import tw.com.alvato.hishipping.R;
import tw.com.alvato.hishipping.ui.BaseFragment;

public final class MessageWebFragment extends BaseFragment {

    /**
     * True from onPageFinished until the next onPageStarted.
     */
    public boolean pageLoaded;
    public WebView webView;
    public ConstraintLayout loadingView;
    /**
     * Null when no arguments were given; onStart then throws at requireNonNull.
     */
    public String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle inputBundle = getArguments();
        if (inputBundle != null) {
            url = inputBundle.getString("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wbeview_message, container, false);
        webView = view.findViewById(R.id.webView);
        loadingView = view.findViewById(R.id.loadingView);
        return view;
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    public void onStart() {
        super.onStart();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Overview mode with a wide viewport scales the page to fit the view width, and
        // LOAD_NO_CACHE makes every load fetch from the network.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The default WebView user agent with "/PartnerAPP.Android.hishipping" appended.
        webView.getSettings().setUserAgentString(WebSettings.getDefaultUserAgent(requireContext()) + "/PartnerAPP.Android.hishipping");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingView.setVisibility(View.GONE);
                pageLoaded = true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every navigation, including links followed inside the page, shows the overlay
                // again until that page finishes.
                loadingView.setVisibility(View.VISIBLE);
                pageLoaded = false;
                Log.d("loadingUrl", Objects.requireNonNull(url));
            }
        });
        webView.setWebChromeClient(new WebConsoleClient());
        webView.setOnTouchListener(new TouchBlockListener(this, 1));
        webView.loadUrl(Objects.requireNonNull(url));
    }
}
