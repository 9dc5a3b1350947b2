/*
 * A HolidayIOException subtype whose constructors forward the message and cause unchanged to the
 * superclass.
 */
package com.cisco.holiday;

public class HolidayNotFoundException extends HolidayIOException {
    public HolidayNotFoundException() {
        super();
    }

    public HolidayNotFoundException(final String s) {
        super(s);
    }

    public HolidayNotFoundException(final String s, final Throwable e) {
        super(s,e);
    }
}
