package com.cisco.util;

import java.io.Serializable;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator over nothing. It keeps no state, so the single shared instance serves every caller.
 */
public final class EmptyIterator implements Iterator, Serializable
{

    /** The shared empty iterator. */
    public static final Iterator iterator = new EmptyIterator();

    private EmptyIterator()
    {
    }

    public boolean hasNext()
    {
        return false;
    }

    public Object next()
    {
        throw new NoSuchElementException();
    }

    /**
     * Deserialization hands back the shared instance.
     */
    private Object readResolve()
    {
        return iterator;
    }
}
