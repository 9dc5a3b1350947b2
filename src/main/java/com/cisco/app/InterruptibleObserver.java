package com.cisco.app;

/**
 * An object that watches an interruption of an application task.
 *
 * @see ApplicationTask#interrupt(ApplicationInterruption, long, InterruptibleObserver)
 */
public interface InterruptibleObserver
{
}
