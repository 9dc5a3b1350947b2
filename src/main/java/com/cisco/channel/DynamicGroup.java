package com.cisco.channel;

/**
 * Marks a <code>Group</code> whose channels are created on demand through
 * <code>createChannelObject</code> and cannot be added or removed directly.
 */
public interface DynamicGroup
{
}
