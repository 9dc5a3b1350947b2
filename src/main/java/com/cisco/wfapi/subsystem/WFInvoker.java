package com.cisco.wfapi.subsystem;

/**
 * Invoker of workflows on a host.
 */
public interface WFInvoker
{
}
