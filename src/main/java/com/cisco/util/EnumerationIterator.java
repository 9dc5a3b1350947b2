package com.cisco.util;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Iterator view of an enumeration.
 */
public class EnumerationIterator implements Iterator
{

    private final Enumeration enumeration;

    /**
     * Iterates over what the given enumeration yields.
     */
    public EnumerationIterator(Enumeration enumeration)
    {
        this.enumeration = enumeration;
    }

    public boolean hasNext()
    {
        return enumeration.hasMoreElements();
    }

    public Object next()
    {
        return enumeration.nextElement();
    }
}
