package com.cisco.user;

import java.util.Iterator;

/**
 * <code>UserStub</code> represents a thin client interface to the user 
 * management system, giving access to authentication and the
 * capabilities of a user.
 *
 * @see UserManager#defineStub
 */
public interface UserStub {

    /**
     * Authenticates with the given credentials.
     */
    public void authenticate(final String credentials,
			     final boolean reauthenticate)
	throws UserException;

    /**
     * Answer whether the stub is authenticated.
     */
    public boolean isAuthenticated();

    /**
     * Returns the requested capability.
     */
    public Capability getCapability(final Class i)
	throws UserException;

    /**
     * Returns the requested capability.
     */
    public Capability getCapability(
	final String itype_class_name
    ) throws UserException;
    
    /**
     * Returns the capabilities of the user.
     */
    public Iterator getCapabilities() throws UserException;

    /** 
     * Adds the given capability.
     */
    public void addCapability(
	final Capability from
    ) throws UserException;

    /** 
     * Removes the capability of the given class.
     */
    public boolean removeCapability(
	final Class i
    ) throws UserException;
    
    /** 
     * Removes the capability of the given class name.
     */
    public boolean removeCapability(
	final String itype_class_name
    ) throws UserException;

}
