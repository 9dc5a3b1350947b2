package com.cisco.log;

/**
 * Alarm level of a log entry: one of the levels below 7 defined in {@link LogLevels}.
 */
public final class LogLevel extends Level
{
    LogLevel(String name, int value, String severity)
    {
        super(name, value, severity);
    }
}
