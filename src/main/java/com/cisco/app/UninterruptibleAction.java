package com.cisco.app;

/**
 * An action that an application task performs uninterruptibly.
 *
 * @see ApplicationTask#doUninterruptible(UninterruptibleAction)
 */
public interface UninterruptibleAction
{
    /**
     * Performs the action.
     *
     * @return the action result
     *
     * @exception ApplicationException if the action failed
     * @exception ApplicationInterruption if an interruption is pending
     * @exception InterruptedException if the current thread is interrupted
     */
    public Object run()
        throws ApplicationException, ApplicationInterruption, InterruptedException;
}
