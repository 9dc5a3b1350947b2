/*
 * Arkansas holiday rules held as shared interface constants; all three are fixed day-and-month
 * dates using Calendar's zero-based month constants.
 */
package com.cisco.holiday;

import java.util.Calendar;

public interface US_AR
{

  AnnualHoliday ARKANSAS_ADMISSION_DAY =
    new DayOfMonthHoliday("Arkansas Admission Day",15,Calendar.JUNE);
  AnnualHoliday GENERAL_DOUGLAS_MACARTHUR_DAY =
    new DayOfMonthHoliday("General Douglas MacArthur Day",26,Calendar.JANUARY);
  AnnualHoliday WORLD_WAR_II_MEMORIAL_DAY =
    new DayOfMonthHoliday("World War II Memorial Day",14,Calendar.AUGUST);
}
