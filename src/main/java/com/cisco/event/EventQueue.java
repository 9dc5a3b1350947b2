package com.cisco.event;

/**
 * The queue that dispatches events to their listeners.
 */
public interface EventQueue
{
}
