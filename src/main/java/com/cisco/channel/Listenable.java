package com.cisco.channel;

/**
 * Marks a <code>Channel</code> whose own events may be listened to through
 * <code>Channel.addChannelListener</code>.
 */
public interface Listenable
{
}
