package com.cisco.executor;

import java.util.List;

/**
 * Stub performing the operations of a PooledExecutor.
 **/
public interface PooledExecutorStub extends ExecutorStub {

  /**
   * Return the maximum number of threads to use in pool.
   **/
  int getMaximumPoolSize();

  /**
   * Set the maximum number of threads to use.
   **/
  void setMaximumPoolSize(int maximumPoolSize);

  /**
   * Return the minimum number of threads to use in pool.
   **/
  int getMinimumPoolSize();

  /**
   * Set the minimum number of threads to use.
   **/
  void setMinimumPoolSize(int minimumPoolSize);

  /**
   * return the current number of threads in the pool.
   **/
  int getPoolSize();

  /**
   * Create and start the indicated number of threads.
   * @param threads - the number of threads to be created
   **/
  int createThreads(int threads);

  /**
   * Interrupt all threads in the pool.
   **/
  void interruptAll();

  /**
   * Drain any queued requests that haven't started execution yet, returning them as a List.
   **/
  List drain();

  /**
   * Return the current keep-alive time setting in milliseconds.
   **/
  long getKeepAliveTime();

  /**
   * Set the keep-alive time in milliseconds.
   **/
  void setKeepAliveTime(long msecs);

  /**
   * Set the policy for blocked execution.
   **/
  void setBlockedExecutionHandler(PooledExecutor.BlockedExecutionHandler h);

  /**
   * Shut down the pool.
   **/
  void shutdownNow();

  /**
   * Shut down the pool after processing currently queued tasks.
   **/
  void shutdownAfterProcessingCurrentlyQueuedTasks();

  /**
   * return true if a transition from shutdown to termination has occurred.
   **/
  boolean isTerminatedAfterShutdown();

  /**
   * Await termination after shutdown.
   * @param maxWaitTime the maximum time to wait
   * @return true if the pool has terminated. If the method terminates due to timeout, it will return false.
   **/
  boolean awaitTerminationAfterShutdown(long maxWaitTime) throws InterruptedException;

  /**
   * Await termination after shutdown.
   **/
  void awaitTerminationAfterShutdown() throws InterruptedException;
}
