/*
 * Minnesota holidays: one fixed-date AnnualHoliday, and one DayOfWeekInMonthHoliday from a count,
 * a Calendar weekday and a month.
 */
package com.cisco.holiday;

import java.util.Calendar;

/**
 * U.S. State specific holidays: Minnesota
 */

public interface US_MN
{
    public static final AnnualHoliday MINNNESOTA_DAY      = new DayOfMonthHoliday("Minnnesota Day", 11, Calendar.MAY);
    public static final AnnualHoliday AMERICAN_FAMILY_DAY = new DayOfWeekInMonthHoliday("American Family Day", 1, Calendar.SUNDAY, Calendar.AUGUST);
}
