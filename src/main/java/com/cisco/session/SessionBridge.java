/*
 * Exposes package-private session operations as public calls for a session manager: stub access,
 * stub-backed construction, event creation and contact clearing.
 */
package com.cisco.session;

import com.cisco.contact.Contact;

public final class SessionBridge
{
    /**
     * Package-private; SessionManager.setManager creates one when it installs a manager.
     */
    SessionBridge ()
    {
    }

    public SessionStub getStub (Session session)
    {
        return session.getStub ();
    }

    public Session newSession (Session parent)
    {
        return new Session (parent);
    }

    public SessionEvent createEvent (Session session, Session.State state)
    {
        return session.createEvent (state);
    }

    // Create a contact session event
    public SessionEvent createEvent (Session session, int id, Contact contact, int seqNum)
    {
        return session.createEvent (id, contact, seqNum);
    }

    public void clearContact (Contact contact)
    {
        Session.getManager ().clearContact (contact);
    }
}
