package com.cisco.holiday;

import java.util.Calendar;

/**
 * U.S. State specific holidays: New Mexico
 */

public interface US_NM
{
    /**
     * Rule-based, unlike US_NE.ARBOR_DAY, which is fixed to April 22.
     */
    public static final AnnualHoliday ARBOR_DAY = new DayOfWeekInMonthHoliday("Arbor Day", 2, Calendar.FRIDAY, Calendar.MARCH);
}
