package com.cisco.contact;

/**
 * The ContactInitializer interface defines methods for initializing a contact.
 *
 * @see Contact#addInitializer(ContactInitializer)
 */
public interface ContactInitializer
{
    /**
     * Initializes the given contact.
     */
    public void init(Contact contact);
}
