package com.cisco.holiday;

import java.util.Calendar;

/**
 * U.S. State specific holidays: Kansas
 */

public interface US_KS
{
    /**
     * Calendar.JANUARY is 0; day 29 is passed as the plain day.
     */
    public static final AnnualHoliday KANSAS_DAY = new DayOfMonthHoliday("Kansas Day", 29, Calendar.JANUARY);
}
