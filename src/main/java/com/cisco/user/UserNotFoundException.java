package com.cisco.user;

import com.cisco.wfapi.WFNonDisplayableException;

/**
 * <code>UserNotFoundException</code> is thrown when no user matches the
 * given identifier or extension, or the user was deleted.
 */
public class UserNotFoundException extends UserException
    implements WFNonDisplayableException
{
    public UserNotFoundException(String desc) {
	super(desc);
    }
};
