package com.cisco.executor;

import EDU.oswego.cs.dl.util.concurrent.Channel;
import EDU.oswego.cs.dl.util.concurrent.SynchronousChannel;

import com.cisco.log.Level;
import com.cisco.log.Log;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;

import java.util.List;

/**
 * A tunable, extensible thread pool class.
 * <p>
 *
 * <dl>
 * <dt> Queuing <dd>
 *
 * By default, this pool uses queueless synchronous channels to
 * hand off work to threads. To instead use buffering, a different
 * channel can be passed to the constructor (for example
 * EDU.oswego.cs.dl.util.concurrent.BoundedLinkedQueue).
 *
 * <dt> Blocked execution policy <dd>
 *
 * If a request cannot be handed off, the registered blocked execution
 * handler is invoked. A new pool starts with the RunWhenBlocked policy.
 * There are several useful pre-defined policies
 * for other cases, described as nested classes of this class.
 * </dl>
 **/
public class PooledExecutor extends Executor {

  /**
   * Parameter naming the handler in blocked-execution log entries.
   */
  public static final LogParameter HANDLER = new LogParameter(
    "handler",
    "Handler",
    "String",
    "Handler"
  );

  //the default maximum number of threads to be allowed in pool
  public static final int DEFAULT_MAXIMUMPOOLSIZE = Integer.MAX_VALUE;

  //the default minimum number of threads in pool
  public static final int DEFAULT_MINIMUMPOOLSIZE = 1;

  //the default timeout value of 1 minute
  public static final long DEFAULT_KEEPALIVETIME = 60 * 1000;


  /**
   * Same stub as super.stub, held with the pooled type so the pool operations can be reached.
   */
  private final PooledExecutorStub stub;
  /**
   * Kept so the bound handlers can put into and take from this executor's channel directly.
   */
  private final Channel channel;

  
  /**
   * Log definition for the invocation of a blocked execution handler; every constructor ends in
   * the five-argument one.
   */
  public static class BlockedExecutionHandlerLogDefinition extends LogDefinition {



    protected BlockedExecutionHandlerLogDefinition() {

    }



    public BlockedExecutionHandlerLogDefinition(String mnemonic) {

      // Defaults to ALERT level and the stock description, action and explanation texts.
      this(mnemonic, ALERT);

    }



    public BlockedExecutionHandlerLogDefinition(String mnemonic, Level level) {

      this(mnemonic, level, "Invoking blocked execution handler", "No actions needed",

           "The specified blocked execution handler is being invoked for the specified command as the executor queue could not accept it");

    }



    public BlockedExecutionHandlerLogDefinition(String mnemonic, Level level,

           String description) {

      // The description also serves as the explanation.
      this(mnemonic, level, description, "No actions needed", description);

    }



    public BlockedExecutionHandlerLogDefinition(String mnemonic, Level level,

           String description, String action) {

      this(mnemonic, level, description, action, description);

    }



    public BlockedExecutionHandlerLogDefinition(String mnemonic, Level level,

           String description, String action, String explanation) {

      // The mnemonic gets a suffix, e.g. "POOL" becomes "POOL_BLOCKED"; every definition carries
      // executor id, time and handler as parameters.
      super(mnemonic + "_BLOCKED", level, description, action, explanation,

            new LogParameter[] { EXECUTOR_ID, TIME, HANDLER });

    }

  }

  /**
   * Always throws: subclasses have to chain to a constructor that supplies id, log and channel.
   */
  protected PooledExecutor() {
    throw new IllegalStateException("invalid constructor");
  }

  public PooledExecutor(String id, Log log) {
    // Defaults: a SynchronousChannel, which holds no requests, and a thread limit of
    // Integer.MAX_VALUE.
    this(id, log, new SynchronousChannel(), DEFAULT_MAXIMUMPOOLSIZE);
  }

  public PooledExecutor(String id, String facility, String subfacility) {
    this(
      id,
      Log.getLog(facility, subfacility),
      new SynchronousChannel(),
      DEFAULT_MAXIMUMPOOLSIZE
    );
  }

  public PooledExecutor(String id, String subfacility) {
    this(
      id,
      Log.getLog(subfacility),
      new SynchronousChannel(),
      DEFAULT_MAXIMUMPOOLSIZE
    );
  }

  public PooledExecutor(String id, Log log, int maximumPoolSize) {
    this(id, log, new SynchronousChannel(), maximumPoolSize);
  }

  public PooledExecutor(
    String id,
    String facility,
    String subfacility,
    int maximumPoolSize
  ) {
    this(
      id,
      Log.getLog(facility, subfacility),
      new SynchronousChannel(),
      maximumPoolSize
    );
  }

  public PooledExecutor(String id, String subfacility, int maximumPoolSize) {
    this(
      id,
      Log.getLog(subfacility),
      new SynchronousChannel(),
      maximumPoolSize
    );
  }

  public PooledExecutor(String id, Log log, Channel channel) {
    this(id, log, channel, DEFAULT_MAXIMUMPOOLSIZE);
  }

  public PooledExecutor(
    String id,
    String facility,
    String subfacility,
    Channel channel
  ) {
    this(id, Log.getLog(facility, subfacility), channel, DEFAULT_MAXIMUMPOOLSIZE);
  }

  public PooledExecutor(String id, String subfacility, Channel channel) {
    this(id, Log.getLog(subfacility), channel, DEFAULT_MAXIMUMPOOLSIZE);
  }

  
  /**
   * Create a new pool with the given channel.
   * The RunWhenBlocked policy is registered as blocked execution handler.
   * @param channel the channel used to hand off work to threads
   * @param maximumPoolSize the maximum number of threads to create.
   * @exception NullPointerException if id, log or channel is null
   * @exception IllegalArgumentException if maximumPoolSize less or equal to zero
   *
   **/
  public PooledExecutor(
    String id,
    Log log,
    Channel channel,
    int maximumPoolSize
  ) {
    // All arguments are checked before defineStub, so a rejected call registers nothing with the
    // manager.
    if (id == null) {
      throw new NullPointerException("invalid null identifier");
    }
    if (log == null) {
      throw new NullPointerException("invalid null identifier");
    }
    if (channel == null) {
      throw new NullPointerException("invalid null channel");
    }
    if (maximumPoolSize <= 0) {
      throw new IllegalArgumentException(
        "invalid maximum pool size: " + maximumPoolSize
      );
    }
    // The manager receives this executor with its arguments and returns the stub that performs
    // every operation.
    this.stub =
      Executor.getManager().defineStub(
        this,
        id,
        log,
        channel,
        maximumPoolSize
      );
    this.channel = channel;
    // The superclass field gets the same stub, seen there through its wider type.
    super.stub = stub;
    // Must follow the stub assignment, since registering a handler delegates to the stub.
    runWhenBlocked();
  }

  public PooledExecutor(
    String id,
    String facility,
    String subfacility,
    Channel channel,
    int maximumPoolSize
  ) {
    this(id, Log.getLog(facility, subfacility), channel, maximumPoolSize);
  }

  public PooledExecutor(
    String id,
    String subfacility,
    Channel channel,
    int maximumPoolSize
  ) {
    this(id, Log.getLog(subfacility), channel, maximumPoolSize);
  }

  /**
   * Return the maximum number of threads to use in pool.
   **/
  public final int getMaximumPoolSize() {
    return stub.getMaximumPoolSize();
  }

  /**
   * Set the maximum number of threads to use.
   * <p>
   * @exception IllegalArgumentException if max less or equal to zero
   **/
  public final void setMaximumPoolSize(int max) {
    // A maximum of zero is refused while the minimum may be zero; neither setter checks min
    // against max.
    if (max <= 0) {
      throw new IllegalArgumentException(
        "invalid maximum pool size: " + max
      );
    }
    stub.setMaximumPoolSize(max);
  }

  /**
   * Return the minimum number of threads to use in pool.
   **/
  public final int getMinimumPoolSize() {
    return stub.getMinimumPoolSize();
  }

  /**
   * Set the minimum number of threads to use.
   * <p>
   * @exception IllegalArgumentException if min less than zero
   **/
  public final void setMinimumPoolSize(int min) {
    if (min < 0) {
      throw new IllegalArgumentException(
        "invalid minimum pool size: " + min
      );
    }
    stub.setMinimumPoolSize(min);
  }

  /**
   * return the current number of threads in the pool.
   * This number is just a snaphot, and may change
   * immediately upon return.
   **/
  public final int getPoolSize() {
    return stub.getPoolSize();
  }

  /**
   * Create and start the indicated number of threads. A call to this method
   * can be used to pre-populate the pool.
   * @param threads - the number of threads to be created
   * @return the value returned by the stub
   **/
  public final int createThreads(int threads) {
    return stub.createThreads(threads);
  }

  /**
   * Interrupt all threads in the pool.
   **/
  public final void interruptAll() {
    stub.interruptAll();
  }

  /**
   * Drain any queued requests that haven't started execution yet, returning them as a List.
   **/
  public final List drain() {
    return stub.drain();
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
    // No range check is made on msecs here.
    stub.setKeepAliveTime(msecs);
  }

  /**
   * Set the policy for blocked execution, used when a request cannot be handed off to the pool.
   * Handlers of the pre-defined policies that need the executor are bound to it on registration.
   * @exception IllegalArgumentException if such a handler is already registered with another executor
   **/
  public final void setBlockedExecutionHandler(BlockedExecutionHandler h) {
    // Only handlers extending BlockedExecutionHandlerImpl are bound. Locking the handler stops two
    // executors from both claiming one instance; rebinding to the same executor is allowed,
    // binding to another is rejected.
    if (h instanceof BlockedExecutionHandlerImpl) {
      BlockedExecutionHandlerImpl hi = (BlockedExecutionHandlerImpl) h;
      synchronized (hi) {
        if (hi.executor == null || hi.executor == this) {
          // The binding is never cleared, so the instance stays tied to this executor even after
          // another handler replaces it.
          hi.executor = this;
        } else {
          throw new IllegalArgumentException(
            "handler already registered"
          );
        }
      }
    }
    // Other handlers are passed on unbound and may be shared between executors.
    stub.setBlockedExecutionHandler(h);
  }

  /**
   * Shut down the pool, registering DiscardWhenBlocked as blocked execution handler.
   * <p>
   **/
  public final void shutdownNow() {
    // A fresh instance on each call; DiscardWhenBlocked needs no binding.
    shutdownNow(new DiscardWhenBlocked());
  }

  /**
   * Shut down the pool.
   * <p> 
   * @param handler - sets the blocked handler to be used when a shutdown has been requested and there is an attempt to
   * execute more commands.
   **/
  public final void shutdownNow(BlockedExecutionHandler handler) {
    // The handler is registered before the stub shuts down, so a command rejected during shutdown
    // already meets it.
    setBlockedExecutionHandler(handler);
    stub.shutdownNow();
  }

  /**
   * Shut down the pool after processing currently queued tasks, registering DiscardWhenBlocked as blocked
   * execution handler.
   * <p> 
   **/
  public final void shutdownAfterProcessingCurrentlyQueuedTasks() {
    shutdownAfterProcessingCurrentlyQueuedTasks(new DiscardWhenBlocked());
  }

  /**
   * Shut down the pool after processing currently queued tasks.
   * <p> 
   * @param handler - sets the blocked handler to be used when a shutdown has been requested and there is an attempt to
   * execute more commands.
   **/
  public final void shutdownAfterProcessingCurrentlyQueuedTasks(
    BlockedExecutionHandler handler
  ) {
    // Same order as shutdownNow: handler first, then the shutdown.
    setBlockedExecutionHandler(handler);
    stub.shutdownAfterProcessingCurrentlyQueuedTasks();
  }

  /**
   * return true if a transition from shutdown to termination has occurred.
   **/
  public final boolean isTerminatedAfterShutdown() {
    return stub.isTerminatedAfterShutdown();
  }

  /**
   * Await termination after shutdown.
   * @param maxWaitTime the maximum time to wait
   * @return true if the pool has terminated. If the method terminates due to timeout, it will return false.
   **/
  public final boolean awaitTerminationAfterShutdown(long maxWaitTime)
    throws InterruptedException {
    return stub.awaitTerminationAfterShutdown(maxWaitTime);
  }

  /**
   * Await termination after shutdown.
   **/
  public final void awaitTerminationAfterShutdown()
    throws InterruptedException {
    stub.awaitTerminationAfterShutdown();
  }

  /**
   * Use the RunWhenBlocked policy. This is the policy registered by the constructors.
   **/
  public final void runWhenBlocked() {
    setBlockedExecutionHandler(new RunWhenBlocked());
  }

  /**
   * Wait until the channel accepts the request. This may result in
   * deadlock unless arranged using additional constraints.
   **/
  public final void waitWhenBlocked() {
    setBlockedExecutionHandler(new WaitWhenBlocked());
  }

  /**
   * Discard the command.
   **/
  public final void discardWhenBlocked() {
    setBlockedExecutionHandler(new DiscardWhenBlocked());
  }

  /**
   * Throw a RuntimeException
   **/
  public final void abortWhenBlocked() {
    setBlockedExecutionHandler(new AbortWhenBlocked());
  }

  /**
   * Discard the oldest command in the queue, and then retry execution.
   **/
  public final void discardOldestWhenBlocked() {
    setBlockedExecutionHandler(new DiscardOldestWhenBlocked());
  }

  /**
   * Interface for handling cases where a request cannot be handed off to the pool. You can use one of the
   * pre-defined policies or implement custom handlers.
   * <pre>
   *
   *   class DiscardCommands implements BlockedExecutionHandler {
   *     public boolean blockedAction(Executor.Request request) {
   *       request.discard();
   *       return true;
   *     }
   *   }
   *   ...
   *
   *  PooledExecutor e = new PooledExecutor("example", "FOUNDATION", "EXECUTOR");
   *  e.setBlockedExecutionHandler(new DiscardCommands());
   * </pre>
   *
   **/
  
  public interface BlockedExecutionHandler {
    /**
     * Perform an action given that the request cannot be handed off normally.
     * @param request the runnable command
     * @return true if the command has been accepted for execution by this method, false if not
     **/
    boolean blockedAction(Executor.Request request)
      throws InterruptedException;
  }
  
  /**
   * Support for blocked policies
   **/
  abstract static class BlockedExecutionHandlerImpl
    implements BlockedExecutionHandler {
    /**
     * Set only by PooledExecutor.setBlockedExecutionHandler and never reset to null.
     */
    PooledExecutor executor = null;

    /**
     * Subclasses call this first for the registration check alone; they ignore its false result.
     */
    public boolean blockedAction(Executor.Request request)
      throws InterruptedException {
      if (executor == null) {
        throw new IllegalStateException(
          "handler must be registered before being used"
        );
      }
      return false;
    }
  }

  /** Class to define RunWhenBlocked policy **/
  public static final class RunWhenBlocked implements BlockedExecutionHandler {
    public boolean blockedAction(Executor.Request request) {
      // Returns true on every call, reporting the request as accepted.
      request.runBlocked();
      return true;
    }
  }
  
  /** Class to define WaitWhenBlocked policy **/
  public static final class WaitWhenBlocked extends BlockedExecutionHandlerImpl {
    public boolean blockedAction(Executor.Request request)
      throws InterruptedException {
      super.blockedAction(request);
      // Channel.put blocks until the channel accepts the request; an interrupt leaves this method
      // as InterruptedException.
      executor.channel.put(request);
      return true;
    }
  }

  /** Class to define DiscardWhenBlocked policy **/
  public static final class DiscardWhenBlocked implements BlockedExecutionHandler {
    public boolean blockedAction(Executor.Request request) {
      request.discard();
      return true;
    }
  }
  
  /** Class to define AbortWhenBlocked policy **/
  public static final class AbortWhenBlocked implements BlockedExecutionHandler {
    public boolean blockedAction(Executor.Request request) {
      // Never returns normally; the request is neither run nor discarded here.
      throw new RuntimeException("Pool is blocked");
    }
  }
  
  /** Class to define DiscardOldestWhenBlocked policy **/
  public static final class DiscardOldestWhenBlocked extends BlockedExecutionHandlerImpl {
    public boolean blockedAction(Executor.Request request)
      throws InterruptedException {
      super.blockedAction(request);
      // A zero timeout means no waiting: null when nothing can be taken, e.g. an empty buffer or a
      // SynchronousChannel with no producer waiting.
      Executor.Request old =
        (Executor.Request) executor.channel.poll(0);
      if (old != null) {
        old.discard();
      }
      // A zero-timeout offer fails at once if the channel cannot take the request; it then goes to
      // runBlocked, so every path returns true.
      if (!executor.channel.offer(request, 0)) {
        request.runBlocked();
      }
      return true;
    }
  }
  
}
