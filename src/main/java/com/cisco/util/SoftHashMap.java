package com.cisco.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Hash map that holds its values softly: the garbage collector may clear a value under memory
 * pressure, and the mapping then disappears, so every lookup must tolerate a miss and rebuild
 * the value. Keys are held strongly until their value is cleared. Null values are not kept. The
 * methods are synchronized on the map.
 */
public class SoftHashMap extends AbstractMap implements Map
{

    /** Soft reference to a value that remembers its key, so a cleared entry can be removed. */
    private static final class Value extends SoftReference
    {
        final Object key;

        Value(Object key, Object value, ReferenceQueue queue)
        {
            super(value, queue);
            this.key = key;
        }
    }

    private final Map map;
    private final ReferenceQueue queue = new ReferenceQueue();

    /**
     * Creates an empty map with the given initial capacity.
     */
    public SoftHashMap(int initialCapacity)
    {
        map = new HashMap(initialCapacity);
    }

    /**
     * Removes the mappings whose values the collector has cleared.
     */
    private void expunge()
    {
        Value value;
        while ((value = (Value) queue.poll()) != null)
        {
            // A newer value may have been put under the same key since; that one stays.
            if (map.get(value.key) == value)
            {
                map.remove(value.key);
            }
        }
    }

    /**
     * Returns the value for the key, or null if there is none or it has been cleared.
     */
    public synchronized Object get(Object key)
    {
        expunge();
        Value value = (Value) map.get(key);
        return value == null ? null : value.get();
    }

    /**
     * Maps the key to a softly held value; a null value removes the mapping.
     */
    public synchronized Object put(Object key, Object value)
    {
        expunge();
        Value old = (Value) (value == null ? map.remove(key) : map.put(key, new Value(key, value, queue)));
        return old == null ? null : old.get();
    }

    public synchronized Object remove(Object key)
    {
        expunge();
        Value old = (Value) map.remove(key);
        return old == null ? null : old.get();
    }

    public synchronized boolean containsKey(Object key)
    {
        return get(key) != null;
    }

    public synchronized int size()
    {
        expunge();
        return map.size();
    }

    public synchronized void clear()
    {
        map.clear();
        while (queue.poll() != null)
        {
        }
    }

    /**
     * Returns a snapshot of the mappings whose values are still held; changing it does not change
     * the map.
     */
    public synchronized Set entrySet()
    {
        expunge();
        Set entries = new HashSet(map.size() * 2 + 1);
        for (Iterator i = map.values().iterator(); i.hasNext();)
        {
            Value value = (Value) i.next();
            Object object = value.get();
            if (object != null)
            {
                entries.add(new AbstractMap.SimpleImmutableEntry(value.key, object));
            }
        }
        return java.util.Collections.unmodifiableSet(entries);
    }
}
