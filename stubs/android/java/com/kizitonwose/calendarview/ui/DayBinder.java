// Stands in for the CalendarView library's DayBinder, which no registry here serves; written for this app from its calls.
package com.kizitonwose.calendarview.ui;

import android.view.View;

import com.kizitonwose.calendarview.model.CalendarDay;

/**
 * The app's part in drawing day cells: create is called once for each new cell view, bind every
 * time that cell shows a day (again after each notify call).
 */
public interface DayBinder<T extends ViewContainer> {
    T create(View view);

    void bind(T container, CalendarDay day);
}
