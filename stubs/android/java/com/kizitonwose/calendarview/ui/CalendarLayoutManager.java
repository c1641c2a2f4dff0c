// Stands in for the CalendarView library's CalendarLayoutManager, which no registry here serves; written for this app from its calls.
package com.kizitonwose.calendarview.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kizitonwose.calendarview.CalendarView;

import java.time.YearMonth;

/**
 * Lays the months of a CalendarView out one after another and brings a month to the start.
 */
public class CalendarLayoutManager extends LinearLayoutManager {
    private final CalendarView calView;

    public CalendarLayoutManager(CalendarView calView, int orientation) {
        super(calView.getContext(), orientation, false);
        this.calView = calView;
    }

    public CalendarView getCalendarView() {
        return calView;
    }

    /** Puts month at the start of the calendar; a month outside the bounds is ignored. */
    public void scrollToMonth(YearMonth month) {
        CalendarAdapter adapter = calView.getCalendarAdapter();
        if (adapter == null) {
            return;
        }
        int position = adapter.getAdapterPosition(month);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        scrollToPositionWithOffset(position, 0);
        // Runs after the scroll has been laid out.
        calView.post(adapter::notifyMonthScrollListenerIfNeeded);
    }
}
