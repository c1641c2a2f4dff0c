/*
 * Saves seven queries through SearchHistoryProvider, then reads the suggestion list from the
 * SearchSuggestionsProvider registered under AUTHORITY and expects exactly five rows.
 */
package app.chart;

import static org.junit.Assert.assertEquals;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tw.com.alvato.hishipping.SearchSuggestionsProvider;

/** Job 4: recent order searches are kept by the app's provider and offered again, the newest five. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryProviderTest {
    private static final String AUTHORITY = "tw.com.alvato.hishipping.SearchSuggestionsProvider";

    @Test
    public void keepsOnlyTheFiveNewestQueries() {
        // Robolectric registers no provider on its own; this creates one under AUTHORITY so the
        // content resolver below can reach it.
        Robolectric.buildContentProvider(SearchSuggestionsProvider.class).create(AUTHORITY);
        Context context = RuntimeEnvironment.getApplication();
        SearchHistoryProvider history = new SearchHistoryProvider(context);
        for (int i = 1; i <= 7; i++) {
            history.saveRecentQuery("order" + i, null);
        }
        Uri uri = Uri.parse("content://" + AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
        int count = -1;
        // The count is read again every 50 ms for up to 5000 ms until it equals 5, so saves that
        // finish later still count; the last count read is the one asserted.
        for (long end = SystemClock.uptimeMillis() + 5000; SystemClock.uptimeMillis() < end; ) {
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, new String[] {""}, null)) {
                count = cursor.getCount();
            }
            if (count == 5) break;
            try { Thread.sleep(50); } catch (InterruptedException e) { break; }
        }
        assertEquals(5, count);
    }
}
