/*
 * Walks from the member tab to the tutorial list and into IntroActivity, then checks the intro
 * pager's page count, first title, indicator and finish button. tapRow lays a RecyclerView out at
 * a fixed size so that its rows exist before clicking one. It then drains the main looper so that
 * the fragment change or activity start triggered by the click has happened. A second case draws a
 * CirclePagerIndicator built in code into a small bitmap and samples one pixel.
 */
package tw.com.alvato.hishipping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import tw.com.alvato.hishipping.ui.home.CirclePagerIndicator;
import tw.com.alvato.hishipping.ui.member.MemberFragment;
import tw.com.alvato.hishipping.ui.member.TutorialFragment;

/** Job 35: the member tab's tutorials open the intro pager, whose finish button shows on the last page. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest extends ShopTestBase {

    private static void tapRow(RecyclerView list, int position) {
        // An unattached RecyclerView creates no view holders until it is measured and laid out,
        // and then findViewHolderForAdapterPosition would return null. The 480x1600 size is large
        // enough to lay out the first rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Clicks post their navigation work to the main looper, so the next screen exists only
        // after idling.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tutorialRowOpensTheIntroPagerWhichFinishesOnTheLastPage() throws Exception {
        // A null member code saves a login without one, which is enough for the member tab to show
        // its rows.
        MemberSession.savedLogin(app, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getNavView().setSelectedItemId(R.id.nav_member);
        // Row 3 of the member list is the one that opens the tutorial list.
        tapRow(((MemberFragment) MemberSession.shown(main)).recyclerView, 3);
        TutorialFragment tutorials = (TutorialFragment) MemberSession.shown(main);
        tapRow(tutorials.recyclerView, 0);
        // The intro is started through the application context, not through MainActivity.
        Intent started = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), started.getComponent().getClassName());
        tapRow(tutorials.recyclerView, 1);
        // Tapping a second row right after the first must not start another intro.
        assertNull("one tutorial at a time", shadowOf(main.getApplication()).getNextStartedActivity());

        // Building IntroActivity from the started intent carries over whichever tutorial row 0
        // selected.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, started).setup().get();
        ViewPager pager = intro.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("如何查詢訂單？", ((TextView) pager.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, intro.getIndicator().getVisibility());
        assertEquals(View.INVISIBLE, intro.getFinishButton().getVisibility());
        // Back does not close the intro while the pager is not on its last page.
        intro.onBackPressed();
        assertFalse(intro.isFinishing());
        // Item 2 is the last of the three pages. false jumps to it without scrolling, and the idle
        // that follows delivers the page change.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, intro.getFinishButton().getVisibility());
        intro.getFinishButton().performClick();
        assertTrue(intro.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void indicatorMadeInCodeDrawsItsWhiteCurrentPage() {
        // A 20x10 bitmap is big enough for the first dot. Pixel (4,4) lies inside it, and that dot
        // is expected in white for the current page.
        Bitmap drawn = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        new CirclePagerIndicator(app).draw(new Canvas(drawn));
        assertEquals(Color.WHITE, drawn.getPixel(4, 4));
    }
}
