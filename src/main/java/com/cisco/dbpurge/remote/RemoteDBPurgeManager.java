package com.cisco.dbpurge.remote;

import java.rmi.RemoteException;
import java.util.TimeZone;

/**
 * <code>RemoteDBPurgeManager</code> provides a remote database purge interface.
 *
 */
public interface RemoteDBPurgeManager
{
  /**
   * Executes a database purge operation on the local server.
   * @exception  RemoteException if a Remote method invocation problem occurs
   */
  public abstract void doPurge() throws RemoteException;

  /**
   * Retrieves the timezone associated with this database manager
   * @return the TimeZone of this database manager
   * @exception  RemoteException if a Remote method invocation problem occurs
   */
  public abstract TimeZone getTimezone() throws RemoteException;
}
