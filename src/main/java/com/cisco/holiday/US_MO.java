/*
 * Missouri's two holidays as AnnualHoliday constants, both fixed-date DayOfMonthHoliday values
 * from a name, a day number and a Calendar month.
 */
package com.cisco.holiday;

import java.util.Calendar;

/**
 * U.S. State specific holidays: Missouri
 */

public interface US_MO
{
    public static final AnnualHoliday MISSOURI_ADMISSION_DAY  = new DayOfMonthHoliday("Missouri Admission Day", 10, Calendar.AUGUST);
    public static final AnnualHoliday TRUMAN_DAY              = new DayOfMonthHoliday("Truman Day", 8, Calendar.MAY);
}
