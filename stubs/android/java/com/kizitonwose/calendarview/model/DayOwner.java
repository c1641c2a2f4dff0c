// Stands in for the CalendarView library's DayOwner, which no registry here serves; written for this app from its calls.
package com.kizitonwose.calendarview.model;

/**
 * Which month a day cell belongs to: the month being shown, or the previous or next month whose
 * days fill the first and last week rows.
 */
public enum DayOwner {
    PREVIOUS_MONTH,
    THIS_MONTH,
    NEXT_MONTH
}
