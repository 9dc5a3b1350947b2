package com.cisco.util;

import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

/**
 * Collection helpers. The synchronized wrappers lock on themselves, so callers may hold the
 * wrapper's lock around compound operations, and they are serializable when the wrapped
 * collection is.
 */
public final class Collections
{

    private Collections()
    {
    }

    /**
     * Returns an enumeration over the given collection.
     */
    public static Enumeration enumeration(Collection c)
    {
        return java.util.Collections.enumeration(c);
    }

    /**
     * Returns a list whose every method is synchronized on the returned list.
     */
    public static List synchronizedList(List list)
    {
        return java.util.Collections.synchronizedList(list);
    }

    /**
     * Returns a map whose every method is synchronized on the returned map.
     */
    public static Map synchronizedMap(Map map)
    {
        return java.util.Collections.synchronizedMap(map);
    }
}
