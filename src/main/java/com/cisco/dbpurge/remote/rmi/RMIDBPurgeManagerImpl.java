package com.cisco.dbpurge.remote.rmi;

import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

/**
 * Subclasses supply doPurge and getTimezone. Each constructor exports the object through
 * UnicastRemoteObject and throws RemoteException if that fails.
 */
public abstract class RMIDBPurgeManagerImpl extends UnicastRemoteObject
                                implements RMIDBPurgeManager
{
	/**
     * Creates a remote castable object.
     * @exception RemoteException if remote object cannot be exported.
     */
    protected RMIDBPurgeManagerImpl() throws RemoteException
    {
        // Exports on an anonymous port.
        super();
    }
    /**
     * Creates a remote castable object.
     * @param port the service socket port.
     * @exception RemoteException if remote object cannot be exported.
     */
    protected RMIDBPurgeManagerImpl(int port) throws RemoteException
    {
        // A port of 0 lets the system pick any free port.
        super(port);
    }
    /**
     * Creates a remote castable object.
     * @param port the service socket port.
     * @param csf the custom socket factory for client side.
     * @param ssf the custom socket factory for server side.
     * @exception RemoteException if remote object cannot be exported.
     */
  protected RMIDBPurgeManagerImpl(int port,
                                  RMIClientSocketFactory csf,
                                  RMIServerSocketFactory ssf) throws RemoteException
  {
      // Calls are carried by sockets from the given factories.
      super(port,csf,ssf);
  }
}
