/*
 * Illinois holidays as AnnualHoliday constants: one on a fixed date, and one
 * DayOfWeekInMonthHoliday given a count, a weekday and a month.
 */
package com.cisco.holiday;

import java.util.Calendar;

/**
 * U.S. State specific holidays: Illinois
 */

public interface US_IL
{
    public static final AnnualHoliday ILLINOIS_ADMISSION_DAY  = new DayOfMonthHoliday("Illinois Admission Day", 3, Calendar.DECEMBER);
    public static final AnnualHoliday CASIMIR_PULASKI_DAY     = new DayOfWeekInMonthHoliday("Casimir Pulaski Day", 1, Calendar.MONDAY, Calendar.MARCH);
}
