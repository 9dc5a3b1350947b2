package com.cisco.executor;

import com.cisco.log.Log;

/**
 * A synchronized boolean whose modifications wake all threads waiting
 * on its lock, and which lets callers wait for a condition on the value
 * before executing a command.
 */

public class WaitableBoolean extends SynchronizedBoolean
{

  //
  // Public constructor
  //

  /**
   * Allocates an WaitableBoolean instance with the specified
   * wrapped boolean value and identifier, logging to the given
   * subfacility.
   *
   * @param id the client-allocated identifier.
   * @param subfacility the subfacility being logged.
   * @param value the wrapped boolean value.
   */
  public WaitableBoolean(String id, String subfacility, boolean value)
  {
    super(id, subfacility, value);
  }

  /**
   * Allocates an WaitableBoolean instance with the specified
   * wrapped boolean value and identifier, utilizing the provided
   * Log instance.
   *
   * @param id the client-allocated identifier.
   * @param log the scoped log instance.
   * @param value the wrapped boolean value.
   */
  public WaitableBoolean(String id, Log log, boolean value)
  {
    super(id, log, value);
  }

  /**
   * Allocates an WaitableBoolean instance with the specified
   * wrapped boolean value, custom lock object and identifier,
   * logging to the given subfacility.
   *
   * @param id the client-allocated identifier.
   * @param subfacility the subfacility being logged.
   * @param value the wrapped boolean value.
   * @param lock the provided lock object.
   */
  public WaitableBoolean(String id, String subfacility, boolean value,
    Object lock)
  {
    super(id, subfacility, value, lock);
  }

  /**
   * Allocates an WaitableBoolean instance with the specified
   * wrapped boolean value, custom lock object and identifier,
   * utilizing the provided Log instance.
   *
   * @param id the client-allocated identifier.
   * @param log the scoped log instance.
   * @param value the wrapped boolean value.
   * @param lock the provided lock object.
   */
  public WaitableBoolean(String id, Log log, boolean value, Object lock)
  {
    super(id, log, value, lock);
  }

  /**
   * Same as the other constructors, with the log named by facility and subfacility.
   */
  public WaitableBoolean(String id, String facility, String subfacility,
    boolean value)
  {
    super(id, facility, subfacility, value);
  }

  /**
   * As above, with a caller-supplied lock object.
   */
  public WaitableBoolean(String id, String facility, String subfacility,
    boolean value, Object lock)
  {
    super(id, facility, subfacility, value, lock);
  }


  //
  // Public actors (WaitableBoolean-specific)
  //

  /**
   * Sets to a given new value and wakes all waiting threads.
   *
   * @param newValue the new value.
   *
   * @return the result of the underlying set.
   */
  public boolean set(boolean newValue)
  {
    synchronized (lock)
    {
      // Waking before the update is harmless, because woken threads cannot return from wait until
      // this block releases lock. They therefore re-check against the new value.
      lock.notifyAll();
      return super.set(newValue);
    }
  }

  /**
   * Sets the value to the given updated value if the current value
   * equals the expected value, waking all waiting threads on success.
   *
   * @param expect the expected value.
   *
   * @param update the new value.
   *
   * @return true if the value was committed.
   */
  public boolean commit(boolean expect, boolean update)
  {
    synchronized (lock)
    {
      // Only a successful commit changes the value, so a failed one wakes nobody.
      if (super.commit(expect, update))
      {
        lock.notifyAll();
        return true;
      }
      else
        return false;
    }
  }


  /**
   * The complement of the wrapped boolean; wakes all waiting threads.
   *
   * @return the result of the underlying complement.
   */
  public boolean complement()
  {
    synchronized (lock)
    {
      lock.notifyAll();
      return super.complement();
    }
  }

 /**
  * Logical 'and' of the wrapped boolean and the parameter 'mask';
  * wakes all waiting threads.
  *
  * @param mask the mask.
  *
  * @return the result of the underlying operation.
  */
  public boolean and(boolean mask)
  {
    synchronized (lock)
    {
      // Every call wakes the waiters even when the value ends unchanged, e.g. and(true) or
      // or(false). They re-check and wait again.
      lock.notifyAll();
      return super.and(mask);
    }
  }

 /**
  * Logical 'or' of the wrapped boolean and the parameter 'mask';
  * wakes all waiting threads.
  *
  * @param mask the mask.
  *
  * @return the result of the underlying operation.
  */
  public boolean or(boolean mask)
  {
    synchronized (lock)
    {
      lock.notifyAll();
      return super.or(mask);
    }
  }

 /**
  * Logical 'xor' of the wrapped boolean and the parameter 'mask';
  * wakes all waiting threads.
  *
  * @param mask the mask.
  *
  * @return the result of the underlying operation.
  */
  public boolean xor(boolean mask)
  {
    synchronized (lock)
    {
      lock.notifyAll();
      return super.xor(mask);
    }
  }

  /**
   * Waits until the value is false, then executes the associated
   * command, if any.
   *
   * @param mnemonic the factory-specific implementation node mnemonic.
   * @param command the associated command.
   */
  public void whenFalse(String mnemonic, Runnable command)
    throws InterruptedException
  {
    // Checked before taking the lock, so a null mnemonic fails at once, even when command is null.
    if (mnemonic == null)
      throw new NullPointerException("invalid null mnemonic");

    synchronized (lock)
    {
      // A loop, not an if: notifyAll fires on every change and wakeups can be spurious, so the
      // condition is re-checked after each wake.
      while (value == true)
      {
        // Releases lock while waiting. An interrupt throws InterruptedException, and command is
        // then not run.
        lock.wait();
      }
      // Runs with lock still held, so no mutator of this class can change the value between the
      // check and the call. With a null command the method only waits.
      if (command != null)
        execute(mnemonic, command);
    }
  }

  /**
   * Waits until the value is true, then executes the associated
   * command, if any.
   *
   * @param mnemonic the factory-specific implementation node mnemonic.
   * @param command the associated command.
   */
  public void whenTrue(String mnemonic, Runnable command)
    throws InterruptedException
  {
    if (mnemonic == null)
      throw new NullPointerException("invalid null mnemonic");

    synchronized (lock)
    {
      // Same pattern as whenFalse: re-check in a loop, then run command under the lock.
      while (value == false)
      {
        lock.wait();
      }
      if (command != null)
        execute(mnemonic, command);
    }
  }

  /**
   * Waits until the value equals the given value, then executes the
   * associated command, if any.
   *
   * @param reference the reference value.
   * @param mnemonic the factory-specific implementation node mnemonic.
   * @param command the associated command.
   */
  public void whenEqual(boolean reference, String mnemonic, Runnable command)
    throws InterruptedException
  {
    if (mnemonic == null)
      throw new NullPointerException("invalid null mnemonic");

    synchronized (lock)
    {
      // reference may be either value, so this covers both whenTrue and whenFalse.
      while (value != reference)
      {
        lock.wait();
      }
      if (command != null)
        execute(mnemonic, command);
    }
  }

  /**
   * Waits until the value differs from the given value, then executes
   * the associated command, if any.
   *
   * @param reference the reference value.
   * @param mnemonic the factory-specific implementation node mnemonic.
   * @param command the associated command.
   */
  public void whenNotEqual(boolean reference, String mnemonic, Runnable command)
    throws InterruptedException
  {
    if (mnemonic == null)
      throw new NullPointerException("invalid null mnemonic");

    synchronized (lock)
    {
      while (value == reference)
      {
        lock.wait();
      }
      if (command != null)
        execute(mnemonic, command);
    }
  }


}
