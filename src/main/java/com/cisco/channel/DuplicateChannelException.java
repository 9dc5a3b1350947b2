/*
 * Channel execution exception with optional message and cause, marked as a
 * WFNonDisplayableException.
 */
package com.cisco.channel;

import com.cisco.wfapi.WFNonDisplayableException;

public class DuplicateChannelException extends ChannelExecutionException
        implements WFNonDisplayableException {
    public DuplicateChannelException() { }

    public DuplicateChannelException(String msg) {
        super(msg);
    }

    public DuplicateChannelException(String msg, Throwable e) {
        super(msg, e);
    }
}
