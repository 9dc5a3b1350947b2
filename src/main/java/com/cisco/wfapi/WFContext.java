package com.cisco.wfapi;

/**
 * A workflow context whose values can be changed.
 */
public interface WFContext extends WFContextDefinition
{
    /**
     * Sets the value of the identifier at the given index.
     *
     * @param index the identifier index
     * @param value the new value
     */
    public void setValue(int index, Object value);
}
