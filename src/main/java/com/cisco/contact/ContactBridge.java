package com.cisco.contact;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.channel.Channel;
import com.cisco.session.Session;

/**
 * The class is final and its constructor is package-private, so instances come only from
 * ContactManager.setManager. The bridge gives implementation code access to package-private and
 * protected members of Contact and ContactControlGroup.
 */
public final class ContactBridge
{
    // package-private; instances are created by ContactManager.setManager
    ContactBridge()
    {
    }

    //
    // The ContactStub accessor methods
    //

    public ContactStub getStub(Contact contact)
    {
        return contact.stub;
    }

    public void setStub(Contact contact, ContactStub stub)
    {
        contact.stub = stub;
    }

    //
    // The Contact accessor methods
    //

    public ContactEvent createEvent(Contact contact, Contact.State state)
    {
        return contact.createEvent(state);
    }

    public ContactEvent createEvent(Contact contact, int id, int reason, Throwable exception,
        ApplicationTask task, Channel[] channels, Object lastContactImplId, Session lastSession,
        int lastContactSequenceNumber)
    {
        return contact.createEvent(id, reason, exception, task, channels, lastContactImplId,
            lastSession, lastContactSequenceNumber);
    }

    public Contact.State createState(Contact contact, Contact.State state)
    {
        return contact.createState(state);
    }

    public void terminate(Contact contact, ApplicationTask task)
    {
        contact.terminate(task);
    }

    public void abort(Contact contact, ApplicationTask task, ApplicationException reason)
    {
        contact.abort(task, reason);
    }

    //
    // The ContactControlGroup accessor methods
    //

    public Contact createContactObject(ContactControlGroup group)
        throws ApplicationException
    {
        return group.createContactObject();
    }
}
