package com.cisco.executor;

import EDU.oswego.cs.dl.util.concurrent.BoundedLinkedQueue;
import EDU.oswego.cs.dl.util.concurrent.Channel;

import com.cisco.log.Log;

/**
 * An executor that queues commands in a channel and processes them
 * with a background thread.
 * <p>
 * The keepAlive time can be set to a large enough value to encompass
 * the typical lifetime of an application so that the thread will not
 * need to be re-created during its lifetime.
 */

public class QueuedExecutor extends Executor {

  //the default timeout value of 0 milliseconds
  public static final long DEFAULT_KEEPALIVETIME = 0;

  /**
   * Same stub as super.stub, held with the queued type so the queue operations can be reached.
   */
  private final QueuedExecutorStub stub;

  /**
   * Create a new executor using a default BoundedLinkedQueue.
   **/
  public QueuedExecutor(String id, Log log) {
    // Uses a BoundedLinkedQueue with that class's default capacity.
    this(id, log, new BoundedLinkedQueue());
  }

  public QueuedExecutor(String id, String facility, String subfacility) {
    this(id, Log.getLog(facility, subfacility));
  }

  public QueuedExecutor(String id, String subfacility) {
    this(id, Log.getLog(subfacility));
  }

  /**
   * Create a new executor using the given channel.
   * @param queue the queue to use for queuing commands
   * @exception NullPointerException if id, log or queue is null
   */
  public QueuedExecutor(String id, Log log, Channel queue) {
    // All arguments are checked before defineStub, so a rejected call registers nothing with the
    // manager.
    if (id == null) {
      throw new NullPointerException("invalid null identifier");
    }
    if (log == null) {
      throw new NullPointerException("invalid null identifier");
    }
    if (queue == null) {
      throw new NullPointerException("invalid null queue");
    }
    // Unlike the pooled executor, no maximum size is passed and no blocked execution handler is
    // registered.
    this.stub = Executor.getManager().defineStub(this, id, log, queue);
    // The superclass field shares the same stub.
    super.stub = stub;
  }

  public QueuedExecutor(
    String id,
    String facility,
    String subfacility,
    Channel queue
  ) {
    this(id, Log.getLog(facility, subfacility), queue);
  }

  public QueuedExecutor(String id, String subfacility, Channel queue) {
    this(id, Log.getLog(subfacility), queue);
  }
  
  /**
   * Return the current keep-alive time setting. This is the number of milliseconds to keep threads alive waiting for
   * new commands.
   **/
  public final long getKeepAliveTime() {
    return stub.getKeepAliveTime();
  }

  /**
   * Set the keep-alive time in milliseconds.
   **/
  public final void setKeepAliveTime(long msecs) {
    stub.setKeepAliveTime(msecs);
  }

  /**
   * Return the thread used by this executor.
   **/
  public final Thread getThread() {
    return stub.getThread();
  }

  /**
   * Return true if there is no current processing and no more pending tasks in the queue.
   **/
  public final boolean isEmpty() {
    return stub.isEmpty();
  }

  /** Restart
   **/
  public final void restart() {
    stub.restart();
  }

  /**
   * Causes this executor to terminate after executing any current task as well as any queued tasks.
   **/
  public final void shutdownAfterProcessingCurrentlyQueuedTasks() {
    stub.shutdownAfterProcessingCurrentlyQueuedTasks();
  }

  /** Causes this executor to terminate after executing any current task (skipping
   *  any tasks queued up in the channel). 
   **/
  public final void shutdownAfterProcessingCurrentTask() {
    stub.shutdownAfterProcessingCurrentTask();
  }

  /** Performs shutdown, suppressing processing of both current task as well as any queued tasks. 
   **/
  public final void shutdownNow() {
    stub.shutdownNow();
  }
}
