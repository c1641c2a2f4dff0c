/*
 * Runnable whose run switches on kind and casts the stored target to the type that kind expects,
 * so a mismatched pair throws ClassCastException only when it runs. Kind 3 shows a non-cancelable
 * error dialog whose button is handled by a ChoiceDialogListener built on the bridge. Kind 4
 * builds the closed-shop order pager once and binds its tabs. Every other kind hides a
 * ProductFragment's loading view.
 */
package androidx.constraintlayout.helper.widget;

import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.chart.ClosedShopOrderType1Fragment;
import app.chart.ClosedShopOrderType2Fragment;
import app.handlers.ChoiceDialogListener;
import app.handlers.JsBridge;
import app.listener.NotificationPagerAdapter;

import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

import tw.com.alvato.hishipping.ui.home.StoreChangeFragment;
import tw.com.alvato.hishipping.ui.product.ProductFragment;

/**
 * Deferred UI work; kind selects the target: 3 a JsBridge whose web login failed, 4 a
 * StoreChangeFragment whose pages are set up, any other kind a ProductFragment.
 */
public final class DeferredAction implements Runnable {
    public final Object target;
    public final int kind;

    public DeferredAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 3: {
                // The login page sent no site: the error dialog's button closes the page.
                JsBridge bridge = (JsBridge) this.target;
                new AlertDialog.Builder(bridge.activity)
                        .setTitle("錯誤")
                        .setMessage("登入失敗，請重新登入！")
                        .setCancelable(false)
                        .setPositiveButton("確定", new ChoiceDialogListener(bridge, 0))
                        .show();
                return;
            }
            case 4: {
                // The two closed-shop order lists, titles from titleResIds: tab 0 the orders whose
                // pick-up shop closed (type 2), tab 1 those whose sending shop closed (type 1, the
                // seller chooses a new shop). The "toIndex" argument picks the tab shown first.
                StoreChangeFragment fragment = (StoreChangeFragment) this.target;
                // An existing adapter makes a second run a no-op, so the pages and the tab
                // mediator are not built twice.
                if (fragment.viewPager.getAdapter() != null) {
                    return;
                }
                ArrayList<Fragment> pages = new ArrayList<>();
                pages.add(new ClosedShopOrderType2Fragment());
                pages.add(new ClosedShopOrderType1Fragment());
                fragment.viewPager.setAdapter(new NotificationPagerAdapter(fragment, pages));
                // The mediator asks the MultiCallback for each tab's title through onConfigureTab,
                // which ignores the selector 0; the adapter must be set before attach so the
                // mediator knows how many tabs to build.
                new TabLayoutMediator(fragment.tabs, fragment.viewPager, new androidx.core.view.inputmethod.MultiCallback(fragment, 0)).attach();
                if (fragment.getArguments() != null) {
                    // Without arguments the pager stays on page 0; a missing toIndex key also
                    // reads as 0, and false jumps straight to the page without a scroll animation.
                    fragment.viewPager.setCurrentItem(fragment.getArguments().getInt("toIndex"), false);
                }
                return;
            }
            default: {
                // The loading view goes one second after the login load started.
                ProductFragment fragment = (ProductFragment) this.target;
                fragment.loadingView.setVisibility(View.GONE);
                return;
            }
        }
    }
}
