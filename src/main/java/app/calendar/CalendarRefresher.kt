/*
 * A Runnable that, when run, makes the calendar view's adapter notify its month scroll listener if
 * needed.
 */
package app.calendar

import com.kizitonwose.calendarview.ui.CalendarAdapter
import com.kizitonwose.calendarview.ui.CalendarLayoutManager

class CalendarRefresher(
    val layoutManager: CalendarLayoutManager
): Runnable {
    override fun run() {
        ((layoutManager.calendarView.adapter) as CalendarAdapter).notifyMonthScrollListenerIfNeeded()
    }
}
