package com.cisco.executor;

import com.cisco.log.Log;

/**
 * Defines a direct executor that simply runs a command in the context of the
 * caller's thread.
 */
public class DirectExecutor extends Executor {


	/**
	 * Target executor stub.
	 */
	private final DirectExecutorStub stub;


	/**
	 * Create and return a direct executor.
	 *
	 * @param id the identifier of this direct executor, 
	 * @param log the log to use.
	 */
	public DirectExecutor(
		String id, 
		Log log) {
        if (id == null)  throw new NullPointerException("invalid null identifier");
        if (log == null)  throw new NullPointerException("invalid null identifier");
		// Fails with IllegalStateException if no ExecutorManager is registered.
		stub = Executor.getManager().defineStub(this, id, log);
		// Must also be stored in Executor.stub. Otherwise the inherited execute, attempt and getId
		// would use a null stub and throw NullPointerException.
		super.stub = stub;
	}


	/**
	 * Create and return a direct executor.
	 *
	 * @param id the identifier of this direct executor, 
	 * @param facility the log facility name.
	 * @param subfacility the log subfacility name.
	 */
	public DirectExecutor(
		String id, 
		String facility, 
		String subfacility) {
		this(id, Log.getLog(facility, subfacility));
	}


	/**
	 * Create and return a direct executor.
	 *
	 * @param id the identifier of this direct executor, 
	 * @param subfacility the log subfacility name.
	 */
	public DirectExecutor(
		String id, 
		String subfacility) {
		this(id, Log.getLog(subfacility));
	}
}
