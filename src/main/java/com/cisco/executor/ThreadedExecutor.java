package com.cisco.executor;

import com.cisco.log.Log;

/**
 * An Executor whose stub carries a maximum number of retries.
 */
public class ThreadedExecutor extends Executor
{
  //
  // Public manifest constants
  //

  /**
   * The default maximum number of retries.
   */
  public static final int DEFAULT_MAXRETRIES = 0;


  //
  // Private instance constants
  //

  // The state associated with this 'managed' executor, defined by the
  // executor manager.
  private final ThreadedExecutorStub stub;


  //
  // Public constructors
  //

  /**
   * Allocates a new ThreadedExecutor instance, with the given
   * identifier, logging to the given facility and subfacility.
   *
   * @param id the client-allocated identifier.
   * @param facility the facility for logging.
   * @param subfacility the client-defined subfacility for logging.
   * @throws NullPointerException when <i>id</i> is <b>null</b>
   */
  public ThreadedExecutor(String id, String facility, String subfacility)
  {
    this(id, Log.getLog(facility, subfacility));
  }

  /**
   * Allocates a new ThreadedExecutor instance, with the given
   * identifier, logging to the given subfacility.
   *
   * @param id the client-allocated identifier.
   * @param subfacility the client-defined subfacility for logging.
   * @throws NullPointerException when <i>id</i> is <b>null</b>
   */
  public ThreadedExecutor(String id, String subfacility)
  {
    this(id, Log.getLog(subfacility));
  }

  /**
   * Allocates a new ThreadedExecutor instance, with the given
   * identifier and log.
   *
   * @param id the client-allocated identifier.
   * @param log the log.
   * @throws NullPointerException when <i>id</i> or <i>log</i> is <b>null</b>
   */
  public ThreadedExecutor(String id, Log log)
  {
    // DEFAULT_MAXRETRIES is 0.
    this(id, log, DEFAULT_MAXRETRIES);
  }

  /**
   * Allocates a new ThreadedExecutor instance, with the given
   * identifier, log and maximum number of retries.
   *
   * @param id the client-allocated identifier.
   * @param log the log.
   * @param maxRetries the maximum number of retries permissible.
   * @throws NullPointerException when <i>id</i> or <i>log</i> is <b>null</b>
   * @throws IllegalArgumentException when <i>maxRetries</i> is negative
   */
  public ThreadedExecutor(String id, Log log, int maxRetries)
  {
    // All checks run before defineStub, so a rejected call defines no stub with the manager.
    if (id == null)
      throw new NullPointerException("invalid null identifier");
    if (log == null)
      throw new NullPointerException("invalid null identifier");
    if (maxRetries < 0)
      throw new IllegalArgumentException(
        "invalid negative maximum number of retries: " + maxRetries);

    this.stub = Executor.getManager().defineStub(this, id, log, maxRetries);
    // Executor's own stub field gets the same object, so inherited methods and the retry accessors
    // act on one stub. It is only assigned after defineStub returns.
    super.stub = this.stub;
  }

  /**
   * Same as the (id, log, maxRetries) constructor, which rejects a null log returned by
   * Log.getLog.
   */
  public ThreadedExecutor(String id, String facility, String subfacility,
    int maxRetries)
  {
    this(id, Log.getLog(facility, subfacility), maxRetries);
  }

  /**
   * As above, with the log looked up by subfacility only.
   */
  public ThreadedExecutor(String id, String subfacility, int maxRetries)
  {
    this(id, Log.getLog(subfacility), maxRetries);
  }


  //
  // Public accessors (Executor/ThreadedExecutor-specific)
  //

  /**
   * Get the maximum number of retries permissible by this
   * ThreadedExecutor.
   *
   * @return the maximum number of retries permissible.
   */
  public final int getMaximumRetries()
  {
    return this.stub.getMaximumRetries();
  }

  /**
   * Set the maximum number of retries executable by this
   * ThreadedExecutor.
   *
   * @param maxRetries the maximum number of retries permissible.
   * @throws IllegalArgumentException when <i>maxRetries</i> is negative
   */
  public final void setMaximumRetries(int maxRetries)
  {
    // Checked here so the stub never receives a negative count through this class.
    if (maxRetries < 0)
      throw new IllegalArgumentException(
        "invalid negative maximum number of retries: " + maxRetries);

    stub.setMaximumRetries(maxRetries);
  }


}
