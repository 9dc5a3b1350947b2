package com.cisco.util;

/**
 * Maps objects for a {@link FilterIterator}: the result replaces the object, and
 * {@link #INVALID_OBJECT} drops it.
 */
public interface Filter
{

    /** Returned by {@link #filter} for an object that is to be skipped. */
    public static final Object INVALID_OBJECT = new Object()
    {
        public String toString()
        {
            return "INVALID_OBJECT";
        }
    };

    /**
     * Returns the object to yield in place of the given one, or {@link #INVALID_OBJECT} to skip
     * it.
     */
    public Object filter(Object object);
}
