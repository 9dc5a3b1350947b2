package com.cisco.session;

import com.cisco.app.ApplicationException;

/**
 * This exception is raised when sessions cannot be handled together, as by
 * <code>Session.cleanSessions</code>.
 */
public class IncompatibleSessionException extends ApplicationException
{
    public IncompatibleSessionException ()
    {
    }

    public IncompatibleSessionException (String message)
    {
        super (message);
    }

    public IncompatibleSessionException (String message, Throwable cause)
    {
        super (message, cause);
    }
}
