/*
 * Abstract server-side base whose constructors export the object through UnicastRemoteObject; a
 * subclass picks a constructor to use an anonymous port, a fixed port, or custom client and server
 * socket factories.
 */
package com.cisco.app.remote.rmi;

import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

/**
 *
 * Base of the ApplicationManager implementation for RMI remote access.
 */
public abstract class RMIApplicationManagerImpl extends UnicastRemoteObject implements RMIApplicationManager {
    
    protected RMIApplicationManagerImpl() throws RemoteException {
        super();
    }

    /**
     * Port 0 lets RMI choose any free port.
     */
    protected RMIApplicationManagerImpl(int port) throws RemoteException {
        super( port );
    }

    protected RMIApplicationManagerImpl(int port, RMIClientSocketFactory csf, RMIServerSocketFactory ssf) throws RemoteException {
        super( port, csf, ssf );
    }

}
