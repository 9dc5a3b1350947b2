/*
 * Massachusetts holidays as AnnualHoliday constants. Fixed dates use DayOfMonthHoliday, and the
 * last four use DayOfWeekInMonthHoliday with a count, a Calendar weekday and a month. Several
 * entries share the same arguments, so separate names map to the same day.
 */
package com.cisco.holiday;

import java.util.Calendar;

/**
 * U.S. State specific holidays: Massachusetts
 */

public interface US_MA
{
    public static final AnnualHoliday LIBERTY_TREE_DAY                  = new DayOfMonthHoliday("Liberty Tree Day", 14, Calendar.AUGUST);
    public static final AnnualHoliday BUNKER_HILL_DAY                   = new DayOfMonthHoliday("Bunker Hill Day", 17, Calendar.JUNE);
    public static final AnnualHoliday EVACUATION_DAY                    = new DayOfMonthHoliday("Evacuation Day", 17, Calendar.MARCH);
    public static final AnnualHoliday MASSACHUSETTS_RATIFICATION_DAY    = new DayOfMonthHoliday("Massachusetts Ratification Day", 6, Calendar.FEBRUARY);
    public static final AnnualHoliday LAFAYETTE_DAY                     = new DayOfMonthHoliday("Lafayette Day", 20, Calendar.MAY);
    /**
     * Has the same day and month as MAINE_MEMORIAL_DAY below, and US_ME.BATTLESHIP_DAY uses them
     * too.
     */
    public static final AnnualHoliday SPANISH_AMERICAN_WAR_MEMORIAL_DAY = new DayOfMonthHoliday("Spanish-American War Memorial Day", 15, Calendar.FEBRUARY);
    public static final AnnualHoliday MAINE_MEMORIAL_DAY                = new DayOfMonthHoliday("Maine Memorial Day", 15, Calendar.FEBRUARY);
    public static final AnnualHoliday SUSAN_B_ANTHONY_DAY               = new DayOfMonthHoliday("Susan B. Anthony", 26, Calendar.AUGUST);
    /**
     * Passes 0 as the count, unlike the other weekday-in-month holidays here, which pass 1 or 2.
     */
    public static final AnnualHoliday JOHN_F_KENNEDY_DAY                = new DayOfWeekInMonthHoliday("John F. Kennedy Day", 0, Calendar.SUNDAY, Calendar.NOVEMBER);
    public static final AnnualHoliday STUDENT_GOVERNMENT_DAY            = new DayOfWeekInMonthHoliday("Student Government Day", 1, Calendar.FRIDAY, Calendar.APRIL);
    /**
     * TEACHER_S_DAY and CHILDREN_S_DAY share Calendar.SUNDAY and JUNE and differ only in the
     * count, 1 versus 2.
     */
    public static final AnnualHoliday TEACHER_S_DAY                     = new DayOfWeekInMonthHoliday("Teacher's Day", 1, Calendar.SUNDAY, Calendar.JUNE);
    public static final AnnualHoliday CHILDREN_S_DAY                    = new DayOfWeekInMonthHoliday("Children's Day", 2, Calendar.SUNDAY, Calendar.JUNE);
}
