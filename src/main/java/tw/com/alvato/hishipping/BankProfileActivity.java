/*
 * Opens the bank profile page in the WebView through the web login endpoint. A JSON object holds
 * the API key, the login token handed over by the login and a redirect to the bank page. That
 * object is Base64-encoded into the data query parameter, so the WebView signs in first and then
 * lands on the bank page. setUpWebPage sets the page title and returns the view whose click goes
 * back.
 */
package tw.com.alvato.hishipping;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import api.ApiKeyProvider;
import app.handlers.TouchDispatchListener;
import config.ConfigReader;

/**
 * The bank account page of a seller who has none yet, opened with the login token of the login
 * that found it missing ("mem_login_token", "mem_uid"). The page closes through JsBridge once the
 * account is saved.
 */
public final class BankProfileActivity extends WebPageActivity {

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A missing extra leaves token null, and the string concatenation below then puts the text
        // null into the JSON.
        String token = getIntent().getStringExtra("mem_login_token");
        setUpWebPage("補填銀行資料").setOnClickListener(v -> onBackPressed());
        webView.setOnTouchListener(new TouchDispatchListener(this, 0));
        // The page is opened through the web login with the token handed over by the login.
        String url = ConfigReader.read(this, "memberDomain") + "/hiseller/" + ConfigReader.read(this, "bankProfile") + "&type=APP";
        String data = "{\"apikey\":\"" + ApiKeyProvider.getApiKey(this) + "\", \"mem_login_token\":\"" + token + "\", \"redirect_url\":\"" + url + "\"}";
        // NO_WRAP keeps the encoded data on one line, so the URL contains no line breaks.
        webView.loadUrl(ConfigReader.read(this, "mainDomain") + "/website/api/" + ConfigReader.read(this, "webViewLogin") + "?data="
                + Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }
}
