// Stands in for the CalendarView library's ViewContainer, which no registry here serves; written for this app from its calls.
package com.kizitonwose.calendarview.ui;

import android.view.View;

/**
 * Holds one day cell or month header view. The app subclasses it to keep the views it looks up
 * once, when the binder creates the container for a new view.
 */
public abstract class ViewContainer {
    /**
     * Abstract here, unlike the library's open ViewContainer class.
     */
    private final View view;

    public ViewContainer(View view) {
        this.view = view;
    }

    public final View getView() {
        return view;
    }
}
