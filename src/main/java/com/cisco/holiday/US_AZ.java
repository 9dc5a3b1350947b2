/*
 * Arizona holiday rules as interface constants, including two Arbor Day rules that differ only in
 * their base date.
 */
package com.cisco.holiday;

import java.util.Calendar;

public interface US_AZ
{
  AnnualHoliday ARIZONA_ADMISSION_DAY =
    new DayOfMonthHoliday("Arizona Admission Day",14,Calendar.FEBRUARY);
  /**
   * Takes the first Friday relative to 1 February; the northern rule below uses 1 April with the
   * same offset, and both carry the name Arbor Day.
   */
  AnnualHoliday SOUTHERN_ARBOR_DAY = new RelativeDayOfWeekHoliday(
    "Arbor Day",
    SimpleDate.FIRST,
    Calendar.FRIDAY,
    new DayOfMonthHoliday(1,Calendar.FEBRUARY));
  AnnualHoliday NORTHERN_ARBOR_DAY = new RelativeDayOfWeekHoliday(
    "Arbor Day",
    SimpleDate.FIRST,
    Calendar.FRIDAY,
    new DayOfMonthHoliday(1,Calendar.APRIL));
  AnnualHoliday AMERICAN_FAMILY_DAY =
    new DayOfWeekInMonthHoliday("American Family Day",
                                SimpleDate.FIRST,Calendar.SUNDAY,
                                Calendar.AUGUST);
  AnnualHoliday LINCOLNS_DAY =
    new DayOfWeekInMonthHoliday("Lincoln's Day",
                                SimpleDate.SECOND,Calendar.MONDAY,
                                Calendar.FEBRUARY);
}
