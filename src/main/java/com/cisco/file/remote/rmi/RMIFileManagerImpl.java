/*
 * Abstract RMI server base. Each constructor passes its arguments to UnicastRemoteObject, which
 * exports the object while it is built, and subclasses supply the notification methods.
 */
package com.cisco.file.remote.rmi;

import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

/**
 * RMI Implementation of RemoteFileManager to update other nodes
 */
public abstract class RMIFileManagerImpl extends UnicastRemoteObject implements RMIFileManager{

    protected RMIFileManagerImpl() throws RemoteException {
            super();
    }

    /**
     * A port of zero lets RMI choose an anonymous port.
     */
    protected RMIFileManagerImpl(int port) throws RemoteException {
            super(port);
    }

    protected RMIFileManagerImpl(int port, RMIClientSocketFactory csf,
                    RMIServerSocketFactory ssf) throws RemoteException {
            super(port, csf, ssf);
    }
}
