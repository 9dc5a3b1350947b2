package com.cisco.event;

import java.util.EventObject;

/**
 * Base of the events that the event queue dispatches to listeners. An event
 * has a source and an integer identifier; subclasses dispatch themselves to
 * their listeners by overriding {@link #dispatchEvent}.
 * <p>
 * The identifier is serialized by this class. The source is transient in
 * <code>EventObject</code>: subclasses that need it after deserialization
 * write and read it themselves.
 */
public class Event extends EventObject
{
    /**
     * Source of the events built with the no-argument constructor, which
     * <code>EventObject</code> would refuse as <code>null</code>. Subclasses
     * replace it.
     */
    private static final Object NO_SOURCE = new Object();

    /**
     * The event identifier.
     */
    protected int id;

    /**
     * Constructs an event with a placeholder source for subclasses that set
     * the source themselves.
     */
    protected Event()
    {
        super(NO_SOURCE);
    }

    /**
     * Constructs an event.
     *
     * @param source the object on which the event occurred
     * @param id the event identifier
     * @exception IllegalArgumentException if the source is <code>null</code>
     */
    public Event(Object source, int id)
    {
        super(source);
        this.id = id;
    }

    /**
     * Returns the event identifier.
     *
     * @return the event identifier
     */
    public int getID()
    {
        return id;
    }

    /**
     * Dispatches this event to the specified listener. Subclasses handle the
     * listeners and identifiers they know and call this method for the
     * others; this implementation does nothing.
     *
     * @param listener the listener to dispatch to
     * @param map the listeners of the queue making this dispatch
     */
    protected void dispatchEvent(EventListener listener, EventListenerMap map)
    {
    }

    /**
     * Called once this event has been dispatched to all its listeners. This
     * implementation does nothing.
     *
     * @param map the listeners of the queue making this dispatch
     */
    protected void dispatchDone(EventListenerMap map)
    {
    }

    /**
     * Merges this event with an event queued after it. This implementation
     * merges nothing.
     *
     * @param event the other event
     * @return the event that replaces both, or <code>null</code> to keep both
     */
    protected Event coalesceEvents(Event event)
    {
        return null;
    }

    /**
     * Returns a string identifying this event and its attributes, for
     * logging and debugging.
     *
     * @return the parameter string
     */
    public String paramString()
    {
        return "id=" + id;
    }

    /**
     * Returns a string representation of this event.
     *
     * @return the class name, the parameter string and the source
     */
    public String toString()
    {
        return getClass().getName() + "[" + paramString() + "] on " + source;
    }
}
