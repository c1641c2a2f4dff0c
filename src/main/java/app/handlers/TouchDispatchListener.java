/*
 * Picks one of eight screens by id, casts target to it and decides on each touch whether to
 * consume the event. Most branches return the negation of a field on the target, so the view
 * swallows touches while that field is false and lets them through once it is true. The login
 * branch instead counts moves and forwards short gestures to the activity, and one branch consumes
 * everything.
 */
package app.handlers;

import android.view.MotionEvent;
import android.view.View;

import tw.com.alvato.hishipping.BankProfileActivity;
import tw.com.alvato.hishipping.LoginActivity;
import tw.com.alvato.hishipping.ProfileActivity;
import tw.com.alvato.hishipping.ui.home.AnalysisMoreSettingFragment;
import tw.com.alvato.hishipping.ui.home.AnalysisSummaryTableFragment;
import tw.com.alvato.hishipping.ui.order.OrderFragment;
import tw.com.alvato.hishipping.ui.product.ProductFragment;
import tw.com.alvato.hishipping.ui.store.StoreFragment;

public final class TouchDispatchListener implements View.OnTouchListener {
    /**
     * Fixed at construction and must match the type of target, because each branch casts without
     * checking.
     */
    public final int id;
    public final Object target;

    public TouchDispatchListener(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (this.id) {
            case 0:
                BankProfileActivity bankProfileActivity = (BankProfileActivity) this.target;
                return !bankProfileActivity.touchEnabled;
            case 1:
                LoginActivity loginActivity = (LoginActivity) this.target;
                // Counts move events; a short gesture is passed on as a touch event
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    loginActivity.setState(loginActivity.getState() + 1);
                }
                // With 9 moves or fewer the up event is forwarded; with 10 or more it is not. The
                // count resets on every up, so each gesture starts from 0.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (loginActivity.getState() < 10) {
                        loginActivity.onTouchEvent(event);
                    }
                    loginActivity.setState(0);
                }
                // Returns false for every event, so the view's own handling always runs, whether
                // or not the up event was forwarded.
                return false;
            case 2:
                ProfileActivity profileActivity = (ProfileActivity) this.target;
                return !profileActivity.submitting;
            case 3:
                AnalysisMoreSettingFragment analysisMoreSettingFragment = (AnalysisMoreSettingFragment) this.target;
                // Consumes every touch whatever the fragment's state; the cast only checks the
                // target's type.
                return true;
            case 4:
                AnalysisSummaryTableFragment analysisSummaryTableFragment = (AnalysisSummaryTableFragment) this.target;
                return !analysisSummaryTableFragment.isDateSelect;
            case 5:
                OrderFragment orderFragment = (OrderFragment) this.target;
                return !orderFragment.touchEnabled;
            case 6:
                ProductFragment productFragment = (ProductFragment) this.target;
                return !productFragment.pageLoaded;
            default:
                // Any id above 6, or below 0, reaches this branch.
                StoreFragment storeFragment = (StoreFragment) this.target;
                return !storeFragment.pageLoaded;
        }
    }
}
