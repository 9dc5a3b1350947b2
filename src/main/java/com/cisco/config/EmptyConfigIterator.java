package com.cisco.config;

import java.io.IOException;
import java.util.NoSuchElementException;

/**
 * Config iterator that is always empty.
 */
final class EmptyConfigIterator implements ConfigIterator {

    /**
     * Always returns false, i.e. never has more objects.
     @return false
     */
    public boolean hasNext()
        throws ConfigException, IOException, ClassNotFoundException
    {
        // Nothing is read here, so none of the declared exceptions is ever thrown.
        return false;
    }

    /**
     * Always throws an exception.
     * @return nothing
     @exception java.util.NoSuchElementException
     */
    public Object next() {
        // There is never an element, so callers must stop once hasNext returns false.
        throw new NoSuchElementException("Empty ConfigIterator");
    }

    /**
     * @return the string "{}"
     */
    public String toString() {
        return "{}";
    } 
}
