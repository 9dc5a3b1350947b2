package com.cisco.event;

/**
 * Base of the listeners that events are dispatched to.
 */
public interface EventListener extends java.util.EventListener
{
}
