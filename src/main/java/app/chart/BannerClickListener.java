/*
 * Opens the web page linked from one banner when that banner is tapped. The click reads the
 * banner's wpicon_url from the adapter's bannerJson at the stored position and URL-decodes it. A
 * link on one of the configured domains is rewritten into an index.php request with an encrypted
 * query, and the result is opened in WebActivity. Checked exceptions from parsing or decoding
 * leave onClick unchanged through sneakyThrow.
 */
package app.chart;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import java.net.URLDecoder;
import java.util.List;

import tw.com.alvato.hishipping.WebActivity;

import config.ConfigReader;
import crypto.AesHelper;
import kotlin.jvm.internal.Intrinsics;

public final class BannerClickListener implements View.OnClickListener {
    public final BannerPagerAdapter adapter;
    /**
     * Index into bannerJson, fixed at construction; it must still be valid when the click happens,
     * or getJSONObject throws.
     */
    public final int position;

    @Override
    public final void onClick(View view) {
        BannerPagerAdapter adapter = this.adapter;
        int position = this.position;
        Intrinsics.checkNotNullParameter(adapter, "this$0");

        try {
            String wpiconUrl = adapter.bannerJson.getJSONObject(position).getString("wpicon_url");
            Intrinsics.checkNotNullExpressionValue(wpiconUrl, "data.getJSONObject(posit…).getString(\"wpicon_url\")");
            // An empty wpicon_url makes the tap do nothing.
            if (wpiconUrl.length() > 0) {
                String url = URLDecoder.decode(adapter.bannerJson.getJSONObject(position).getString("wpicon_url"), "UTF-8");
                Intrinsics.checkNotNullExpressionValue(url, "url");
                // Links without "site?" skip the domain check and open as decoded.
                if (url.contains("site?")) {
                    String mainDomain = ConfigReader.read(adapter.context, "mainDomain");
                    // Throws if the configuration has no mainDomain entry; memberDomain is read,
                    // and checked the same way, only when mainDomain does not match.
                    Intrinsics.checkNotNull(mainDomain);
                    // Links starting with mainDomain or memberDomain are rewritten to index.php,
                    // with the part after "site?" passed through AesHelper.encrypt and "&type=APP"
                    // appended. Other links open as decoded.
                    boolean siteUrl = url.startsWith(mainDomain);
                    if (!siteUrl) {
                        String memberDomain = ConfigReader.read(adapter.context, "memberDomain");
                        Intrinsics.checkNotNull(memberDomain);
                        siteUrl = url.startsWith(memberDomain);
                    }
                    if (siteUrl) {
                        // With limit 0 the split is unbounded: part 0 is the prefix and part 1 the
                        // query, so prefix/site?id=5 becomes prefix/index.php?, then the encrypted
                        // id=5, then &type=APP.
                        List parts = kotlin.text.StringsKt.split(url, new String[]{"site?"}, false, 0);
                        String query = AesHelper.encrypt((String) parts.get(1), adapter.context);
                        url = kotlin.text.StringsKt.replace((String) parts.get(0), "site?", "", false) + "index.php?" + query + "&type=APP";
                    }
                }

                Log.d("bannerUrl", url);
                Intent intent = new Intent();
                // WebActivity gets four strings, with the URL in slot 1 and "direct" in slot 2,
                // plus a text size of 15.
                String[] data = new String[]{"", url, "direct", ""};
                intent.setClass(adapter.context, WebActivity.class);
                intent.putExtra("data", data);
                intent.putExtra("textSize", 15.0F);
                adapter.context.startActivity(intent);
            }

        } catch (Throwable t) {
            // JSONException and UnsupportedEncodingException leave onClick unwrapped.
            throw sneakyThrow(t);
        }
    }

    public BannerClickListener(BannerPagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    // Rethrows checked exceptions unchanged from a method that cannot declare them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
