/*
 * Exception for a channel operation that is not supported. Group.createChannelObject throws it for
 * any group that is not a DynamicGroup.
 */
package com.cisco.channel;

import com.cisco.contact.Contact;
import com.cisco.wfapi.WFNonDisplayableException;

/**
 * Also implements WFNonDisplayableException. Each constructor forwards its optional contact,
 * channel, message and cause unchanged to ChannelExecutionException.
 */
public class ChannelUnsupportedException extends ChannelExecutionException
        implements WFNonDisplayableException {
    public ChannelUnsupportedException() { }

    public ChannelUnsupportedException(Contact contact, Channel channel) {
        super(contact, channel);
    }

    public ChannelUnsupportedException(String msg) {
        super(msg);
    }

    public ChannelUnsupportedException(Contact contact, Channel channel, String msg) {
        super(contact, channel, msg);
    }

    public ChannelUnsupportedException(String msg, Throwable e) {
        super(msg, e);
    }

    public ChannelUnsupportedException(Contact contact, Channel channel, String msg, Throwable e) {
        super(contact, channel, msg, e);
    }
}
