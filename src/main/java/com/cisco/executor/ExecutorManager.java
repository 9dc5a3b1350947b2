package com.cisco.executor;

import EDU.oswego.cs.dl.util.concurrent.Channel;
import EDU.oswego.cs.dl.util.concurrent.Sync;

import com.cisco.log.Log;
import com.cisco.manager.Manager;

/**
 * Defines the executor manager base class.
 */
public abstract class ExecutorManager extends Manager {


	/**
	 * Register the specified executor manager and return a new executor bridge.
	 */
	protected static final ExecutorBridge setManager(ExecutorManager manager) throws SecurityException{
		// Registration comes first. If a manager is already set, SecurityException is thrown and
		// no bridge is handed out.
		Executor.setManager(manager);
		return new ExecutorBridge();
	}


	/**
	 * Destructor.
	 */
	protected void destroy() {
		// The static registration is cleared before the superclass teardown, so a new manager can
		// register. Meanwhile new executors fail in getManager instead of reaching this one.
		Executor.setManager2Null();
		super.destroy();
	}


	/**
	 * QueuedExecutor stub
	 */
	public abstract QueuedExecutorStub defineStub(
		QueuedExecutor executor,
		String id,
		Log log,
		Channel chan);


	/**
	 * PooledExecutor stub
	 */
	public abstract PooledExecutorStub defineStub(
		PooledExecutor executor,
		String id,
		Log log,
		Channel chan,
		int maxpool);


	/**
	 * ThreadedExecutor stub
	 */
	public abstract ThreadedExecutorStub defineStub(
		ThreadedExecutor executor,
		String id,
		Log log,
		int maxpool);


	/**
	 * DirectExecutor stub.
	 */
	public abstract DirectExecutorStub defineStub(
		DirectExecutor executor, 
		String id, 
		Log log);


	/**
	 * ClockDaemon stub.
	 */
	public abstract ClockDaemonStub defineStub(
		ClockDaemon daemon, 
		String id, 
		Log log);


	/**
	 * Thread stub.
	 */
	public abstract ThreadStub defineStub(
		Thread thread,
		String name,
		String id,
		Log log,
		int priority);


	/**
	 * LockedExecutor stub.
	 */
	public abstract LockedExecutorStub defineStub(LockedExecutor executor, String id, Log log, Sync mutex);


	/**
	 * SynchronizedVariable stub.
	 */
	public abstract SynchronizedVariableStub defineStub(
		SynchronizedVariable var,
		String id,
		Log log,
		Object value);


	/**
	 * Clone a SynchronizedVariable stub.
	 */
	public abstract SynchronizedVariableStub cloneStub(
		SynchronizedVariableStub stub,
		SynchronizedVariable var,
		Object value);


	/**
	 * Return the current thread.
	 */
	public abstract Thread currentThread();
}
