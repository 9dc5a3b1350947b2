/*
 * Florida holiday rules as interface constants, mostly fixed dates plus one ordinal Monday.
 */
package com.cisco.holiday;

import java.util.Calendar;

public interface US_FL
{
  AnnualHoliday PASCUA_FLORIDA_DAY =
    new DayOfMonthHoliday("Pascua Florida Day",2,Calendar.APRIL);
  /**
   * Same second-Monday-of-October rule as US.COLUMBUS_DAY.
   */
  AnnualHoliday FARMERS_DAY =
    new DayOfWeekInMonthHoliday("Farmer's Day",
                                SimpleDate.SECOND,Calendar.MONDAY,
                                Calendar.OCTOBER);
  AnnualHoliday FLORIDA_ADMISSION_DAY =
    new DayOfMonthHoliday("Florida Admission Day",3,Calendar.MARCH);
  /**
   * Fixed on 15 February, whereas US.SUSAN_B_ANTHONY_DAY is 26 August.
   */
  AnnualHoliday SUSAN_B_ANTHONY_DAY =
    new DayOfMonthHoliday("Susan B. Anthony Day",15,Calendar.FEBRUARY);
  AnnualHoliday ARBOR_DAY =
    new DayOfMonthHoliday("Arbor Day",15,Calendar.JANUARY);
}
