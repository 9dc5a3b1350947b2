package com.cisco.user;

import com.cisco.wfapi.WFNonDisplayableException;

/**
 * <code>UserIOException</code> is thrown during generic I/O conditions
 * involving the user system.
 */
public class UserIOException extends UserException
    implements WFNonDisplayableException
{
    /**
     * Keep this value fixed; changing it breaks deserialization of earlier serialized instances.
     */
    static final long serialVersionUID = -7863536363535265276L;

    public UserIOException() {
    }

    public UserIOException(String desc) {
	super(desc);
    }

    public UserIOException(String desc, Throwable nested) {
	super(desc, nested);
    }
};
