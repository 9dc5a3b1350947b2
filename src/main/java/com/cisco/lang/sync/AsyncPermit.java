package com.cisco.lang.sync;

/**
 * A permit granted by a lock of the host, such as the lock on a channel.
 */
public interface AsyncPermit
{
}
