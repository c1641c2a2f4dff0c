/*
 * Runnable whose run switches on kind and casts the stored target to the type that kind expects,
 * so a mismatched pair throws ClassCastException when it runs. Most arms are one-step view
 * updates, while kind 5 reshapes the calendar's range backgrounds through setCornerRadii. Every
 * arm touches views or starts activities, so it has to run on the main thread.
 */
package androidx.core.app;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import app.handlers.JsBridge;
import tw.com.alvato.hishipping.MainActivity;
import tw.com.alvato.hishipping.MemberCodeActivity;
import tw.com.alvato.hishipping.ui.home.CalendarActivity;
import tw.com.alvato.hishipping.ui.store.StoreFragment;

/**
 * The app's posted actions; kind selects the action and the type of target: 3 a JsBridge, 4 a
 * MemberCodeActivity, 5 a CalendarActivity, 7 a StoreFragment.
 */
public final class PostedAction implements Runnable {
    public final int kind;
    public final Object target;

    public PostedAction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 3: {
                // After a web login the session is saved; the main screen is started again on top
                // of a cleared stack, so it reloads with the new login.
                JsBridge bridge = (JsBridge) this.target;
                Intent intent = new Intent();
                intent.setClass(bridge.activity, MainActivity.class);
                // CLEAR_TOP finishes any activities above an existing MainActivity in the task,
                // and finish() then closes the web activity itself.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                bridge.activity.startActivity(intent);
                bridge.activity.finish();
                return;
            }
            case 4: {
                // Shows the barcode rendered by ActionRunnable on the background thread.
                MemberCodeActivity activity = (MemberCodeActivity) this.target;
                activity.memberCodeImageView.setImageBitmap(activity.barcodeBitmap);
                return;
            }
            case 5: {
                // Runs once the calendar is laid out: the start and end caps of a selected range
                // are rounded to half a day cell on their outer side.
                CalendarActivity activity = (CalendarActivity) this.target;
                // Integer division first: a 700-pixel calendar gives 700 / 7 = 100 per day cell
                // and 100 / 2 = 50 pixels of radius; 703 pixels also gives 50, the remainder
                // dropped, and a width of 0 gives radius 0.
                float radius = (float) ((activity.getCalendarView().getWidth() / 7) / 2);
                // The eight values are x/y pairs for top-left, top-right, bottom-right and
                // bottom-left, so the start cap rounds its left corners and the end cap its right
                // ones.
                setCornerRadii(activity.getStartBackground(), new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
                setCornerRadii(activity.getEndBackground(), new float[]{0, 0, radius, radius, radius, radius, 0, 0});
                return;
            }
            default: {
                // One second after the web login starts, the loading view is hidden.
                StoreFragment fragment = (StoreFragment) this.target;
                fragment.loadingView.setVisibility(View.GONE);
                return;
            }
        }
    }

    private static void setCornerRadii(LayerDrawable background, float[] radii) {
        for (int i = 0; i < background.getNumberOfLayers(); i++) {
            Drawable layer = background.getDrawable(i);
            // Layers of any other drawable type are skipped, since GradientDrawable is the type
            // that takes corner radii here.
            if (layer instanceof GradientDrawable) {
                ((GradientDrawable) layer).setCornerRadii(radii);
            }
        }
    }
}
