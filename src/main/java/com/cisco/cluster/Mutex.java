/*
 * Named mutex that hands acquire, attempt, release and name lookup to a MutexStub. The stub is
 * obtained from the cluster manager at construction and never replaced. Every lock call passes a
 * null requester to the stub.
 */
package com.cisco.cluster;

public abstract class Mutex  {

	// the delegated mutex providing the real work
	protected final MutexStub stub;

	Mutex () {
		// do not allow access to default constructor
		throw new IllegalStateException("invalid constructor");
	}

	/**
	 * A null name throws before defineStub is reached. Otherwise this object and its name are
	 * registered with the manager, which returns the stub.
	 */
	Mutex (String name) {
		if (name != null)
			this.stub = Cluster.getManager().defineStub(this, name);
		else
			throw new NullPointerException("invalid null name");
	}

	public void acquire () throws InterruptedException {
		stub.acquire(null);
	}

	/**
	 * Returns the stub's result unchanged; interruption surfaces as InterruptedException.
	 */
	public boolean attempt (long timeout) throws InterruptedException {
		return stub.attempt(timeout, null);
	}

	public void release () {
		stub.release();
	}

	public String getName () {
		return stub.getName();
	}

	public String toString () {
		return "Mutex[" + paramString() + "]";
	}

	public String paramString () {
		return "name=" + getName();
	}
	

	}
