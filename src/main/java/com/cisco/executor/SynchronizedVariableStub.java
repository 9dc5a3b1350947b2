package com.cisco.executor;

/**
 * Defines a client interface for synchronized variables.
 */
public interface SynchronizedVariableStub extends ExecutorStub
{
}
