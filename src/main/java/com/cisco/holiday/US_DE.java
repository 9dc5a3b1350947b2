/*
 * Delaware holiday rules as interface constants; two reuse names from US with different rules.
 */
package com.cisco.holiday;

import java.util.Calendar;

public interface US_DE
{

  AnnualHoliday DELAWARE_DAY =
    new DayOfMonthHoliday("Delaware Day",7,Calendar.DECEMBER);
  AnnualHoliday SEPARATION_DAY =
    new DayOfMonthHoliday("Separation Day",15,Calendar.JUNE);
  AnnualHoliday SWEDISH_COLONIAL_DAY =
    new DayOfMonthHoliday("Swedish Colonial Day",29,Calendar.MARCH);
  AnnualHoliday ARBOR_DAY =
    new DayOfMonthHoliday("Arbor Day",22,Calendar.APRIL);
  /**
   * First Monday of February, where US gives a fixed 12 February.
   */
  AnnualHoliday LINCOLNS_BIRTHDAY =
    new DayOfWeekInMonthHoliday("Lincoln's Birthday",
                                SimpleDate.FIRST,Calendar.MONDAY,
                                Calendar.FEBRUARY);
  /**
   * A fixed 30 May, unlike US.MEMORIAL_DAY, which is the last Monday of May.
   */
  AnnualHoliday MEMORIAL_DAY =
    new DayOfMonthHoliday("Memorial Day",30,Calendar.MAY);
}
