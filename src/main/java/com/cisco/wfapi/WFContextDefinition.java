package com.cisco.wfapi;

import java.util.Enumeration;

/**
 * The definition of a workflow context: an indexed list of named, typed
 * identifiers with their attributes and values.
 */
public interface WFContextDefinition
{
    /**
     * Returns the number of identifiers.
     *
     * @return the number of identifiers
     */
    public int getSize();

    /**
     * Returns the names of the identifiers.
     *
     * @return an enumeration of <code>String</code> names
     */
    public Enumeration getNames();

    /**
     * Returns the index of the named identifier.
     *
     * @param name the identifier name
     * @return the index, or -1 if there is no such identifier
     */
    public int indexOf(String name);

    /**
     * Returns the type of the named identifier.
     *
     * @param name the identifier name
     * @return the type
     */
    public Class getType(String name);

    /**
     * Returns the type of the identifier at the given index.
     *
     * @param index the identifier index
     * @return the type
     */
    public Class getType(int index);

    /**
     * Returns the attributes of the named identifier.
     *
     * @param name the identifier name
     * @return the attribute flags
     */
    public int getAttribute(String name);

    /**
     * Returns the attributes of the identifier at the given index.
     *
     * @param index the identifier index
     * @return the attribute flags
     */
    public int getAttribute(int index);

    /**
     * Returns the value of the named identifier.
     *
     * @param name the identifier name
     * @return the value
     */
    public Object getValue(String name);

    /**
     * Returns the value of the identifier at the given index.
     *
     * @param index the identifier index
     * @return the value
     */
    public Object getValue(int index);

    /**
     * Tells whether the named identifier is defined.
     *
     * @param name the identifier name
     * @return <code>true</code> if it is defined
     */
    public boolean contains(String name);
}
