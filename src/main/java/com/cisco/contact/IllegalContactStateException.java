package com.cisco.contact;

import com.cisco.app.ApplicationException;
import com.cisco.wfapi.WFNonDisplayableException;

/**
 * This exception is raised when the state of a contact does not allow the
 * requested operation.
 */
public class IllegalContactStateException extends ApplicationException
    implements WFNonDisplayableException
{
    public IllegalContactStateException()
    {
    }

    public IllegalContactStateException(String message)
    {
        super(message);
    }

    public IllegalContactStateException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
