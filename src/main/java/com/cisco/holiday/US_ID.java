/*
 * Idaho's two holidays as AnnualHoliday constants, both fixed-date DayOfMonthHoliday values with a
 * name, a day and a Calendar month.
 */
package com.cisco.holiday;

import java.util.Calendar;

/**
 * U.S. State specific holidays: Idaho
 */

public interface US_ID
{
    public static final AnnualHoliday IDAHO_ADMISSION_DAY = new DayOfMonthHoliday("Idaho Admission Day", 3, Calendar.JULY);
    public static final AnnualHoliday IDAHO_PIONEER_DAY   = new DayOfMonthHoliday("Idaho Pioneer", 15, Calendar.JUNE);
}
