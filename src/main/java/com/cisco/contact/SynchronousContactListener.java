package com.cisco.contact;

/**
 * A contact listener that may hold back the final event of a contact.
 *
 * @see SynchronousContactAdapter
 */
public interface SynchronousContactListener extends ContactListener
{
    /**
     * Tells whether the final contact event is to be delayed for this listener.
     *
     * @return <code>true</code> to delay the final contact event
     */
    public boolean delayFinalEvent();
}
