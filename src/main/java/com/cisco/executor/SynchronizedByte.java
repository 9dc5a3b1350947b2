package com.cisco.executor;

import com.cisco.log.Log;

/**
 * This class maintain byte values that may be constantly updated by
 * multiple threads. In essence, they provide synchronized accessor methods.
 *
 * This class extends SynchronizedVariable which provides the construction and
 * synchronization for the value.
 */
public class SynchronizedByte extends SynchronizedVariable implements Comparable, Cloneable
{
    /**
     * The value.
     */
    protected byte value;


    /**
     * Make a new SynchronizedByte with the given initial value.
     */
    public SynchronizedByte(String id, Log log, byte initialValue)
    {
        super(id, log);
        value = initialValue;
    }


    /**
     * Make a new SynchronizedByte with the given initial value,
     * and using the supplied lock.
     */
    public SynchronizedByte(String id, Log log, byte initialValue, Object lock)
    {
        super(id, log, lock);
        value = initialValue;
    }


    public SynchronizedByte(String id, String facility, String subfacility, byte initialValue)
    {
        super(id, facility, subfacility);
        value = initialValue;
    }


    public SynchronizedByte(String id, String facility, String subfacility, byte initialValue, Object lock)
    {
        super(id, facility, subfacility, lock);
        value = initialValue;
    }


    public SynchronizedByte(String id, String subfacility, byte initialValue)
    {
        super(id, subfacility);
        value = initialValue;
    }


    public SynchronizedByte(String id, String subfacility, byte initialValue, Object lock)
    {
        super(id, subfacility, lock);
        value = initialValue;
    }


    /**
     * Return the current value.
     */
    public final byte get()
    {
        synchronized (lock)
        {
            return value;
        }
    }


    /**
     * Set to newValue.
     * @return the old value.
     */
    public byte set(byte newValue)
    {
        synchronized (lock)
        {
            byte old = value;
            value = newValue;
            return old;
        }
    }


    /**
     * Set the value to update if it currently equals expect.
     * @return true if successful. False return indicates that
     * the value was not equal to expect.
     */
    public boolean commit(byte expect, byte update)
    {
        synchronized (lock)
        {
            if (expect == value)
            {
                value = update;
                return true;
            }
            else
                return false;
        }
    }


    /**
     * Set the value to swap's value, and swap's value to this value.
     */
    public byte swap(SynchronizedByte other)
    {
        if (other == this)
            return get();
        else
        {
            SynchronizedByte fst = this;
            SynchronizedByte snd = other;
            // lock in id order to avoid deadlock between concurrent swaps
            if (fst.getId() > snd.getId())
            {
                fst = other;
                snd = this;
            }
            synchronized (fst.lock)
            {
                synchronized (snd.lock)
                {
                    fst.set(snd.set(fst.get()));
                    return get();
                }
            }
        }
    }


    /**
     * Increment the value.
     * @return the new value
     */
    public byte increment()
    {
        synchronized (lock)
        {
            return ++value;
        }
    }


    /**
     * Decrement the value.
     * @return the new value
     */
    public byte decrement()
    {
        synchronized (lock)
        {
            return --value;
        }
    }


    /**
     * Add amount to the value.
     * @return the new value
     */
    public byte add(byte amount)
    {
        synchronized (lock)
        {
            // byte arithmetic wraps, e.g. 127 + 1 gives -128.
            return value += amount;
        }
    }


    public byte subtract(byte amount)
    {
        synchronized (lock)
        {
            return value -= amount;
        }
    }


    public byte multiply(byte factor)
    {
        synchronized (lock)
        {
            return value *= factor;
        }
    }


    public byte divide(byte factor)
    {
        synchronized (lock)
        {
            return value /= factor;
        }
    }


    /**
     * Set the value to its negative.
     * @return the new value
     */
    public byte negate()
    {
        synchronized (lock)
        {
            value = (byte) (-value);
            return value;
        }
    }


    /**
     * Set the value to its bitwise complement.
     * @return the new value
     */
    public byte complement()
    {
        synchronized (lock)
        {
            value = (byte) ~value;
            return value;
        }
    }


    /**
     * Set the value to value &amp; b.
     * @return the new value
     */
    public byte and(byte b)
    {
        synchronized (lock)
        {
            value = (byte) (value & b);
            return value;
        }
    }


    /**
     * Set the value to value | b.
     * @return the new value
     */
    public byte or(byte b)
    {
        synchronized (lock)
        {
            value = (byte) (value | b);
            return value;
        }
    }


    /**
     * Set the value to value ^ b.
     * @return the new value
     */
    public byte xor(byte b)
    {
        synchronized (lock)
        {
            value = (byte) (value ^ b);
            return value;
        }
    }


    /**
     * Return -1, 0, or 1 upon &lt;,=,&gt; comparison of value to other.
     */
    public int compareTo(byte other)
    {
        byte val = get();
        return val == other ? 0 : (val > other ? 1 : -1);
    }


    public int compareTo(SynchronizedByte other)
    {
        return compareTo(other.get());
    }


    /**
     * Throws ClassCastException for any other type and NullPointerException for null.
     */
    public int compareTo(Object other)
    {
        return compareTo((SynchronizedByte) other);
    }


    public boolean equals(Object other)
    {
        if (!(other instanceof SynchronizedByte))
            return false;
        return get() == ((SynchronizedByte) (other)).get();
    }


    public int hashCode()
    {
        return get();  // matches hash of java.lang.Byte
    }


    public String toString()
    {
        return String.valueOf(get());
    }


    public Object clone()
    {
        synchronized (lock)
        {
            try
            {
                return super.clone();
            }
            catch (CloneNotSupportedException e)
            {
                throw new Error(e.getMessage());
            }
        }
    }
}
