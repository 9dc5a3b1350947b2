/*
 * Base for groups of call channels, binding the contact class to CallContact or a subtype and the
 * channel class to a CallControlChannel subtype. Both classes are checked after the superclass
 * constructor runs.
 */
package com.cisco.call;

import com.cisco.contact.ContactControlGroup;

public abstract class CallControlGroup extends ContactControlGroup
{
    protected CallControlGroup()
    {
    }

    protected CallControlGroup(Class channel, String pkg, int id)
    {
        // This form fixes the contact class to CallContact itself, so only the channel class needs
        // checking.
        super(CallContact.class, channel, pkg, id);
        // The check runs after super() has already run, and a class outside the CallControlChannel
        // hierarchy aborts construction with IllegalArgumentException.
        if(!CallControlChannel.class.isAssignableFrom(channel)) {
            throw new IllegalArgumentException("invalid channel class: " + channel);
        }
    }

    protected CallControlGroup(Class call, Class channel, String pkg, int id)
    {
        super(call, channel, pkg, id);
        if(!CallContact.class.isAssignableFrom(call)) {
            throw new IllegalArgumentException("invalid call contact class: " + call);
        }
        if(!CallControlChannel.class.isAssignableFrom(channel)) {
            throw new IllegalArgumentException("invalid channel class: " + channel);
        }
    }

    public String toString()
    {
        return "CallControlGroup[" + paramString() + "]";
    }
}
