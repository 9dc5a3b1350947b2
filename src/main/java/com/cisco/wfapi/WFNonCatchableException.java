package com.cisco.wfapi;

/**
 * Marks an exception that the exception handlers of a workflow do not catch.
 */
public interface WFNonCatchableException
{
}
