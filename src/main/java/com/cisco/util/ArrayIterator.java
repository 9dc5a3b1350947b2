package com.cisco.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator over the elements of an array, in index order. A null array iterates as empty.
 */
public class ArrayIterator implements Iterator
{

    private final Object[] array;
    private int index = 0;

    /**
     * Iterates over the given array, which is not copied.
     */
    public ArrayIterator(Object[] array)
    {
        this.array = array;
    }

    public boolean hasNext()
    {
        return array != null && index < array.length;
    }

    public Object next()
    {
        if (! hasNext())
        {
            throw new NoSuchElementException();
        }
        return array[index++];
    }
}
