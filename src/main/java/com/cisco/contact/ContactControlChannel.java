package com.cisco.contact;

import com.cisco.app.ApplicationException;
import com.cisco.channel.Channel;
import com.cisco.user.User;

/**
 * A specialized control channel for contacts.  A contact control
 * channel can accept, reject, connect, terminate and abort the
 * contact associated with it.
 *
 * @see Contact
 *
 */
public abstract class ContactControlChannel extends Channel
{
    /**
     * Creates a new contact control channel with an unassigned
     * identifier.
     *
     * @see Channel#Channel()
     *
     */
    protected ContactControlChannel() {
	super();
    }
    
    /**
     * Creates a new contact control channel with the specified
     * identifier.
     *
     * @param id the identifier for the channel
     *
     * @see Channel#Channel(int)
     *
     */
    protected ContactControlChannel(int id) {
	super(id);
    }
    
    /**
     * Creates a new contact control channel with the specified type
     * and identifier.
     *
     * @param type the channel type
     *
     * @param id the identifier for the channel
     *
     * @see Channel#Channel(String,int)
     *
     */
    protected ContactControlChannel(String type, int id) {
	super(type, id);
    }

    /**
     * Accepts the contact associated with the contact channel.
     *
     * @exception ApplicationException if the contact cannot be
     * 		accepted
     *
     * @see #connect(User,long,int)
     * @see #reject()
     * @see #terminate()
     *
     */
    public abstract void accept() throws ApplicationException;
    
    /**
     * Accepts the contact associated with the contact channel.
     *
     * @param timeout the timeout value
     *
     * @exception ApplicationException if the contact cannot be
     * 		accepted
     *
     * @see #connect(User,long,int)
     * @see #reject()
     * @see #terminate()
     *
     */
    public abstract void accept(long timeout) throws ApplicationException;    
    
    /**
     * Rejects the contact associated with the contact channel.
     *
     * @exception ApplicationException if the contact cannot be
     *            rejected
     *
     * @see #accept( long )
     * @see #connect( User, long, int )
     * @see #terminate()
     *
     */
    public abstract void reject() throws ApplicationException;    

    /**
     * Connects the remote user to the contact associated with the
     * contact channel.
     *
     * @param user the remote user to connect to the contact
     *
     * @param timeout the timeout value
     *
     * @param priority the connection priority
     *
     * @exception ApplicationException if the contact cannot be
     *            connected
     *
     * @see #accept()
     * @see #reject()
     * @see #terminate()
     *
     */
    public abstract void connect(User user, long timeout, int priority)
            throws ApplicationException;

    /**
     * Terminates the contact associated with the contact channel.
     *
     * @exception ApplicationException if the contact cannot be
     * 		terminated
     *
     * @see #aborting(Throwable)
     * @see #accept()
     * @see #connect(User,long,int)
     * @see #reject()
     *
     */
    public abstract void terminate() throws ApplicationException;

    /**
     * Notifies the contact associated with the contact channel that
     * it is being aborted.
     *
     * @param reason the reason the contact is being aborted
     *
     * @exception ContactInactiveException if no contact is
     * 		associated with the channel
     *
     * @see #terminate()
     *
     */
    public final void aborting(Throwable reason) throws ApplicationException {
	// If no contact is associated, the channel cannot notify anyone, and the call ends in a
	// ContactInactiveException.
	Contact contact = getContact();
	if (contact != null) {
	    // The notification is passed on through the contact's stub rather than handled by the
	    // channel.
	    contact.stub.aborting(reason);
	} else {
	    isAborted();
	    // The exception carries a null contact and this channel, because there is no contact to
	    // report.
	    throw new ContactInactiveException(null, this, "no contact associated with channel");
	}
    }

    /**
     * Returns the string representation of the contact control
     * channel.  The string representation of the channel is a
     * comma-separated list of the channel's parameters enclosed in
     * square brackets (<code>[]</code>).
     *
     * @return a string representation of the contact control
     * 		channel
     *
     * @see com.cisco.channel.Channel#paramString
     *
     */
    public String toString() {
	// Only the prefix is specific to this class. The parameters come from Channel.paramString(),
	// which is not overridden here.
	return "ContactControlChannel[" + paramString() + ']';
    }
}
