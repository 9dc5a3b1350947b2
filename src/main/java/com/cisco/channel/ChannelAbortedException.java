package com.cisco.channel;

import com.cisco.contact.Contact;
import com.cisco.wfapi.WFNonDisplayableException;
import com.cisco.wfapi.WFTask;

/**
 * This exception is raised when a channel execution has been aborted.
 * It may carry the <code>WFTask</code> the exception is to be passed on to.
 */
public class ChannelAbortedException
    extends ChannelExecutionException
    implements WFNonDisplayableException
{
    /**
     * This is null unless a constructor that takes a WFTask was used.
     */
    protected final WFTask task;

    /**
     * Construct a default <code>ChannelAbortedException</code>
     * with no related objects.
     */
    public ChannelAbortedException()
    {
        // The implicit super() records no task, contact or channel. The ids are -1 and NULL_ID,
        // and the reason is 0.
        task = null;
    }

    /**
     * Construct a <code>ChannelAbortedException</code> with the given WFTask
     * @param task the <code>WFTask</code> to pass this exception on to
     */
    public ChannelAbortedException(WFTask task)
    {
        // There is no contact or channel context, so getMessage shows only the message text. The
        // task may be null.
        this.task = task;
    }

    /**
     * Construct a <code>ChannelAbortedException</code> with the given Contact
     * @param contact the <code>Contact</code> that this exception is
     * associated with
     * @param channel the <code>Channel</code> that this exception is
     * associated with
     */
    public ChannelAbortedException(Contact contact, Channel channel)
    {
        super(contact, channel);
        task = null;
    }

    /**
     * Construct a <code>ChannelAbortedException</code> with the given Contact
     * @param contact the <code>Contact</code> that this exception is
     * associated with
     * @param channel the <code>Channel</code> that this exception is
     * associated with
     * @param task the <code>WFTask</code> to pass this exception on to
     */
    public ChannelAbortedException(Contact contact, Channel channel, WFTask task)
    {
        // The contact and channel are recorded through ChannelExecutionException.reset, and the
        // reason defaults to 0.
        super(contact, channel);
        this.task = task;
    }

    /**
     * Construct a <code>ChannelAbortedException</code> with the given String
     * @param s the <code>String</code> that describes this
     * <code>Exception</code>
     */
    public ChannelAbortedException(String s)
    {
        super(s);
        task = null;
    }

    /**
     * Construct a <code>ChannelAbortedException</code> with the given String
     * @param task the <code>WFTask</code> to pass this exception on to
     * @param s the <code>String</code> that describes this
     * <code>Exception</code>
     */
    public ChannelAbortedException(WFTask task, String s)
    {
        super(s);
        this.task = task;
    }

    /**
     * Construct a <code>ChannelAbortedException</code> with the given String
     * and Contact
     * @param contact the <code>Contact</code> that this exception is
     * associated with
     * @param channel the <code>Channel</code> that this exception is
     * associated with
     * @param s the <code>String</code> that describes this
     * <code>Exception</code>
     */
    public ChannelAbortedException(Contact contact, Channel channel, String s)
    {
        super(contact, channel, s);
        task = null;
    }

    /**
     * Construct a <code>ChannelAbortedException</code> with the given Contact
     * @param contact the <code>Contact</code> that this exception is
     * associated with
     * @param channel the <code>Channel</code> that this exception is
     * associated with
     * @param task the <code>WFTask</code> to pass this exception on to
     * @param s the <code>String</code> that describes this
     * <code>Exception</code>
     */
    public ChannelAbortedException(Contact contact, Channel channel,
                                   WFTask task, String s)
    {
        super(contact, channel, s);
        this.task = task;
    }

    /**
     * Returns the <code>WFTask</code> that has been associated with this
     * <code>ChannelAbortedException</code> if any
     * @return the <code>WFTask</code> that this
     * <code>ChannelAbortedException</code> should be passed on to
     * or <code>null</code> if none
     */
    public final WFTask getWFTask()
    {
        // This may be null. It is independent of the task tracked by
        // ChannelExecutionException.getTask.
        return task;
    }
}
