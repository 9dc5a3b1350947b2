package com.cisco.perf;

/**
 * Performance provider of the local host, supplied by the host's services.
 */
public interface PerfProvider
{
}
