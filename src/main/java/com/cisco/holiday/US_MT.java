package com.cisco.holiday;

import java.util.Calendar;

/**
 * U.S. State specific holidays: Montana
 */

public interface US_MT
{
    /**
     * November 8; Calendar.NOVEMBER is 10, as Calendar months start at zero.
     */
    public static final AnnualHoliday MONTANA_ADMISSION_DAY = new DayOfMonthHoliday("Montana Admission Day", 8, Calendar.NOVEMBER);
}
