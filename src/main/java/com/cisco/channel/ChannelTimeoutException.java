package com.cisco.channel;

import com.cisco.contact.Contact;
import com.cisco.wfapi.WFNonDisplayableException;

/**
 * This exception is raised when a timeout occured while processing a
 * channel event.
 */
public class ChannelTimeoutException
    extends ChannelExecutionException
    implements WFNonDisplayableException
{
    /**
     * Constructs a <code>ChannelTimeoutException</code> with no
     * detail message.
     */
    public ChannelTimeoutException() {}

    /**
     * Constructs a ChannelTimeoutException with the specified
     * detail message.
     *
     * @param s the String that contains a detailed message.
     */
    public ChannelTimeoutException(String s)
    {
        // Only the message is recorded. The task, contact and channel ids are -1 or NULL_ID, and
        // the reason is 0.
        super(s);
    }

    /**
     * Constructs a <code>ChannelTimeoutException</code> with the specified
     * detail message and cause.
     *
     * @param s the detail message
     * @param ex the cause (which is saved for later retrieval
     *              by the {@link #getCause()} method).
     *              (A null value is permitted, and indicates a
     *                  nonexistent cause)
     */
    public ChannelTimeoutException(String s, Throwable ex)
    {
        // The cause constructor sets the reason to 8. With no contact or task recorded, getMessage
        // prints no Reason entry.
        super(s, ex);
    }

    /**
     * Constructs a ChannelTimeoutException with the specified detail
     * message, Contact, and Channel.
     *
     * @param contact the Contact to which this exception applies.
     * @param channel the Channel to which this exception applies.
     * @param s the String that contains a detailed message.
     */
    public ChannelTimeoutException(Contact contact, Channel channel, String s)
    {
        // The contact and channel ids appear in getMessage. The reason is 0, so no Reason entry is
        // printed.
        super(contact, channel, s);
    }

    /**
     * Constructs a <code>ChannelTimeoutException</code> with the specified
     * Contact, Channel, detail message and cause.
     *
     * @param contact the Contact to which this exception applies.
     * @param channel the Channel to which this exception applies.
     * @param s the detail message
     * @param ex the cause (which is saved for later retrieval
     *              by the {@link #getCause()} method).
     *              (A null value is permitted, and indicates a
     *                  nonexistent cause)
     */
    public ChannelTimeoutException(Contact contact, Channel channel, String s,
        Throwable ex)
    {
        // The reason becomes 8. If the contact is non-null, getMessage adds a Reason entry decoded
        // through Contact.Reason.
        super(contact, channel, s, ex);
    }
}
