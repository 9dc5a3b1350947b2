package com.cisco.contact;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.app.ApplicationTrigger;

import java.util.Locale;

/**
 * A specialized trigger for contact applications.  A contact
 * application trigger is derived from an application trigger using
 * a contact application trigger configuration and a contact.
 *
 * @see ApplicationTrigger
 * @see ContactApplicationTriggerConfig
 *
 */
public class ContactApplicationTrigger extends ApplicationTrigger
{
    private final Contact contact;

    /**
     * Not supported; always throws.
     *
     * @exception IllegalStateException always
     *
     */
    protected ContactApplicationTrigger() {
	throw new IllegalStateException("invalid constructor");
    }

    /**
     * Creates a contact application trigger object.
     *
     * @param contact the trigger contact
     *
     * @param cfg a reference to the configuration object
     *
     * @param locale the initial context locale
     *
     * @exception NullPointerException if <code>contact</code> is
     * 		<code>null</code> or
     * 		if <code>cfg</code> is <code>null</code>
     *
     */
    public ContactApplicationTrigger(Contact contact, ContactApplicationTriggerConfig cfg, Locale locale) {
	// The superclass constructor receives cfg before the null check below, so that check only
	// takes effect when the superclass accepts a null configuration.
	super(cfg, locale);

	// The contact check comes after super(), so a null contact still triggers superclass
	// construction first.
	if (contact == null) {
            throw new NullPointerException("invalid null contact");
        }

        if (cfg == null) {
            throw new NullPointerException("invalid null configuration");
        }
	
	this.contact = contact;
    }

    /**
     * Aborts the contact application trigger.  The trigger will
     * abort the contact if it is still active.
     *
     * @param task the last application task executed
     *
     * @param reason the reason the trigger was aborted
     *
     */
    protected void abort(ApplicationTask task, ApplicationException reason) {
	// Only an active contact is aborted. Calling abort again after the contact has become inactive
	// does nothing.
	if (contact.isActive()) {
	    contact.abort(task, reason);
	}
    }

    /**
     * Gets the contact associated with the contact application
     * trigger.
     *
     * @return the trigger contact
     *
     */
    public final Contact getContact() {
	return contact;
    }

    /**
     * Returns the string representation of the contact application
     * trigger.  The string representation of the trigger is a
     * comma-separated list of the trigger's parameters enclosed in
     * square brackets ([]).
     *
     * @return a string representation of the contact application
     * 		trigger
     *
     * @see #paramString()
     *
     */
    public String toString() {
	return "ContactApplicationTrigger[" + paramString() + ']';
    }

    /**
     * Returns the parameter string representation of the contact
     * application trigger.  These strings are appended within the
     * square brackets <code>[]</code> by the <code>toString()</code>
     * method.
     *
     * @return the parameter string
     *
     */
    public String paramString() {
	// The contact is appended through its own toString(), so the output depends on the Contact
	// class.
	return super.paramString() + ",contact=" + contact;
    }
}
