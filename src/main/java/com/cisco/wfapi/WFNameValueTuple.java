package com.cisco.wfapi;

/**
 * A named and typed value.
 */
public interface WFNameValueTuple
{
    /**
     * Returns the name of the value.
     *
     * @return the name
     */
    public String getName();

    /**
     * Returns the class name of the type of the value.
     *
     * @return the type name
     */
    public String getTypeName();

    /**
     * Returns the value.
     *
     * @return the value
     */
    public Object getValue();
}
