package com.cisco.log;

/**
 * Thrown when an observer is added to a log that does not support monitoring.
 *
 * @see         Log#supportsMonitoring()
 */
public class MonitoringNotSupportedException extends Exception
{
    public MonitoringNotSupportedException()
    {
        super();
    }

    public MonitoringNotSupportedException(String msg)
    {
        super(msg);
    }
}
