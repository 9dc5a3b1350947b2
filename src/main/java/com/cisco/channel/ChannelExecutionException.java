package com.cisco.channel;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.contact.Contact;

import java.lang.ref.SoftReference;

/**
 * This exception is raised when an exception occured while processing a
 * channel event.
 */
public class ChannelExecutionException
    extends ApplicationException
{
    /**
     * the <code>SoftReference</code> to the <code>Task</code> that this
     * exception is associated with
     */
    private transient SoftReference task;

    /**
     * the ID of the <code>Task</code> that this exception is associated with
     */
    private long taskId;

    /**
     * the <code>SoftReference</code> to the <code>Contact</code> that
     * this exception is associated with
     */
    private transient SoftReference contact;

    /**
     * the ID of the <code>Contact</code> that this exception is associated with
     */
    private int contactId;

    /**
     * the <code>SoftReference</code> to the <code>Channel</code> that
     * this exception is associated with
     */
    private transient SoftReference channel;

    /**
     * the ID of the <code>Channel</code> that this exception is associated with
     */
    private int channelId;

    /**
     * reason for the handling failure, or 0 for unknown.
     */
    private final int reason;


    /**
     * Construct a default <code>ChannelExecutionException</code>
     * with no related objects.
     */
    public ChannelExecutionException()
    {
        // The cast selects the Contact overload among the constructors that take null. A reason of
        // 0 means unknown.
        this((Contact) null, null, 0);
    }

    /**
     * Construct a <code>ChannelExecutionException</code> with the given
     * <code>Contact</code> and <code>Channel</code> objects.
     * @param contact is the <code>Contact</code> associated with this exception
     * @param channel is the <code>Channel</code> associated with this
     *        exception
     */
    public ChannelExecutionException(Contact contact, Channel channel)
    {
        this(contact, channel, 0);
    }

    public ChannelExecutionException(Contact contact,
                                      Channel channel,
                                      int reason)

    {
        // The task is null here, so taskId is -1 and getMessage never prints the task-based
        // reason.
        reset(null, contact, channel);
        this.reason = reason;
    }

    /**
     * Construct a <code>ChannelExecutionException</code> with the given
     * <code>ApplicationTask</code> and <code>Channel</code> objects.
     * @param task is the <code>ApplicationTask</code> associated with this
     *        exception
     * @param channel is the <code>Channel</code> associated with this
     *        exception
     */
    public ChannelExecutionException(ApplicationTask task, Channel channel)
    {
        this(task, channel, 0);
    }

    public ChannelExecutionException(ApplicationTask task,
                                      Channel channel,
                                      int reason)

    {
        reset(task, null, channel);
        this.reason = reason;
    }

    /**
     * Construct a <code>ChannelExecutionException</code> with the given String
     * @param s the <code>String</code> that describes this
     * <code>Exception</code>
     */
    public ChannelExecutionException(String s)
    {
        this((Contact) null, null, s, 0);
    }

    /**
     * Construct a <code>ChannelExecutionException</code> with the given String
     * @param contact the <code>Contact</code> that this exception is
     * associated with
     * @param channel the <code>Channel</code> that this exception is
     * associated with
     * @param s the <code>String</code> that describes this
     * <code>Exception</code>
     */
    public ChannelExecutionException(Contact contact, Channel channel,
                                      String s)
    {
        this(contact, channel, s, 0);
    }

    public ChannelExecutionException(Contact contact,
                                      Channel channel,
                                      String s,
                                      int reason)

    {
        super(s);
        reset(null, contact, channel);
        this.reason = reason;
    }

    /**
     * Construct a <code>ChannelExecutionException</code> with the given String
     * @param task the <code>Task</code> that this exception is associated
     * with
     * @param channel the <code>Channel</code> that this exception is
     * associated with
     * @param s the <code>String</code> that describes this
     * <code>Exception</code>
     */
    public ChannelExecutionException(ApplicationTask task, Channel channel,
                                                               String s)
    {
        this(task, channel, s, 0);
    }

    public ChannelExecutionException(ApplicationTask task,
                                      Channel channel,
                                      String s,
                                      int reason)

    {
        super(s);
        reset(task, null, channel);
        this.reason = reason;
    }

    /**
     * Construct a <code>ChannelExecutionException</code> with the given
     * <code>String</code> and cause
     *
     * @param s the <code>String</code> that describes this exception
     * @param e the <code>Throwable</code> that is the
     * cause of this exception
     */
    public ChannelExecutionException(String s, Throwable e)
    {
        // Constructors that take a cause default the reason to 8 rather than 0. getMessage prints
        // a Reason entry only when a contact id or task id is also set.
        this((Contact) null, null, s, e, 8);
    }

    /**
     * Construct a <code>ChannelExecutionException</code> with the given
     * <code>Contact</code>, <code>Channel</code>, <code>String</code> and
     * cause
     *
     * @param contact is the <code>Contact</code> associated with this exception
     * @param channel is the <code>Channel</code> associated with this exception
     * @param s the <code>String</code> that describes this exception
     * @param e the <code>Throwable</code> that is the
     * cause of this exception
     */
    public ChannelExecutionException(Contact contact, Channel channel,
                                      String s, Throwable e)
    {
        this(contact, channel, s, e, 8);
    }

    public ChannelExecutionException(Contact contact,
                                      Channel channel,
                                      String s,
                                      Throwable e,
                                      int reason)

    {
        super(s, e);
        reset(null, contact, channel);
        this.reason = reason;
    }

    /**
     * Construct a <code>ChannelExecutionException</code> with the given
     * <code>String</code> and cause
     *
     * @param task the <code>Task</code> that this exception is associated
     * with
     * @param channel the <code>Channel</code> that this exception is
     * associated with
     * @param s the <code>String</code> that describes this exception
     * @param e the <code>Throwable</code> that is the
     * cause of this exception
     */
    public ChannelExecutionException(ApplicationTask task, Channel channel,
                                                      String s, Throwable e)
    {
        this(task, channel, s, e, 8);
    }

    public ChannelExecutionException(ApplicationTask task,
                                      Channel channel,
                                      String s,
                                      Throwable e,
                                      int reason)

    {
        super(s, e);
        reset(task, null, channel);
        this.reason = reason;
    }

    /**
     * reset the context of this exception and return it to reuse it
     */
    void reset(ApplicationTask task, Contact contact, Channel channel)
    {
        // Each reference is set together with its id or cleared together with it, and -1 or
        // NULL_ID marks an absent context. A real id of -1 cannot be told apart from no context.
        if (task != null)
        {
            this.task = new SoftReference(task);
            taskId = task.getId();
        }
        else
        {
            this.task = null;
            taskId = -1L;
        }

        if (contact != null)
        {
            this.contact = new SoftReference(contact);
            contactId = contact.getId();
        }
        else
        {
            this.contact = null;
            contactId = -1;
        }

        if (channel != null)
        {
            this.channel = new SoftReference(channel);
            channelId = channel.getId();
        }
        else
        {
            this.channel = null;
            channelId = Channel.NULL_ID;
        }
    }

    public final ApplicationTask getTask()
    {
        SoftReference ref = task;
        // The SoftReference may be cleared by the garbage collector, and the transient fields are
        // null after deserialisation. In both cases this returns null while getTaskId still
        // returns the id.
        return (ref != null) ? (ApplicationTask)ref.get() : null;
    }

    public final long getTaskId()
    {
        return taskId;
    }

    public final Contact getContact()
    {
        SoftReference ref = contact;
        return (ref != null) ? (Contact)ref.get() : null;
    }

    public final int getContactId()
    {
        return contactId;
    }

    public final Channel getChannel()
    {
        SoftReference ref = channel;
        return (ref != null) ? (Channel)ref.get() : null;
    }

    public final int getChannelId()
    {
        return channelId;
    }

    /**
     * Retrieves the reason code as described in the <code>Contact.Reason</code>
     * interface.
     *
     * @return the application specific reason code.
     *
     * @see Contact.Reason
     */
    public final int getReason()
    {
        return reason;
    }

    /**
     * With contact 5, channel 3 and a nonzero reason, this gives "Contact id: 5, Channel id: 3,
     * Reason: ..., " followed by the base message. If both contact and task are set, the reason
     * appears twice, decoded both ways. A null base message is appended as "null".
     */
    public String getMessage()
    {
        StringBuffer buf = new StringBuffer();

        if (contactId != -1)
        {
            buf.append("Contact id: ").append(contactId).append(", ");
        }
        if (taskId != -1L)
        {
            buf.append("Task id: ").append(taskId).append(", ");
        }
        if (channelId != Channel.NULL_ID)
        {
            buf.append("Channel id: ").append(channelId).append(", ");
        }
        if (contactId != -1 && reason != 0)
        {
            buf.append("Reason: ").append(Contact.Reason.toString(reason))
                                                 .append(", ");
        }
        if (taskId != -1L &&
                             reason != 0)
        {
            buf.append("Reason: ")
               .append(ApplicationTask.Reason.toString(reason)).append(", ");
        }

        // super.getMessage() is the plain detail message; the context prefixes are built above it
        // on every call.
        buf.append(super.getMessage());
        return buf.toString();
    }
}
