package com.cisco.app;

import com.cisco.wfapi.WFNonDisplayableException;

/**
 * Signals that an operation in the ApplicationTask was interrupted.
 * 
 * @see ApplicationException
 */

public class ApplicationInterruptedException extends ApplicationException
    implements WFNonDisplayableException
{
    // prevent direct instantiation of this exception class.
    private ApplicationInterruptedException()
    {
        super();
    }

    /**
     * Construct an ApplicationInterruptedException.
     *
     * @param  s  The detail message.
     * @param  e  The interruption that caused this exception.
     */
    public ApplicationInterruptedException(String s, InterruptedException e)
    {
        // The InterruptedException is kept as the cause. The private no-argument constructor
        // leaves this as the only public way in.
        super(s, e);
    }
}
