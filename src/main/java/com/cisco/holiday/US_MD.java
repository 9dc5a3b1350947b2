/*
 * Maryland's holidays as AnnualHoliday constants, all fixed-date DayOfMonthHoliday values built
 * from a display name, a day number and a Calendar month constant.
 */
package com.cisco.holiday;

import java.util.Calendar;

/**
 * U.S. State specific holidays: Maryland
 */

public interface US_MD
{
    public static final AnnualHoliday MARYLAND_DAY                 = new DayOfMonthHoliday("Maryland Day", 25, Calendar.MARCH);
    public static final AnnualHoliday REPUDIATION_DAY              = new DayOfMonthHoliday("Repudiation Day", 23, Calendar.NOVEMBER);
    /**
     * Uses day 14, like JOHN_HANSON_DAY and NATIONAL_ANTHEM_DAY; only the month constants JANUARY,
     * APRIL and SEPTEMBER tell them apart.
     */
    public static final AnnualHoliday MARYLAND_RATIFICATION_DAY    = new DayOfMonthHoliday("Maryland Ratification Day", 14, Calendar.JANUARY);
    public static final AnnualHoliday MARYLAND_ADMISSION_DAY       = new DayOfMonthHoliday("Maryland Admission Day", 28, Calendar.APRIL);
    public static final AnnualHoliday DEFENDERS_DAY                = new DayOfMonthHoliday("Defenders' Day Day", 12, Calendar.SEPTEMBER);
    public static final AnnualHoliday JOHN_HANSON_DAY              = new DayOfMonthHoliday("John Hanson Day", 14, Calendar.APRIL);
    public static final AnnualHoliday NATIONAL_ANTHEM_DAY          = new DayOfMonthHoliday("National Anthem Day", 14, Calendar.SEPTEMBER);
}
