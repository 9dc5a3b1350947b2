package com.cisco.holiday;

import java.util.Calendar;

/**
 * U.S. State specific holidays: North Dakota
 */

public interface US_ND
{
    /**
     * November 2, given as day 2 with the zero-based Calendar.NOVEMBER.
     */
    public static final AnnualHoliday NORTH_DAKOTA_ADMISSION_DAY = new DayOfMonthHoliday("North Dakota Admission Day", 2, Calendar.NOVEMBER);
}
