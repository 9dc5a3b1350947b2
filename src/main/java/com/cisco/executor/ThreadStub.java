package com.cisco.executor;

/**
 * Provides the API definition for a stub that corresponds to a Thread instance.
 *
 * @see ExecutorStub
 */
public interface ThreadStub extends ExecutorStub
{

  //
  // Public accessors (Executor/Thread specific)
  //

  /**
   * Get the maximum number of retries permissible by this
   * thread.
   *
   * @return the maximum number of retries permissible.
   */
  public int getMaximumRetries();

  /**
   * Set the maximum number of retries executable by this
   * thread.
   *
   * @param maxRetries the maximum number of retries permissible.
   */
  public void setMaximumRetries(int maxRetries);


  //
  // Public mutators (Executor/Threaded executor)
  //

  /**
   * Starts the lifecycle of the thread.
   */
  public void start();


  //
  // Public accessors (Executor/Thread)
  //

  // Interrupts this thread.
  public void interrupt();

  // Tests whether this thread has been interrupted.
  public boolean isInterrupted();

  // Tests whether this thread is alive.
  public boolean isAlive();

  // Returns this thread's priority.
  public int getPriority();

  // Returns this thread's name.
  public String getName();

  /**
   * Waits at most {@code millis} milliseconds for this thread to
   * die.
   *
   * @param  millis the time to wait in milliseconds
   * @throws InterruptedException if any thread has interrupted the current thread.
   */
  public void join(long millis) throws InterruptedException;

  // Returns the underlying Java thread.
  public java.lang.Thread getThread();

}
