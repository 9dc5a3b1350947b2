package com.cisco.holiday;

import java.util.Calendar;

/**
 * U.S. State specific holidays: New Jersey
 */

public interface US_NJ
{
    /**
     * December 18; Calendar.DECEMBER is 11 since months are zero-based.
     */
    public static final AnnualHoliday NEW_JERSEY_ADMISSION_DAY  = new DayOfMonthHoliday("New Jersey Admission Day", 18, Calendar.DECEMBER);
}
