package com.cisco.channel;

import com.cisco.wfapi.WFNonDisplayableException;

/**
 * Exception that signals a specified channel does not exist. This exception
 * may be thrown when accessing a channel known to not exist in the current
 * application framework's deployment.
 */
public class MissingChannelException 
  extends com.cisco.app.ApplicationException
  implements WFNonDisplayableException {


    /**
     * Creates a missing channel exception.
     */
    public MissingChannelException() { }


    /**
     * Creates a missing channel exception with the specified detail
     * message.
     *
     * @param s the exception detail description message.
     */
    public MissingChannelException(String s) {
        // Only the message is recorded; no cause is attached.
        super(s);
    }


    /**
     * Creates a missing channel exception with the specified detail
     * message and source exception. The specified exception must not be
     * <tt>null</tt> and must implement the <tt>WFNonDisplayableException</tt>
     * interface.
     *
     * @param s the exception detail description message.
     * @param e the non-displayable source exception.
     * @exception ClassCastException if the specified exception is not an
     *            instance of the <tt>WFNonDisplayableException</tt>
     *            interface.
     * @exception NullPointerException if the specified exception is
     *            <tt>null</tt>.
     */
    public MissingChannelException(String s, Throwable e) {
        // Both arguments pass straight to ApplicationException. The cast and null requirements on
        // e are not checked in this class.
        super(s, e);
    }


}
