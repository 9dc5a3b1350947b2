/*
 * Holds one boolean that several threads may update, guarded by the lock object inherited from
 * SynchronizedVariable, so each read or change of value happens inside synchronized(lock).
 * Constructors pass the id, log or facility names and an optional lock object up to the
 * superclass, then set the starting value. set returns the old value, commit returns whether it
 * applied, and complement, and, or and xor return the new value. swap holds both objects' locks at
 * once, while comparison, equality, hashing and printing each read through get().
 */
package com.cisco.executor;

import com.cisco.log.Log;

/**
 * This class maintain boolean values that may be constantly updated by
 * multiple threads. In essence, they provide synchronized accessor methods.

 * This class extends SynchronizedVariable which provides the construction and
 * synchronization for the value.
 */

public class SynchronizedBoolean extends SynchronizedVariable implements Comparable, Cloneable {

  /**
  * The value.
  */
  protected boolean value;

  /**
   * Make a new SynchronizedBoolean with the given initial value
   **/
  public SynchronizedBoolean(String id, Log log, boolean initialValue) {
    super(id, log);
    value = initialValue;
  }

  public SynchronizedBoolean(
    String id,
    Log log,
    boolean initialValue,
    Object lock
  ) {
    super(id, log, lock);
    value = initialValue;
  }

  public SynchronizedBoolean(
    String id,
    String facility,
    String subfacility,
    boolean initialValue
  ) {
    super(id, facility, subfacility);
    value = initialValue;
  }

  public SynchronizedBoolean(
    String id,
    String facility,
    String subfacility,
    boolean initialValue,
    Object lock
  ) {
    super(id, facility, subfacility, lock);
    value = initialValue;
  }

  public SynchronizedBoolean(
    String id,
    String subfacility,
    boolean initialValue
  ) {
    super(id, subfacility);
    value = initialValue;
  }

  public SynchronizedBoolean(
    String id,
    String subfacility,
    boolean initialValue,
    Object lock
  ) {
    super(id, subfacility, lock);
    value = initialValue;
  }

  public final boolean get() {
    synchronized (lock) {
      return value;
    }
  }

  public boolean set(boolean newValue) {
    synchronized (lock) {
      boolean old = value;
      value = newValue;
      return old;
    }
  }

  /**
   * Compare-and-set done under the lock: with value true, commit(false, true) returns false and
   * leaves value true, while commit(true, false) sets it to false and returns true.
   */
  public boolean commit(boolean expect, boolean update) {
    synchronized (lock) {
      if (expect == value) {
        value = update;
        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * Swapping with itself just returns the value. Otherwise the result is this object's new value,
   * which is other's old one: for this true and other false, afterwards this is false, other is
   * true, and false is returned.
   */
  public boolean swap(SynchronizedBoolean other) {
    if (other == this) {
      return get();
    } else {
      SynchronizedBoolean fst = this;
      SynchronizedBoolean snd = other;
      // lock in id order to avoid deadlock between concurrent swaps
      if (fst.getId() > snd.getId()) {
        fst = other;
        snd = this;
      }
      synchronized (fst.lock) {
        synchronized (snd.lock) {
          // snd.set stores fst's value in snd and hands back snd's old value, which fst then
          // takes; the inner calls re-enter locks already held.
          fst.set(snd.set(fst.get()));
          return get();
        }
      }
    }
  }

  public boolean complement() {
    synchronized (lock) {
      value = !value;
      return value;
    }
  }

  public boolean and(boolean b) {
    synchronized (lock) {
      value = value & b;
      return value;
    }
  }

  public boolean or(boolean b) {
    synchronized (lock) {
      value = value | b;
      return value;
    }
  }

  /**
   * Returns the updated value, so xor(true) flips it: true becomes false.
   */
  public boolean xor(boolean b) {
    synchronized (lock) {
      value = value ^ b;
      return value;
    }
  }

  /**
   * Orders false before true: with value true, compareTo(false) gives 1 and compareTo(true) gives
   * 0.
   */
  public int compareTo(boolean other) {
    boolean val = get();
    return val == other ? 0 : (val ? 1 : -1);
  }

  public int compareTo(SynchronizedBoolean other) {
    return compareTo(other.get());
  }

  public int compareTo(Object other) { // This will work
    // only if other is a SynchronizedBoolean.
    return compareTo((SynchronizedBoolean) other);
  }

  public boolean equals(Object other) {
    if (!(other instanceof SynchronizedBoolean))
      return false;
    return get() == ((SynchronizedBoolean) (other)).get();
  }

  /**
   * Depends only on the current value, so two objects that are equal give the same hash.
   */
  public int hashCode() {
    return get() ? 3412688 : 8319343;
  }

  public String toString() {
    return String.valueOf(get());
  }

  public Object clone() {
    // The copy is made while the lock is held, so the copied value is not changed halfway by
    // another thread.
    synchronized (lock) {
      try {
        return super.clone();
      } catch (CloneNotSupportedException e) {
        throw new Error(e.getMessage());
      }
    }
  }
}
