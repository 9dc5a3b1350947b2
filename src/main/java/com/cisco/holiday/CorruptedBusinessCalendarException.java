package com.cisco.holiday;

/**
 * The BusinessCalendar's Serialized state is in some way corrupted
 */
public class CorruptedBusinessCalendarException
    extends HolidayIOException
{
    /**
     * This is a HolidayIOException subtype, so handlers for that type also catch this one.
     */
    public CorruptedBusinessCalendarException()
    {
        super();
    }

    public CorruptedBusinessCalendarException(String message)
    {
        super(message);
    }

    public CorruptedBusinessCalendarException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
