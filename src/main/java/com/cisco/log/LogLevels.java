package com.cisco.log;

/**
 * The log levels, from the most severe alarm level to the most detailed debug level.
 */
public interface LogLevels
{
    /** System is unusable. */
    LogLevel EMERGENCY = new LogLevel("EMERGENCY", 0, "EMERGENCY");

    /** Action must be taken immediately. */
    LogLevel ALERT     = new LogLevel("ALERT", 1, "ALERT");

    /** Critical condition. */
    LogLevel FATAL     = new LogLevel("FATAL", 2, "CRITICAL");

    /** Error condition. */
    LogLevel ERROR     = new LogLevel("ERROR", 3, "ERROR");

    /** Warning condition. */
    LogLevel WARNING   = new LogLevel("WARNING", 4, "WARNING");

    /** Normal but significant condition. */
    LogLevel NOTIFY    = new LogLevel("NOTIFY", 5, "NOTICE");

    /** Informational message. */
    LogLevel INFO      = new LogLevel("INFO", 6, "INFORMATIONAL");

    /** Debug message. */
    DebugLevel DEBUG   = new DebugLevel("DEBUG", 7, "DEBUGGING");

    /** Extended debug messages, in increasing detail. */
    DebugLevel XDEBUG  = new DebugLevel("XDEBUG", 8, "XDEBUGGING");
    DebugLevel XDEBUG2 = new DebugLevel("XDEBUG2", 9, "XDEBUGGING2");
    DebugLevel XDEBUG3 = new DebugLevel("XDEBUG3", 10, "XDEBUGGING3");
    DebugLevel XDEBUG4 = new DebugLevel("XDEBUG4", 11, "XDEBUGGING4");
    DebugLevel XDEBUG5 = new DebugLevel("XDEBUG5", 12, "XDEBUGGING5");

    /** All levels, indexed by their {@link Level#intValue() value}. */
    Level[] LEVELS = new Level[] {
        EMERGENCY, ALERT, FATAL, ERROR, WARNING, NOTIFY, INFO,
        DEBUG, XDEBUG, XDEBUG2, XDEBUG3, XDEBUG4, XDEBUG5
    };
}
