package com.cisco.cluster;

/** Cluster disabled exception. 
 *  The cluster model and the cluster itself may be disabled.
 */
public class ClusterDisabledException extends ClusterException {

    /**
     * Adds no state; the message and cause are passed unchanged to ClusterException.
     */
    public ClusterDisabledException() {
    }
    
    public ClusterDisabledException(String msg) {
        super(msg);
    }
 
    public ClusterDisabledException(String msg, Throwable exc) {
        super(msg, exc);
    }
}
