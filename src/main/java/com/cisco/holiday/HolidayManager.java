package com.cisco.holiday;

import com.cisco.app.ApplicationContext;
import com.cisco.manager.Manager;

import java.util.Locale;

/**
 * 
 * <p><b>This class is not published and can't be directly used.<b></p>
 * 
 * HolidayManager is used internally by the Workflow system to access external resources
 * used to define BusinessCalendar objects.
 * 
 * <!-- HTMLONLY -->
 * 
 */
public abstract class HolidayManager
    extends Manager {
    /**
     * Subclasses install themselves through this as the single manager that Holiday hands out.
     * Holiday.setManager accepts only one, so a second install throws SecurityException. resolve
     * turns a NameBusinessCalendar into a concrete BusinessCalendar, from either an
     * ApplicationContext or a Locale.
     */
    protected static final void setManager(HolidayManager manager)
        throws SecurityException {
        Holiday.setManager(manager);
    }

    /**
     * Subclasses must define that method to be able to resolve instances of 
     * the NameBusinessCalendar class.
     * 
     * @param nameBusiness the nameBusiness defining the holidays to be resolved
     * @param context the ApplicationContext owning the holidays definitions
     * @return the BusinessCalendar to be used as the resolution
     * @throws HolidayException if the method is unable to resolve the name.
     */
    public abstract BusinessCalendar resolve(
        NameBusinessCalendar nameBusiness,
        ApplicationContext context)
        throws HolidayException;

    /**
     * Subclasses must define that method to be able to resolve instances of 
     * the NameBusinessCalendar class.
     * 
     * @param nameBusiness the nameBusiness defining the holidays to be resolved
     * @param locale the locale used to resolve the holidays definitions
     * @return the BusinessCalendar to be used as the resolution
     * @throws HolidayException if the method is unable to resolve the name.
     */
    public abstract BusinessCalendar resolve(
        NameBusinessCalendar nameBusiness,
        Locale locale)
        throws HolidayException;
}
