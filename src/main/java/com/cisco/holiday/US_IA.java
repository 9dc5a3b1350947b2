/*
 * Iowa's holidays as AnnualHoliday constants, including one placed relative to a fixed date.
 */
package com.cisco.holiday;

import java.util.Calendar;

/**
 * U.S. State specific holidays: Iowa
 */

public interface US_IA
{
    /**
     * The anchor is an unnamed DayOfMonthHoliday, which is passed with 1001 and 1 to
     * RelativeDayOfWeekHoliday.
     */
    public static final AnnualHoliday INDEPENDENCE_SUNDAY = new RelativeDayOfWeekHoliday("Independence Sunday", 1001, 1, new DayOfMonthHoliday(4, Calendar.JULY));
    public static final AnnualHoliday IOWA_ADMISSION_DAY  = new DayOfMonthHoliday("Iowa Admission Day", 28, Calendar.DECEMBER);
    public static final AnnualHoliday BIRD_DAY            = new DayOfMonthHoliday("Bird Day", 21, Calendar.MARCH);
}
