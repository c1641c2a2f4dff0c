/*
 * Drives the chart-settings screen reached from the home tab and checks how charts move between
 * the home list (homeItemRecyclerView) and the list of remaining charts (moreItemRecyclerView).
 * Every test enters through openSettings, finds a chart's row by its title with row, and taps that
 * row's addDelButton. The outcome is read from the latest dialog through dialogMessage, and the
 * lists are read top to bottom through texts. The dialog's OK button has to be pressed before the
 * next move, so that the next message check reads the new dialog.
 */
package tw.com.alvato.hishipping.ui.home;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.imageutils.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tw.com.alvato.hishipping.R;

/** Job 20: the charts shown on the home tab, chosen on AnalysisMoreSettingFragment (update_setting). */
@RunWith(RobolectricTestRunner.class)
public class AnalysisMoreSettingFragmentTest extends MainScreenTestBase {

    @Test
    public void removedChartGoesBackToItsGroupAndAddedOneShowsOnTheHomeTab() {
        AnalysisMoreSettingFragment settings = openSettings();
        // Removes the third home chart. The condition needs the success message and also the home
        // list down to two rows, so the assertion below reads both lists after they have been
        // rebound.
        row(settings.homeItemRecyclerView, "累計已/未出貨訂單數").findViewById(R.id.addDelButton).performClick();
        passUntil(() -> "更新設定成功！".equals(dialogMessage()) && settings.homeItemRecyclerView.getChildCount() == 2);
        // Group headers are read as well, so this checks that the removed chart went back into its
        // own group, after the order header and before the product header. The list now holds nine
        // entries: three headers and six charts.
        assertEquals(Arrays.asList("訪客分析", "訂單轉換率", "訂單分析", "買家取件分析", "累計已/未出貨訂單數", "商品分析",
                "品類交易組成佔比", "賣場熱銷商品", "平均客單價"), texts(settings.moreItemRecyclerView));
        // Without this dismissal, the first success dialog would still be the latest one showing,
        // and its identical message would satisfy the next check.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();

        // An added chart goes to the end of the home list, as the expected order below shows.
        row(settings.moreItemRecyclerView, "訂單轉換率").findViewById(R.id.addDelButton).performClick();
        passUntil(() -> "更新設定成功！".equals(dialogMessage()) && settings.homeItemRecyclerView.getChildCount() == 3);
        assertEquals(Arrays.asList("不重複訪客數", "累計成立/取消訂單數", "訂單轉換率"), texts(settings.homeItemRecyclerView));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();

        // Back on home: visitors with the conversion rate beside them, and the order chart. The overlay goes when
        // the work-item counts arrive, and the cards first show the list of the first visit, so the wait is for
        // the reloaded cards.
        main.onBackPressed();
        HomeFragment home = navigatedTo(HomeFragment.class);
        passUntil(() -> {
            // An item count of two is not enough on its own. The visitors card must also be laid
            // out and show the conversion rate, because the first cards still carry the list from
            // the earlier visit.
            if (home.analysisAdapter.getItemCount() != 2 || home.analysisRecyclerView.getChildCount() != 2
                    || home.analysisRecyclerView.isLayoutRequested()) return false;
            TextView rate = home.analysisRecyclerView.getChildAt(0).findViewById(R.id.orderQtyText);
            return rate != null && "2.2%".equals(rate.getText().toString());
        });
        View visitors = home.analysisRecyclerView.getChildAt(0);
        // The conversion rate is shown inside the visitors card, not as a card of its own, which
        // is why the home tab has two cards for three charts.
        assertEquals(View.VISIBLE, visitors.findViewById(R.id.orderTransPerView).getVisibility());
        assertEquals(View.VISIBLE, visitors.findViewById(R.id.visitorView).getVisibility());
    }

    @Test
    public void homeTabTakesAtMostThreeCharts() {
        AnalysisMoreSettingFragment settings = openSettings();
        // Home already holds three charts, so the add is refused at once. The message is read
        // directly, without a passUntil.
        row(settings.moreItemRecyclerView, "訂單轉換率").findViewById(R.id.addDelButton).performClick();
        assertEquals("新增銷售概況已達上限！可至「分析總覽」查看詳細資訊", dialogMessage());
        // The loading overlay must not be left showing after the refusal.
        assertEquals(View.GONE, settings.loadingView.getVisibility());
        // The adapter count is used here, so the check does not depend on which rows are attached.
        assertEquals(3, settings.homeItemRecyclerView.getAdapter().getItemCount());
    }

    /** A reply other than S00 (here: the login has expired on the server) moves no chart. */
    @Test
    public void refusedUpdateMovesNoChart() {
        AnalysisMoreSettingFragment settings = openSettings();
        // The token is set only after openSettings, so the lists load with a valid login and only
        // the update request carries the expired one.
        Session.loginToken = "expired-token";
        row(settings.homeItemRecyclerView, "不重複訪客數").findViewById(R.id.addDelButton).performClick();
        passUntil(() -> "更新設定失敗！".equals(dialogMessage()));
        assertEquals(View.GONE, settings.loadingView.getVisibility());
        assertEquals(Arrays.asList("不重複訪客數", "累計成立/取消訂單數", "累計已/未出貨訂單數"), texts(settings.homeItemRecyclerView));
        // Eight is three group headers plus the five charts that are not on home, the same as
        // before the tap.
        assertEquals(8, settings.moreItemRecyclerView.getAdapter().getItemCount());
    }

    private AnalysisMoreSettingFragment openSettings() {
        logIn();
        startHome().moreSettingsButton.performClick();
        AnalysisMoreSettingFragment settings = navigatedTo(AnalysisMoreSettingFragment.class);
        // Both lists must have attached rows, because row and texts only look at the children
        // currently laid out.
        passUntil(() -> settings.homeItemRecyclerView.getChildCount() == 3 && settings.moreItemRecyclerView.getChildCount() > 0);
        return settings;
    }

    /**
     * Returns null when there is no dialog, when it is not showing, or when it has no
     * alert_dialog_desc view. Callers therefore call equals on the expected text, which tolerates
     * a null result.
     */
    private static String dialogMessage() {
        if (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()) return null;
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_desc);
        return message == null ? null : message.getText().toString();
    }

    /**
     * Searches only the attached children, so a row that is scrolled off screen is not found and
     * the AssertionError names the missing title.
     */
    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.itemTitle);
            if (text != null && title.equals(text.getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    /** The headers and chart titles of a list, top to bottom. */
    private static List<String> texts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Header rows are bare TextViews, while chart rows carry their title in itemTitle.
            TextView text = child instanceof TextView ? (TextView) child : child.findViewById(R.id.itemTitle);
            texts.add(text.getText().toString());
        }
        return texts;
    }
}
