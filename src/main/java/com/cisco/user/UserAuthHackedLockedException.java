package com.cisco.user;

/** Used to indicate a security condition where the account of the user
  * has been locked because of repeated failed authentication attempts.
*/
public class UserAuthHackedLockedException
       extends com.cisco.lang.SecurityException {

    /**
     * A fixed serialVersionUID keeps serialized instances compatible. This marks a lock caused by
     * repeated failed authentication attempts, kept apart from administrative or inactivity locks.
     */
    private static final long serialVersionUID = -7715899950783307812L;

    /**
     * Default constructor.     
     */
    public UserAuthHackedLockedException() {
    }

    /**
     * Constructor that allows a specific error message to be specified.
     *
     * @param message a {@link String} that specifies the detailed message.
     */
    public UserAuthHackedLockedException(String message) {
        super(message);
    }

    /**
     * Constructor that specifies a plugged-in cause of this exception.
     *
     * @param message a {@link String} that specifies the detailed message.
     * @param cause a {@link Throwable} that specifies the cause of this
     *      exception.
     */
    public UserAuthHackedLockedException(String message, Throwable cause) {
        super(message, cause);
    }
}
