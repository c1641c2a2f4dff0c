package app.calendar

import com.kizitonwose.calendarview.ui.CalendarAdapter
import com.kizitonwose.calendarview.ui.CalendarLayoutManager

class CalendarRefresher(
    val layoutManager: CalendarLayoutManager
): Runnable {
    override fun run() {
        ((layoutManager.a.adapter) as CalendarAdapter).q()
    }
}
