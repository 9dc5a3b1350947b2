package com.cisco.cluster.remote;

import java.rmi.RemoteException;
import java.util.Hashtable;

/**
 * Values returned over RMI are serialized, so every key and value in the table must be
 * serializable.
 */
public interface RemoteLicense {

    /**
     * Use this method to get the license core key/value pairs
     * @return
     * @throws RemoteException
     */
    Hashtable getTable() throws RemoteException;

}
