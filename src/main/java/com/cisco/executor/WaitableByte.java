package com.cisco.executor;

import com.cisco.log.Log;

/**
 * A synchronized byte whose modifications wake all threads waiting
 * on its lock, and which lets callers wait for a condition on the value
 * before executing a command.
 */

public class WaitableByte extends SynchronizedByte
{

  //
  // Public constructor
  //

  /**
   * Allocates an WaitableByte instance with the specified
   * wrapped byte value and identifier, logging to the given
   * subfacility.
   *
   * @param id the client-allocated identifier.
   * @param subfacility the subfacility being logged.
   * @param value the wrapped byte value.
   */
  public WaitableByte(String id, String subfacility, byte value)
  {
    super(id, subfacility, value);
  }

  /**
   * Allocates an WaitableByte instance with the specified
   * wrapped byte value and identifier, utilizing the provided
   * Log instance.
   *
   * @param id the client-allocated identifier.
   * @param log the scoped log instance.
   * @param value the wrapped byte value.
   */
  public WaitableByte(String id, Log log, byte value)
  {
    super(id, log, value);
  }

  /**
   * Allocates an WaitableByte instance with the specified
   * wrapped byte value, custom lock object and identifier,
   * logging to the given subfacility.
   *
   * @param id the client-allocated identifier.
   * @param subfacility the subfacility being logged.
   * @param value the wrapped byte value.
   * @param lock the provided lock object.
   */
  public WaitableByte(String id, String subfacility, byte value, Object lock)
  {
    super(id, subfacility, value, lock);
  }

  /**
   * Allocates an WaitableByte instance with the specified
   * wrapped byte value, custom lock object and identifier,
   * utilizing the provided Log instance.
   *
   * @param id the client-allocated identifier.
   * @param log the scoped log instance.
   * @param value the wrapped byte value.
   * @param lock the provided lock object.
   */
  public WaitableByte(String id, Log log, byte value, Object lock)
  {
    super(id, log, value, lock);
  }

  public WaitableByte(String id, String facility, String subfacility,
    byte value)
  {
    super(id, facility, subfacility, value);
  }

  public WaitableByte(String id, String facility, String subfacility,
    byte value, Object lock)
  {
    super(id, facility, subfacility, value, lock);
  }


  //
  // Public actors (WaitableByte-specific)
  //

  /**
   * Sets to a given new value and wakes all waiting threads.
   *
   * @param newValue the new value.
   *
   * @return the result of the underlying set.
   */
  public byte set(byte newValue)
  {
    synchronized (lock)
    {
      // Waking first is harmless: waiters need lock to return from wait, so they only see the
      // value after the update.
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
  public boolean commit(byte expect, byte update)
  {
    synchronized (lock)
    {
      if (super.commit(expect, update))
      {
        // A failed commit leaves the value as it was, so no waiter is woken.
        lock.notifyAll();
        return true;
      }
      else
        return false;
    }
  }

  /**
   * Increments by one the current value; wakes all waiting threads.
   *
   * @return the result of the underlying operation.
   */
  public byte increment()
  {
    synchronized (lock)
    {
      lock.notifyAll();
      return super.increment();
    }
  }

  /**
   * Decrements by one the current value; wakes all waiting threads.
   *
   * @return the result of the underlying operation.
   */
  public byte decrement()
  {
    synchronized (lock)
    {
      lock.notifyAll();
      return super.decrement();
    }
  }

  /**
   * Adds the given amount to the current value; wakes all waiting threads.
   *
   * @param delta the addend.
   *
   * @return the result of the underlying operation.
   */
  public byte add(byte delta)
  {
    synchronized (lock)
    {
      lock.notifyAll();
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
  public byte subtract(byte delta)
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
  public byte multiply(byte delta)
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
  public byte divide(byte delta)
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
  * Negates the current value; wakes all waiting threads.
  *
  * @return the result of the underlying operation.
  */
  public byte negate()
  {
    synchronized (lock)
    {
      lock.notifyAll();
      return super.negate();
    }
  }

  /**
   * The complement of the wrapped byte; wakes all waiting threads.
   *
   * @return the result of the underlying operation.
   */
  public byte complement()
  {
    synchronized (lock)
    {
      lock.notifyAll();
      return super.complement();
    }
  }

 /**
  * Bitwise 'and' of the wrapped byte and the parameter 'mask';
  * wakes all waiting threads.
  *
  * @param mask the mask.
  *
  * @return the result of the underlying operation.
  */
  public byte and(byte mask)
  {
    synchronized (lock)
    {
      // Wakes the waiters even when the mask leaves the value unchanged, e.g. and((byte) -1). They
      // re-check and wait again.
      lock.notifyAll();
      return super.and(mask);
    }
  }

 /**
  * Bitwise 'or' of the wrapped byte and the parameter 'mask';
  * wakes all waiting threads.
  *
  * @param mask the mask.
  *
  * @return the result of the underlying operation.
  */
  public byte or(byte mask)
  {
    synchronized (lock)
    {
      lock.notifyAll();
      return super.or(mask);
    }
  }

 /**
  * Bitwise 'xor' of the wrapped byte and the parameter 'mask';
  * wakes all waiting threads.
  *
  * @param mask the mask.
  *
  * @return the result of the underlying operation.
  */
  public byte xor(byte mask)
  {
    synchronized (lock)
    {
      lock.notifyAll();
      return super.xor(mask);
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
  public void whenEqual(byte reference, String mnemonic, Runnable command)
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
  public void whenNotEqual(byte reference, String mnemonic, Runnable command)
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
  public void whenLessEqual(byte reference, String mnemonic, Runnable command)
    throws InterruptedException
  {
    if (mnemonic == null)
      throw new NullPointerException("invalid null mnemonic");

    synchronized (lock)
    {
      // Comparisons are signed: (byte) 200 is -56, so it satisfies whenLessEqual((byte) 0, ...).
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
  public void whenLess(byte reference, String mnemonic, Runnable command)
    throws InterruptedException
  {
    if (mnemonic == null)
      throw new NullPointerException("invalid null mnemonic");

    synchronized (lock)
    {
      // whenLess(Byte.MIN_VALUE), i.e. -128, can never be satisfied and returns only through
      // InterruptedException.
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
  public void whenGreaterEqual(byte reference, String mnemonic, Runnable command)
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
  public void whenGreater(byte reference, String mnemonic, Runnable command)
    throws InterruptedException
  {
    if (mnemonic == null)
      throw new NullPointerException("invalid null mnemonic");

    synchronized (lock)
    {
      // Likewise, whenGreater(Byte.MAX_VALUE), i.e. 127, never returns normally.
      while (value <= reference)
      {
        lock.wait();
      }
      if (command != null)
        execute(mnemonic, command);
    }
  }


}
