/*
 * Indiana's three holidays as AnnualHoliday constants, all fixed-date DayOfMonthHoliday values.
 */
package com.cisco.holiday;

import java.util.Calendar;

/**
 * U.S. State specific holidays: Indiana
 */

public interface US_IN
{
    /**
     * Calendar months are zero-based, so Calendar.DECEMBER equals 11, the same number as the
     * literal passed before it.
     */
    public static final AnnualHoliday INDIANA_ADMISSION_DAY  = new DayOfMonthHoliday("Indiana Admission Day", 11, Calendar.DECEMBER);
    public static final AnnualHoliday VINCENNES_DAY          = new DayOfMonthHoliday("Vincennes Day", 24, Calendar.FEBRUARY);
    public static final AnnualHoliday PRIMARY_ELECTION_DAY   = new DayOfMonthHoliday("Primary Election Day", 1, Calendar.MAY);
}
