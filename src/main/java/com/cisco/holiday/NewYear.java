package com.cisco.holiday;

import java.util.Calendar;

/**
 * Holidays related to the New Year eve, New year day.
 * <p>
 * Almost all countries have defined this annual holiday, and therefore,
 * most business calendar would contain base holidays.
 */
public interface NewYear
{
 /**
  * New year's day: January 1
  */
 public static final AnnualHoliday NEW_YEARS_DAY             = new DayOfMonthHoliday("New Year's Day", 1, Calendar.JANUARY);
 /**
  * New year's eve: December 31
  */
 public static final AnnualHoliday NEW_YEARS_EVE             = new DayOfMonthHoliday("New Year's Eve", 31, Calendar.DECEMBER);
}
