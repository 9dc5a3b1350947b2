package com.cisco.event;

/**
 * Marks an event that is dispatched in a single thread, in queue order.
 */
public interface SingleThreadModel
{
}
