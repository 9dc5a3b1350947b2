/*
 * Hawaii's holidays as AnnualHoliday constants. Fixed dates use DayOfMonthHoliday, while the
 * statehood day and flower festival use DayOfWeekInMonthHoliday, built from a count, a Calendar
 * weekday and a month.
 */
package com.cisco.holiday;

import java.util.Calendar;

/**
 * U.S. State specific holidays: Hawaii
 */

public interface US_HI
{
    public static final AnnualHoliday HAWAII_STATEHOOD_DAY = new DayOfWeekInMonthHoliday("Hawaii Statehood Day", 3, Calendar.FRIDAY, Calendar.AUGUST);
    public static final AnnualHoliday FLAG_DAY             = new DayOfMonthHoliday("Flag Day", 4, Calendar.JULY);
    public static final AnnualHoliday KAMEHAMEHA_DAY       = new DayOfMonthHoliday("Kamehameha Day", 11, Calendar.JUNE);
    public static final AnnualHoliday KUHIO_DAY            = new DayOfMonthHoliday("Kuhio Day", 26, Calendar.MARCH);
    /**
     * Has the same day and month as KUHIO_DAY, so both names fall on one date each year.
     */
    public static final AnnualHoliday REGATTA_DAY          = new DayOfMonthHoliday("Regatta Day", 26, Calendar.MARCH);
    public static final AnnualHoliday LEI_DAY              = new DayOfMonthHoliday("Lei Day", 1, Calendar.MAY);
    public static final AnnualHoliday WESAK_FLOWER_FESTIVAL = new DayOfWeekInMonthHoliday("Wesak Flower Festival", 1, Calendar.SUNDAY, Calendar.APRIL);
}
