package com.cisco.cluster;

/**
 * Delegate behind Mutex. Mutex always passes null as the requester.
 */
public interface MutexStub  {

	// access name and mutex class
	public String getName ();
	public Class getMutexClass ();

	// acquire this mutex
	public void acquire (RelaxedMutex.Requester requester)
		throws InterruptedException;
	public boolean attempt (long timeout, RelaxedMutex.Requester requester)
		throws InterruptedException;

	// release this mutex
	public void release ();


	}
