package com.cisco.user;

import com.cisco.app.ApplicationException;

/**
 * <code>UserException</code> is the base class for all user-management
 * exceptions, and can represent any error condition that occurs
 * while performing user-management operations.
 * Catch derivatives of this class to probe the cause of the error
 * scenario.
 */
public class UserException extends ApplicationException {
    /**
     * Keep this value fixed; changing it breaks deserialization of previously serialized
     * instances.
     */
    static final long serialVersionUID = -1393837323232323209L;

    public UserException() {
    }

    public UserException(String desc) {
	super(desc);
    }

    /**
     * The nested cause is passed up so the original failure stays attached.
     */
    public UserException(String desc, Throwable nested) {
	super(desc, nested);
    }
};
