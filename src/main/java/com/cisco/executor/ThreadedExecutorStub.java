package com.cisco.executor;

/**
 * Provides the API definition for a stub that corresponds to a
 * ThreadedExecutor instance.
 *
 * @see ExecutorStub
 */
public interface ThreadedExecutorStub extends ExecutorStub
{

  //
  // Public accessors (ThreadedExecutor specific)
  //

  /**
   * Get the maximum number of retries permissible by this
   * executor.
   *
   * @return the maximum number of retries permissible.
   *
   * @see ThreadedExecutor#DEFAULT_MAXRETRIES
   */
  public int getMaximumRetries();

  /**
   * Set the maximum number of retries executable by this
   * executor.
   *
   * @param maxRetries the maximum number of retries permissible.
   *
   * @see ThreadedExecutor#DEFAULT_MAXRETRIES
   */
  public void setMaximumRetries(int maxRetries);


}
