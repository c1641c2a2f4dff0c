// Stands in for the CalendarView library's MonthHeaderFooterBinder, which no registry here serves; written for this app from its calls.
package com.kizitonwose.calendarview.ui;

import android.view.View;

import com.kizitonwose.calendarview.model.CalendarMonth;

/**
 * The app's part in drawing month headers: create is called once for each new header view, bind
 * every time that header shows a month.
 */
public interface MonthHeaderFooterBinder<T extends ViewContainer> {
    T create(View view);

    void bind(T container, CalendarMonth month);
}
