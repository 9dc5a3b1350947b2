package com.cisco.executor;

import com.cisco.log.DebugLevel;
import com.cisco.log.Log;

/**
 * Defines the stub interface for the execution of tasks (i.e., Runnable commands).
 */
public interface ExecutorStub {
	int getId();
	String getImplId();
	Log getLog();
	String getFacility();
	String getSubFacility();
	DebugLevel getDebugLevel();
	void setDebugLevel(DebugLevel level);
	/**
	 * execute may block and is interruptible. attempt gives up after msecs and returns false.
	 */
	void execute(String mnemonic, Runnable command) throws InterruptedException;
	boolean attempt(String mnemonic, Runnable command, long msecs) throws InterruptedException;
}
