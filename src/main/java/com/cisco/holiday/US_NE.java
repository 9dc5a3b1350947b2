/*
 * Nebraska's two fixed-date holidays as AnnualHoliday constants. ARBOR_DAY here is fixed, while
 * US_NM.ARBOR_DAY uses a weekday rule.
 */
package com.cisco.holiday;

import java.util.Calendar;

/**
 * U.S. State specific holidays: Nebraska
 */

public interface US_NE
{
    public static final AnnualHoliday NEBRASKA_STATE_DAY = new DayOfMonthHoliday("Nebraska State Day", 1, Calendar.MARCH);
    public static final AnnualHoliday ARBOR_DAY          = new DayOfMonthHoliday("Arbor Day", 22, Calendar.APRIL);
}
