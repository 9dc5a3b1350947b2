/*
 * Backend that PooledAllocator forwards to, adding pool sizing, bulk socket creation,
 * interrupting, closing and draining sockets, keep-alive time, the blocked-allocation handler, and
 * two shutdown modes with waits for closing. PooledAllocator checks sizes first, so
 * setMaximumPoolSize only sees positive values and setMinimumPoolSize only non-negative ones.
 */
package com.cisco.socket;

import java.io.IOException;
import java.util.List;

/**
 * Pooled socket allocator stub.
 */
public interface PooledAllocatorStub extends AllocatorStub {

	int getMaximumPoolSize ();

	void setMaximumPoolSize (int max);

	int getMinimumPoolSize ();

	void setMinimumPoolSize (int min);

	int getPoolSize ();

	int createSockets (int num) throws IOException;

	int createSockets (int num, long msecs) throws IOException;

	void interruptAll ();

	void closeAll ();

	List drain ();

	long getKeepAliveTime ();

	void setKeepAliveTime (long msecs);

	void setBlockedAllocationHandler (PooledAllocator.BlockedAllocationHandler handler);

	void shutdownNow ();

	void shutdownAfterAllocatingQueuedRequests ();

	boolean isClosedAfterShutdown ();

	boolean awaitClosingAfterShutdown (long msecs) throws InterruptedException;

	void awaitClosingAfterShutdown () throws InterruptedException;
}
