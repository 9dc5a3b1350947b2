/*
 * New York holidays: two fixed dates and two DayOfWeekInMonthHoliday rules.
 */
package com.cisco.holiday;

import java.util.Calendar;

/**
 * U.S. State specific holidays: New York
 */

public interface US_NY
{
    public static final AnnualHoliday VERRAZANO_DAY             = new DayOfMonthHoliday("Verrazano Day", 17, Calendar.APRIL);
    public static final AnnualHoliday NEW_YORK_RATIFICATION_DAY = new DayOfMonthHoliday("New York Ratification Day", 26, Calendar.JULY);
    public static final AnnualHoliday AUDUBON_DAY               = new DayOfWeekInMonthHoliday("Audubon Day", 2, Calendar.FRIDAY, Calendar.APRIL);
    /**
     * Uses the same rule as AUDUBON_DAY under another name. US_IA and US_OK also declare BIRD_DAY,
     * so a class implementing several of them must qualify it.
     */
    public static final AnnualHoliday BIRD_DAY                  = new DayOfWeekInMonthHoliday("Bird Day", 2, Calendar.FRIDAY, Calendar.APRIL);
}
