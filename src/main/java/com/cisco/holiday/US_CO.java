/*
 * Colorado holiday rules as interface constants: one first-Monday-of-August rule and one fixed
 * date.
 */
package com.cisco.holiday;

import java.util.Calendar;

public interface US_CO
{


  AnnualHoliday COLORADO_DAY =
    new DayOfWeekInMonthHoliday("Colorado Day",
                                SimpleDate.FIRST,Calendar.MONDAY,
                                Calendar.AUGUST);

  AnnualHoliday ARBOR_DAY =
    new DayOfMonthHoliday("Arbor Day",15,Calendar.APRIL);
}
