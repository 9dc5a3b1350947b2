package com.cisco.channel;

import com.cisco.wfapi.WFNonDisplayableException;

/**
  * This exception is thrown when a license violation
  * has been detected by the system
  */
public class ChannelLicenseViolationException
    extends ChannelExecutionException
    implements WFNonDisplayableException
{
    /**
     * Constructs a <code>ChannelLicenseViolationException</code> with no
     * detail message.
     */
    public ChannelLicenseViolationException() {}

    /**
     * Constructs a ChannelLicenseViolationException with the specified
     * detail message.
     *
     * @param s the String that contains a detailed message.
     */
    public ChannelLicenseViolationException(String s)
    {
        // No task, contact or channel is recorded, and the reason is 0.
        super(s);
    }

    /**
     * Constructs a <code>ChannelLicenseViolationException</code> with the
     * specified detail message and cause.
     *
     * @param s the detail message
     * @param ex the cause (which is saved for later retrieval
     *              by the {@link #getCause()} method).
     *              (A null value is permitted, and indicates a
     *                  nonexistent cause)
     */
    public ChannelLicenseViolationException(String s, Throwable ex)
    {
        // Going through the cause constructor sets the reason to 8, and no context ids are
        // recorded.
        super(s, ex);
    }
}
