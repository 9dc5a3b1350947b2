package com.cisco.util;

import java.util.Date;
import java.util.TimeZone;

/**
 * A date written as a literal, remembering the time zone it was written in.
 */
public class DateLiteral extends Date
{

    private final TimeZone timeZone;

    /**
     * Creates a date literal for the given milliseconds since the epoch, written in the given
     * zone (null if it named none).
     */
    public DateLiteral(long date, TimeZone timeZone)
    {
        super(date);
        this.timeZone = timeZone;
    }

    /**
     * Returns the time zone the literal was written in, or null if it named none.
     */
    public TimeZone getTimeZone()
    {
        return timeZone;
    }
}
