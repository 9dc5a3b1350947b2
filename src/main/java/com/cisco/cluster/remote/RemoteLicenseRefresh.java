package com.cisco.cluster.remote;

import java.rmi.RemoteException;

/**
 * This interface contains methods that the client implements so that the
 * license server can control the current client.
 */
public interface RemoteLicenseRefresh {

    /**
     * Refresh should get an updated license table from the server.
     */
    void refresh() throws RemoteException;
    
}
