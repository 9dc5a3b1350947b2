package com.cisco.event;

/**
 * The listeners of an event queue, keyed by event source. It is handed to the
 * events being dispatched so they can drop the listeners of a source that is
 * gone.
 */
public interface EventListenerMap
{
    /**
     * Removes all the listeners registered for the given source.
     *
     * @param source the event source
     */
    public void removeAll(Object source);

    /**
     * Removes the listeners registered for the given source and event class.
     *
     * @param eventClass the event class
     * @param source the event source
     */
    public void removeAll(Class eventClass, Object source);
}
