/*
 * Runnable wrapping one CalendarView; each run asks the view's adapter to notify its month scroll
 * listener when that call finds it needed.
 */
package calendar;

import com.kizitonwose.calendarview.CalendarView;

public final class CalendarRefreshTask implements Runnable {
    public final CalendarView calendarView;

    public CalendarRefreshTask(CalendarView calendarView) {
        this.calendarView = calendarView;
    }

    @Override
    public final void run() {
        calendarView.getCalendarAdapter().notifyMonthScrollListenerIfNeeded();
    }

}
