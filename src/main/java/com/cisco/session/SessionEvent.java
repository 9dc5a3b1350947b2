/*
 * Event for a session change: either a state transition, whose id comes from the state's
 * interface, or a contact change carrying a contact and sequence number. Parent and state are
 * captured when the event is built, so listeners see the values from that moment. Dispatch sends
 * each id to the matching SessionListener callback. Once dispatch is done, an event whose state is
 * not active removes every listener registered for that session.
 */
package com.cisco.session;

import com.cisco.contact.Contact;
import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.event.SingleThreadModel;
import com.cisco.event.TimedEvent;

public class SessionEvent extends TimedEvent
    implements SingleThreadModel
{
    // Define event identifiers
    public final static int SESSION_CREATED           =  1;
    public final static int SESSION_DISPOSED          =  2;
    public final static int SESSION_IDLE              =  3;
    public final static int SESSION_IN_USE            =  4;
    /**
     * Contact and hierarchy events start at 10, apart from the state ids 1 to 4.
     */
    public final static int SESSION_CONTACT_ADDED     = 10;
    public final static int SESSION_CONTACT_REMOVED   = 11;
    public final static int SESSION_PARENT_CHANGED    = 12;

    // Define a stateless helper method
    protected static int sessionStateToId (Session.State state)
    {
        // Checks the sub-interfaces in order, so a state implementing several maps to the first
        // match. An unknown state throws IllegalArgumentException; a null state fails with
        // NullPointerException when the message calls getName.
        if (state instanceof Session.Created)
            return SESSION_CREATED;
        else if (state instanceof Session.Idle)
            return SESSION_IDLE;
        else if (state instanceof Session.InUse)
            return SESSION_IN_USE;
        else if (state instanceof Session.Disposed)
            return SESSION_DISPOSED;
        else
            throw new IllegalArgumentException ("invalid state: " + state.getName ());
    }

    /**
     * Inverse of idFromString for the seven known ids; any other id yields text such as "unknown
     * event id: 99", which idFromString maps to -1.
     */
    public static String idToString (int id)
    {
        switch (id)
        {
        case SESSION_CREATED:
            return "SESSION_CREATED";
        case SESSION_IDLE:
            return "SESSION_IDLE";
        case SESSION_IN_USE:
            return "SESSION_IN_USE";
        case SESSION_DISPOSED:
            return "SESSION_DISPOSED";
        case SESSION_CONTACT_ADDED:
            return "SESSION_CONTACT_ADDED";
        case SESSION_CONTACT_REMOVED:
            return "SESSION_CONTACT_REMOVED";
        case SESSION_PARENT_CHANGED:
            return "SESSION_PARENT_CHANGED";
        default:
            return "unknown event id: " + id;
        }
    }

    /**
     * Exact, case-sensitive match; a null or unknown name returns -1.
     */
    public static int idFromString (String id)
    {
        if ("SESSION_CREATED".equals (id))
            return SESSION_CREATED;
        else if ("SESSION_IDLE".equals (id))
            return SESSION_IDLE;
        else if ("SESSION_IN_USE".equals (id))
            return SESSION_IN_USE;
        else if ("SESSION_DISPOSED".equals (id))
            return SESSION_DISPOSED;
        else if ("SESSION_CONTACT_ADDED".equals (id))
            return SESSION_CONTACT_ADDED;
        else if ("SESSION_CONTACT_REMOVED".equals (id))
            return SESSION_CONTACT_REMOVED;
        else if ("SESSION_PARENT_CHANGED".equals (id))
            return SESSION_PARENT_CHANGED;
        else
            return -1;
    }

    // Define non-public members
    protected final Session.State state;
    /**
     * Parent at construction time; a later change of parent does not alter an event already built.
     */
    protected final Session parent;
    protected final Contact contact;
    /**
     * -1 for state events, which carry no contact.
     */
    protected final int seqNum;

    // Create a new state change event
    protected SessionEvent (Session source, Session.State state)
    {
        // The id is derived from the state, so a state outside the four known kinds is refused
        // before any field is set.
        super (source, sessionStateToId (state));

        // Initialize members
        this.parent = source.getParent ();
        this.state = state;
        this.contact = null;
        this.seqNum = -1;
    }

    // Create a new contact event
    protected SessionEvent (Session source, int id, Contact contact, int seqNum)
    {
        super (source, id);

        // Initialize members
        this.parent = source.getParent ();
        // Contact events record the session's current state, so dispatchDone also clears listeners
        // when a contact event is built for an inactive session.
        this.state = source.getState ();
        this.contact = contact;
        this.seqNum = seqNum;
    }

    protected String getIDString ()
    {
        return idToString (id);
    }

    // Define public accessors
    public final Session getSession ()
    {
        // The source is the session passed to the constructor, which for a ContactSession event is
        // the contact's current session.
        return ((Session) getSource ());
    }

    public final Session getParent ()
    {
        return parent;
    }

    public final Session.State getState ()
    {
        return state;
    }

    public final Contact getContact ()
    {
        return contact;
    }

    public final int getSeqNum ()
    {
        return seqNum;
    }

    // Override default dispatching method
    protected void dispatchEvent (EventListener listener, EventListenerMap map)
    {
        // Listeners of another type, and ids outside the seven, fall through to the superclass
        // dispatch.
        if (listener instanceof SessionListener)
        {
            SessionListener l = (SessionListener) listener;
            switch (id)
            {
            case SESSION_CREATED:
                l.sessionCreated (this);
                return;
            case SESSION_DISPOSED:
                l.sessionDisposed (this);
                return;
            case SESSION_IDLE:
                l.sessionIdle (this);
                return;
            case SESSION_IN_USE:
                l.sessionInUse (this);
                return;
            case SESSION_CONTACT_ADDED:
                l.contactAdded (this);
                return;
            case SESSION_CONTACT_REMOVED:
                l.contactRemoved (this);
                return;
            case SESSION_PARENT_CHANGED:
                l.parentChanged (this);
                return;
            }
        }
        super.dispatchEvent (listener, map);
    }

    /**
     * Runs after dispatch. An inactive state such as Disposed makes it remove every listener keyed
     * to this session, so per-session registrations end with that event.
     */
    protected final void dispatchDone (EventListenerMap map)
    {
        // If session is now disposed, remove all listeners
        if (!Session.isActive (state))
            map.removeAll (getSession ());
    }

    // Provide specialized parameter string
    public String paramString ()
    {
        // The state and contact parts appear only when set: a state event prints its state, and a
        // contact event adds the contact with its seqNum.
        StringBuffer buf = new StringBuffer (getIDString ());
        buf.append (",parent=").append (parent);
        if (state != null)
            buf.append (",state=").append (state);
        if (contact != null)
            buf.append (",contact=").append (contact).append (",seqNum=").append (seqNum);
        return buf.toString ();
    }
}
