// Stands in for the CalendarView library's CalendarView, which no registry here serves; written for this app from its calls.
package com.kizitonwose.calendarview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.kizitonwose.calendarview.model.CalendarDay;
import com.kizitonwose.calendarview.model.CalendarMonth;
import com.kizitonwose.calendarview.ui.CalendarAdapter;
import com.kizitonwose.calendarview.ui.CalendarLayoutManager;
import com.kizitonwose.calendarview.ui.DayBinder;
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder;
import com.kizitonwose.calendarview.ui.MonthScrollListener;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling list of every month from setup's first to its last month, each drawn as its header
 * and one row of seven day cells per week (see CalendarAdapter). The cell and header layouts come
 * from the layout attributes cv_dayViewResource and cv_monthHeaderResource (attributes the app's
 * resources declare) or from their setters; the binders fill them in.
 */
public class CalendarView extends RecyclerView {
    private int dayViewResource;
    private int monthHeaderResource;
    private DayBinder<?> dayBinder;
    private MonthHeaderFooterBinder<?> monthHeaderBinder;
    private MonthScrollListener monthScrollListener;
    private List<CalendarMonth> months;
    private CalendarAdapter calendarAdapter;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only attributes written on this view's own tag are read, matched by name, so unlike the
        // library's styled attributes, values from a style or theme are ignored, as are attributes
        // such as cv_orientation and cv_monthFooterResource.
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("cv_dayViewResource".equals(name)) {
                    dayViewResource = attrs.getAttributeResourceValue(i, 0);
                } else if ("cv_monthHeaderResource".equals(name)) {
                    monthHeaderResource = attrs.getAttributeResourceValue(i, 0);
                }
            }
        }
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE && calendarAdapter != null) {
                    calendarAdapter.notifyMonthScrollListenerIfNeeded();
                }
            }
        });
    }

    /**
     * Shows every month from startMonth to endMonth, inclusive, with weeks starting on
     * firstDayOfWeek.
     */
    public void setup(YearMonth startMonth, YearMonth endMonth, DayOfWeek firstDayOfWeek) {
        if (endMonth.isBefore(startMonth)) {
            throw new IllegalArgumentException("endMonth " + endMonth + " is before startMonth " + startMonth);
        }
        months = new ArrayList<>();
        for (YearMonth m = startMonth; !m.isAfter(endMonth); m = m.plusMonths(1)) {
            months.add(new CalendarMonth(m, firstDayOfWeek));
        }
        calendarAdapter = new CalendarAdapter(this, months);
        // Always vertical here, whereas in the library cv_orientation or the orientation setter
        // can make the calendar scroll horizontally.
        setLayoutManager(new CalendarLayoutManager(this, VERTICAL));
        setAdapter(calendarAdapter);
    }

    public void scrollToMonth(YearMonth month) {
        if (getLayoutManager() instanceof CalendarLayoutManager) {
            ((CalendarLayoutManager) getLayoutManager()).scrollToMonth(month);
        }
    }

    /** Rebinds every month, header and day. */
    public void notifyCalendarChanged() {
        if (calendarAdapter != null) {
            calendarAdapter.notifyDataSetChanged();
        }
    }

    /** Rebinds the months that show date. */
    public void notifyDateChanged(LocalDate date) {
        if (calendarAdapter != null) {
            calendarAdapter.notifyDateChanged(date);
        }
    }

    public void notifyDayChanged(CalendarDay day) {
        notifyDateChanged(day.getDate());
    }

    public CalendarAdapter getCalendarAdapter() {
        return calendarAdapter;
    }

    public DayBinder<?> getDayBinder() {
        return dayBinder;
    }

    /** A new binder creates new containers for the cells and binds them all again. */
    public void setDayBinder(DayBinder<?> dayBinder) {
        this.dayBinder = dayBinder;
        notifyCalendarChanged();
    }

    public MonthHeaderFooterBinder<?> getMonthHeaderBinder() {
        return monthHeaderBinder;
    }

    public void setMonthHeaderBinder(MonthHeaderFooterBinder<?> monthHeaderBinder) {
        this.monthHeaderBinder = monthHeaderBinder;
        notifyCalendarChanged();
    }

    public MonthScrollListener getMonthScrollListener() {
        return monthScrollListener;
    }

    public void setMonthScrollListener(MonthScrollListener monthScrollListener) {
        this.monthScrollListener = monthScrollListener;
    }

    public int getDayViewResource() {
        return dayViewResource;
    }

    /** Month views already made keep their cells, so a new layout starts a fresh adapter. */
    public void setDayViewResource(int dayViewResource) {
        if (this.dayViewResource != dayViewResource) {
            this.dayViewResource = dayViewResource;
            resetAdapter();
        }
    }

    public int getMonthHeaderResource() {
        return monthHeaderResource;
    }

    public void setMonthHeaderResource(int monthHeaderResource) {
        if (this.monthHeaderResource != monthHeaderResource) {
            this.monthHeaderResource = monthHeaderResource;
            resetAdapter();
        }
    }

    private void resetAdapter() {
        if (months != null) {
            calendarAdapter = new CalendarAdapter(this, months);
            setAdapter(calendarAdapter);
        }
    }
}
