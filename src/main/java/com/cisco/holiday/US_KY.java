/*
 * Kentucky's two holidays as AnnualHoliday constants, both fixed-date DayOfMonthHoliday values
 * from a name, a day number and a Calendar month.
 */
package com.cisco.holiday;

import java.util.Calendar;

/**
 * U.S. State specific holidays: Kentucky
 */

public interface US_KY
{
    public static final AnnualHoliday KENTUCKY_STATEHOOD_DAY     = new DayOfMonthHoliday("Kentucky Statehood Day", 1, Calendar.JUNE);
    public static final AnnualHoliday FRANKLIN_D_ROOSEVELT_DAY   = new DayOfMonthHoliday("Franklin D. Roosevelt Day", 30, Calendar.JANUARY);
}
