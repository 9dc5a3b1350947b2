package com.cisco.executor;

import com.cisco.log.DebugLevel;
import com.cisco.log.Log;

/**
 * A managed thread. Every Thread instance is backed by a stub defined by
 * the executor manager, which holds the thread's identity and state.
 * An optional target is run when the thread runs.
 *
 * @see Runnable
 */
public class Thread implements Runnable
{

  //
  // Public manifest constants
  //

  /**
   * The default maximum number of retries.
   */
  public static final int DEFAULT_MAXRETRIES = 0;


  //
  // Public static accessors
  //

  /**
   * Returns a reference to the currently executing thread object.
   *
   * @return the currently executing thread.
   */
  public static final Thread currentThread()
  {
    // The executor manager, not java.lang.Thread, decides which managed Thread is current for the
    // caller.
    return Executor.getManager().currentThread();
  }

  /**
   * A hint to the scheduler that the current thread is willing to
   * yield its current use of a processor. The scheduler is free
   * to ignore this hint.
   */
  public static final void yield()
  {
    // Acts on the calling Java thread directly; no stub is consulted.
    java.lang.Thread.yield();
  }

  /**
   * Causes the currently executing thread to sleep (temporarily cease
   * execution) for the specified number of milliseconds.
   * <p>
   * The thread does not lose ownership of any monitors.
   *
   * @param millis the length of time to sleep in milliseconds.
   * @throws InterruptedException if any thread has interrupted the
   *                              current thread. The <i>interrupted status</i>
   *                              of the current thread is cleared when
   *                              this exception is thrown.
   */
  public static final void sleep(long millis) throws InterruptedException
  {
    // Acts on the calling Java thread. java.lang.Thread.sleep rejects a negative millis with
    // IllegalArgumentException.
    java.lang.Thread.sleep(millis);
  }

  /**
   * Causes the currently executing thread to sleep (cease execution)
   * for the specified number of milliseconds plus the specified number
   * of nanoseconds. This method is similar to the <code>sleep</code> method
   * of one parameter but provides greater precision.
   * <p>
   * The thread does not lose ownership of any monitors.
   *
   * @param millis the length of time to sleep in milliseconds.
   * @param nanos 0-999999 additional nanosecond to sleep.
   * @throws InterruptedException if any thread has interrupted the
   *                              current thread. The <i>interrupted status</i> of the
   *                              current thread is cleared when this exception is
   *                              thrown.
   */
  public static final void sleep(long millis, int nanos)
    throws InterruptedException
  {
    // java.lang.Thread.sleep rejects a negative millis, or nanos outside 0-999999, with
    // IllegalArgumentException.
    java.lang.Thread.sleep(millis, nanos);
  }

  // Tests whether the current thread has been interrupted.
  public static final boolean interrupted()
  {
    // Reads and clears the interrupted status of the calling Java thread without going through a
    // stub, unlike the instance method isInterrupted.
    return java.lang.Thread.interrupted();
  }


  //
  // Private instance members
  //

  // The state associated with this 'managed' thread, defined by the
  // executor manager.
  private final ThreadStub stub;

  // The target to run when this thread runs; may be null.
  private final Runnable target;


  //
  // Public constructors
  //

  /**
   * Allocates a new Thread instance with the given mnemonic and identifier,
   * logging to the given facility and subfacility.
   *
   * @param mnemonic the thread mnemonic.
   * @param id the client-supplied thread identifier.
   * @param facility the facility being logged.
   * @param subfacility the subfacility being logged.
   * @throws NullPointerException when <i>mnemonic</i> or <i>id</i> is <b>null</b>
   */
  public Thread(String mnemonic, String id, String facility, String subfacility)
  {
    // Passes 0 retries, the DEFAULT_MAXRETRIES value. If Log.getLog returns null, the main
    // constructor throws NullPointerException.
    this(mnemonic, id, Log.getLog(facility, subfacility), 0);
  }

  /**
   * Allocates a new Thread instance with the given mnemonic and identifier,
   * logging to the given subfacility.
   *
   * @param mnemonic the thread mnemonic.
   * @param id the client-supplied thread identifier.
   * @param subfacility the subfacility being logged.
   * @throws NullPointerException when <i>mnemonic</i> or <i>id</i> is <b>null</b>
   */
  public Thread(String mnemonic, String id, String subfacility)
  {
    // Same defaults as above, with the log looked up by subfacility only.
    this(mnemonic, id, Log.getLog(subfacility), 0);
  }

  /**
   * Allocates a new Thread instance with the given mnemonic, identifier
   * and log.
   *
   * @param mnemonic the thread mnemonic.
   * @param id the client-supplied thread identifier.
   * @param log the parent log supplied by the client.
   * @throws NullPointerException when <i>mnemonic</i>, <i>id</i> or
   *         <i>log</i> is <b>null</b>
   */
  public Thread(String mnemonic, String id, Log log)
  {
    this(mnemonic, id, log, 0);
  }

  /**
   * Allocates a new Thread instance with the given mnemonic, identifier
   * and maximum number of retries, logging to the given facility and
   * subfacility.
   *
   * @param mnemonic the thread mnemonic.
   * @param id the client-allocated thread identifier.
   * @param facility the facility being logged.
   * @param subfacility the subfacility being logged.
   * @param maxRetries the maximum number of retries permissible.
   * @throws NullPointerException when <i>mnemonic</i> or <i>id</i> is <b>null</b>
   * @throws IllegalArgumentException when <i>maxRetries</i> is negative
   */
  public Thread(String mnemonic, String id, String facility, String subfacility,
    int maxRetries)
  {
    this(mnemonic, id, Log.getLog(facility, subfacility), maxRetries);
  }

  /**
   * Allocates a new Thread instance with the given mnemonic, identifier
   * and maximum number of retries, logging to the given subfacility.
   *
   * @param mnemonic the thread mnemonic.
   * @param id the client-allocated thread identifier.
   * @param subfacility the subfacility being logged.
   * @param maxRetries the maximum number of retries permissible.
   * @throws NullPointerException when <i>mnemonic</i> or <i>id</i> is <b>null</b>
   * @throws IllegalArgumentException when <i>maxRetries</i> is negative
   */
  public Thread(String mnemonic, String id, String subfacility, int maxRetries)
  {
    this(mnemonic, id, Log.getLog(subfacility), maxRetries);
  }

  /**
   * Allocates a new Thread instance with the given mnemonic, identifier,
   * log and maximum number of retries.
   *
   * @param mnemonic the thread mnemonic.
   * @param id the client-allocated thread identifier.
   * @param log the parent log supplied by the client.
   * @param maxRetries the maximum number of retries permissible.
   * @throws NullPointerException when <i>mnemonic</i>, <i>id</i> or
   *         <i>log</i> is <b>null</b>
   * @throws IllegalArgumentException when <i>maxRetries</i> is negative
   */
  public Thread(String mnemonic, String id, Log log, int maxRetries)
  {
    // No target, so run() does nothing unless a subclass overrides it.
    this(mnemonic, id, log, null, maxRetries);
  }


  /**
   * Allocates a new Thread instance with the given mnemonic, identifier
   * and target, logging to the given facility and subfacility.
   *
   * @param mnemonic the thread mnemonic.
   * @param id the client-allocated thread identifier.
   * @param facility the facility being logged.
   * @param subfacility the subfacility being logged.
   * @param target the runnable target.
   * @throws NullPointerException when <i>mnemonic</i> or <i>id</i> is <b>null</b>
   */
  public Thread(String mnemonic, String id, String facility, String subfacility,
    Runnable target)
  {
    this(mnemonic, id, Log.getLog(facility, subfacility), target, 0);
  }

  /**
   * Allocates a new Thread instance with the given mnemonic, identifier
   * and target, logging to the given subfacility.
   *
   * @param mnemonic the thread mnemonic.
   * @param id the client-allocated thread identifier.
   * @param subfacility the subfacility being logged.
   * @param target the runnable target.
   * @throws NullPointerException when <i>mnemonic</i> or <i>id</i> is <b>null</b>
   */
  public Thread(String mnemonic, String id, String subfacility, Runnable target)
  {
    this(mnemonic, id, Log.getLog(subfacility), target, 0);
  }

  /**
   * Allocates a new Thread instance with the given mnemonic, identifier,
   * log and target.
   *
   * @param mnemonic the thread mnemonic.
   * @param id the client-allocated thread identifier.
   * @param log the parent log supplied by the client.
   * @param target the runnable target.
   * @throws NullPointerException when <i>mnemonic</i>, <i>id</i> or
   *         <i>log</i> is <b>null</b>
   */
  public Thread(String mnemonic, String id, Log log, Runnable target)
  {
    this(mnemonic, id, log, target, 0);
  }

  /**
   * Allocates a new Thread instance with the given mnemonic, identifier,
   * target and maximum number of retries, logging to the given facility
   * and subfacility.
   *
   * @param mnemonic the thread mnemonic.
   * @param id the client-allocated thread identifier.
   * @param facility the facility being logged.
   * @param subfacility the subfacility being logged.
   * @param target the runnable target.
   * @param maxRetries the maximum number of retries permissible.
   * @throws NullPointerException when <i>mnemonic</i> or <i>id</i> is <b>null</b>
   * @throws IllegalArgumentException when <i>maxRetries</i> is negative
   */
  public Thread(String mnemonic, String id, String facility, String subfacility,
    Runnable target, int maxRetries)
  {
    this(mnemonic, id, Log.getLog(facility, subfacility), target, maxRetries);
  }

  /**
   * Allocates a new Thread instance with the given mnemonic, identifier,
   * target and maximum number of retries, logging to the given subfacility.
   *
   * @param mnemonic the thread mnemonic.
   * @param id the client-allocated thread identifier.
   * @param subfacility the subfacility being logged.
   * @param target the runnable target.
   * @param maxRetries the maximum number of retries permissible.
   * @throws NullPointerException when <i>mnemonic</i> or <i>id</i> is <b>null</b>
   * @throws IllegalArgumentException when <i>maxRetries</i> is negative
   */
  public Thread(String mnemonic, String id, String subfacility, Runnable target,
    int maxRetries)
  {
    this(mnemonic, id, Log.getLog(subfacility), target, maxRetries);
  }

  /**
   * Allocates a new Thread instance with the given mnemonic, identifier,
   * log, target and maximum number of retries. The backing stub is
   * defined by the executor manager.
   *
   * @param mnemonic the thread mnemonic.
   * @param id the client-allocated thread identifier.
   * @param log the parent log supplied by the client.
   * @param target the runnable target.
   * @param maxRetries the maximum number of retries permissible.
   * @throws NullPointerException when <i>mnemonic</i>, <i>id</i> or
   *         <i>log</i> is <b>null</b>
   * @throws IllegalArgumentException when <i>maxRetries</i> is negative
   */
  public Thread(String mnemonic, String id, Log log, Runnable target,
    int maxRetries)
  {
    // All arguments are checked before defineStub, so a rejected call never defines a stub with
    // the manager.
    if (mnemonic == null)
      throw new NullPointerException("invalid null mnemonic");
    if (id == null)
      throw new NullPointerException("invalid null identifier");
    // A null result from Log.getLog in the delegating constructors is rejected here as well.
    if (log == null)
      throw new NullPointerException("invalid null identifier");
    if (maxRetries < 0)
      throw new IllegalArgumentException(
        "invalid negative maximum number of retries: " + maxRetries);

    // The manager receives this before target is assigned, so anything it does with the instance
    // during defineStub sees target as null.
    this.stub = Executor.getManager().defineStub(
      this, mnemonic, id, log, maxRetries);

    // A null target is allowed; run() then does nothing.
    this.target = target;
  }

  /**
   * A package protected constructor wrapping an existing stub, without
   * a target.
   */
  Thread(ThreadStub stub)
  {
    // Wraps an already defined stub without calling defineStub and without checking it for null.
    // run() on this instance does nothing because target is null.
    this.stub = stub;
    this.target = null;
  }

  //
  // Public accessors (Executor/Thread-specific)
  //

  /**
   * Get the id of the stub.
   */
  public final int getId()
  {
    return stub.getId();
  }

  /**
   * Get the implementation id of the stub.
   */
  public final String getImplId()
  {
    return stub.getImplId();
  }

  /**
   * Gets the facility to which the thread belongs and is being logged.
   *
   * @return the facility to which the thread belongs.
   */
  public final String getFacility()
  {
    return stub.getFacility();
  }

  /**
   * Gets the subfacility being logged.
   *
   * @return the subfacility.
   */
  public final String getSubFacility()
  {
    return stub.getSubFacility();
  }

  /**
   * Get the current debug level of the stub.
   *
   * @see DebugLevel
   */
  public final DebugLevel getDebugLevel()
  {
    return stub.getDebugLevel();
  }

  /**
   * Set the debug level of the stub.
   *
   * @param level the debug level to change to.
   *
   * @throws NullPointerException when <i>level</i> is <b>null</b>
   * @see DebugLevel
   */
  public final void setDebugLevel(DebugLevel level)
  {
    // Checked here so the stub never receives a null level through this class.
    if (level == null)
      throw new NullPointerException("invalid null debug level");

    stub.setDebugLevel(level);
  }

  /**
   * Get the maximum number of retries permissible by this
   * thread. By default, the maximum number of retries is set
   * to <code>DEFAULT_MAXRETRIES</code> and can be specified
   * at construction.
   *
   * @return the maximum number of retries permissible.
   *
   * @see Thread#DEFAULT_MAXRETRIES
   */
  public final int getMaximumRetries()
  {
    return stub.getMaximumRetries();
  }

  /**
   * Set the maximum number of retries executable upon faulting.
   * By default, the maximum number of retries is set to
   * <code>DEFAULT_MAXRETRIES</code> and can be specified
   * at construction.
   *
   * @param maxRetries the maximum number of retries permissible.
   * @throws IllegalArgumentException when <i>maxRetries</i> is negative
   *
   * @see Thread#DEFAULT_MAXRETRIES
   */
  public final void setMaximumRetries(int maxRetries)
  {
    // The same rule as the constructor: 0, the DEFAULT_MAXRETRIES value, is the lowest accepted
    // count.
    if (maxRetries < 0)
      throw new IllegalArgumentException(
        "invalid negative maximum number of retries: " + maxRetries);

    stub.setMaximumRetries(maxRetries);
  }


  //
  // Public mutators (Executor/Thread-specific)
  //

  /**
   * Starts the lifecycle of the thread through its stub.
   */
  public final void start()
  {
    // The stub drives the lifecycle; this class does not call run() itself.
    stub.start();
  }

  /**
   * Runs the target supplied at construction, if any.
   */
  public void run()
  {
    // Not final, so a subclass may override run() instead of supplying a target.
    if (target != null)
      target.run();
  }

  /**
   * Interrupts this thread through its stub.
   */
  public void interrupt()
  {
    // Not final, unlike most members here, so subclasses may override interrupt and isInterrupted.
    stub.interrupt();
  }

  /**
   * Tests whether this thread has been interrupted.
   *
   * @return true if this thread has been interrupted.
   */
  public boolean isInterrupted()
  {
    return stub.isInterrupted();
  }

  /**
   * Tests whether this thread is alive.
   *
   * @return the dead or alive state of the thread.
   */
  public final boolean isAlive()
  {
    return stub.isAlive();
  }

  /**
   * Returns this thread's priority.
   *
   * @return the priority of the thread.
   */
  public final int getPriority()
  {
    return stub.getPriority();
  }

  /**
   * Returns this thread's name.
   *
   * @return the name of the thread.
   */
  public final String getName()
  {
    return stub.getName();
  }

  /**
   * Causes the current thread to wait until this thread terminates or the
   * specified number of milliseconds have elapsed.
   *
   * <p>Specifying a timeout of zero is equivelent to join().
   *
   * @param millis the time to wait in milliseconds.
   * @throws InterruptedException if any thread has interrupted the current thread.
   * @throws IllegalArgumentException if the value of {@code millis} is negative
   *
   */
  public final void join(long millis) throws InterruptedException
  {
    // Checked here so the stub only sees 0 or more; 0 means wait with no timeout.
    if (millis < 0)
      throw new IllegalArgumentException("timeout value is negative");

    stub.join(millis);
  }

  /**
   * Waits at most {@code millis} milliseconds plus
   * {@code nanos} nanoseconds for this thread. The nanoseconds are
   * rounded to a whole millisecond.
   *
   * @param  millis the time to wait in milliseconds
   * @param  nanos {@code 0-999999} additional nanoseconds to wait
   * @throws IllegalArgumentException if the value of {@code millis} is negative, or the value of {@code nanos} is not in the range {@code 0-999999}
   * @throws InterruptedException if any thread has interrupted the current thread.
   */
  public final void join(long millis, int nanos) throws InterruptedException
  {
    if (millis < 0)
      throw new IllegalArgumentException("timeout value is negative");

    // The same range that java.lang.Thread.join(long, int) accepts.
    if (nanos < 0 || nanos > 999999)
      throw new IllegalArgumentException(
        "nanosecond timeout value out of range");

    // Rounds nanos to whole milliseconds: 500000 or more rounds up and less rounds down. Any
    // nonzero nanos with millis 0 becomes 1, so a tiny timeout never turns into join(0), which
    // waits indefinitely. Examples: (5, 499999) gives 5, (5, 500000) gives 6, (0, 1) gives 1, and
    // (0, 0) stays 0.
    if (nanos >= 500000 || (nanos != 0 && millis == 0))
      millis++;

    join(millis);
  }

  /**
   * Waits indefinitely for this thread to die.
   *
   * <p>Convenience wrapper for {@code join(0)}.
   *
   * @throws InterruptedException if any thread has interrupted the current thread.
   */
  public final void join() throws InterruptedException
  {
    // 0 is the value the stub treats as no timeout.
    join(0);
  }


  //
  // Public actors (Executor/Thread-specific)
  //

  /**
   * Tests whether this thread is the currently-executing Java thread.
   *
   * @return true if an only if the stub's thread is the
   *         currently-executing thread.
   */
  public final boolean isCurrentThread()
  {
    // Compares identities. This is false when getThread returns null, since the calling thread is
    // never null.
    return stub.getThread() == java.lang.Thread.currentThread();
  }


  //
  // Public operators (Executor/Thread-specific)
  //

  /**
   * Returns a string representation of the {@code Thread}, made of its
   * name and priority. This method is <i>not</i> final.
   *
   * @return a string representation of this thread.
   */
  public String toString()
  {
    // Not final, so subclasses may change the format. The name and priority both come from the
    // stub.
    return ("Thread[" + getName() + "," + getPriority() + "]");
  }


}
