package com.cisco.holiday;

/**
 * A <code>BusinessCalendarNotFoundException</code> is thrown
 * when a requested <code>BusinessCalendar</code> is not available.
 *
 */
public class BusinessCalendarNotFoundException extends HolidayIOException
{
    /**
     * Default construction.
     */
    public BusinessCalendarNotFoundException()
    {
        super();
    }

    /**
     * Construction with a description message.
     *
     * @param message The message describing the problem.
     */
    public BusinessCalendarNotFoundException(String message)
    {
        super(message);
    }

    /**
     * Construction with a triggering exception.
     *
     * @param message The message describing the problem.
     * @param cause   The detailed cause.
     */
    public BusinessCalendarNotFoundException(String message, Throwable cause)
    {
        // The message and cause go straight to HolidayIOException. Code catching
        // HolidayIOException also catches this exception.
        super(message, cause);
    }

}
