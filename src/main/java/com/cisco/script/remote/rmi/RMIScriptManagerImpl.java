package com.cisco.script.remote.rmi;

import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

/**
 * Abstract because refreshScript and refreshAllScripts are left to subclasses. Each constructor
 * exports the object through UnicastRemoteObject, so it can take remote calls as soon as it is
 * built.
 */
public abstract class RMIScriptManagerImpl
extends UnicastRemoteObject implements RMIScriptManager {
    
    /** 
     * Creates and exports a new UnicastRemoteObject object using an
     * anonymous port.
     */
    protected RMIScriptManagerImpl() throws RemoteException {
        // Exports on an anonymous port. An export failure surfaces as RemoteException.
        super();
    }
    
    /**
     * Creates and exports a new UnicastRemoteObject object using the
     * particular supplied port.
     * 
     * @param port the port number on which the remote object receives calls
     * (if <code>port</code> is zero, an anonymous port is chosen)
     */
    protected RMIScriptManagerImpl(int port) throws RemoteException {
        // A port of zero behaves like the no-argument constructor.
        super(port);
    }
    
    /**
     * Creates and exports a new RMIScriptManagerImpl object using the
     * particular supplied port and socket factories.
     *
     * @param port the port number on which the remote object receives calls
     * (if <code>port</code> is zero, an anonymous port is chosen)
     *
     * @param csf the client-side socket factory for making calls to the
     * remote object
     *
     * @param ssf the server-side socket factory for receiving remote calls
     */
    protected RMIScriptManagerImpl(int port,
                                   RMIClientSocketFactory csf,
                                   RMIServerSocketFactory ssf)
    throws RemoteException {
        // Null factories fall back to the RMI default sockets.
        super(port, csf, ssf);
    }
    
}
