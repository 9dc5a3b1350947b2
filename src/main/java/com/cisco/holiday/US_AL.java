/*
 * Alabama holiday rules as interface constants; several reuse names from US but carry different
 * rules.
 */
package com.cisco.holiday;

import java.util.Calendar;

public interface US_AL
{
  AnnualHoliday ALABAMA_ADMISSION_DAY =
    new DayOfMonthHoliday("Alabama Admission Day",14,Calendar.DECEMBER);
  AnnualHoliday CONFEDERATE_MEMORIAL_DAY =
    new DayOfWeekInMonthHoliday("Confederate Memorial Day",
                                SimpleDate.LAST,Calendar.MONDAY,
                                Calendar.APRIL);
  /**
   * Unlike US.ROBERT_E_LEE_DAY, a fixed 19 January, this is the third Monday of January, so
   * callers must pick the interface they mean.
   */
  AnnualHoliday ROBERT_E_LEE_DAY =
    new DayOfWeekInMonthHoliday("Robert E. Lee Day",
                                SimpleDate.THIRD,Calendar.MONDAY,
                                Calendar.JANUARY);
  AnnualHoliday JEFFERSON_DAVIS_DAY =
    new DayOfWeekInMonthHoliday("Jefferson Davis Day",
                                SimpleDate.FIRST,Calendar.MONDAY,
                                Calendar.JUNE);
}
