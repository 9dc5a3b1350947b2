package com.cisco.executor;

import com.cisco.log.DebugLevel;
import com.cisco.log.Log;

import java.util.Date;

/**
 * Defines a client interface for clock daemons. 
 */
public class ClockDaemon {




	/**
     * Default keepalive time (ms).
     *
     * When the daemon has not any command in queue for the specified keep 
	 * alive time, the running thread is terminated.
     */
    public static final long DEFAULT_KEEPALIVETIME = 0L;


    /**
     * Target executor stub.
     */
    private final ClockDaemonStub stub;


	/**
     * Create and return an clock daemon.
	 *
	 * @param id the identifier of this clock daemon, 
	 * @param log the log to use.
     */
	public ClockDaemon(
		String id, 
		Log log) {
        // Arguments are checked before the stub is defined, so invalid input never registers a
        // stub with the manager.
        if (id == null)  throw new NullPointerException("invalid null identifier");
        if (log == null)  throw new NullPointerException("invalid null identifier");
		// An ExecutorManager must be registered first, otherwise getManager throws
		// IllegalStateException. Every state and scheduling call below is forwarded to this stub.
		stub = Executor.getManager().defineStub(this, id, log);
    }


	/**
	 * Create and return an clock daemon.
	 *
	 * @param id the identifier of this clock daemon, 
	 * @param facility the log facility name.
	 * @param subfacility the log subfacility name.
	 */
	public ClockDaemon(
		String id, 
		String facility, 
		String subfacility) {
		// Log.getLog runs before the main constructor's null checks, so the id is validated only
		// after the log lookup.
		this(id, Log.getLog(facility, subfacility));
	}


	/**
     * Create and return an clock daemon.
	 *
	 * @param id the identifier of this clock daemon, 
	 * @param subfacility the log subfacility name.
     */
	public ClockDaemon(
		String id, 
		String subfacility) {
		this(id, Log.getLog(subfacility));
    }


	/**
	 * Return the clock daemon integer identifier.
	 */
	public final int getId() {
		return stub.getId();
	}


    /**
     * Return the clock daemon identifier.
     */
    public final String getImplId() {
        return stub.getImplId();
    }


	/**
	 * Return the clock daemon log facility.
	 */
	public final String getFacility() {
		return stub.getFacility();
	}


	/**
	 * Return the clock daemon log subfacility.
	 */
	public final String getSubFacility() {
		return stub.getSubFacility();
	}


    /**
     * Return the debug level of this clock daemon.
     */
    public final DebugLevel getDebugLevel() {
		return stub.getDebugLevel();
    }


    /**
     * Set the debug level of this clock daemon.
     */
    public final void setDebugLevel(DebugLevel level) {
		// A null level is rejected here, before it reaches the stub.
		if (level == null)  throw new NullPointerException("invalid null debug level");
		stub.setDebugLevel(level);
    }


    /**
     * Get the keep alive time (ms) for the thread of this daemon. Return 0 if 
	 * thread will not be terminated.
     */
    public final long getKeepAliveTime() {
		return stub.getKeepAliveTime();
    }


    /**
     * Set the keep alive time (ms) for the thread of this daemon. If set to 0
	 * threads will never be terminated.
	 *
     * @param msecs the time to wait without any command in queue.
     */
    public final void setKeepAliveTime(long msecs) {
		// msecs is not range-checked. 0 means the thread is never terminated, which matches
		// DEFAULT_KEEPALIVETIME.
		stub.setKeepAliveTime(msecs);
    }


	/**
	 * Get the thread of the daemon.
	 */
	public final Thread getThread() {
		return stub.getThread();
	}


	/**
	 * Restart the daemon thread.
	 *
	 * If the daemon is not corrently suspended as a consecuence of an exception or
	 * a reached keep alive time emit a message and return without doing nothing.
	 */
	public final void restart() {
		stub.restart();
	}


    /**
     * Shut down the daemon. Any command held in the queue is discarded. Any blocked 
	 * attempt or execute method call will throw an InterruptedException.
     */
    public final void shutDown() {
		stub.shutDown();
    }
    

	/**
	 * Return the current size of the queue. This is the current number of active
	 * commands in and out of the queue.
	 */ 
	public final int size() {
		return stub.size();
	}


    /**
     * Execute a command at specified time. 
	 * If the time is in the past, the command will be removed from execution list 
	 * and executed immediately.
	 *
     * @param mnemonic the command mnemonic.
     * @param date the time when the command should be executed.
     * @param command the command to execute
     * @return a future cancel handle.
     */
    public final Object executeAt(
		String mnemonic, 
		Date date, 
		Runnable command) {
        // The checks run in order mnemonic, command, date, so the first null found decides the
        // message.
        if (mnemonic == null)  throw new NullPointerException("invalid null mnemonic");
        if (command == null)  throw new NullPointerException("invalid null command");
        if (date == null)  throw new NullPointerException("invalid null date");
		return stub.executeAt(mnemonic, date, command);
    }


    /**
     * Execute a command after the specified delay. 
	 * If the delay is in the past, the command will be removed from execution list
	 * and executed immediately.
	 *
     * @param mnemonic the command mnemonic.
     * @param delay the delay to execution.
     * @param command the command to execute
     * @return a future cancel handle.
     */
    public final Object executeAfterDelay(
		String mnemonic, 
		long delay, 
		Runnable command) {
        if (mnemonic == null)  throw new NullPointerException("invalid null mnemonic");
        if (command == null)  throw new NullPointerException("invalid null command");
		// delay is not range-checked. A zero or negative delay goes to the stub, which under the
		// contract above runs the command at once.
		return stub.executeAfterDelay(mnemonic, delay, command);
    }


    /**
     * Execute a command periodically. 
	 *
     * @param mnemonic the command mnemonic.
     * @param period the period of command execution in msec.
     * @param command the command to execute
     * @param startNow Set false to not start now.
     * @return a future cancel handle.
     */
    public final Object executePeriodically(
		String mnemonic, 
		long period, 
		Runnable command, 
		boolean startNow) {
        if (mnemonic == null)  throw new NullPointerException("invalid null mnemonic");
        if (command == null)  throw new NullPointerException("invalid null command");
        // A period of 0 or less is rejected before reaching the stub, so 1 ms is the smallest
        // accepted period.
        if (period <= 0)  throw new IllegalArgumentException("invalid period: " + period);
		return stub.executePeriodically(mnemonic, period, command, startNow);
    }


    /**
     * Execute a command at the specified time of a day.
	 *
     * @param mnemonic the command mnemonic.
     * @param time the time when to execute the command.
     * @param command the command to execute
     * @param startNow Set false to not start now.
     * @return a future cancel handle.
     */
    public final Object executeDaily(
		String mnemonic, 
		Date time, 
		Runnable command,
		boolean startNow) {
        if (mnemonic == null)  throw new NullPointerException("invalid null mnemonic");
        if (command == null)  throw new NullPointerException("invalid null command");
        if (time == null)  throw new NullPointerException("invalid null time");
		return stub.executeDaily(mnemonic, time, command, startNow);
    }


    /**
     * Execute a command at the specified time of a week
	 *
     * @param mnemonic the command mnemonic.
     * @param date the time when to execute the command.
     * @param command the command to execute
     * @param startNow Set true to start now.
     * @return A future cancel handle.
     */
    public final Object executeWeekly(
		String mnemonic, 
		Date date, 
		Runnable command,
		boolean startNow) {
        if (mnemonic == null)  throw new NullPointerException("invalid null mnemonic");
        if (command == null)  throw new NullPointerException("invalid null command");
        if (date == null)  throw new NullPointerException("invalid null date");
		return stub.executeWeekly(mnemonic, date, command, startNow);
    }


    /**
     * Cancel a periodic or delayed command.
     *
     * @param handle the handle returned by the execute method.
     */
    public final void cancel(Object handle) {
		// The handle is passed on unchecked. It should be one returned by an execute method of
		// this daemon.
		stub.cancel(handle);
	}
}
