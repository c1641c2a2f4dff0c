/*
 * Opens the buyer-question list from the home work tile at adapter position 5 and checks the two
 * unanswered questions, newest first. It then runs a pause/stop and start/resume cycle and checks
 * that the overlay stays hidden. Finally, tapping reply must open the order's detail page,
 * scrolled down.
 */
package tw.com.alvato.hishipping.ui.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tw.com.alvato.hishipping.R;
import tw.com.alvato.hishipping.WebFragment;

/** Job 24: buyer questions (BuyerAskFragment, GET_ORDER_QA_LIST) from the home tab's work tile. */
@RunWith(RobolectricTestRunner.class)
public class BuyerAskFragmentTest extends MainScreenTestBase {

    @Test
    public void unansweredQuestionsAreListedNewestFirstAndReplyOpensTheOrder() {
        logIn();
        HomeFragment home = startHome();
        home.bossFunRecyclerView.findViewHolderForAdapterPosition(5).itemView.performClick();
        BuyerAskFragment questions = navigatedTo(BuyerAskFragment.class);
        RecyclerView list = questions.recyclerView;
        // Two rows and a hidden overlay mark the end of the GET_ORDER_QA_LIST load. The
        // empty-state view must then stay hidden.
        passUntil(() -> questions.loadingView.getVisibility() == View.GONE && list.getChildCount() == 2);
        assertEquals(View.GONE, questions.noInfoView.getVisibility());
        View newest = list.getChildAt(0);
        assertEquals("訂單編號 HS10013", text(newest, R.id.orderNo));
        assertEquals("可以再加購一個嗎？", text(newest, R.id.buyerQuestionText));
        // The older question's row carries a badge of 2.
        assertEquals("2", text(list.getChildAt(1), R.id.badge));
        // A full stop and restart must not leave the loading overlay showing after resume.
        mainController.pause().stop();
        mainController.start().resume();
        assertEquals(View.GONE, questions.loadingView.getVisibility());

        newest.findViewById(R.id.replyButton).performClick();
        WebFragment page = navigatedTo(WebFragment.class);
        // The page arguments are the title, an empty second entry, the page key and the order
        // number of the newest question.
        assertArrayEquals(new String[] {"賣家訂單明細", "", "orderDetail", "HS10013"}, page.requireArguments().getStringArray("data"));
        assertTrue(page.requireArguments().getBoolean("scrollDown"));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
