package com.cisco.lang.sync;

/**
 * The set of permits held by an application task or a contact.
 */
public interface PermitSet
{
}
