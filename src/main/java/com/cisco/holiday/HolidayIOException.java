package com.cisco.holiday;

/**
 * The default exception when a persistence layer is raising an IO error.
 *
 *
 */
public class HolidayIOException extends HolidayException {
    /**
     * Raised for persistence IO failures. Callers can catch it as a HolidayException.
     */
    public HolidayIOException() {
        super();
    }

    public HolidayIOException(final String s) {
        super(s);
    }

    public HolidayIOException(final String s, final Throwable e) {
        super(s,e);
    }
}
