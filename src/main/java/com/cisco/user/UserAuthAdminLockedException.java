package com.cisco.user;

/** Used to indicate a security condition where the user is authenticated
  * correctly but has been locked by administration.
*/
public class UserAuthAdminLockedException
       extends com.cisco.lang.SecurityException {

    /**
     * A fixed serialVersionUID keeps serialized instances compatible across recompiles. This marks
     * an account that authenticated correctly but is locked by administration, not a credential
     * failure.
     */
    private static final long serialVersionUID = 5259121249029481214L;

    /**
     * Default constructor.     
     */
    public UserAuthAdminLockedException() {
    }

    /**
     * Constructor that allows a specific error message to be specified.
     *
     * @param message a {@link String} that specifies the detailed message.
     */
    public UserAuthAdminLockedException(String message) {
        super(message);
    }

    /**
     * Constructor that specifies a plugged-in cause of this exception.
     *
     * @param message a {@link String} that specifies the detailed message.
     * @param cause a {@link Throwable} that specifies the cause of this
     *      exception.
     */
    public UserAuthAdminLockedException(String message, Throwable cause) {
        super(message, cause);
    }

}
