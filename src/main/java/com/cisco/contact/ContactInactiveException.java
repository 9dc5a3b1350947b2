package com.cisco.contact;

import com.cisco.channel.Channel;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.wfapi.WFNonDisplayableException;

/**
 * This exception is raised when a contact is inactive, i.e. already ended,
 * and still is intended to be used.
 */
public class ContactInactiveException
    extends ChannelExecutionException
    implements WFNonDisplayableException
{
    /**
     * Construct a <code>ContactInactiveException</code> with the given
     * <code>Contact</code>, <code>Channel</code> and String.
     *
     * @param contact the <code>Contact</code> associated with this exception
     * @param channel the <code>Channel</code> associated with this exception
     * @param s the <code>String</code> that describes this exception
     */
    public ContactInactiveException(Contact contact, Channel channel, String s)
    {
        super(contact, channel, s);
    }
}
