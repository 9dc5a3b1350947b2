package com.cisco.user;

/** Used to indicate a security condition where the user is authenticated
  * correctly but the user must change his password before he can continue.
  */
public class UserAuthMustChangeException
       extends com.cisco.lang.SecurityException {

    /**
     * A fixed serialVersionUID keeps serialized instances compatible. The credentials were
     * correct, but the user must change the password before continuing.
     */
    private static final long serialVersionUID = 4503400620597260202L;

    /**
     * Default constructor.     
     */
    public UserAuthMustChangeException() {
    }

    /**
     * Constructor that allows a specific error message to be specified.
     *
     * @param message a {@link String} that specifies the detailed message.
     */
    public UserAuthMustChangeException(String message) {
        super(message);
    }

    /**
     * Constructor that specifies a plugged-in cause of this exception.
     *
     * @param message a {@link String} that specifies the detailed message.
     * @param cause a {@link Throwable} that specifies the cause of this
     *      exception.
     */
    public UserAuthMustChangeException(String message, Throwable cause) {
        super(message, cause);
    }

}
