package com.cisco.cluster;

/**
 * A distributed mutex for coordination between components in a cluster.
 * The relaxed mutex does not guarantee to provide an exclusive mutex that is
 * held by only one component.
 */

public final class RelaxedMutex extends Mutex {

    // the constructors not available

    RelaxedMutex() {
        // Package-private and always throws, so every instance must be made through the named
        // constructor.
        throw new IllegalStateException("invalid constructor");
    }




    /**
     * The constructor for this mutex component.
     */

    public RelaxedMutex(String name) {
        super(name);
    }




    /**
     * Attempt to get the mutex.  If the mutex is owned by another component,
     * this call will block until we can get the lock.
     *
     * @param    requester the mutex requester.
     *
     * @exception InterruptedException if the current thread is interrupted
     *            while waiting for the mutex.
     */

    public void acquire(Requester requester) throws InterruptedException {
        // Returning from acquire does not keep the mutex held. Exclusivity is not guaranteed, and
        // the requester learns of a loss only through Requester.lost.
        stub.acquire(requester);
    }




    /**
     * Attempt to get the mutex during a time limit.  If the mutex is owned by
     * another component, this call will block until we can get the lock or
     * until the specified time limit expires.
     *
     * @param    timeout   the time to wait for the mutex.
     * @param    requester the mutex requester.
     *
     * @return   <code>true</code> if the mutex is acquired, false if timed out.
     *
     * @exception InterruptedException if the current thread is interrupted
     *            while waiting for the mutex.
     */

    public boolean attempt(long timeout, Requester requester)
        throws InterruptedException {
        // false means the timeout passed without acquiring. A true result can still be lost later,
        // which is reported through lost.
        return stub.attempt(timeout, requester);
    }




    /**
     * Returns a debugging representation of this relaxed mutex component.
     *
     * @return  a non-<code>null</code> <code>String</code>.
     */

    public String toString() {
        return "RelaxedMutex[" + paramString() + ']';
    }




    /**
     * A requester notified when a lock is lost.
     */

    public interface Requester {

        /**
         * Notification that the mutex has been lost.
         *
         * @param    mutex  the mutex lost.
         */

        void lost(RelaxedMutex mutex);

    }

}
