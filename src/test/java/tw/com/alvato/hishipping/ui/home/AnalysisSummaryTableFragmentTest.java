/*
 * Covers the analysis summary table, opened from the single entry of the settings screen's
 * function list. openTable holds until seven chart cards are loaded, the overlay is gone and four
 * store names are known. Changing the date range through pickOnCalendar, or the store through the
 * picker dialog, reloads the cards, which are then read through visitors and days. Other tests
 * feed a handler reply directly, check the report export through the shadowed DownloadManager, and
 * rebind the product-category card. categoryPosition scrolls that card into view, because
 * findViewHolderForAdapterPosition only returns holders that are bound.
 */
package tw.com.alvato.hishipping.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import app.chart.AnalysisSummaryHandler;
import tw.com.alvato.hishipping.R;

/** Jobs 21 and 22: the analysis summary table (store picker, date range, chained chart requests) and its report export. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisSummaryTableFragmentTest extends MainScreenTestBase {

    @Test
    public void tableLoadsEveryChartAndReloadsForThePickedRangeAndStore() {
        AnalysisSummaryTableFragment table = openTable();
        // The first load covers seven days and reports 508 visitors. The category card's title
        // confirms that the card sits in the list.
        assertEquals("508", visitors(table));
        assertEquals(7, days(table.analysisRecyclerView));
        assertEquals("品類交易組成佔比", categoryTitle(table));

        table.dateEndButton.performClick();
        LocalDate end = LocalDate.now().minusDays(1);
        // Picks three days ending yesterday: end minus 2 through end, counting both ends.
        pickOnCalendar(end.minusDays(2), end);
        // The end button shows the date in yyyy/MM/dd form, the same text the export file name is
        // built from.
        assertEquals(end.format(DateTimeFormatter.ofPattern("yyyy/MM/dd")), table.dateEndButton.getText().toString());
        // Both the day count and the hidden overlay are required before reading visitors, so 261
        // is read from the reloaded range.
        passUntil(() -> days(table.analysisRecyclerView) == 3 && table.loadingView.getVisibility() == View.GONE);
        assertEquals("261", visitors(table));

        table.storeSelectButton.performClick();
        // The store picker is an AlertDialog list. Entry 2 is the store under test, and the
        // four-entry storeNames list backs it.
        ListView stores = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("好物小舖 台中店(開啟)", stores.getAdapter().getItem(2));
        shadowOf(stores).performItemClick(2);
        // Running the main looper lets the work posted by the click finish before the button text
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("好物小舖 台中店(開啟)", table.storeSelectButton.getText().toString());
        // The range is back to seven days for that store, which reports 90 visitors.
        passUntil(() -> table.loadingView.getVisibility() == View.GONE && table.analysisAdapter.getItemCount() == 7
                && "90".equals(visitors(table)));
    }

    /** An order chart whose cancellation list is shorter than its order list is still drawn, every cancellation counted. */
    @Test
    public void orderChartTakesACancellationListOfItsOwnLength() throws Exception {
        AnalysisSummaryTableFragment table = openTable();
        // The handler appends its chart to analysisData, so the size taken before the reply is the
        // new chart's index.
        int added = table.analysisData.size();
        new AnalysisSummaryHandler(table, 4).onResponse(new JSONObject("{\"result\":\"S00\",\"data\":{\"order_num_all\":[\"3\",\"5\"],"
                + "\"order_num_cancel\":[\"2\"],\"date\":[\"2025-06-13\",\"2025-06-14\"]}}"));
        AnalysisModel chart = table.analysisData.get(added);
        assertEquals(AnalysisModel.ChartType.TYPE_ORDER_CANCEL_GRAPH, chart.chartType);
        // The count is 2, the length of the order list, not 1, the length of the cancellation
        // list.
        assertEquals(2, chart.secondaryEntryCount);
    }

    @Test
    public void exportDownloadsTheReportTheServerNames() {
        AnalysisSummaryTableFragment table = openTable();
        table.analysisExportButton.performClick();
        // No permission is requested before the download is queued.
        assertNull(shadowOf(main).getLastRequestedPermission());
        DownloadManager downloads = main.getSystemService(DownloadManager.class);
        passUntil(() -> shadowOf(downloads).getRequestCount() == 1);
        // Slashes are stripped from the two button texts and the results are joined with an
        // underscore, giving yyyyMMdd_yyyyMMdd.
        String range = table.dateStartButton.getText().toString().replace("/", "") + "_" + table.dateEndButton.getText().toString().replace("/", "");
        assertEquals("http://localhost:18080/website/report/report_W501_" + range + ".csv",
                shadowOf(shadowOf(downloads).getRequest(table.downloadId)).getUri().toString());
        assertEquals(View.GONE, table.loadingView.getVisibility());

        // The table is left before the download completes, and the completion broadcast is then
        // delivered. The test passes if handling it after the fragment is gone throws nothing.
        main.getOnBackPressedDispatcher().onBackPressed();
        navigatedTo(AnalysisMoreSettingFragment.class);
        shadowOf(shadowOf(downloads).getRequest(table.downloadId)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void categoryCardWithoutRowsDropsTheRowsItShowedBefore() {
        AnalysisSummaryTableFragment table = openTable();
        int category = categoryPosition(table);
        AnalysisAdapter.ProductCategoryViewHolder card = (AnalysisAdapter.ProductCategoryViewHolder) table.analysisRecyclerView.findViewHolderForAdapterPosition(category);
        // Without an item animator, notifyItemChanged rebinds the same holder instead of binding a
        // second one for a change animation. That keeps the card captured above the one being
        // checked.
        table.analysisRecyclerView.setItemAnimator(null);
        // A card with no rows must show its empty text and clear the inner list's adapter, so that
        // no rows left from the earlier bind remain.
        table.analysisData.get(category).secondaryTableRows = null;
        table.analysisAdapter.notifyItemChanged(category);
        passUntil(() -> card.noneDataTextView.getVisibility() == View.VISIBLE);
        assertNull(card.recyclerView.getAdapter());
    }

    private AnalysisSummaryTableFragment openTable() {
        logIn();
        startHome().moreSettingsButton.performClick();
        AnalysisMoreSettingFragment settings = navigatedTo(AnalysisMoreSettingFragment.class);
        // The function list has exactly one entry, and tapping it opens the summary table.
        passUntil(() -> settings.analysisFunRecyclerView.getChildCount() == 1);
        settings.analysisFunRecyclerView.getChildAt(0).performClick();
        AnalysisSummaryTableFragment table = navigatedTo(AnalysisSummaryTableFragment.class);
        passUntil(() -> table.analysisAdapter != null && table.analysisAdapter.getItemCount() == 7
                && table.loadingView.getVisibility() == View.GONE && table.storeNames.size() == 4);
        return table;
    }

    /** The title of the product-category card, scrolled into view. */
    private static String categoryTitle(AnalysisSummaryTableFragment table) {
        View card = table.analysisRecyclerView.findViewHolderForAdapterPosition(categoryPosition(table)).itemView;
        return ((TextView) card.findViewById(R.id.titleText)).getText().toString();
    }

    /** The position of the product-category card, scrolled into view. */
    private static int categoryPosition(AnalysisSummaryTableFragment table) {
        // A linear search by view type from position 0. The adapter's view types follow the
        // ChartType values.
        int position = 0;
        while (table.analysisAdapter.getItemViewType(position) != AnalysisModel.ChartType.TYPE_PRODUCT_CATEGORY_SALE.getValue()) position++;
        int category = position;
        table.analysisRecyclerView.scrollToPosition(category);
        // Scrolling only requests layout, so the condition holds until the holder at that position
        // is bound.
        passUntil(() -> table.analysisRecyclerView.findViewHolderForAdapterPosition(category) != null);
        return category;
    }

    private static String visitors(AnalysisSummaryTableFragment table) {
        // Uses the first attached card. It returns null when nothing is laid out yet, so passUntil
        // conditions can call it early.
        View card = table.analysisRecyclerView.getChildAt(0);
        return card == null ? null : ((TextView) card.findViewById(R.id.visitorQtyText)).getText().toString();
    }
}
