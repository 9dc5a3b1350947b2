package com.cisco.holiday;

import java.util.Calendar;

/**
 * U.S. State specific holidays: Ohio
 */

public interface US_OH
{
    /**
     * March 1, the same date as US_NE.NEBRASKA_STATE_DAY, under a different name.
     */
    public static final AnnualHoliday OHIO_ADMISSION_DAY  = new DayOfMonthHoliday("Ohio Admission Day", 1, Calendar.MARCH);
}
