package com.cisco.app;

/**
 * The <code>ApplicationFailoverException</code> is thrown when the
 * Application is failing over.  It cannot be cleared.
 * 
 * @see ApplicationException
 * @see ApplicationInterruption
 */
public final class ApplicationFailoverException extends ApplicationInterruption
{
    /**
     * Construct an ApplicationFailoverException with the specified
     * detail message and cause.
     *
     * @param  s  the detail message
     * @param  t  the cause
     */
    ApplicationFailoverException(String s, Throwable t)
    {
        super(s, t);
    }

    /**
     * Priority is set to high to give it precedence over other interruptions.
     */
     int getPriority()
     {
        // High priority (10) ranks failover above normal-priority (0) interruptions.
        return ApplicationInterruption.HIGH_PRIORITY;
     }

    /**
     * Failover cannot be cancelled.
     */
    boolean canBeCleared()
    {
        // Because of this, clear() returns at once and the failover stays in effect.
        return false;
    }

    // ignore any interruptions to prevent recursion
    public final boolean matches(ApplicationInterruption interruption)
    {
        return false;
    }
}
