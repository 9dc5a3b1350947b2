package com.cisco.util;

import java.util.Enumeration;
import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * Enumeration that is filled while it is read. Producers {@link #add} elements and finally call
 * {@link #completed}; readers block in {@link #hasMoreElements} until an element arrives or the
 * enumeration is completed. Elements are handed out in the order they were added. Thread-safe.
 */
public class DynamicEnumeration implements Enumeration
{

    private final LinkedList elements = new LinkedList();
    private boolean completed = false;

    /**
     * Creates an empty, open enumeration.
     */
    public DynamicEnumeration()
    {
    }

    /**
     * Appends an element and wakes the waiting readers.
     *
     * @exception IllegalStateException if the enumeration is already completed
     */
    public synchronized void add(Object element)
    {
        if (completed)
        {
            throw new IllegalStateException("enumeration completed");
        }
        elements.addLast(element);
        notifyAll();
    }

    /**
     * Marks the enumeration complete: no more elements can be added, and readers see the end once
     * the elements already added are taken. Calling it again has no effect.
     */
    public synchronized void completed()
    {
        completed = true;
        notifyAll();
    }

    /**
     * Returns true once {@link #completed} has been called.
     */
    public synchronized boolean isCompleted()
    {
        return completed;
    }

    /**
     * Waits until an element is available or the enumeration is completed. An interrupt does not
     * end the wait; the thread's interrupt flag is set again before returning.
     *
     * @return true if an element is available, false at the end of a completed enumeration
     */
    public synchronized boolean hasMoreElements()
    {
        boolean interrupted = false;
        while (elements.isEmpty() && ! completed)
        {
            try
            {
                wait();
            }
            catch (InterruptedException e)
            {
                interrupted = true;
            }
        }
        if (interrupted)
        {
            Thread.currentThread().interrupt();
        }
        return ! elements.isEmpty();
    }

    /**
     * Returns the next element, waiting for it like {@link #hasMoreElements}.
     *
     * @exception NoSuchElementException if the enumeration is completed and empty
     */
    public synchronized Object nextElement()
    {
        if (! hasMoreElements())
        {
            throw new NoSuchElementException();
        }
        return elements.removeFirst();
    }
}
