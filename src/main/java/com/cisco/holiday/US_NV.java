package com.cisco.holiday;

import java.util.Calendar;

/**
 * U.S. State specific holidays: Nevada
 */

public interface US_NV
{
    /**
     * October 31; day 31 fits because October has 31 days.
     */
    public static final AnnualHoliday NEVADA_DAY = new DayOfMonthHoliday("Nevada Day", 31, Calendar.OCTOBER);
}
