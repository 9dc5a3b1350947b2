/*
 * Contract that a session delegates to: its id, node, state, time, context, hierarchy, contacts
 * and mappings are all read and changed through it. Timeouts and the replaceContact freeze flag
 * are boxed so null can mean not given, as Session passes null when the caller omits them.
 */
package com.cisco.session;

import com.cisco.contact.Contact;
import com.cisco.contact.IllegalContactStateException;

import java.util.Iterator;

public interface SessionStub
{
    long getId ();
    int getNodeId ();
    Session.State getState ();

    long getTime ();
    SessionContext getContext ();

    Session getParent ();
    Iterator getChildren ();
    /**
     * Takes another stub, so Session compares hierarchies stub to stub.
     */
    boolean inSameHierarchyAs (SessionStub stub);

    Session createChild (Object mapId, Long timeout)
        throws IllegalSessionStateException;
    void promote ()
        throws IllegalSessionStateException;

    Iterator getContacts ();
    int mergeContact (Contact contact)
        throws IllegalSessionStateException, IllegalContactStateException;
    int addContact (Contact contact, boolean freeze)
        throws IllegalSessionStateException, IllegalContactStateException;
    /**
     * Freeze is null when the caller gave none, otherwise Boolean.TRUE or Boolean.FALSE.
     */
    int replaceContact (Contact original, Contact contact, Boolean freeze)
        throws IllegalSessionStateException, IllegalContactStateException;
    void removeContact (Contact contact)
        throws IllegalSessionStateException, IllegalContactStateException;

    Iterator getMappings ();
    void addMapping (Object mapId, Long timeout)
        throws IllegalSessionStateException;
    boolean removeMapping (Object mapId)
        throws IllegalSessionStateException;
}
