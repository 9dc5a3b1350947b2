package com.cisco.channel;

import com.cisco.contact.Contact;
import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.event.SingleThreadModel;
import com.cisco.event.TimedEvent;

/**
 * The event interface for a channel notification.
 */
public class ChannelEvent
    extends TimedEvent
    implements SingleThreadModel
{
    /**
     * The ID the identifies a Channel in this state.
     */
    public static final int CHANNEL_IDLE = 1;

    /**
     * The ID the identifies a Channel in this state.
     */
    public static final int CHANNEL_IN_USE = 2;

    /**
     * The ID the identifies a Channel in this state.
     */
    public static final int CHANNEL_OUT_OF_SERVICE = 3;

    /**
     * The ID the identifies a Channel in this state.
     */
    public static final int CHANNEL_DISPOSED = 4;


    /**
     * The <code>Contact</code> associated with this event notification
     */
    protected final Contact contact;

    /**
     * The <code>State</code> of this channel event.
     */
    protected final Channel.State state;

    /**
     * The checks run in order, so a state implementing several of these interfaces gets the first
     * match. NOT_CONFIGURED matches none of them and is rejected. For example, OUT_OF_SERVICE maps
     * to 3 and IDLE maps to 1.
     */
    private final static int stateToId (Channel.State state)
    {
        if (state == null)
        {
            throw new IllegalArgumentException("invalid null state");
        }

        if (state instanceof Channel.OutOfService)
        {
            return CHANNEL_OUT_OF_SERVICE;
        }
        else
        if (state instanceof Channel.Disposed)
        {
            return CHANNEL_DISPOSED;
        }
        else
        if (state instanceof Channel.Idle)
        {
            return CHANNEL_IDLE;
        }
        else
        if (state instanceof Channel.InUse)
        {
            return CHANNEL_IN_USE;
        }
        else
        {
            throw new IllegalArgumentException("unknown state: " +
                                               state.getName());
        }
    }


    /**
     * Creates an instance of ChannelEvent.
     *
     * @param source the <code>Channel</code> that finished the handling
     * @param state the new <code>State</code>
     * @param contact the associated <code>Contact</code>,
     *                or <code>null</code> for none.
     */
    protected ChannelEvent(Channel source, Channel.State state, Contact contact)
    {
        // stateToId runs as the argument of this(...), so an unmappable state fails before any
        // event is built.
        this(source, stateToId(state), state, contact);
    }

    /**
     * Creates an instance of ChannelEvent.
     *
     * @param source the <code>Channel</code> that has the notification
     * @param id int identifying this notification
     * @param state the new <code>State</code>,
     *              or <code>null</code> for none.
     * @param contact the associated <code>Contact</code>,
     *                or <code>null</code> for none.
     */
    protected ChannelEvent(Channel source, int id, Channel.State state, Contact contact)
    {
        super(source, id);

        this.state = state;
        this.contact = contact;
    }

    /**
     * Creates an instance of ChannelEvent with the current state of the
     * source.
     *
     * @param source the <code>Channel</code> that has the notification
     * @param id int identifying this notification
     */
    protected ChannelEvent(Channel source, int id)
    {
        // This goes through the contact overload with a null contact, so the state is taken from
        // the source at construction time.
        this(source, id, null);
    }

    /**
     * Creates an instance of ChannelEvent with the current state of the
     * source.
     *
     * @param source the <code>Channel</code> that has the notification
     * @param id int identifying this notification
     * @param contact the associated <code>Contact</code>,
     *                or <code>null</code> for none.
     */
    protected ChannelEvent(Channel source, int id, Contact contact)
    {
        super(source, id);

        this.contact = contact;
        // The state is a snapshot; later changes to the channel do not affect it. A null source
        // throws NullPointerException here.
        this.state = source.getState();
    }

    /**
     * Returns an english description for a given id.
     * Shall be implemented by subclasses using any subset of the known IDs.
     *
     * @param id is the ID to describe
     */
    protected String idToString(int id)
    {
        // An id outside 1 to 4 yields just "CHANNEL_".
        StringBuffer strIDString = new StringBuffer("CHANNEL_");
        switch (id)
        {
        case CHANNEL_IDLE:
            strIDString.append("IDLE");
            break;

        case CHANNEL_IN_USE:
            strIDString.append("IN_USE");
            break;

        case CHANNEL_OUT_OF_SERVICE:
            strIDString.append("OUT_OF_SERVICE");
            break;

        case CHANNEL_DISPOSED:
            strIDString.append("DISPOSED");
            break;
        }

        return strIDString.toString();
    }


    /**
     * Returns the <code>Channel</code> that fired this event.
     *
     * @return the <code>Channel</code> that fired this event.
     */
    public final Channel getChannel()
    {
        return (Channel) getSource();
    }

    /**
     * Returns the <code>State</code> associated with this event.
     *
     * @return the <code>State</code> associated with this event.
     *
     * @see #CHANNEL_IDLE
     * @see #CHANNEL_IN_USE
     * @see #CHANNEL_OUT_OF_SERVICE
     * @see #CHANNEL_DISPOSED
     */
    public final Channel.State getState()
    {
        return state;
    }

    /**
     * Returns the <code>Contact</code> associated with this event.
     *
     * @return the <code>Contact</code> associated with this event.
     */
    public final Contact getContact()
    {
        return contact;
    }


    /**
     * Dispatch this event to the registered events listeners.
     * This method overrides the base <code>dispatchEvent</code> method
     * to dispatch to a <code>ChannelListener</code>.
     *
     * @param listener the <code>EventListener</code> to receive this event.
     */
    protected void dispatchEvent(EventListener listener, EventListenerMap map)
    {
        if (listener instanceof ChannelListener)
        {
            ChannelListener l = (ChannelListener) listener;

            // Ids outside 1 to 4, and listeners that are not ChannelListeners, fall through to the
            // superclass dispatch.
            switch (id)
            {
            case CHANNEL_IDLE:
                l.channelIdle(this);
                return;

            case CHANNEL_IN_USE:
                l.channelInUse(this);
                return;

            case CHANNEL_OUT_OF_SERVICE:
                l.channelOutOfService(this);
                return;

            case CHANNEL_DISPOSED:
                l.channelDisposed(this);
                return;
            }
        }

        super.dispatchEvent(listener, map);
    }

    /**
     * Called once all listeners have been notified of the event; removes
     * the listeners of a disposed <code>Channel</code>.
     *
     * @param map contains a list of refcounted <code>EventListeners</code>
     */
    protected final void dispatchDone(EventListenerMap map)
    {
        // This runs only after every listener has been notified. A disposed channel then keeps no
        // registered listeners in the map.
        if (id == CHANNEL_DISPOSED)
        {
            map.removeAll(getChannel());
        }
    }

    /**
     * Returns a parameter string describing the event id, state and
     * contact.
     *
     * @return a string representation of this event.
     */
    public String paramString()
    {
        StringBuffer buf = new StringBuffer(idToString(id));

        // A null state or contact is left out of the string.
        if (state != null) buf.append(",state=").append(state.toString());
        if (contact != null) buf.append(",contact=").append(contact);

        return buf.toString();
    }
}
