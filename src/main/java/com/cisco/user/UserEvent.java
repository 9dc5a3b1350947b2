package com.cisco.user;

import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.event.SingleThreadModel;
import com.cisco.event.TimedEvent;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * <code>UserEvent</code> provides information concerning the lifetime
 * of a <code>User</code> object. Specifically, it notifies listeners of the
 * creation, modification, and deletion of a user object. <p>
 * 
 * The event is a <code>TimedEvent</code> and implements
 * <code>SingleThreadModel</code>, so user events are handled in a
 * single-threaded model.<p>
 */
public class UserEvent extends TimedEvent implements SingleThreadModel {
    /**
     * Changing this value makes previously serialized UserEvent instances fail to deserialize.
     */
    static final long serialVersionUID = -1837464449384776700L;
    
    /**
     * Occurs when an administrative or agent user has been created.
     */
    public static final int USER_CREATED = 1;

    /**
     * Occurs when an administrative or agent user has been modified.
     */
    public static final int USER_MODIFIED = 2;

    /**
     * Occurs when an administrative or agent user has been deleted.
     */
    public static final int USER_DELETED = 3;

    /**
     * Returns the string representation of the event, e.g.,
     * "USER_CREATED" for the USER_CREATED event.  
     */
    public static String idToString(int id) {
        switch (id) {
	case USER_CREATED:
	    return "USER_CREATED";
	case USER_MODIFIED:
	    return "USER_MODIFIED";
	case USER_DELETED:
	    return "USER_DELETED";
        }
        // Unknown ids yield a descriptive string, never null, so getIDString and paramString
        // always have text.
        return "unknown event id: " + id;
    }
    
    /**
     * Returns the numeric event ID for th given event ID string.
     * Returns -1 if the event ID is unknown.
     */
    public static int idFromString(String id) {
	// Calling equals on the literal makes a null argument return -1 instead of throwing.
	if ("USER_CREATED".equals(id))
	    return USER_CREATED;
	if ("USER_MODIFIED".equals(id))
	    return USER_MODIFIED;
	if ("USER_DELETED".equals(id))
	    return USER_DELETED;
	return -1;
    }

    //--------------------------------------------------------
    // Constructor(s):
    //

    protected UserEvent() {
	// Always throws; subclasses must chain to the (String, int) constructor so that a user id is
	// set as the source.
	throw new IllegalStateException("invalid constructor");
    }

    /**
     * Creates an instance of <code>UserEvent</code>.
     *
     * @param user the identifier of the user for which the event occurred
     * @param id   the type of <code>UserEvent</code> to create
     */
    public UserEvent(String user, int id) {
	// The user id becomes the event source, which getId casts back to String.
	super(user, id);
    }

    //--------------------------------------------------------
    // Instance method(s):
    //

    /**
     * Returns the string representation of this event, e.g.,
     * "USER_CREATED" for the USER_CREATED event.  
     */
    protected String getIDString() {
        return idToString(this.id);
    }

    /**
     * Returns the identifier of the user with which the event is associated.
     */
    public final String getId() {
        // The cast holds because the source is only ever set to the user id string, here by the
        // constructor or readObject.
        return (String)this.getSource();
    }

    /**
     * Returns the <code>User</code> object with which the event is associated.
     * This is a lookup on each call; it throws a
     * <code>UserNotFoundException</code> for a USER_DELETED event.
     */
    public final User getUser() throws UserException {
	// A deleted user can no longer be looked up, so this fails before any lookup is attempted.
	if (this.id==USER_DELETED)
	    throw new UserNotFoundException("object was deleted");
        return User.getUserById(this.getId());
    }

    /**
     * Dispatches the given event to the given listener.
     */
    protected void dispatchEvent(EventListener l, EventListenerMap map) {
        // Listeners that are not UserListener, and ids outside the three constants, fall through
        // to the base dispatch.
        if (l instanceof UserListener) {
	    UserListener userListener = (UserListener)l;
            switch (this.id) {
              case USER_CREATED:
		userListener.userCreated(this);
		return;
              case USER_MODIFIED:
		userListener.userModified(this);
		return;
              case USER_DELETED:
		userListener.userDeleted(this);
		return;
	    }
	}
	super.dispatchEvent(l, map);
    }

    /**
     * Returns a parameter string identifying this event. Used for event
     * logging and debugging.
     */
    public String paramString() {
	// For a USER_MODIFIED event on user "u1" this gives "USER_MODIFIED,id=u1".
	return getIDString() + ",id=" + this.getSource();
    }

    //--------------------------------------------------------
    // Serialization methods:
    //	Only the user id (the event source) is serialized.
    //

    /**
     * Reads this object using the Java serialization methods.
     * 
     * @param  in               The input stream.
     * @exception  IOException  if an I/O exception occurs.
     */
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException 
    {
	// Read the user id:
	this.source = in.readObject();
    }

    /**
     * Writes this object using the Java serialization methods.
     * 
     * @param  out              The output stream.
     * @exception  IOException  if an I/O exception occurs.
     */
    private void writeObject(ObjectOutputStream out) 
	throws IOException
    {
	// readObject must read back exactly what is written here, in the same order.
	out.writeObject(this.source);
    }
    
}
