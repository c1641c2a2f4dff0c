package app.chart;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import java.net.URLDecoder;
import java.util.List;

import tw.com.alvato.hishipping.WebActivity;

import app.config.ConfigReader;
import app.crypto.AesHelper;
import app.strings.DelimiterHelper;
import y0.a_2;

/**
 * Opens the wpicon_url of the banner at position in WebActivity. An empty url does nothing.
 */
public final class BannerClickListener implements View.OnClickListener {
    public final BannerPagerAdapter adapter;
    public final int position;

    @Override
    public final void onClick(View view) {
        BannerPagerAdapter adapter = this.adapter;
        int position = this.position;
        a_2.f(adapter, "this$0");

        try {
            String wpiconUrl = adapter.bannerJson.getJSONObject(position).getString("wpicon_url");
            a_2.e(wpiconUrl, "data.getJSONObject(posit…).getString(\"wpicon_url\")");
            if (wpiconUrl.length() > 0) {
                String url = URLDecoder.decode(adapter.bannerJson.getJSONObject(position).getString("wpicon_url"), "UTF-8");
                a_2.e(url, "url");
                if (kotlin.text.a_2.x(url)) {
                    String mainDomain = ConfigReader.getValue(adapter.context, "mainDomain");
                    a_2.d(mainDomain);
                    // Links starting with mainDomain or memberDomain are rewritten to index.php,
                    // with the part after "site?" passed through AesHelper.encode and "&type=APP"
                    // appended. Other links open as decoded.
                    boolean siteUrl = url.startsWith(mainDomain);
                    if (!siteUrl) {
                        String memberDomain = ConfigReader.getValue(adapter.context, "memberDomain");
                        a_2.d(memberDomain);
                        siteUrl = url.startsWith(memberDomain);
                    }
                    if (siteUrl) {
                        List parts = kotlin.text.a_2.F(url, new String[]{"site?"});
                        String query = AesHelper.encode((String) parts.get(1));
                        url = DelimiterHelper.replace((String) parts.get(0), "site?", "") + "index.php?" + query + "&type=APP";
                    }
                }

                Log.d("bannerUrl", url);
                Intent intent = new Intent();
                // The url goes in the second slot, and WebActivity receives the array under the
                // "data" extra.
                String[] data = new String[]{"", url, "direct", ""};
                intent.setClass(adapter.context, WebActivity.class);
                intent.putExtra("data", data);
                intent.putExtra("textSize", 15.0F);
                adapter.context.startActivity(intent);
            }

        } catch (Throwable t) {
            // JSONException and decoding errors leave the click handler unwrapped, so a missing
            // position or field is not caught here.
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
