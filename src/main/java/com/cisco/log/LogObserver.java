package com.cisco.log;

/**
 * Observer of a log that supports monitoring.
 *
 * @see         Log#addObserver(LogObserver)
 */
public interface LogObserver
{
}
