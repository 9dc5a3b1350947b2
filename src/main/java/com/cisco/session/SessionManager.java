package com.cisco.session;

import com.cisco.contact.Contact;
import com.cisco.contact.ContactBridge;
import com.cisco.event.EventListener;
import com.cisco.manager.Manager;

import java.util.Iterator;

/**
 * Base for the single manager that Session forwards to. setManager installs the manager before
 * creating the bridge, so a second install throws SecurityException and yields no bridge. destroy
 * clears the singleton before the base shutdown, which allows a later install.
 */
public abstract class SessionManager extends Manager
{
    // Singleton SessionBridge initialization method
    protected static final SessionBridge setManager (SessionManager manager)
        throws SecurityException
    {
        // Install session manager
        Session.setManager (manager);

        // Return a session bridge
        return new SessionBridge ();
    }

    // Base session manager shutdown callback
    protected void destroy ()
    {
        // Update members
        Session.setManager2Null ();

        // Propagate the call
        super.destroy ();
    }

    // Define a SessionBridge accessor
    public abstract SessionBridge getSessionBridge ();

    // Define a Contact to Session bridge mutator
    public abstract void setBridge (ContactBridge bridge);

    // Define session listener mutators
    public abstract void addListener (EventListener listener, Class eventClass);
    /**
     * The source overloads receive the session from addSessionListener. The others serve the
     * all-session listener methods.
     */
    public abstract void addListener (EventListener listener, Class eventClass, Session source);
    public abstract boolean removeListener (EventListener listener, Class eventClass);
    public abstract boolean removeListener (EventListener listener, Class eventClass, Session source);

    // Define a session stub creation method
    public abstract SessionStub defineStub (Session session, Session parent);

    // Define session manager methods
    public abstract Iterator getSessions ();
    public abstract Session getSession (long id);
    public abstract Session getSession (long id, int nodeId);
    /**
     * A null timeout means the caller gave none. Session's short overloads pass create as true and
     * freeze as false.
     */
    public abstract Session getSession (Object mapId, Long timeout, boolean create, Contact contact, boolean freeze);
    public abstract Session getSession (Object[] mapIds, Long timeout, boolean create, Contact contact, boolean freeze);
    public abstract boolean clearMapping (Object mapId);
    public abstract boolean cleanSessions (Object startId, Object endId) throws IncompatibleSessionException;
    /**
     * Session calls only this form, passing isAsync as true by default.
     */
    public abstract boolean cleanSessions (Object startId, Object endId, boolean isAsync) throws IncompatibleSessionException;

    // Define a contact extraction method
    public abstract void clearContact (Contact contact);
}
