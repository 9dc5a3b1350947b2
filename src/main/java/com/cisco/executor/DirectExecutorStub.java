package com.cisco.executor;

/**
 * Defines a direct executor that simply runs a command in the context of the
 * caller's thread.
 */
public interface DirectExecutorStub extends ExecutorStub {
}
