package com.cisco.executor;

import com.cisco.log.Log;

/**
 * A synchronized char whose modifications wake all threads waiting
 * on its lock, and which lets callers wait for a condition on the value
 * before executing a command.
 */

public class WaitableChar extends SynchronizedChar
{

  //
  // Public constructor
  //

  /**
   * Allocates an WaitableChar instance with the specified
   * wrapped char value and identifier, logging to the given
   * subfacility.
   *
   * @param id the client-allocated identifier.
   * @param subfacility the subfacility being logged.
   * @param value the wrapped char value.
   */
  public WaitableChar(String id, String subfacility, char value)
  {
    super(id, subfacility, value);
  }

  /**
   * Allocates an WaitableChar instance with the specified
   * wrapped char value and identifier, utilizing the provided
   * Log instance.
   *
   * @param id the client-allocated identifier.
   * @param log the scoped log instance.
   * @param value the wrapped char value.
   */
  public WaitableChar(String id, Log log, char value)
  {
    super(id, log, value);
  }

  /**
   * Allocates an WaitableChar instance with the specified
   * wrapped char value, custom lock object and identifier,
   * logging to the given subfacility.
   *
   * @param id the client-allocated identifier.
   * @param subfacility the subfacility being logged.
   * @param value the wrapped char value.
   * @param lock the provided lock object.
   */
  public WaitableChar(String id, String subfacility, char value, Object lock)
  {
    super(id, subfacility, value, lock);
  }

  /**
   * Allocates an WaitableChar instance with the specified
   * wrapped char value, custom lock object and identifier,
   * utilizing the provided Log instance.
   *
   * @param id the client-allocated identifier.
   * @param log the scoped log instance.
   * @param value the wrapped char value.
   * @param lock the provided lock object.
   */
  public WaitableChar(String id, Log log, char value, Object lock)
  {
    super(id, log, value, lock);
  }

  public WaitableChar(String id, String facility, String subfacility,
    char value)
  {
    super(id, facility, subfacility, value);
  }

  public WaitableChar(String id, String facility, String subfacility,
    char value, Object lock)
  {
    super(id, facility, subfacility, value, lock);
  }


  //
  // Public actors (WaitableChar-specific)
  //

  /**
   * Sets to a given new value and wakes all waiting threads.
   *
   * @param newValue the new value.
   *
   * @return the result of the underlying set.
   */
  public char set(char newValue)
  {
    synchronized (lock)
    {
      // Waking first is harmless: waiters need lock to return from wait, so they re-check the
      // updated value.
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
  public boolean commit(char expect, char update)
  {
    synchronized (lock)
    {
      if (super.commit(expect, update))
      {
        // A failed commit changes nothing, so no waiter is woken.
        lock.notifyAll();
        return true;
      }
      else
        return false;
    }
  }

  /**
   * Adds the given amount to the current value; wakes all waiting threads.
   *
   * @param delta the addend.
   *
   * @return the result of the underlying operation.
   */
  public char add(char delta)
  {
    synchronized (lock)
    {
      lock.notifyAll();
      // Wakes the waiters for any delta, including (char) 0, which leaves the value unchanged.
      // They re-check and wait again.
      return super.add(delta);
    }
  }

  /**
   * Subtracts the given amount from the current value; wakes all
   * waiting threads.
   *
   * @param delta the subtrahend.
   *
   * @return the result of the underlying operation.
   */
  public char subtract(char delta)
  {
    synchronized (lock)
    {
      lock.notifyAll();
      return super.subtract(delta);
    }
  }

 /**
  * Multiplies the current value by the parameter 'delta'; wakes all
  * waiting threads.
  *
  * @param delta the factor.
  *
  * @return the result of the underlying operation.
  */
  public char multiply(char delta)
  {
    synchronized (lock)
    {
      lock.notifyAll();
      return super.multiply(delta);
    }
  }

 /**
  * Divides the current value by the parameter 'delta'; wakes all
  * waiting threads.
  *
  * @param delta the divisor.
  *
  * @return the result of the underlying operation.
  */
  public char divide(char delta)
  {
    synchronized (lock)
    {
      lock.notifyAll();
      // If the underlying divide throws, the waiters already woken find the value unchanged and
      // wait again.
      return super.divide(delta);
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
  public void whenEqual(char reference, String mnemonic, Runnable command)
    throws InterruptedException
  {
    // Checked before taking the lock, so a null mnemonic fails even when command is null.
    if (mnemonic == null)
      throw new NullPointerException("invalid null mnemonic");

    synchronized (lock)
    {
      // A loop, because every mutator wakes all waiters and wakeups can be spurious.
      while (value != reference)
      {
        // Releases lock while waiting. On interrupt, command is not run.
        lock.wait();
      }
      // Runs under lock, so no mutator of this class can change the value between the check and
      // the call.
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
  public void whenNotEqual(char reference, String mnemonic, Runnable command)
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

  /**
   * Waits until the value is less than or equal to the given reference
   * value, then executes the associated command, if any.
   *
   * @param reference the reference value.
   * @param mnemonic the factory-specific implementation node mnemonic.
   * @param command the associated command.
   */
  public void whenLessEqual(char reference, String mnemonic, Runnable command)
    throws InterruptedException
  {
    if (mnemonic == null)
      throw new NullPointerException("invalid null mnemonic");

    synchronized (lock)
    {
      while (value > reference)
      {
        lock.wait();
      }
      if (command != null)
        execute(mnemonic, command);
    }
  }

  /**
   * Waits until the value is less than the given reference value, then
   * executes the associated command, if any.
   *
   * @param reference the reference value.
   * @param mnemonic the factory-specific implementation node mnemonic.
   * @param command the associated command.
   */
  public void whenLess(char reference, String mnemonic, Runnable command)
    throws InterruptedException
  {
    if (mnemonic == null)
      throw new NullPointerException("invalid null mnemonic");

    synchronized (lock)
    {
      while (value >= reference)
      {
        lock.wait();
      }
      if (command != null)
        execute(mnemonic, command);
    }
  }

  /**
   * Waits until the value is greater than or equal to the given
   * reference value, then executes the associated command, if any.
   *
   * @param reference the reference value.
   * @param mnemonic the factory-specific implementation node mnemonic.
   * @param command the associated command.
   */
  public void whenGreaterEqual(char reference, String mnemonic, Runnable command)
    throws InterruptedException
  {
    if (mnemonic == null)
      throw new NullPointerException("invalid null mnemonic");

    synchronized (lock)
    {
      while (value < reference)
      {
        lock.wait();
      }
      if (command != null)
        execute(mnemonic, command);
    }
  }

  /**
   * Waits until the value is greater than the given reference value,
   * then executes the associated command, if any.
   *
   * @param reference the reference value.
   * @param mnemonic the factory-specific implementation node mnemonic.
   * @param command the associated command.
   */
  public void whenGreater(char reference, String mnemonic, Runnable command)
    throws InterruptedException
  {
    if (mnemonic == null)
      throw new NullPointerException("invalid null mnemonic");

    synchronized (lock)
    {
      while (value <= reference)
      {
        lock.wait();
      }
      if (command != null)
        execute(mnemonic, command);
    }
  }


}
