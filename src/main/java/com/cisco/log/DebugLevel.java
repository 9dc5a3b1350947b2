package com.cisco.log;

/**
 * Debug level of a log entry: one of the levels from 7 on defined in {@link LogLevels}.
 */
public final class DebugLevel extends Level
{
    DebugLevel(String name, int value, String severity)
    {
        super(name, value, severity);
    }
}
