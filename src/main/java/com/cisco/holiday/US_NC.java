/*
 * North Carolina's fixed-date holidays as DayOfMonthHoliday constants.
 */
package com.cisco.holiday;

import java.util.Calendar;

/**
 * U.S. State specific holidays: North Carolina
 */

public interface US_NC
{
    public static final AnnualHoliday MECKLENBURG_DAY              = new DayOfMonthHoliday("Mecklenburg Day", 20, Calendar.MAY);
    public static final AnnualHoliday HALIFAX_RESOLUTIONS_DAY      = new DayOfMonthHoliday("Halifax Resolutions Day", 12, Calendar.APRIL);
    /**
     * Shares its name with US_MS.CONFEDERATE_MEMORIAL_DAY but is a fixed date, so a class
     * implementing both interfaces must qualify the field.
     */
    public static final AnnualHoliday CONFEDERATE_MEMORIAL_DAY     = new DayOfMonthHoliday("Confederate Memorial Day", 10, Calendar.MAY);
}
