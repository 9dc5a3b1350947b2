package com.cisco.executor;

import EDU.oswego.cs.dl.util.concurrent.Sync;

import com.cisco.log.Log;

/**
 * Define a executor that is locked during the run of a command. This executor
 * is resource oriented, i.e., it must be used to limit the access to a resource,
 * denoted by the specified mutex.
 */
public class LockedExecutor extends Executor {


	/**
	 * Target executor stub.
	 */
	private final LockedExecutorStub stub;


	/**
	 * Create and return a locked executor.
	 *
	 * @param id the identifier of this locked executor, 
	 * @param log the log to use.
	 * @param mutex the mutex guarding the resource.
	 */
	public LockedExecutor(
		String id, 
		Log log,
		Sync mutex) {
        if (id == null)  throw new NullPointerException("invalid null identifier");
        if (log == null)  throw new NullPointerException("invalid null identifier");
        // Unlike the other executors, a locked executor needs a mutex. It is checked before any
        // stub is defined.
        if (mutex == null)  throw new NullPointerException("invalid null mutex");
		// Fails with IllegalStateException if no ExecutorManager is registered.
		stub = Executor.getManager().defineStub(this, id, log, mutex);
		// Must also be stored in Executor.stub. Otherwise the inherited execute and attempt would
		// use a null stub.
		super.stub = stub;
	}


	/**
	 * Create and return a locked executor.
	 *
	 * @param id the identifier of this locked executor, 
	 * @param facility the log facility name.
	 * @param subfacility the log subfacility name.
	 * @param mutex the mutex guarding the resource.
	 */
	public LockedExecutor(
		String id, 
		String facility, 
		String subfacility,
		Sync mutex) {
		this(id, Log.getLog(facility, subfacility), mutex);
	}


	/**
	 * Create and return a locked executor.
	 *
	 * @param id the identifier of this locked executor, 
	 * @param subfacility the log subfacility name.
	 * @param mutex the mutex guarding the resource.
	 */
	public LockedExecutor(
		String id, 
		String subfacility,
		Sync mutex) {
		// The log is looked up by subfacility only. The null checks run afterwards in the main
		// constructor.
		this(id, Log.getLog(subfacility), mutex);
	}
}
