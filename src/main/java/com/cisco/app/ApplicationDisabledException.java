package com.cisco.app;

import com.cisco.wfapi.WFNonDisplayableException;

/**
 * Signals an attempt to start a disabled application.
 */
public class ApplicationDisabledException extends ApplicationException
    implements WFNonDisplayableException
{
    /**
     * Construct an ApplicationDisabledException.
     */
    public ApplicationDisabledException()
    {
        // All three constructors only forward to ApplicationException. This class adds no state
        // and differs from its parent by type alone.
        super();
    }

    /**
     * Construct an ApplicationDisabledException with the specified
     * detail message.
     *
     * @param  s  The detail message.
     */
    public ApplicationDisabledException(String s)
    {
        super(s);
    }

    /**
     * Construct an ApplicationDisabledException with the specified
     * detail message and cause.
     *
     * @param  s  The detail message.
     * @param  t  The cause of this exception (null if unknown).
     */
    public ApplicationDisabledException(String s, Throwable t)
    {
        super(s, t);
    }
}
