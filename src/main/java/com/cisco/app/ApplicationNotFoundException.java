package com.cisco.app;

import com.cisco.wfapi.WFNonDisplayableException;

/**
 * Thrown when an application cannot be found.
 *
 * @see com.cisco.app.Application
 */

public class ApplicationNotFoundException extends ApplicationException 
   implements WFNonDisplayableException
{
    /**
     * Create a new ApplicationNotFoundException with no argument.
     */
    public ApplicationNotFoundException() {
        super();
    }

    /**
     * Create an ApplicationNotFoundException with a string message.
     *
     * @param message the message
     */
    public ApplicationNotFoundException(String message) {
        super(message);
    }

    /**
     * Create an ApplicationNotFoundException with a nested exception detail.
     *
     * @param message the exception message
     * @param detail the nested exception
     */
    public ApplicationNotFoundException(String message, Throwable detail) {
        // The nested exception is kept by ApplicationException as the detail, not as the Throwable
        // cause.
        super(message, detail);
    }

}
