/*
 * A click handler for a HomeFragment with three behaviours chosen by action. Action 0 moves the
 * banner ViewPager back one page. Action 1 launches CalendarActivity through the fragment's
 * activity launcher with isStartDate set to false. Any other value reads the lineAt property from
 * the raw config resource and opens it with a VIEW intent. If no activity can handle that intent,
 * a non-cancelable dialog offers a download button and a cancel button. As in the forward-banner
 * listener, each bannerView read throws if the field has not been assigned.
 */
package app.chart;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import app.handlers.ConstantDialogListenerQuad;
import app.handlers.LoginChoiceDialogListener;
import kotlin.jvm.internal.Intrinsics;

import tw.com.alvato.hishipping.R;
import tw.com.alvato.hishipping.ui.home.CalendarActivity;
import tw.com.alvato.hishipping.ui.home.HomeFragment;

/**
 * The action value is fixed at construction, so each listener instance has exactly one behaviour.
 */
public final class HomeBannerLineClickListener implements View.OnClickListener {
    public final int action;
    public final HomeFragment fragment;

    public HomeBannerLineClickListener(HomeFragment homeFragment, int action) {
        this.action = action;
        this.fragment = homeFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                // Move the banner to the previous page
                HomeFragment homeFragment = this.fragment;
                int i = HomeFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(homeFragment, "this$0");
                ViewPager bannerView = homeFragment.bannerView;
                if (bannerView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("bannerView");
                    throw null;
                }
                if (bannerView.getAdapter() != null) {
                    ViewPager bannerView2 = homeFragment.bannerView;
                    if (bannerView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("bannerView");
                        throw null;
                    }
                    PagerAdapter adapter = bannerView2.getAdapter();
                    Intrinsics.checkNotNull(adapter);
                    // An empty or missing adapter leaves the banner untouched.
                    if (adapter.getCount() > 0) {
                        ViewPager bannerView3 = homeFragment.bannerView;
                        if (bannerView3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("bannerView");
                            throw null;
                        }
                        // Only steps back from a page above the first. Example: current item 2
                        // becomes 1, while current item 0 stays where it is.
                        if (bannerView3.getCurrentItem() > 0) {
                            ViewPager bannerView4 = homeFragment.bannerView;
                            if (bannerView4 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("bannerView");
                                throw null;
                            }
                            bannerView4.setCurrentItem(bannerView4.getCurrentItem() - 1);
                        }
                    }
                }
                return;
            }
            case 1: {
                HomeFragment homeFragment2 = this.fragment;
                int i2 = HomeFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(homeFragment2, "this$0");
                // skipReload is set on the fragment before the launch, so the flag is already true
                // when the calendar result comes back.
                homeFragment2.skipReload = true;
                // isStartDate false marks this as the end-date pick; HomeCalendarClickListener
                // action 0 launches the same activity with true.
                homeFragment2.activityLauncher.launch(new Intent(homeFragment2.getContext(), CalendarActivity.class).putExtra("isStartDate", false));
                return;
            }
            default: {
                HomeFragment homeFragment3 = this.fragment;
                int i3 = HomeFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(homeFragment3, "this$0");
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Context requireContext = homeFragment3.requireContext();
                    Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
                    Resources resources = requireContext.getResources();
                    // LINE account address comes from the raw config properties
                    String lineAt = null;
                    // The config is re-read from the raw resource on every click, and
                    // try-with-resources closes the stream even when load fails.
                    try (InputStream stream = resources.openRawResource(R.raw.config)) {
                        Intrinsics.checkNotNullExpressionValue(stream, "resources.openRawResource(R.raw.config)");
                        Properties properties = new Properties();
                        properties.load(stream);
                        // getProperty returns null when the key is absent, so lineAt can also be
                        // null after a successful load.
                        lineAt = properties.getProperty("lineAt");
                    } catch (Resources.NotFoundException e) {
                        Log.e("Helper", "Unable to find the config file: " + e.getMessage());
                    } catch (IOException e) {
                        Log.e("Helper", "Failed to open config file.");
                    }
                    intent.setData(Uri.parse(lineAt));
                    // startActivity throws ActivityNotFoundException when no installed app handles
                    // the URI, which leads to the dialog below.
                    homeFragment3.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // LINE is not installed: offer to get it
                    String string = homeFragment3.getString(R.string.line);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.line)");
                    String string2 = homeFragment3.getString(R.string.lineAlertMsg);
                    Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.lineAlertMsg)");
                    // setCancelable(false) means back or an outside tap cannot dismiss the dialog,
                    // so one of the two buttons must be chosen. The positive button hands the
                    // package name and mode 1 to LoginChoiceDialogListener; the negative button
                    // uses a shared listener instance.
                    new AlertDialog.Builder(homeFragment3.requireContext()).setTitle(string).setMessage(string2)
                            .setCancelable(false)
                            .setPositiveButton(homeFragment3.getString(R.string.go_download), new LoginChoiceDialogListener(homeFragment3, "jp.naver.line.android", 1))
                            .setNegativeButton(homeFragment3.getString(R.string.cancel), ConstantDialogListenerQuad.threeInstance).show();
                }
                return;
            }
        }
    }
}
