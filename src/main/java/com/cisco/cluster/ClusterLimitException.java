/*
 * Adds a ClusterException subtype that callers can catch on its own; each constructor only hands
 * its arguments to the superclass.
 */
package com.cisco.cluster;

/** Cluster limit exception. */
public class ClusterLimitException extends ClusterException {

    public ClusterLimitException() {
    }
    
    public ClusterLimitException(String msg) {
        super(msg);
    }

    /**
     * Passes the cause up so the original failure stays attached to this exception.
     */
    public ClusterLimitException(String msg, Throwable exc) {
        super(msg, exc);
    }
}
