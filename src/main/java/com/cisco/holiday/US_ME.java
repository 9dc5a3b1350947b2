/*
 * Maine's two fixed-date holidays as AnnualHoliday constants, both on day 15 and told apart by
 * Calendar.MARCH and Calendar.FEBRUARY.
 */
package com.cisco.holiday;

import java.util.Calendar;

/**
 * U.S. State specific holidays: Maine
 */

public interface US_ME
{
    public static final AnnualHoliday MAINE_ADMISSION_DAY  = new DayOfMonthHoliday("Maine Admission Day", 15, Calendar.MARCH);
    public static final AnnualHoliday BATTLESHIP_DAY       = new DayOfMonthHoliday("Battleship Day", 15, Calendar.FEBRUARY);
}
