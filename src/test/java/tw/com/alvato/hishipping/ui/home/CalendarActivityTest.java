/*
 * Checks the home date range chosen on CalendarActivity. pickOnCalendar returns the activity after
 * the start and end days are picked. The activity must finish with RESULT_OK, the home buttons
 * must show both days in SHOWN form, and the cards must reload for that range. The second test
 * builds the calendar on its own to check the thirty-day limit.
 */
package tw.com.alvato.hishipping.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import tw.com.alvato.hishipping.R;

/** Job 17: the home tab's date range, picked on CalendarActivity (through the CalendarView stand-in). */
@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest extends MainScreenTestBase {
    /**
     * The format shared by the home date buttons and the bar chart's x-axis labels.
     */
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy/MM/dd");

    @Test
    public void pickedStartAndEndDayReloadTheHomeCardsForThatRange() {
        logIn();
        HomeFragment home = startHome();
        passUntil(() -> home.analysisAdapter.getItemCount() == 3);
        home.dateStartButton.performClick();
        LocalDate end = LocalDate.now().minusDays(1);
        // end minus 2 through end is three days counting both ends, which is what days reports
        // after the reload.
        LocalDate start = end.minusDays(2);
        CalendarActivity calendar = pickOnCalendar(start, end);
        assertTrue(calendar.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
        assertEquals(start.format(SHOWN), home.dateStartButton.getText().toString());
        assertEquals(end.format(SHOWN), home.dateEndButton.getText().toString());
        // The range needs three days and all three cards attached before the chart is read.
        passUntil(() -> days(home.analysisRecyclerView) == 3 && home.analysisRecyclerView.getChildCount() == 3);
        BarChart chart = home.analysisRecyclerView.getChildAt(1).findViewById(R.id.barChart);
        // The order chart in the second card labels its first x position with the start date.
        assertEquals(start.format(SHOWN), chart.getXAxis().getFormattedLabel(0));
    }

    @Test
    public void rangeOfMoreThanThirtyDaysIsRefused() {
        // Built without the main screen, so the limit is checked by the calendar alone.
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        // Today minus 30 through today is thirty days apart, or 31 calendar days counting both
        // ends. Saving it must keep the activity open and show the limit message.
        day(calendar, LocalDate.now().minusDays(30)).performClick();
        day(calendar, LocalDate.now()).performClick();
        calendar.findViewById(R.id.saveButton).performClick();
        assertFalse(calendar.isFinishing());
        assertEquals("天數間隔不可超過30天！",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_desc)).getText().toString());
    }
}
