/*
 * Runnable that, when run, casts its stored target to AccountsFragment and sets that fragment's
 * loading view to GONE, so the target must be that fragment or the cast throws ClassCastException.
 */
package androidx.appcompat.widget;

import android.view.View;

import tw.com.alvato.hishipping.ui.accounts.AccountsFragment;

/** Deferred UI work of the accounts tab: hides its loading view one second after the login load. */
public final class HideLoadingTask implements Runnable {
    public final Object target;
    public final int kind;

    public HideLoadingTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        AccountsFragment fragment = (AccountsFragment) this.target;
        fragment.loadingView.setVisibility(View.GONE);
    }
}
