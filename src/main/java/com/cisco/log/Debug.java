package com.cisco.log;

import com.cisco.io.IndentingPrintWriter;

import java.io.PrintStream;
import java.util.List;

/**
 * Application debug logging repository that accepts mnemonic definitions, unedited 
 * text messages, or unedited parameter arrays, each at a
 * {@link DebugLevel Debug Level}.
 *
 * <p>This module enables you to send error or debug notifications into it.
 * 
 * @see         DebugBuffer
 */
public abstract class Debug implements LogLevels
{
/**
 * Debug method responsible for sending logs into the module.
 *
 * <p>If the specified debug log level is enabled, sends a debug log entry to 
 * the debug module.
 *
 * @param source object that created the run-time entry.
 * @param level severity level designated for the entry.
 * @param message text message to log.
 * @param exceptions thrown exceptions.
 *
 */
protected abstract void debug(Object source, DebugLevel level, String message,
	List exceptions);

/**
 * Determines if log entries with the specified severity level are logged when
 * this global debug module is used.
 *
 * @param level severity level designated for the entry.
 *
 * @return      true if a log entry of the specified severity level is logged when
 * this global debug module is used; false otherwise.
 */
public abstract boolean isEnabled(DebugLevel level);

/**
 * Determines if entries with the specified severity level of the specified
 * source type are logged when this global debug module is used.
 *
 * @param source object used to locate a source type.
 * @param level severity level designated for the entry.
 *
 * @return      true if a log entry of the specified severity level of the
 * specified source type is logged when this global debug module is used;
 * false otherwise.
 */
public abstract boolean isEnabled(Object source, DebugLevel level);

/**
 * Enables or disables source types to be recorded in the specified log output.
 *
 * @param enabled new status of log source object recording.
 */
public abstract void enableSourceObjects(boolean enabled);

/**
 * Handles the run-time conditions to log a mnemonic to the debug module.
 *
 * @param mnemonic log definition mnemonic.
 * @param parameters Object array containing parameterized variables for the log
 * message.
 */
public final void debug(String mnemonic, Object[] parameters)
{
	debug(null, mnemonic, (DebugLevel) null, parameters);
}

/**
 * Handles the run-time conditions to log a mnemonic to the debug module.
 *
 * @param source debug source object.
 * @param mnemonic log definition mnemonic.
 * @param parameters Object array containing parameterized variables for the log
 * message.
 */
public final void debug(Object source, String mnemonic, Object[] parameters)
{
	debug(source, mnemonic, (DebugLevel) null, parameters);
}

/**
 * Handles the run-time conditions to log a mnemonic to the debug module.
 *
 * @param mnemonic log definition mnemonic.
 * @param level severity level designated for the entry.
 * @param parameters Object array containing parameterized variables for the log
 * message.
 */
public final void debug(String mnemonic, DebugLevel level, Object[] parameters)
{
	debug(null, mnemonic, level, parameters);
}

/**
 * Handles the run-time conditions to log a mnemonic to the debug module.
 *
 * @param source debug source object.
 * @param mnemonic log definition mnemonic.
 * @param level severity level designated for the entry.
 * @param parameters Object array containing parameterized variables for the log
 * message.
 */
public abstract void debug(Object source, String mnemonic, DebugLevel level,
	Object[] parameters);

/**
 * Returns a new {@link DebugBuffer DebugBuffer} for this debug module, which is
 * used to assemble debug text without a source object at
 * {@link LogLevels#DEBUG DEBUG level} and pass it to the debug module when
 * closed or flushed.
 *
 * @return      newly allocated debug buffer associated with this logger.
 */
public final DebugBuffer debug()
{
	return new DebugBuffer(this, DEBUG);
}

/**
 * Returns a new {@link DebugBuffer DebugBuffer} for this debug module, which is
 * used to assemble debug text for the specified source at
 * {@link LogLevels#DEBUG DEBUG level} and pass it to the debug module when
 * closed or flushed.
 *
 * @param source source object that created the buffered message data.
 *
 * @return      newly allocated debug buffer associated with this logger.
 */
public final DebugBuffer debug(Object source)
{
	return new DebugBuffer(this, source, DEBUG);
}

/**
 * Returns a new {@link DebugBuffer DebugBuffer} for this debug module, which is
 * used to assemble debug text without a source object at
 * {@link LogLevels#DEBUG DEBUG level} and pass it to the debug module when
 * closed or flushed.
 *
 * @param length starting capacity of this buffer.
 *
 * @return      newly allocated debug buffer associated with this logger.
 */
public final DebugBuffer debug(int length)
{
	return new DebugBuffer(this, DEBUG, length);
}

/**
 * Returns a new {@link DebugBuffer DebugBuffer} for this debug module, which is
 * used to assemble debug text for the specified source at
 * {@link LogLevels#DEBUG DEBUG level} and pass it to the debug module when
 * closed or flushed.
 *
 * @param source source object that created the buffered message data.
 * @param length starting capacity of this buffer.
 *
 * @return      newly allocated debug buffer associated with this logger.
 */
public final DebugBuffer debug(Object source, int length)
{
	return new DebugBuffer(this, source, DEBUG, length);
}

/**
 * Issues a debug log entry to the debug module at
 * {@link LogLevels#DEBUG DEBUG level}.
 *
 * @param message text message to log.
 */
public final void debug(String message)
{
	debug(null, DEBUG, message, (Throwable) null);
}

/**
 * Issues a debug log entry to the debug module at
 * {@link LogLevels#DEBUG DEBUG level}.
 *
 * @param source object that created the run-time entry.
 * @param message text message to log.
 */
public final void debug(Object source, String message)
{
	debug(source, DEBUG, message, (Throwable) null);
}

/**
 * Issues a debug log entry to the debug module at
 * {@link LogLevels#DEBUG DEBUG level}.
 *
 * @param message text message to log.
 */
public final void debug(StringBuffer message)
{
	debug(null, DEBUG, String.valueOf(message));
}

/**
 * Issues a debug log entry to the debug module at
 * {@link LogLevels#DEBUG DEBUG level}.
 *
 * @param source object that created the run-time entry.
 * @param message text message to log.
 */
public final void debug(Object source, StringBuffer message)
{
	debug(source, DEBUG, String.valueOf(message));
}

/**
 * Returns a new {@link DebugBuffer DebugBuffer} for this debug module, which is
 * used to assemble debug text without a source object at the specified
 * severity level and pass it to the debug module when closed or flushed.
 *
 * @param level severity level designated for the entry.
 *
 * @return      newly allocated debug buffer associated with this logger.
 */
public final DebugBuffer debug(DebugLevel level)
{
	return new DebugBuffer(this, level);
}

/**
 * Returns a new {@link DebugBuffer DebugBuffer} for this debug module, which is
 * used to assemble debug text for the specified source at the specified
 * severity level and pass it to the debug module when closed or flushed.
 *
 * @param source source object that created the buffered message data.
 * @param level severity level designated for the entry.
 *
 * @return      newly allocated debug buffer associated with this logger.
 */
public final DebugBuffer debug(Object source, DebugLevel level)
{
	return new DebugBuffer(this, source, level);
}

/**
 * Returns a new {@link DebugBuffer DebugBuffer} for this debug module, which is
 * used to assemble debug text without a source object at the specified
 * severity level and pass it to the debug module when closed or flushed.
 *
 * @param level severity level designated for the entry.
 * @param length starting capacity of this buffer.
 *
 * @return      newly allocated debug buffer associated with this logger.
 */
public final DebugBuffer debug(DebugLevel level, int length)
{
	return new DebugBuffer(this, level, length);
}

/**
 * Returns a new {@link DebugBuffer DebugBuffer} for this debug module, which is
 * used to assemble debug text for the specified source at the specified
 * severity level and pass it to the debug module when closed or flushed.
 *
 * @param source source object that created the buffered message data.
 * @param level severity level designated for the entry.
 * @param length starting capacity of this buffer.
 *
 * @return      newly allocated debug buffer associated with this logger.
 */
public final DebugBuffer debug(Object source, DebugLevel level, int length)
{
	return new DebugBuffer(this, source, level, length);
}

/**
 * Issues a debug log entry to the debug module using the specified severity level
 * and message.
 *
 * @param level severity level designated for the entry.
 * @param message text message to log.
 */
public final void debug(DebugLevel level, String message)
{
	debug(null, level, message, (Throwable) null);
}

/**
 * Issues a debug log entry to the debug module using the specified severity level,
 * message, and source object.
 *
 * @param source object that created the run-time entry.
 * @param level severity level designated for the entry.
 * @param message text message to log.
 */
public final void debug(Object source, DebugLevel level, String message)
{
	debug(source, level, message, (Throwable) null);
}

/**
 * Issues a debug log entry to the debug module using the specified severity level
 * and message.
 *
 * @param level severity level designated for the entry.
 * @param message text message to log.
 */
public final void debug(DebugLevel level, StringBuffer message)
{
	debug(null, level, String.valueOf(message));
}

/**
 * Issues a debug log entry to the debug module using the specified severity level,
 * message, and source object.
 *
 * @param source object that created the run-time entry.
 * @param level severity level designated for the entry.
 * @param message text message to log.
 */
public final void debug(Object source, DebugLevel level, StringBuffer message)
{
	debug(source, level, String.valueOf(message));
}

/**
 * Issues a debug log entry to the debug module at
 * {@link LogLevels#DEBUG DEBUG level}.
 *
 * @param message text message to log.
 * @param t thrown exception.
 */
public final void debug(String message, Throwable t)
{
	debug(null, DEBUG, message, t);
}

/**
 * Issues a debug log entry to the debug module at
 * {@link LogLevels#DEBUG DEBUG level}.
 *
 * @param source object that created the run-time entry.
 * @param message text message to log.
 * @param t thrown exception.
 */
public final void debug(Object source, String message, Throwable t)
{
	debug(source, DEBUG, message, t);
}

/**
 * Issues a debug log entry to the debug module at
 * {@link LogLevels#DEBUG DEBUG level}.
 *
 * @param message text message to log.
 * @param t thrown exception.
 */
public final void debug(StringBuffer message, Throwable t)
{
	debug(null, DEBUG, String.valueOf(message), t);
}

/**
 * Issues a debug log entry to the debug module at
 * {@link LogLevels#DEBUG DEBUG level}.
 *
 * @param source object that created the run-time entry.
 * @param message text message to log.
 * @param t thrown exception.
 */
public final void debug(Object source, StringBuffer message, Throwable t)
{
	debug(source, DEBUG, String.valueOf(message), t);
}

/**
 * Issues a debug log entry to the debug module using the specified severity level
 * and message.
 *
 * @param level severity level designated for the entry.
 * @param message text message to log.
 * @param t thrown exception.
 */
public final void debug(DebugLevel level, String message, Throwable t)
{
	debug(null, level, message, t);
}

/**
 * Issues a debug log entry to the debug module using the specified severity level,
 * message, and source object.
 *
 * @param source object that created the run-time entry.
 * @param level severity level designated for the entry.
 * @param message text message to log.
 * @param t thrown exception.
 */
public abstract void debug(Object source, DebugLevel level, String message,
	Throwable t);

/**
 * Issues a debug log entry to the debug module using the specified severity level
 * and message.
 *
 * @param level severity level designated for the entry.
 * @param message text message to log.
 * @param t thrown exception.
 */
public final void debug(DebugLevel level, StringBuffer message, Throwable t)
{
	debug(null, level, String.valueOf(message), t);
}

/**
 * Issues a debug log entry to the debug module using the specified severity level,
 * message, and source object.
 *
 * @param source object that created the run-time entry.
 * @param level severity level designated for the entry.
 * @param message text message to log.
 * @param t thrown exception.
 */
public final void debug(Object source, DebugLevel level, StringBuffer message,
	Throwable t)
{
	debug(source, level, String.valueOf(message), t);
}

/**
 * Returns a {@link PrintStream PrintStream} for this debug module without a
 * source object at {@link LogLevels#DEBUG DEBUG level}.
 *
 * @return      debug stream associated with this logger.
 */
public final PrintStream debugStream()
{
	return debugStream(DEBUG);
}

/**
 * Returns a {@link PrintStream PrintStream} for this debug module for the
 * specified source at {@link LogLevels#DEBUG DEBUG level}.
 *
 * @param source object that created the buffered message data.
 *
 * @return      debug stream associated with this logger.
 */
public final PrintStream debugStream(Object source)
{
	return debugStream(source, DEBUG);
}

/**
 * Returns a {@link PrintStream PrintStream} for this debug module without a
 * source object at the specified severity level.
 *
 * @param level severity level designated for the entry.
 *
 * @return      debug stream associated with this logger.
 */
public final PrintStream debugStream(DebugLevel level)
{
	return debugStream(null, level);
}

/**
 * Returns a {@link PrintStream PrintStream} for this debug module for the
 * specified source at the specified severity level.
 *
 * @param level severity level designated for the entry.
 * @param source object that created the buffered message data.
 *
 * @return      debug stream associated with this logger.
 */
public abstract PrintStream debugStream(Object source, DebugLevel level);

/**
 * Returns an {@link IndentingPrintWriter IndentingPrintWriter} for this debug
 * module without a source object at {@link LogLevels#DEBUG DEBUG level}.
 *
 * @return      debug writer associated with this logger.
 */
public final IndentingPrintWriter debugWriter()
{
	return debugWriter(null, DEBUG);
}

/**
 * Returns an {@link IndentingPrintWriter IndentingPrintWriter} for this debug
 * module for the specified source at {@link LogLevels#DEBUG DEBUG level}.
 *
 * @param source object that created the buffered message data.
 *
 * @return      debug writer associated with this logger.
 */
public final IndentingPrintWriter debugWriter(Object source)
{
	return debugWriter(source, DEBUG);
}

/**
 * Returns an {@link IndentingPrintWriter IndentingPrintWriter} for this debug
 * module without a source object at the specified
 * {@link com.cisco.log.DebugLevel Debug Level}.
 *
 * @param level severity level designated for the entry.
 *
 * @return      debug writer associated with this logger.
 */
public final IndentingPrintWriter debugWriter(DebugLevel level)
{
	return debugWriter(null, level);
}

/**
 * Returns an {@link IndentingPrintWriter IndentingPrintWriter} for this debug
 * module for the specified source at the specified
 * {@link com.cisco.log.DebugLevel Debug Level}.
 *
 * @param level severity level designated for the entry.
 * @param source object that created the buffered message data.
 *
 * @return      debug writer associated with this logger.
 */
public abstract IndentingPrintWriter debugWriter(Object source, DebugLevel level);

}
