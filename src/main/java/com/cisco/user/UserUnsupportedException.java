package com.cisco.user;

import com.cisco.wfapi.WFNonDisplayableException;

/**
 * <code>UserUnsupportedException</code> is thrown whenever an unsupported symbol
 * or item is accessed.
 */
public class UserUnsupportedException extends UserException
    implements WFNonDisplayableException
{
    /**
     * Keep this value fixed; changing it breaks deserialization of earlier serialized instances.
     */
    static final long serialVersionUID = -1727271111988383832L;

    public UserUnsupportedException() {
    }

    public UserUnsupportedException(String desc) {
	super(desc);
    }

    public UserUnsupportedException(String desc, Throwable nested) {
	super(desc, nested);
    }
}
