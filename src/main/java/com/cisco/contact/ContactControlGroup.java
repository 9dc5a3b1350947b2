package com.cisco.contact;

import com.cisco.app.ApplicationException;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.channel.Group;

/**
 * A specialized control group for contacts.  Each contact control
 * group is associated with a contact class and a contact control
 * channel class, and can be used to create contacts.
 *
 */
public abstract class ContactControlGroup extends Group
{
    /**
     * This is null only after the no-argument constructor. paramString() calls getName() on it, so
     * a contact class is needed before the group is printed.
     */
    private final Class contact;

    /**
     * Creates a new contact control group with no contact class.
     *
     */
    protected ContactControlGroup() {
	super();
	contact = null;
    }

    /**
     * Creates a new contact control group with the specified
     * contact class, channel class, type and identifier.
     *
     * @param contact the type of contact to create
     *
     * @param group the channel class of the group
     *
     * @param name the group type name
     *
     * @param id the group identifier
     *
     * @exception NullPointerException if <code>contact</code> is
     * 		<code>null</code>
     *
     * @exception IllegalArgumentException if <code>contact</code>
     * 		is not a subclass of <code>Contact</code>,
     * 		or if <code>group</code> is not a subclass of
     * 		<code>ContactControlChannel</code>
     *
     * @see Group#Group(Class,String,int)
     *
     */
    protected ContactControlGroup(Class contact, Class group, String name, int id) {
	// The superclass is built with the channel class before either class is validated here.
	super(group, name, id);

	if (contact == null) {
            throw new NullPointerException("invalid null contact class");
        }

	// Only strict subclasses are accepted. Contact itself is rejected, as is any class that does
	// not extend Contact.
	if (!(Contact.class.isAssignableFrom(contact)) || contact == Contact.class) {
            throw new IllegalArgumentException("invalid contact class: " + contact);
        }

	this.contact = contact;

	// ContactControlChannel itself is rejected here, unlike the configuration classes, which
	// accept it. A concrete subclass must be supplied.
	if (!(ContactControlChannel.class.isAssignableFrom(group)) || group == ContactControlChannel.class) {
            throw new IllegalArgumentException("invalid channel class: " + group);
        }
    }

    /**
     * Creates a new contact object. The base class does not
     * support outbound contacts; subclasses can override this
     * method.
     *
     * @return a newly created contact
     *
     * @exception ApplicationException if a contact
     * 		cannot be created
     *
     * @see #createContact(long)
     *
     */
    protected Contact createContactObject() throws ApplicationException {
	// By default the group has no way to make an outbound contact, so every createContact()
	// overload fails unless a subclass overrides this method.
	throw new ChannelUnsupportedException("outbound contacts are not supported");
    }

    /**
     * Gets the contact class associated with the contact control
     * group.
     *
     * @return the contact class of the group
     *
     * @see #getChannelClass()
     *
     */
    public final Class getContactClass() {
	return contact;
    }

    /**
     * Creates a new contact with no groups and a timeout of
     * <code>0</code>.
     *
     * @return the newly created contact reference
     *
     * @exception InterruptedException if interrupted
     *
     * @exception ApplicationException if the contact
     * 		cannot be created
     *
     * @see #createContact(Group[],long)
     *
     */
    public final Contact createContact() throws InterruptedException, ApplicationException {
	// The groups are passed as null and the timeout as 0. How the manager treats either value is
	// up to the manager.
	return createContact(null, 0);
    }

    /**
     * Creates a new contact for the specified groups with a
     * timeout of <code>0</code>.
     *
     * @param groups the contact groups
     *
     * @return the newly created contact reference
     *
     * @exception InterruptedException if interrupted
     *
     * @exception ApplicationException if the contact
     * 		cannot be created
     *
     * @see #createContact(Group[],long)
     *
     */
    public final Contact createContact(Group[] groups)
            throws InterruptedException, ApplicationException {
            return createContact(groups, 0);
    }

    /**
     * Creates a new contact with no groups and the specified
     * timeout.
     *
     * @param timeout the timeout value
     * 
     * @return the newly created contact reference
     *
     * @exception InterruptedException if interrupted
     * 
     * @exception ApplicationException if the contact
     * 		cannot be created
     * 
     * @see #createContact(Group[],long)
     *
     */
    public final Contact createContact(long timeout)
            throws InterruptedException, ApplicationException {
            return createContact(null, timeout);

    }

    /**
     * Creates a new contact through the contact manager.
     *
     * @param groups the contact groups
     *
     * @param timeout the timeout value
     * 
     * @return the newly created contact reference
     *
     * @exception InterruptedException if interrupted
     * 	
     * @exception ApplicationException if the contact
     * 		cannot be created
     *       
     * @see Contact
     *
     */
    public final Contact createContact(Group[] groups, long timeout)
            throws InterruptedException, ApplicationException {
            // Every createContact() overload ends here. Creation goes through the shared manager
            // from Contact.getManager(), not through this group.
            return Contact.getManager().createContact(this, groups, timeout);
	}   
    
    /**
     * Returns the string representation of the contact control
     * group.  The string representation of the group is a
     * comma-separated list of the group's parameters enclosed in
     * square brackets (<code>[]</code>).
     *
     * @return a string representation of the contact control group
     *
     * @see com.cisco.channel.Group#paramString
     *
     */
    public String toString() {
	return "ContactControlGroup[" + paramString() + "]";
    }

    /**
     * Returns the parameter string representation of the contact
     * control group.  These strings are appended within the square
     * brackets <code>[]</code> by the <code>toString()</code>
     * method.
     *
     * @return the parameter string
     *
     */
    public String paramString() {
	return super.paramString() + ",contactClass=" + getContactClass().getName();
    }
}
