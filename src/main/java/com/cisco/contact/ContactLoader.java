package com.cisco.contact;

/**
 * The loader of the contacts of a contact type.
 *
 * @see Contact#addLoader(String, ContactLoader)
 */
public interface ContactLoader
{
}
