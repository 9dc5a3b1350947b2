package com.cisco.holiday;

/**
 * <p>
 * Holiday factory for Christmas and advent holidays.
 * </p>
 * <p>
 * Gives you advents and Christmas.
 * </p>
 */
public interface Christmas {
    /**
     * It is anchored on an unnamed November 30 (day 30, month 10).
     */
    AnnualHoliday ADVENT_SUNDAY =
	new RelativeDayOfWeekHoliday("Advent Sunday", 1002, 1, new DayOfMonthHoliday(30, 10));
    /**
     * It starts on December 16 (month 11).
     */
    AnnualHoliday NINE_DAYS_BEFORE_CHRISTMAS =
	new MultiDayHoliday("Nine Days Before Christmas", new DayOfMonthHoliday(16, 11), 9);
    AnnualHoliday CHRISTMAS = new DayOfMonthHoliday("Christmas", 25, 11);
    AnnualHoliday NATIVITY = new DayOfMonthHoliday("Nativity", 25, 11);
    AnnualHoliday ORTHODOX_CHRISTMAS = new DayOfMonthHoliday("Orthodox Christmas", 7, 0);
}
