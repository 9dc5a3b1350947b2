package com.cisco.user;

/** Used to indicate that the account has been locked because it
  * has been inactive for too long.  
  */
public class UserAuthInactiveLockedException
       extends com.cisco.lang.SecurityException {

    /**
     * A fixed serialVersionUID keeps serialized instances compatible. This marks a lock caused by
     * inactivity, separate from administrative locks and from locks after repeated failed
     * attempts.
     */
    private static final long serialVersionUID = -5523601863705202351L;

    /**
     * Default constructor.     
     */
    public UserAuthInactiveLockedException() {
    }

    /**
     * Constructor that allows a specific error message to be specified.
     *
     * @param message a {@link String} that specifies the detailed message.
     */
    public UserAuthInactiveLockedException(String message) {
        super(message);
    }

    /**
     * Constructor that specifies a plugged-in cause of this exception.
     *
     * @param message a {@link String} that specifies the detailed message.
     * @param cause a {@link Throwable} that specifies the cause of this
     *      exception.
     */
    public UserAuthInactiveLockedException(String message, Throwable cause) {
        super(message, cause);
    }

}
