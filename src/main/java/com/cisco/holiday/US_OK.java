/*
 * Oklahoma holidays as AnnualHoliday constants. Most are fixed DayOfMonthHoliday dates, plus one
 * weekday-in-month rule and a week built by nesting holiday types.
 */
package com.cisco.holiday;

import java.util.Calendar;

/**
 * U.S. State specific holidays: Oklahoma
 */

public interface US_OK
{
    public static final AnnualHoliday OKLAHOMA_HISTORICAL_DAY   = new DayOfMonthHoliday("Oklahoma Historical Day", 10, Calendar.OCTOBER);
    public static final AnnualHoliday OKLAHOMA_DAY              = new DayOfMonthHoliday("Oklahoma Day", 22, Calendar.APRIL);
    public static final AnnualHoliday CHEROKEE_STRIP_DAY        = new DayOfMonthHoliday("Cherokee Strip Day", 16, Calendar.SEPTEMBER);
    public static final AnnualHoliday INDIAN_DAY                = new DayOfMonthHoliday("Indian Day", 12, Calendar.AUGUST);
    /**
     * Nests three types: an unnamed DayOfMonthHoliday with 16 and Calendar.NOVEMBER anchors a
     * RelativeDayOfWeekHoliday given 1001 and 1, which MultiDayHoliday wraps with the name and 7.
     */
    public static final AnnualHoliday OKLAHOMA_HERITAGE_WEEK    = new MultiDayHoliday("Oklahoma Heritage Week", new RelativeDayOfWeekHoliday(1001, 1, new DayOfMonthHoliday(16, Calendar.NOVEMBER)), 7);
    public static final AnnualHoliday WILL_ROGERS_DAY           = new DayOfMonthHoliday("Will Rogers Day", 4, Calendar.NOVEMBER);
    /**
     * Uses the same 16 and Calendar.NOVEMBER as the heritage week anchor. Changing one does not
     * change the other, since each builds its own DayOfMonthHoliday.
     */
    public static final AnnualHoliday OKLAHOMA_STATEHOOD_DAY    = new DayOfMonthHoliday("Oklahoma Statehood Day", 16, Calendar.NOVEMBER);
    public static final AnnualHoliday SENIOR_CITIZENS_DAY       = new DayOfMonthHoliday("Senior Citizens Day", 9, Calendar.JUNE);
    public static final AnnualHoliday BIRD_DAY                  = new DayOfMonthHoliday("Bird Day", 1, Calendar.MAY);
    public static final AnnualHoliday Youth_DAY                 = new DayOfWeekInMonthHoliday("Youth Day", 3, Calendar.MONDAY, Calendar.OCTOBER);
}
