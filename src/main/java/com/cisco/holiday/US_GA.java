/*
 * Georgia's holidays as AnnualHoliday constants, each a DayOfMonthHoliday from a name, a day
 * number and a Calendar month.
 */
package com.cisco.holiday;

import java.util.Calendar;

/**
 * U.S. State specific holidays: Georgia
 */

public interface US_GA
{
    public static final AnnualHoliday GEORGIA_DAY                  = new DayOfMonthHoliday("Georgia Day", 12, Calendar.FEBRUARY);
    /**
     * Shares GEORGIA_DAY's day and month, under another name.
     */
    public static final AnnualHoliday OGLETHORPE_DAY               = new DayOfMonthHoliday("Oglethorpe Day", 12, Calendar.FEBRUARY);
    public static final AnnualHoliday GEORGIA_RATIFICATION_DAY     = new DayOfMonthHoliday("Georgia Ratification Day", 2, Calendar.JANUARY);
}
