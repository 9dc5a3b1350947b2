/*
 * Base exception for holiday handling errors, extending WFExecutionException and marked
 * WFNonDisplayableException; each constructor passes its message and cause straight to the
 * superclass.
 */
package com.cisco.holiday;

import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFNonDisplayableException;

/**
 * Base exception for errors raised by holiday handling.
 * 
 * <!-- HTMLONLY -->
 *
 */
public class HolidayException extends WFExecutionException
    implements WFNonDisplayableException {
    public HolidayException() {
        super();
    }

    public HolidayException(final String s) {
        super(s);
    }

    public HolidayException(final String s, final Throwable e) {
        super(s,e);
    }
}
