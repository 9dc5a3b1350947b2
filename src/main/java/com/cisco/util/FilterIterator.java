package com.cisco.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator that yields the filter's results for the elements of another iterator, skipping those
 * the filter maps to {@link Filter#INVALID_OBJECT}. Each element is filtered once, when the
 * iterator looks ahead for the next result.
 */
public class FilterIterator implements Iterator
{

    private final Iterator iterator;
    private final Filter filter;
    private Object next = Filter.INVALID_OBJECT;

    /**
     * Filters the elements of the given iterator with the given filter.
     */
    public FilterIterator(Iterator iterator, Filter filter)
    {
        this.iterator = iterator;
        this.filter = filter;
    }

    public boolean hasNext()
    {
        while (next == Filter.INVALID_OBJECT && iterator.hasNext())
        {
            next = filter.filter(iterator.next());
        }
        return next != Filter.INVALID_OBJECT;
    }

    public Object next()
    {
        if (! hasNext())
        {
            throw new NoSuchElementException();
        }
        Object result = next;
        next = Filter.INVALID_OBJECT;
        return result;
    }
}
