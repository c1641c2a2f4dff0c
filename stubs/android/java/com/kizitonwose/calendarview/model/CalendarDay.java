// Stands in for the CalendarView library's CalendarDay, which no registry here serves; written for this app from its calls.
package com.kizitonwose.calendarview.model;

import java.time.LocalDate;
import java.util.Objects;

/**
 * One cell of a month grid: its date and the month that owns the cell.
 */
public final class CalendarDay {
    private final LocalDate date;
    private final DayOwner owner;

    public CalendarDay(LocalDate date, DayOwner owner) {
        this.date = date;
        this.owner = owner;
    }

    public LocalDate getDate() {
        return date;
    }

    public DayOwner getOwner() {
        return owner;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CalendarDay)) return false;
        CalendarDay other = (CalendarDay) o;
        return date.equals(other.date) && owner == other.owner;
    }

    @Override
    public int hashCode() {
        return Objects.hash(date, owner);
    }

    @Override
    public String toString() {
        return "CalendarDay { date = " + date + ", owner = " + owner + " }";
    }
}
