/*
 * Shows a swipeable series of intro pages whose titles, subtitles, images and type arrive as
 * Intent extras. The same data is passed to an IntroPagerAdapter. A circle indicator follows the
 * swipe, and a finish button appears only on the last page. While the activity is in the
 * foreground, a receiver registered in onResume listens for the "introCloseBroadcast" action and
 * finishes the activity for two shop pages. onPause unregisters that receiver, so the two
 * lifecycle methods must stay paired.
 */
package tw.com.alvato.hishipping;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import tw.com.alvato.hishipping.ui.home.CirclePagerIndicator;

import app.handlers.ActionClickListener;
import app.handlers.IntroPagerAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class IntroActivity extends AppCompatActivity {
    public static final int DEFAULT_INT = 0;
    /**
     * Recreated in every onResume and unregistered in onPause. The activity therefore reacts to
     * the close broadcast only while it is resumed.
     */
    public IntroCloseBroadcastReceiver closeReceiver;
    public Button finishBtn;
    public CirclePagerIndicator indicator;
    public int[] images;
    public String[] subTitles;
    public String[] titles;
    public String type;

    /**
     * Finishes the enclosing activity only when the "page" extra is "shop_modify" or
     * "shop_modify_pickup"; any other or missing page is ignored. NotificationClickReceiver is one
     * sender of this broadcast.
     */
    public final class IntroCloseBroadcastReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(intent, "intent");
            String string = intent.getStringExtra("page");
            if (Intrinsics.areEqual(string, "shop_modify") || Intrinsics.areEqual(string, "shop_modify_pickup")) {
                IntroActivity.this.finish();
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_intro);
        // Portrait orientation (1) is requested only below API 26.
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(1);
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // The "images" and "type" extras are required: later checkNotNull calls throw if either is
        // missing. Titles and subtitles go to the adapter as received, even if null.
        this.titles = getIntent().getStringArrayExtra("titles");
        this.subTitles = getIntent().getStringArrayExtra("subTitles");
        this.images = getIntent().getIntArrayExtra("images");
        this.type = getIntent().getStringExtra("type");
        View findViewById = findViewById(R.id.indicator);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.indicator)");
        this.indicator = (CirclePagerIndicator) findViewById;
        View findViewById2 = findViewById(R.id.finishButton);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.finishButton)");
        this.finishBtn = (Button) findViewById2;
        int[] iArr = this.images;
        Intrinsics.checkNotNull(iArr);
        // A single page is already the last one, so the button shows at once. With more pages it
        // starts INVISIBLE (4), which keeps its layout space.
        if (iArr.length == 1) {
            getFinishButton().setVisibility(0);
        } else {
            getFinishButton().setVisibility(4);
        }
        getFinishButton().setOnClickListener(new ActionClickListener(this, 0));
        View findViewById3 = findViewById(R.id.rootView);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.rootView)");
        ConstraintLayout rootView = (ConstraintLayout) findViewById3;
        View findViewById4 = findViewById(R.id.mainView);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(R.id.mainView)");
        ConstraintLayout mainView = (ConstraintLayout) findViewById4;
        int[] iArr2 = this.images;
        Intrinsics.checkNotNull(iArr2);
        // The indicator needs more than one page. With a single page it is hidden and its circle
        // count is never set.
        if (iArr2.length > 1) {
            CirclePagerIndicator indicator = getIndicator();
            int[] iArr3 = this.images;
            Intrinsics.checkNotNull(iArr3);
            indicator.setCircleCount(iArr3.length);
        } else {
            getIndicator().setVisibility(4);
        }
        String[] strArr = this.titles;
        String[] strArr2 = this.subTitles;
        int[] iArr4 = this.images;
        String str = this.type;
        Intrinsics.checkNotNull(str);
        IntroPagerAdapter introPagerAdapter = new IntroPagerAdapter(this, strArr, strArr2, iArr4, str);
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(introPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                View view;
                // position is the page at the left of the viewport, and positionOffset is the
                // fraction scrolled toward the next page. Passing both lets the indicator's circle
                // move smoothly between dots.
                IntroActivity.this.getIndicator().setMoveCircle(position, positionOffset);
                int[] iArr5 = IntroActivity.this.images;
                Intrinsics.checkNotNull(iArr5);
                if (iArr5.length != 1) {
                    int[] iArr6 = IntroActivity.this.images;
                    Intrinsics.checkNotNull(iArr6);
                    // With 3 images the button shows only while position is 2. Dragging back from
                    // the last page makes position 1, which hides it again.
                    if (position != iArr6.length - 1) {
                        view = IntroActivity.this.getFinishButton();
                        view.setVisibility(4);
                        return;
                    }
                    view = IntroActivity.this.getFinishButton();
                    view.setVisibility(0);
                    return;
                }
                view = IntroActivity.this.getFinishButton();
                view.setVisibility(0);
            }
        });
    }

    /**
     * Throws if it is called before onCreate has assigned the view.
     */
    public final Button getFinishButton() {
        Button button = this.finishBtn;
        if (button != null) {
            return button;
        }
        Intrinsics.throwUninitializedPropertyAccessException("finishButton");
        throw null;
    }

    /**
     * Throws if it is called before onCreate has assigned the view.
     */
    public final CirclePagerIndicator getIndicator() {
        CirclePagerIndicator circlePagerIndicator = this.indicator;
        if (circlePagerIndicator != null) {
            return circlePagerIndicator;
        }
        Intrinsics.throwUninitializedPropertyAccessException("indicator");
        throw null;
    }

    /**
     * Back presses do nothing here, so the back key never leaves this screen.
     */
    @Override
    public final void onBackPressed() {
    }

    @Override
    public final void onPause() {
        super.onPause();
        IntroCloseBroadcastReceiver introCloseBroadcastReceiver = this.closeReceiver;
        if (introCloseBroadcastReceiver != null) {
            // Removes the receiver created by the matching onResume. That onResume always runs
            // first, so the receiver is never null here in normal lifecycle order.
            unregisterReceiver(introCloseBroadcastReceiver);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("introCloseBroadcast");
            throw null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A fresh receiver is registered on every resume, to match the unregister in onPause.
        this.closeReceiver = new IntroCloseBroadcastReceiver();
        registerReceiver(this.closeReceiver, new IntentFilter("introCloseBroadcast"));
    }
}
