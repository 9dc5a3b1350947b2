package com.cisco.holiday;

/**
 * 
 * <p><b>This class is not published and can't be directly used.<b></p>
 * 
 * Miscellaneous instantiates a number of other holiday instances for convenience.
 * Holidays created in this class include:
 * 
 * 	- Mardi Gras
 * 	- Mother's Day
 * 	- International Mother's Day
 * 	- Father's Day
 * 
 * <!-- HTMLONLY -->
 * 
 */
public interface Miscellaneous {
    /**
     * Mardi Gras is one day before Ash Wednesday. These constants are shared static instances, so
     * calling setObserved on one changes it for every user.
     */
    public final static AnnualHoliday MARDI_GRAS =
        new RelativeDaysHoliday(
            "Mardi Gras", 
            - 1, 
            Christianity.ASH_WEDNESDAY);
    
    
    /* Mothers Day holidays
     */
    
    public final static AnnualHoliday MOTHERS_DAY =
        new DayOfWeekInMonthHoliday("Mother's Day", 2, 1, 4);
    public final static AnnualHoliday INTERNATIONAL_MOTHERS_DAY =
        new DayOfMonthHoliday("International Mother's Day", 11, 4);

    /* Father's Day holiday
     */
    public final static AnnualHoliday FATHERS_DAY =
        new DayOfWeekInMonthHoliday("Father's Day", 3, 1, 5);

}
