package com.cisco.executor;

import com.cisco.log.Log;

/**
 * This class maintain char values that may be constantly updated by
 * multiple threads. In essence, they provide synchronized accessor methods.

 * This class extends SynchronizedVariable which provides the construction and
 * synchronization for the value.
 */

public class SynchronizedChar extends SynchronizedVariable implements Comparable, Cloneable {



  /**

  * The value.

  */

  protected char value;



  /** Make a new SynchronizedChar with the given initial value **/

  public SynchronizedChar(String id, Log log, char initialValue) {

    super(id, log);

    value = initialValue;

  }



  /** Make a new SynchronizedChar with the given initial value,

   *  and using the supplied lock. **/

  public SynchronizedChar(String id, Log log, char initialValue, Object lock) {

    super(id, log, lock);

    value = initialValue;

  }



  public SynchronizedChar(String id, String facility, String subfacility, char initialValue) {

    super(id, facility, subfacility);

    value = initialValue;

  }



  public SynchronizedChar(String id, String facility, String subfacility, char initialValue, Object lock) {

    super(id, facility, subfacility, lock);

    value = initialValue;

  }



  public SynchronizedChar(String id, String subfacility, char initialValue) {

    super(id, subfacility);

    value = initialValue;

  }



  public SynchronizedChar(String id, String subfacility, char initialValue, Object lock) {

    super(id, subfacility, lock);

    value = initialValue;

  }



  /**

   * Return the current value

   **/

  public final char get() {

    synchronized (lock) {

      return value;

    }

  }



  /**

   * Set to newValue.

   * @return the old value.

   **/  

  public char set(char newValue) {

    synchronized (lock) {

      char old = value;

      value = newValue;

      return old;

    }

  }



  /**

   * Set the value to update if it currently equals expect. 

   * @return true if successful. False return indicates that

   * the value was not equal to expect.

   **/

  public boolean commit(char expect, char update) {

    synchronized (lock) {

      // Compare-and-set: the write happens only when the current value equals expect.
      if (expect == value) {

        value = update;

        return true;

      }

      else

        return false;

    }

  }



  /**

   *  Set the value to swap's value, and swap's value to this value. 

   **/

  public char swap(SynchronizedChar other) {

    // A self-swap changes nothing, so it only reads.
    if (other == this)

      return get();

    else {

      SynchronizedChar fst = this;

      SynchronizedChar snd = other;

      // lock in id order to avoid deadlock between concurrent swaps

      if (fst.getId() > snd.getId()) {

          fst = other;

          snd = this;

      }

      synchronized (fst.lock) {

        synchronized (snd.lock) {    

          // fst's value goes into snd and snd's old value into fst; the inner calls reacquire
          // monitors already held.
          fst.set(snd.set(fst.get()));

          return get();

        }

      }

    }

  }



  /**

   * Add amount to the value.

   * @return the new value

   **/

  public char add(char amount) {

    synchronized (lock) {

      // char arithmetic wraps modulo 65536 because the compound assignment narrows the int result,
      // e.g. 65535 + 1 gives 0.
      return value += amount;

    }

  }



  public char subtract(char amount) {

    synchronized (lock) {

      // Wraps below zero: 1 - 2 gives 65535.
      return value -= amount;

    }

  }



  public char multiply(char factor) {

    synchronized (lock) {

      // Overflow wraps too: 300 * 300 = 90000 becomes 24464.
      return value *= factor;

    }

  }



  public char divide(char factor) {

    synchronized (lock) {

      // Division truncates, 7 / 2 gives 3; a zero factor throws ArithmeticException and leaves the
      // value unchanged.
      return value /= factor;

    }

  }



  /** Return -1, 0, or 1 upon <,=,> comparison of value to other **/

  public int compareTo(char other) {

    char val = get();

    // char is unsigned, so values order by code unit from 0 to 65535.
    return val == other ? 0 : (val > other ? 1 : -1);

  }



  public int compareTo(SynchronizedChar other) {

    return compareTo(other.get());

  }



  /**
   * Throws ClassCastException for any other type and NullPointerException for null.
   */
  public int compareTo(Object other) { // This will work

                                       // only if other is a SynchronizedChar.

    return compareTo((SynchronizedChar)other); 

  }



  public boolean equals(Object other) {

    if (!(other instanceof SynchronizedChar))

      return false;

    // Each side is read under its own lock, so the two reads are not one atomic snapshot.
    return get() == ((SynchronizedChar)(other)).get();

  }



  public int hashCode() {

    return get();  // matches hash of java.lang.Character

  }



  public String toString() {

    return String.valueOf(get());

  }



  public Object clone() {

    // Holding the lock keeps value from changing while it is copied.
    synchronized (lock) {

      try {

        return super.clone();

      } catch(CloneNotSupportedException e) {

        throw new Error(e.getMessage());

      }

    }

  }



}
