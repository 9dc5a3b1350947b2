/*
 * Louisiana's three fixed-date holidays as AnnualHoliday constants. Months are Calendar constants,
 * so JANUARY passes 0 and AUGUST passes 7.
 */
package com.cisco.holiday;

import java.util.Calendar;

/**
 * U.S. State specific holidays: Louisiana
 */

public interface US_LA
{
    public static final AnnualHoliday LOUISIANA_ADMISSION_DAY  = new DayOfMonthHoliday("Louisiana Admission Day", 30, Calendar.APRIL);
    public static final AnnualHoliday HUEY_P_LONG_DAY          = new DayOfMonthHoliday("Huey P. Long Day", 30, Calendar.AUGUST);
    public static final AnnualHoliday JACKSON_DAY              = new DayOfMonthHoliday("Jackson Day", 8, Calendar.JANUARY);
}
