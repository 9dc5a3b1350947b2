/*
 * Front end for sessions: static methods forward lookups, cleanup and global listeners to one
 * installed SessionManager, and each instance forwards its accessors and mutators to a SessionStub
 * that the manager defines for it. The manager must be installed through setManager before the
 * static calls or the Session(Session) constructor run, or getManager throws. Instance methods
 * read the stub through getStub rather than the field, so a subclass can redirect every call to
 * another session's stub. Sessions compare equal by id and node id, and a state counts as active
 * until it reaches a Final state such as Disposed.
 */
package com.cisco.session;

import com.cisco.contact.Contact;
import com.cisco.contact.IllegalContactStateException;
import com.cisco.text.NumberFormat;

import java.util.Iterator;

public class Session
{
    // Define session state interface
    public interface State
    {
        String getName ();
    }

    /**
     * Private marker for terminal states; code outside this class can reach it only by
     * implementing Disposed, and isActive tests for it.
     */
    private interface Final extends State
    {
    }

    public interface Created extends State
    {
    }

    public interface Idle extends State
    {
    }

    public interface InUse extends State
    {
    }

    public interface Disposed extends Final
    {
    }

    // Define and track the single session manager instance
    private static SessionManager manager = null;

    // Define singleton session manager accessors
    static final void setManager (SessionManager manager)
        throws SecurityException
    {
        // Ensure that we have not already defined a session manager
        if (Session.manager != null)
            throw new SecurityException ("session manager is already defined");

        // Update member
        Session.manager = manager;
    }

    /**
     * All static lookups, listener calls and the Session(Session) constructor pass through here,
     * so any of them made before setManager or after setManager2Null fails with
     * IllegalStateException.
     */
    static final SessionManager getManager ()
    {
        // Ensure that the session manager has been initialized
        if (manager == null)
            throw new IllegalStateException ("session manager is not initialized");

        // Return session manager
        return manager;
    }

    /**
     * Clears the singleton so a later setManager call can install a manager again instead of
     * throwing SecurityException.
     */
    final static void setManager2Null ()
    {
        Session.manager = null;
    }

    /**
     * Wraps the contact's current session and returns null when the contact has none; a null
     * contact still throws NullPointerException from the constructor.
     */
    public static final Session getVirtualSessionForContact (Contact contact)
    {
        try
        {
            return new ContactSession (contact);
        }
        catch (IllegalStateException e)
        {
            return null;
        }
    }

    // Define public stateless helper methods
    public static final boolean isActive (State state)
    {
        // Check parameters
        if (state == null)
            return false;

        // Process request
        return !(state instanceof Final);
    }

    // Define public session manager methods
    public final static Iterator getSessions ()
    {
        // Return an iterator over all the sessions
        return getManager ().getSessions ();
    }

    public final static Session getSession (long id)
    {
        return getManager ().getSession (id);
    }

    /**
     * Adds the node id to the lookup, the same pair that equals compares.
     */
    public final static Session getSession (long id, int nodeId)
    {
        return getManager ().getSession (id, nodeId);
    }

    /**
     * The single-id overloads fill in what the caller leaves out: timeout null (none given),
     * create true, contact null and freeze false.
     */
    public final static Session getSession (Object mapId)
    {
        return getManager ().getSession (mapId, null, true, null, false);
    }

    public final static Session getSession (Object mapId, long timeout)
    {
        // A given timeout is boxed, so even 0 goes out as Long 0, distinct from the null sent when
        // no timeout is given.
        return getManager ().getSession (mapId, new Long (timeout), true, null, false);
    }

    public final static Session getSession (Object mapId, boolean create)
    {
        // Passes create through unchanged in place of the default true.
        return getManager ().getSession (mapId, null, create, null, false);
    }

    public final static Session getSession (Object mapId, long timeout,
                                            boolean create)
    {
        return getManager ().getSession (mapId, new Long (timeout), create, null, false);
    }

    /**
     * The array overloads refuse a null or empty id set here, before the manager is reached, then
     * use the same defaults as the single-id forms.
     */
    public final static Session getSession (Object[] mapIds)
    {
        // Check set of mapping identifiers
        if (mapIds == null)
            throw new NullPointerException ("invalid null set of mapping identifiers");
        // An empty array leaves no id to consolidate on, so it is refused with
        // IllegalArgumentException rather than passed on.
        if (mapIds.length == 0)
            throw new IllegalArgumentException ("invalid empty set of mapping identifiers");

        // Return the corresponding consolidated session
        return getManager ().getSession (mapIds, null, true, null, false);
    }

    public final static Session getSession (Object[] mapIds, long timeout)
    {
        // Check set of mapping identifiers
        if (mapIds == null)
            throw new NullPointerException ("invalid null set of mapping identifiers");
        if (mapIds.length == 0)
            throw new IllegalArgumentException ("invalid empty set of mapping identifiers");

        // Return the corresponding consolidated session
        return getManager ().getSession (mapIds, new Long (timeout), true, null, false);
    }

    public final static Session getSession (Object[] mapIds, boolean create)
    {
        // Check set of mapping identifiers
        if (mapIds == null)
            throw new NullPointerException ("invalid null set of mapping identifiers");
        if (mapIds.length == 0)
            throw new IllegalArgumentException ("invalid empty set of mapping identifiers");

        // Return the corresponding consolidated session
        return getManager ().getSession (mapIds, null, create, null, false);
    }

    public final static Session getSession (Object[] mapIds, long timeout,
                                            boolean create)
    {
        // Check set of mapping identifiers
        if (mapIds == null)
            throw new NullPointerException ("invalid null set of mapping identifiers");
        if (mapIds.length == 0)
            throw new IllegalArgumentException ("invalid empty set of mapping identifiers");

        // Return the corresponding consolidated session
        return getManager ().getSession (mapIds, new Long (timeout), create, null, false);
    }

    /**
     * Contact overloads forward the contact as given; no null check is made on it here, unlike the
     * array checks.
     */
    public final static Session getSession (Object mapId, Contact contact)
    {
        return getManager ().getSession (mapId, null, true, contact, false);
    }

    public final static Session getSession (Object mapId, long timeout,
                                            Contact contact)
    {
        return getManager ().getSession (mapId, new Long (timeout), true, contact, false);
    }

    public final static Session getSession (Object mapId, boolean create,
                                            Contact contact)
    {
        return getManager ().getSession (mapId, null, create, contact, false);
    }

    public final static Session getSession (Object mapId, long timeout,
                                            boolean create, Contact contact)
    {
        return getManager ().getSession (mapId, new Long (timeout), create, contact, false);
    }

    public final static Session getSession (Object[] mapIds, Contact contact)
    {
        // Check set of mapping identifiers
        if (mapIds == null)
            throw new NullPointerException ("invalid null set of mapping identifiers");
        if (mapIds.length == 0)
            throw new IllegalArgumentException ("invalid empty set of mapping identifiers");

        // Return the corresponding consolidated session
        return getManager ().getSession (mapIds, null, true, contact, false);
    }

    public final static Session getSession (Object[] mapIds, long timeout,
                                            Contact contact)
    {
        // Check set of mapping identifiers
        if (mapIds == null)
            throw new NullPointerException ("invalid null set of mapping identifiers");
        if (mapIds.length == 0)
            throw new IllegalArgumentException ("invalid empty set of mapping identifiers");

        // Return the corresponding consolidated session
        return getManager ().getSession (mapIds, new Long (timeout), true, contact, false);
    }

    public final static Session getSession (Object[] mapIds, boolean create,
                                            Contact contact)
    {
        // Check set of mapping identifiers
        if (mapIds == null)
            throw new NullPointerException ("invalid null set of mapping identifiers");
        if (mapIds.length == 0)
            throw new IllegalArgumentException ("invalid empty set of mapping identifiers");

        // Return the corresponding consolidated session
        return getManager ().getSession (mapIds, null, create, contact, false);
    }

    public final static Session getSession (Object[] mapIds, long timeout,
                                            boolean create, Contact contact)
    {
        // Check set of mapping identifiers
        if (mapIds == null)
            throw new NullPointerException ("invalid null set of mapping identifiers");
        if (mapIds.length == 0)
            throw new IllegalArgumentException ("invalid empty set of mapping identifiers");

        // Return the corresponding consolidated session
        return getManager ().getSession (mapIds, new Long (timeout), create, contact, false);
    }

    /**
     * The freeze flag is forwarded as given; every overload without it sends false.
     */
    public final static Session getSession (Object mapId, Contact contact,
                                            boolean freeze)
    {
        return getManager ().getSession (mapId, null, true, contact, freeze);
    }

    public final static Session getSession (Object mapId, long timeout,
                                            Contact contact, boolean freeze)
    {
        return getManager ().getSession (mapId, new Long (timeout), true, contact, freeze);
    }

    public final static Session getSession (Object mapId, boolean create,
                                            Contact contact, boolean freeze)
    {
        return getManager ().getSession (mapId, null, create, contact, freeze);
    }

    public final static Session getSession (Object mapId, long timeout,
                                            boolean create, Contact contact,
                                            boolean freeze)
    {
        return getManager ().getSession (mapId, new Long (timeout), create, contact, freeze);
    }

    public final static Session getSession (Object[] mapIds, Contact contact,
                                            boolean freeze)
    {
        // Check set of mapping identifiers
        if (mapIds == null)
            throw new NullPointerException ("invalid null set of mapping identifiers");
        if (mapIds.length == 0)
            throw new IllegalArgumentException ("invalid empty set of mapping identifiers");

        // Return the corresponding consolidated session
        return getManager ().getSession (mapIds, null, true, contact, freeze);
    }

    public final static Session getSession (Object[] mapIds, long timeout,
                                            Contact contact, boolean freeze)
    {
        // Check set of mapping identifiers
        if (mapIds == null)
            throw new NullPointerException ("invalid null set of mapping identifiers");
        if (mapIds.length == 0)
            throw new IllegalArgumentException ("invalid empty set of mapping identifiers");

        // Return the corresponding consolidated session
        return getManager ().getSession (mapIds, new Long (timeout), true, contact, freeze);
    }

    public final static Session getSession (Object[] mapIds, boolean create,
                                            Contact contact, boolean freeze)
    {
        // Check set of mapping identifiers
        if (mapIds == null)
            throw new NullPointerException ("invalid null set of mapping identifiers");
        if (mapIds.length == 0)
            throw new IllegalArgumentException ("invalid empty set of mapping identifiers");

        // Return the corresponding consolidated session
        return getManager ().getSession (mapIds, null, create, contact, freeze);
    }

    /**
     * The fullest array form; every getSession overload with a map id ends in one of the two
     * manager calls, with some arguments defaulted.
     */
    public final static Session getSession (Object[] mapIds, long timeout,
                                            boolean create, Contact contact,
                                            boolean freeze)
    {
        // Check set of mapping identifiers
        if (mapIds == null)
            throw new NullPointerException ("invalid null set of mapping identifiers");
        if (mapIds.length == 0)
            throw new IllegalArgumentException ("invalid empty set of mapping identifiers");

        // Return the corresponding consolidated session
        return getManager ().getSession (mapIds, new Long (timeout), create, contact, freeze);
    }

    public final static boolean clearMapping (Object mapId)
    {
        return getManager ().clearMapping (mapId);
    }

    public final static boolean cleanSessions (Object startId, Object endId)
        throws IncompatibleSessionException
    {
        // Defaults to asynchronous cleaning by passing isAsync true.
        return cleanSessions (startId, endId, true);
    }

    public final static boolean cleanSessions (Object startId, Object endId,
                                               boolean isAsync)
        throws IncompatibleSessionException
    {
        // Forwards the id range and the async choice unchanged; IncompatibleSessionException
        // propagates from the manager.
        return getManager ().cleanSessions (startId, endId, isAsync);
    }

    // Define public session manager methods
    public final static void addAllSessionListener (SessionListener l)
    {
        // Registers without a source session, unlike addSessionListener, which passes the session
        // itself as the source.
        getManager ().addListener (l, SessionEvent.class);
    }

    public final static boolean removeAllSessionListener (SessionListener l)
    {
        return getManager ().removeListener (l, SessionEvent.class);
    }

    // Define non-public members
    SessionStub stub = null;

    // Define default constructor
    Session ()
    {
    }

    // Create an instance from a specified parent session
    Session (Session parent)
    {
        // Binds this session and its parent in the manager, which must be installed; the
        // no-argument constructor leaves stub null and relies on an overriding getStub.
        stub = getManager ().defineStub (this, parent);
    }

    // Return the internal stub of the session
    SessionStub getStub ()
    {
        // ContactSession overrides this; the public accessors call this method rather than reading
        // stub, so that override takes effect for all of them.
        return stub;
    }

    // Create an appropriate session event
    protected SessionEvent createEvent (State state)
    {
        // Overridable so ContactSession can make the contact's current session the event source
        // instead of itself.
        return new SessionEvent (this, state);
    }

    // Create an appropriate contact session event
    protected SessionEvent createEvent (int id, Contact contact, int seqNum)
    {
        return new SessionEvent (this, id, contact, seqNum);
    }

    // Public accessors
    public final long getId ()
    {
        // Id and node id together identify a session; equals and hashCode use both.
        return getStub ().getId ();
    }

    public final int getNodeId ()
    {
        return getStub ().getNodeId ();
    }

    public final State getState ()
    {
        return getStub ().getState ();
    }

    public final boolean isActive ()
    {
        // A null state is inactive, and so is any state implementing the private Final interface,
        // which means Disposed. Created, Idle, InUse and any plain State count as active.
        return isActive (getState ());
    }

    // Test whether this session is in the same session hierarchy as the specified session (could be itself)
    public final boolean inSameHierarchyAs (Session session)
    {
        // Check parameters
        if (session == null)
            return false;

        // Process request
        return getStub ().inSameHierarchyAs (session.getStub ());
    }

    // Define accessors on timestamp
    public final long getTime ()
    {
        return getStub ().getTime ();
    }

    // Define session context accessor
    public final SessionContext getContext ()
    {
        return getStub ().getContext ();
    }

    // Define session hierarchy accessors
    public final Session getParent ()
    {
        return getStub ().getParent ();
    }

    public final Iterator getChildren ()
    {
        return getStub ().getChildren ();
    }

    /**
     * Creates a child with a null timeout; the long overload boxes its value so the stub can tell
     * a given timeout from none.
     */
    public final Session createChild (Object mapId)
        throws IllegalSessionStateException
    {
        return getStub ().createChild (mapId, null);
    }

    public final Session createChild (Object mapId, long timeout)
        throws IllegalSessionStateException
    {
        return getStub ().createChild (mapId, new Long (timeout));
    }

    public final void promote ()
        throws IllegalSessionStateException
    {
        getStub ().promote ();
    }

    // Define session contact mutators
    public final Iterator getContacts ()
    {
        return getStub ().getContacts ();
    }

    /**
     * A null contact is refused with NullPointerException before the stub sees it; the int result
     * comes straight from the stub.
     */
    public final int mergeContact (Contact contact)
        throws IllegalSessionStateException, IllegalContactStateException
    {
        // Validate contact
        if (contact == null)
            throw new NullPointerException ("invalid null contact");

        // Process request
        return getStub ().mergeContact (contact);
    }

    public final int addContact (Contact contact)
        throws IllegalSessionStateException, IllegalContactStateException
    {
        // Defaults freeze to false.
        return addContact (contact, false);
    }

    public final int addContact (Contact contact, boolean freeze)
        throws IllegalSessionStateException, IllegalContactStateException
    {
        // Validate contact
        if (contact == null)
            throw new NullPointerException ("invalid null contact");

        // Process request
        return getStub ().addContact (contact, freeze);
    }

    /**
     * Both contacts must be non-null. Freeze is sent as null here, meaning not given, while the
     * three-argument form sends Boolean.TRUE or Boolean.FALSE.
     */
    public final int replaceContact (Contact original, Contact contact)
        throws IllegalSessionStateException, IllegalContactStateException
    {
        // Validate contacts
        if (original == null)
            throw new NullPointerException ("invalid null original contact");
        if (contact == null)
            throw new NullPointerException ("invalid null contact");

        // Process request
        return getStub ().replaceContact (original, contact, null);
    }

    public final int replaceContact (Contact original, Contact contact, boolean freeze)
        throws IllegalSessionStateException, IllegalContactStateException
    {
        // Validate contacts
        if (original == null)
            throw new NullPointerException ("invalid null original contact");
        if (contact == null)
            throw new NullPointerException ("invalid null contact");

        // Process request
        return getStub ().replaceContact (original, contact, (freeze ? Boolean.TRUE : Boolean.FALSE));
    }

    public final void removeContact (Contact contact)
        throws IllegalSessionStateException, IllegalContactStateException
    {
        // Validate contact
        if (contact == null)
            throw new NullPointerException ("invalid null contact");

        // Process request
        getStub ().removeContact (contact);
    }

    // Define session mapping mutators
    public final Iterator getMappings ()
    {
        return getStub ().getMappings ();
    }

    /**
     * Adds a mapping with a null timeout; the long form boxes its timeout instead.
     */
    public final void addMapping (Object mapId)
        throws IllegalSessionStateException
    {
        getStub ().addMapping (mapId, null);
    }

    public final void addMapping (Object mapId, long timeout)
        throws IllegalSessionStateException
    {
        getStub ().addMapping (mapId, new Long (timeout));
    }

    public final boolean removeMapping (Object mapId)
        throws IllegalSessionStateException
    {
        return getStub ().removeMapping (mapId);
    }
    // Define session listener mutators
    public void addSessionListener (SessionListener l)
    {
        // Keys the listener to this session as the source; ContactSession overrides this to key it
        // to the contact's current session.
        getManager ().addListener (l, SessionEvent.class, this);
    }

    public boolean removeSessionListener (SessionListener l)
    {
        return getManager ().removeListener (l, SessionEvent.class, this);
    }

    // Define public, non-final object methods
    public boolean equals (Object object)
    {
        // Equality ignores the concrete class, so a ContactSession equals the Session whose stub
        // it reads, since both report the same id and node id.
        if (object instanceof Session)
        {
            Session c = (Session) object;
            return (getId () == c.getId () && getNodeId () == c.getNodeId ());
        }
        return false;
    }

    public int hashCode ()
    {
        // Truncates the id to its low 32 bits and XORs in the node id, so equal sessions hash
        // alike; for id 0x100000005 and node 3 the low bits are 5 and the hash is 5 ^ 3 = 6.
        return (int) getId () ^ getNodeId ();
    }

    public String toString ()
    {
        return "Session[" + paramString () + "]";
    }

    public String paramString ()
    {
        // The node id is formatted by NumberFormat with 3, then comes the id in hex, so id 255
        // prints as -0xff. The parent is appended through its own toString, so ancestors print
        // recursively up the hierarchy.
        return ("id=" + NumberFormat.toString (getNodeId (), 3) + "-0x" + Long.toHexString (getId ()) +
                ",parent=" + getParent () +
                ",active=" + isActive () +
                ",state=" + getState ().getName () +
                ",time=" + getTime ());
    }
}
