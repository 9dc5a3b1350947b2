package com.cisco.cluster.remote.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Base class for exported <code>RMIRemoteLicense</code> implementations.
 */
public abstract class RMIRemoteLicenseImpl
        extends UnicastRemoteObject
        implements RMIRemoteLicense {

	/**
	 * no-arg constructor required for generated stubs and/or skeletons.
	 */
    protected RMIRemoteLicenseImpl() throws RemoteException {}

}
