package com.cisco.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumeration over the elements of an array, in index order.
 */
public class ArrayEnumeration implements Enumeration
{

    private final Object[] array;
    private int index = 0;

    /**
     * Enumerates the given array, which is not copied.
     */
    public ArrayEnumeration(Object[] array)
    {
        this.array = array;
    }

    public boolean hasMoreElements()
    {
        return index < array.length;
    }

    public Object nextElement()
    {
        if (! hasMoreElements())
        {
            throw new NoSuchElementException();
        }
        return array[index++];
    }
}
