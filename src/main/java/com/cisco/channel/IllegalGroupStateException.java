package com.cisco.channel;

import com.cisco.wfapi.WFNonDisplayableException;

/**
 * Exception that signals a group is in an illegal or inappropriate state.
 * This exception may be thrown by methods that require a channel group to
 * be in a very specific state before it can be used.
 */
public class IllegalGroupStateException 
  extends ChannelExecutionException 
  implements WFNonDisplayableException {


    /**
     * Creates an illegal group state exception.
     */
    public IllegalGroupStateException() { }


    /**
     * Creates an illegal group state exception with the specified detail
     * message.
     *
     * @param s the exception detail description message.
     */
    public IllegalGroupStateException(String s) {
        // Only the message is recorded; no cause is attached.
        super(s);
    }


    /**
     * Creates an illegal group state exception with the specified detail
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
    public IllegalGroupStateException(String s, Throwable e) {
        // Both arguments go to ChannelExecutionException unchanged. The cast and null requirements
        // on e are not checked in this class.
        super(s, e);
    }
}
