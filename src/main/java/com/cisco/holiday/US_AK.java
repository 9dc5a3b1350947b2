/*
 * Alaska holiday rules held as interface constants, mixing fixed-date and ordinal-weekday rules.
 */
package com.cisco.holiday;

import java.util.Calendar;

public interface US_AK
{
  AnnualHoliday ALASKA_DAY =
    new DayOfWeekInMonthHoliday("Alaska Day",
                                SimpleDate.THIRD,Calendar.MONDAY,
                                Calendar.OCTOBER);
  AnnualHoliday ALASKA_ADMISSION_DAY =
    new DayOfMonthHoliday("Alaska Admission Day",3,Calendar.JANUARY);
  /**
   * LAST (0) selects the final Monday of March.
   */
  AnnualHoliday SEWARDS_DAY =
    new DayOfWeekInMonthHoliday("Seward's Day",
                                SimpleDate.LAST,Calendar.MONDAY,
                                Calendar.MARCH);
  AnnualHoliday FLAG_DAY =
    new DayOfMonthHoliday("Flag Day",4,Calendar.JULY);
  /**
   * F_DAY and FLAG_DAY are separate objects with the same 4 July rule.
   */
  AnnualHoliday F_DAY =
    new DayOfMonthHoliday("F-Day",4,Calendar.JULY);
}
