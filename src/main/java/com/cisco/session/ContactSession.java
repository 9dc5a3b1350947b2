/*
 * Presents a contact's session as a Session. It holds no stub of its own: each stub lookup, event
 * creation or listener change re-reads the contact's current session and keeps the last non-null
 * one. Building it needs a contact that already has a session, and
 * Session.getVirtualSessionForContact turns that failure into null.
 */
package com.cisco.session;

import com.cisco.contact.Contact;

class ContactSession extends Session
{
    private final Contact contact;
    /**
     * Last session seen on the contact; only ever replaced by a non-null value, so it stays set
     * after the contact drops its session.
     */
    private Session session;

    ContactSession (Contact contact)
    {
        // Validate arguments
        if (contact == null)
            throw new NullPointerException ("invalid null contact");

        // Initialize members
        this.contact = contact;
        session = contact.getSession ();

        // Ensure that there is an associated session
        if (session == null)
            throw new IllegalStateException ("no session associated with contact");
    }

    /**
     * Reads the contact outside the lock, then updates and returns the cached session under it, so
     * the field never goes back to null.
     */
    private Session getContactSession ()
    {
        Session s = contact.getSession ();
        synchronized (this)
        {
            if (s != null)
                session = s;
            return session;
        }
    }

    /**
     * Overrides the base lookup, so every final accessor in Session reaches the contact's current
     * session stub instead of the unset base field.
     */
    SessionStub getStub ()
    {
        return getContactSession ().stub;
    }

    // Create a contact session event
    protected SessionEvent createEvent (int id, Contact contact, int seqNum)
    {
        return new SessionEvent (getContactSession (), id, contact, seqNum);
    }

    // Create a session state event
    protected SessionEvent createEvent (State state)
    {
        return new SessionEvent (getContactSession (), state);
    }

    // Public implementation methods
    public void addSessionListener (SessionListener l)
    {
        getManager ().addListener (l, SessionEvent.class, getContactSession ());
    }

    public boolean removeSessionListener (SessionListener l)
    {
        return getManager ().removeListener (l, SessionEvent.class, getContactSession ());
    }
}
