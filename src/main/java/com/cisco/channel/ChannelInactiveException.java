package com.cisco.channel;

import com.cisco.contact.Contact;
import com.cisco.wfapi.WFNonDisplayableException;

/**
 * This exception is raised when a channel is inactive, i.e. previously released,
 * and still is intended to be used.
 */
public class ChannelInactiveException
    extends ChannelExecutionException
    implements WFNonDisplayableException
{
    /**
     * Construct a default <code>ChannelInactiveException</code>
     * with no related objects
     */
    public ChannelInactiveException()
    {}

    /**
     * Construct a <code>ChannelInactiveException</code> with the given
     * <code>Channel</code> objects.
     * @param channel is the <code>Channel</code> associated with this
     *        exception
     */
    public ChannelInactiveException(Channel channel)
    {
        // The cast selects the Contact overload. Only the channel is recorded and the reason is 0.
        super((Contact) null, channel);
    }

    /**
     * Construct a <code>ChannelInactiveException</code> with the given String
     * @param s the <code>String</code> that describes this
     * <code>Exception</code>
     */
    public ChannelInactiveException(String s)
    {
        // No task, contact or channel is recorded, so getMessage shows only the message.
        super(s);
    }

    /**
     * Construct a <code>ChannelInactiveException</code> with the given String
     * @param channel the <code>Channel</code> that this exception is
     * associated with
     * @param s the <code>String</code> that describes this
     * <code>Exception</code>
     */
    public ChannelInactiveException(Channel channel, String s)
    {
        // The channel id is shown in getMessage; there is no Contact id and no Reason entry.
        super((Contact) null, channel, s);
    }

    /**
     * Construct a <code>ChannelInactiveException</code> with the given
     * <code>String</code> and cause
     *
     * @param s the <code>String</code> that describes this exception
     * @param e the <code>Throwable</code> that is the
     * cause of this exception
     */
    public ChannelInactiveException(String s, Throwable e)
    {
        // This delegates to the cause constructor, which sets the reason to 8.
        super(s, e);
    }

    /**
     * Construct a <code>ChannelInactiveException</code> with the given
     * <code>Channel</code>, <code>String</code> and cause
     *
     * @param channel is the <code>Channel</code> associated with this exception
     * @param s the <code>String</code> that describes this exception
     * @param e the <code>Throwable</code> that is the
     * cause of this exception
     */
    public ChannelInactiveException(Channel channel, String s, Throwable e)
    {
        // The reason is set to 8. It is printed only if a contact or task is set, and neither is
        // set here.
        super((Contact) null, channel, s, e);
    }
}
