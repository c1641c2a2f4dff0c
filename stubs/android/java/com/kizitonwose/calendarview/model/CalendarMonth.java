// Stands in for the CalendarView library's CalendarMonth, which no registry here serves; written for this app from its calls.
package com.kizitonwose.calendarview.model;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One month laid out as week rows of seven days, starting on firstDayOfWeek. Days before the 1st
 * in the first row belong to the previous month, days after the last in the last row to the next.
 */
public final class CalendarMonth {
    private final YearMonth yearMonth;
    private final List<List<CalendarDay>> weekDays;

    public CalendarMonth(YearMonth yearMonth, DayOfWeek firstDayOfWeek) {
        this.yearMonth = yearMonth;
        LocalDate first = yearMonth.atDay(1);
        LocalDate last = yearMonth.atEndOfMonth();
        int lead = (first.getDayOfWeek().getValue() - firstDayOfWeek.getValue() + 7) % 7;
        List<List<CalendarDay>> weeks = new ArrayList<>();
        LocalDate date = first.minusDays(lead);
        // Rows always end with the week that holds the last day, as the library's default
        // END_OF_ROW style does; its END_OF_GRID style, which fills six rows, has no counterpart
        // here.
        while (!date.isAfter(last)) {
            List<CalendarDay> week = new ArrayList<>(7);
            for (int i = 0; i < 7; i++, date = date.plusDays(1)) {
                DayOwner owner = date.isBefore(first) ? DayOwner.PREVIOUS_MONTH
                        : date.isAfter(last) ? DayOwner.NEXT_MONTH : DayOwner.THIS_MONTH;
                week.add(new CalendarDay(date, owner));
            }
            weeks.add(Collections.unmodifiableList(week));
        }
        this.weekDays = Collections.unmodifiableList(weeks);
    }

    public YearMonth getYearMonth() {
        return yearMonth;
    }

    public int getYear() {
        return yearMonth.getYear();
    }

    public List<List<CalendarDay>> getWeekDays() {
        return weekDays;
    }

    @Override
    public String toString() {
        return "CalendarMonth { " + yearMonth + " }";
    }
}
