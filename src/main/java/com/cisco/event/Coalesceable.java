package com.cisco.event;

/**
 * Marks an event that may be merged with the events queued after it.
 *
 * @see Event#coalesceEvents
 */
public interface Coalesceable
{
}
