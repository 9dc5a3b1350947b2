package com.cisco.channel;

/**
 * Marks a <code>Channel</code> that is created on demand rather than
 * configured, such as the null dialog channels.
 *
 * @see DynamicGroup
 */
public interface DynamicChannel
{
}
