package com.cisco.user;

import com.cisco.wfapi.WFNonDisplayableException;

/** Exception thrown by {@link User user} when object already exists.
 */

public class UserAlreadyExistException
    extends UserException implements WFNonDisplayableException {

    /** Unique identifier for serialization. */ 
    static final long serialVersionUID = -2736474623200293285L;
    
    /**
     * Default constructor.     
     */
    public UserAlreadyExistException() {
    }

    /**
     * Constructor that allows a specific error message to be specified.
     *
     * @param message a {@link String} that specifies the detailed message.
     */
    public UserAlreadyExistException(String message) {
        // Extends UserException and implements WFNonDisplayableException, like
        // UnknownSystemCapabilityException. User.createUser documents it for an identifier that is
        // not unique.
        super(message);
    }

    /**
     * Constructor that specifies a plugged-in cause of this exception.
     *
     * @param message a {@link String} that specifies the detailed message.
     * @param cause a {@link Throwable} that specifies the cause of this
     *      exception.
     */
    public UserAlreadyExistException(String message, Throwable cause) {
        super(message, cause);
    }

}
