package com.cisco.executor;

/**
 * Stub performing the operations of a QueuedExecutor.
 */

public interface QueuedExecutorStub extends ExecutorStub {

  /**
   * Return the current keep-alive time setting. This is the number of milliseconds to keep threads alive waiting for
   * new commands.
   **/
  long getKeepAliveTime();

  /**
   * Set the keep-alive time in milliseconds.
   **/
  void setKeepAliveTime(long msecs);

  /**
   * Return the thread used by the executor.
   **/
  Thread getThread();

  /**
   * Return true if there is no current processing and no more pending tasks in the queue.
   **/
  boolean isEmpty();

  /** Restart
   **/
  void restart();

  /**
   * Causes the executor to terminate after executing any current task as well as any queued tasks.
   **/
  void shutdownAfterProcessingCurrentlyQueuedTasks();

  /** Causes the executor to terminate after executing any current task (skipping
   *  any tasks queued up in the channel). 
   **/
  void shutdownAfterProcessingCurrentTask();

  /** Performs shutdown, suppressing processing of both current task as well as any queued tasks. 
   **/
  void shutdownNow();
}
