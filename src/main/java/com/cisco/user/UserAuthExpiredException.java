package com.cisco.user;

/** Used to indicate a security condition where the password of the user
  * has expired.
  */
public class UserAuthExpiredException
       extends com.cisco.lang.SecurityException {

    /**
     * A fixed serialVersionUID keeps serialized instances compatible. This type says only that the
     * password has expired, unlike UserAuthExpiredSuccessException, which also confirms the
     * credentials matched.
     */
    private static final long serialVersionUID = -7819351026776827400L;

    /**
     * Default constructor.     
     */
    public UserAuthExpiredException() {
    }

    /**
     * Constructor that allows a specific error message to be specified.
     *
     * @param message a {@link String} that specifies the detailed message.
     */
    public UserAuthExpiredException(String message) {
        super(message);
    }

    /**
     * Constructor that specifies a plugged-in cause of this exception.
     *
     * @param message a {@link String} that specifies the detailed message.
     * @param cause a {@link Throwable} that specifies the cause of this
     *      exception.
     */
    public UserAuthExpiredException(String message, Throwable cause) {
        super(message, cause);
    }

}
