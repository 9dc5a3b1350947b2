package com.cisco.cluster.remote.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Base class for exported <code>RMIRemoteLicenseRefresh</code> implementations.
 */
public abstract class RMIRemoteLicenseRefreshImpl
        extends UnicastRemoteObject
        implements RMIRemoteLicenseRefresh {

	/**
	 * no-arg constructor required for generated stubs and/or skeletons.
	 */
    protected RMIRemoteLicenseRefreshImpl() throws RemoteException {}

}
