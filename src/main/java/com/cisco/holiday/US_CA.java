/*
 * California holiday rules, all fixed day-and-month dates held as shared interface constants.
 */
package com.cisco.holiday;

import java.util.Calendar;

public interface US_CA
{


  AnnualHoliday CALIFORNIA_ADMISSION_DAY =
    new DayOfMonthHoliday("California Admission Day",9,Calendar.SEPTEMBER);
  /**
   * 31 March exists in every year.
   */
  AnnualHoliday CESAR_CHAVEZ_DAY =
    new DayOfMonthHoliday("Cesar Chavez Day",31,Calendar.MARCH);
  AnnualHoliday ARBOR_DAY =
    new DayOfMonthHoliday("Arbor Day",7,Calendar.MARCH);
}
