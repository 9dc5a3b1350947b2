package com.cisco.executor;

/**
 * Defines a client interface for locked executors. 
 */
public interface LockedExecutorStub extends ExecutorStub {
}
