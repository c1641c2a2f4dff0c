// Stands in for the CalendarView library's month scroll callback, which no registry here serves; written for this app.
package com.kizitonwose.calendarview.ui;

import com.kizitonwose.calendarview.model.CalendarMonth;

/**
 * Told the month at the top of the calendar each time that month changes (after a scroll ends or
 * after scrollToMonth).
 */
public interface MonthScrollListener {
    /**
     * The library's MonthScrollListener is a Kotlin function typealias, not an interface.
     */
    void onMonthScrolled(CalendarMonth month);
}
