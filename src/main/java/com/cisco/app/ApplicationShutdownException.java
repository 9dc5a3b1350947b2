package com.cisco.app;

/**
 * Interruption signalling a shutdown. It has the highest priority, cannot
 * be cleared and matches no other interruption.
 *
 * @see com.cisco.app.ApplicationInterruption
 */

public final class ApplicationShutdownException extends ApplicationInterruption
{
    /**
     * Create a <code>ApplicationShutdownException</code>.
     */
    ApplicationShutdownException(String msg, Throwable cause) {
        // The constructor is package-private, so only code in com.cisco.app can raise a shutdown.
        super(msg, cause);
    }

    int getPriority() {
        // This is the highest interruption priority, as the class contract states.
        return 10;
    }

    boolean canBeCleared() {
        return false;
    }

    public final boolean matches(ApplicationInterruption other) {
        // Nothing matches, not even another ApplicationShutdownException.
        return false;
    }

}
