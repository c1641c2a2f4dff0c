package app.handlers;

import android.view.MotionEvent;
import android.view.View;

import tw.com.alvato.hishipping.WebActivity;
import tw.com.alvato.hishipping.ui.member.MessageWebFragment;

/**
 * Only id 0 expects a WebActivity; any other id expects a MessageWebFragment. Touches are consumed
 * until the target's pageLoaded is set.
 */
public final class TouchBlockListener implements View.OnTouchListener {
    public final int id;
    public final Object target;

    public TouchBlockListener(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (this.id) {
            case 0:
                WebActivity webActivity = (WebActivity) this.target;
                return !webActivity.pageLoaded;
            default:
                MessageWebFragment messageWebFragment = (MessageWebFragment) this.target;
                return !messageWebFragment.pageLoaded;
        }
    }
}
