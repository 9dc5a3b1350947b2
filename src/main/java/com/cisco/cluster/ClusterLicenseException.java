package com.cisco.cluster;

/** Cluster license exception.
    An exception thrown when an invalid license condition is detected.
*/
public class ClusterLicenseException extends ClusterException {

    /**
     * No extra state; the constructors forward message and cause to ClusterException.
     */
    public ClusterLicenseException() {
    }
    
    public ClusterLicenseException(String msg) {
        super(msg);
    }
    
    public ClusterLicenseException(String msg, Throwable exc) {
        super(msg, exc);
    }    
}
