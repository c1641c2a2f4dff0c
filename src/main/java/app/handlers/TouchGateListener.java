/*
 * Gates touches on five screens, picking one by id and reading a single boolean on it as each
 * touch arrives, so the view unlocks as soon as the screen sets that field.
 */
package app.handlers;

import android.view.MotionEvent;
import android.view.View;

import tw.com.alvato.hishipping.NotificationWebActivity;
import tw.com.alvato.hishipping.RegisterActivity;
import tw.com.alvato.hishipping.WebFragment;
import tw.com.alvato.hishipping.ui.accounts.AccountsFragment;
import tw.com.alvato.hishipping.ui.home.HomeFragment;

public final class TouchGateListener implements View.OnTouchListener {
    public final int id;
    /**
     * Cast in each branch, so it must be of the type that the id selects.
     */
    public final Object target;

    public TouchGateListener(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    // Consumes the touch while the target's flag is not set
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (this.id) {
            case 0:
                NotificationWebActivity notificationWebActivity = (NotificationWebActivity) this.target;
                return !notificationWebActivity.pageLoaded;
            case 1:
                RegisterActivity registerActivity = (RegisterActivity) this.target;
                return !registerActivity.touchEnabled;
            case 2:
                WebFragment webFragment = (WebFragment) this.target;
                return !webFragment.pageFinished;
            case 3:
                AccountsFragment accountsFragment = (AccountsFragment) this.target;
                return !accountsFragment.isPageLoaded;
            default:
                // Every id outside 0 to 3 reaches here; for this screen, touches pass only once
                // loggedOut is true.
                HomeFragment homeFragment = (HomeFragment) this.target;
                return !homeFragment.loggedOut;
        }
    }
}
