/*
 * New Hampshire holidays: one fixed date, and FAST_DAY as a DayOfWeekInMonthHoliday with count 4,
 * Calendar.MONDAY and Calendar.APRIL.
 */
package com.cisco.holiday;

import java.util.Calendar;

/**
 * U.S. State specific holidays: New Hampshire
 */

public interface US_NH
{
    public static final AnnualHoliday NEW_HAMPSHIRE_ADMISSION_DAY  = new DayOfMonthHoliday("New Hampshire Admission Day", 21, Calendar.JUNE);
    public static final AnnualHoliday FAST_DAY                      = new DayOfWeekInMonthHoliday("Fast Day", 4, Calendar.MONDAY, Calendar.APRIL);
}
