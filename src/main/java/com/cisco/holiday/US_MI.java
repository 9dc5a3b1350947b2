package com.cisco.holiday;

import java.util.Calendar;

/**
 * U.S. State specific holidays: Michigan
 */

public interface US_MI
{
    /**
     * January 26, using the zero-based Calendar.JANUARY constant, which is 0.
     */
    public static final AnnualHoliday MICHIGAN_DAY = new DayOfMonthHoliday("Michigan Day", 26, Calendar.JANUARY);
}
