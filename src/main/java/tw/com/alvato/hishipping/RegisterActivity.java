/*
 * Shows the member registration page. The shared web page setup builds the title bar and the
 * WebView. The back button goes to a DispatchClickListener and WebView touches go to a
 * TouchGateListener. The URL is built from the memberDomain and register config values.
 */
package tw.com.alvato.hishipping;

import android.annotation.SuppressLint;
import android.os.Bundle;

import app.handlers.DispatchClickListener;
import app.handlers.TouchGateListener;
import config.ConfigReader;

/**
 * The member registration web page. The page signs the new member in through JsBridge.
 */
public final class RegisterActivity extends WebPageActivity {

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setUpWebPage("會員註冊").setOnClickListener(
                new DispatchClickListener<>(this, DispatchClickListener.TYPE_REGISTER_BACK_BUTTON));
        webView.setOnTouchListener(new TouchGateListener(this, 1));
        // The registration page needs no login, like the other "hiseller" pages.
        webView.loadUrl(ConfigReader.read(this, "memberDomain") + "/hiseller/" + ConfigReader.read(this, "register") + "&type=APP");
    }
}
