/*
 * A click handler for a HomeFragment with two behaviours chosen by action. Action 0 launches
 * CalendarActivity through the fragment's activity launcher with isStartDate set to true. Any
 * other value reads the fbPage property from the raw config resource and opens it with a VIEW
 * intent. When no app can handle that intent, the failure is only printed and nothing is shown to
 * the user.
 */
package app.chart;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import kotlin.jvm.internal.Intrinsics;

import tw.com.alvato.hishipping.R;
import tw.com.alvato.hishipping.ui.home.CalendarActivity;
import tw.com.alvato.hishipping.ui.home.HomeFragment;

public final class HomeCalendarClickListener implements View.OnClickListener {
    public final int action;
    public final HomeFragment fragment;

    public HomeCalendarClickListener(HomeFragment homeFragment, int action) {
        this.action = action;
        this.fragment = homeFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                HomeFragment homeFragment = this.fragment;
                int i = HomeFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(homeFragment, "this$0");
                // The flag is set before the launch so the fragment already sees it when the
                // result returns.
                homeFragment.skipReload = true;
                // isStartDate true marks the start-date pick; the end date comes from
                // HomeBannerLineClickListener action 1 with false.
                homeFragment.activityLauncher.launch(new Intent(homeFragment.getContext(), CalendarActivity.class).putExtra("isStartDate", true));
                return;
            }
            default: {
                HomeFragment homeFragment2 = this.fragment;
                int i2 = HomeFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(homeFragment2, "this$0");
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Context requireContext = homeFragment2.requireContext();
                    Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
                    Resources resources = requireContext.getResources();
                    // Page address comes from the raw config properties
                    String fbPage = null;
                    // The config is read again on every click; the stream is closed by
                    // try-with-resources whatever the outcome.
                    try (InputStream stream = resources.openRawResource(R.raw.config)) {
                        Intrinsics.checkNotNullExpressionValue(stream, "resources.openRawResource(R.raw.config)");
                        Properties properties = new Properties();
                        properties.load(stream);
                        fbPage = properties.getProperty("fbPage");
                    } catch (Resources.NotFoundException e) {
                        Log.e("Helper", "Unable to find the config file: " + e.getMessage());
                    } catch (IOException e) {
                        Log.e("Helper", "Failed to open config file.");
                    }
                    intent.setData(Uri.parse(fbPage));
                    homeFragment2.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // A missing handler app is only printed; unlike the LINE path, no dialog is
                    // offered.
                    e.printStackTrace();
                }
                return;
            }
        }
    }
}
