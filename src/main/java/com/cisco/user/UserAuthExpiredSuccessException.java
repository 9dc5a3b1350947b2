package com.cisco.user;

/** Used to indicate a security condition where the user is authenticated
  * correctly but where the password has expired.
  */
public class UserAuthExpiredSuccessException
       extends com.cisco.lang.SecurityException {

    /**
     * A fixed serialVersionUID keeps serialized instances compatible. Unlike
     * UserAuthExpiredException, this type also confirms the credentials were correct, so callers
     * can offer a password change.
     */
    private static final long serialVersionUID = -8306784568331225753L;

    /**
     * Default constructor.     
     */
    public UserAuthExpiredSuccessException() {
    }

    /**
     * Constructor that allows a specific error message to be specified.
     *
     * @param message a {@link String} that specifies the detailed message.
     */
    public UserAuthExpiredSuccessException(String message) {
        super(message);
    }

    /**
     * Constructor that specifies a plugged-in cause of this exception.
     *
     * @param message a {@link String} that specifies the detailed message.
     * @param cause a {@link Throwable} that specifies the cause of this
     *      exception.
     */
    public UserAuthExpiredSuccessException(String message, Throwable cause) {
        super(message, cause);
    }

}
