package com.cisco.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Serializable iterator over a copy of what another iterator yields. The source is drained when
 * this iterator is made, so later changes to the source collection do not show here.
 */
public class SerializableIterator implements Iterator, Serializable
{

    private final List elements = new ArrayList();
    private int index = 0;

    /**
     * Copies the remaining elements of the given iterator.
     */
    public SerializableIterator(Iterator iterator)
    {
        while (iterator.hasNext())
        {
            elements.add(iterator.next());
        }
    }

    public boolean hasNext()
    {
        return index < elements.size();
    }

    public Object next()
    {
        if (! hasNext())
        {
            throw new NoSuchElementException();
        }
        return elements.get(index++);
    }
}
