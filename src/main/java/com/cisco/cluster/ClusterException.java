package com.cisco.cluster;

import com.cisco.app.ApplicationException;
import com.cisco.wfapi.WFNonDisplayableException;

/** Cluster exception. This class represents exceptions in the normal
 * cluster processing.
 */
public class ClusterException extends ApplicationException 
        implements WFNonDisplayableException {

    /**
     * Adds no state of its own; the constructors only forward to ApplicationException.
     */
    public ClusterException() {
    }
    
    public ClusterException(String msg) {
        super(msg);
    }

    public ClusterException(String msg, Throwable exc) {
        super(msg, exc);
    }
}
