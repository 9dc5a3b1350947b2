package com.cisco.user;

import com.cisco.wfapi.WFNonDisplayableException;

/**
 * <code>UserNotUniqueException</code> is thrown during conditions
 * of the user already exists in the system.
 */
public class UserNotUniqueException extends UserException
    implements WFNonDisplayableException
{
    /**
     * Keep this value fixed; changing it breaks deserialization of earlier serialized instances.
     */
    static final long serialVersionUID = -2363272362626222222L;

    public UserNotUniqueException() {
    }

    public UserNotUniqueException(String desc) {
	super(desc);
    }

    public UserNotUniqueException(String desc, Throwable nested) {
	super(desc, nested);
    }
};
