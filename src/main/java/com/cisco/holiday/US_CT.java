/*
 * Connecticut's single holiday rule, a fixed 9 January date.
 */
package com.cisco.holiday;

import java.util.Calendar;

public interface US_CT
{
  AnnualHoliday CONNECTICUT_RATIFICATION_DAY =
    new DayOfMonthHoliday("Connecticut Ratification Day",9,Calendar.JANUARY);
}
