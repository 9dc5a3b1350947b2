package com.cisco.util;

/**
 * Set of string properties, keyed by name.
 */
public class Properties extends java.util.Properties
{

    /**
     * Creates an empty property set.
     */
    public Properties()
    {
        super();
    }
}
