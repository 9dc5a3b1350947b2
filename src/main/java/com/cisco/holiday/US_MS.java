/*
 * Mississippi's single holiday, a DayOfWeekInMonthHoliday given count 0, Calendar.MONDAY and
 * Calendar.APRIL.
 */
package com.cisco.holiday;

import java.util.Calendar;

/**
 * U.S. State specific holidays: Mississippi
 */

public interface US_MS
{
    public static final AnnualHoliday CONFEDERATE_MEMORIAL_DAY = new DayOfWeekInMonthHoliday("Confederate Memorial Day", 0, Calendar.MONDAY, Calendar.APRIL);
}
