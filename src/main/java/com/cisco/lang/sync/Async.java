package com.cisco.lang.sync;

/**
 * The pending result of an asynchronous operation of the host, such as the
 * seat count of a license.
 */
public interface Async
{
}
