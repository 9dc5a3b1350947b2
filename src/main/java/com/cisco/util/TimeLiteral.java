package com.cisco.util;

import java.util.Date;
import java.util.TimeZone;

/**
 * A time of day written as a literal, remembering the time zone it was written in.
 */
public class TimeLiteral extends Date
{

    private final TimeZone timeZone;

    /**
     * Creates a time literal for the given milliseconds since the epoch, written in the given
     * zone (null if it named none).
     */
    public TimeLiteral(long time, TimeZone timeZone)
    {
        super(time);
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
