package com.cisco.wfapi;

/**
 * Marks an exception whose details are not to be displayed to the user of a
 * workflow.
 */
public interface WFNonDisplayableException
{
}
