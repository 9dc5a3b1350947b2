package com.cisco.dbpurge.remote.rmi;

import com.cisco.dbpurge.remote.RemoteDBPurgeManager;

import java.rmi.Remote;

/**
 * <code>RMIDBPurgeManager</code> is a RMI remote castable interface.
 *
 * <br>
 *
 */
public interface RMIDBPurgeManager extends RemoteDBPurgeManager, Remote
{
  /** Name of the service shared after bootstrapping locator.
   * Must use service name to get/set service on different VMs on local host. */
    public static final String SERVICE_NAME =
                               "com.cisco.dbpurge.remote.rmi.RMIDBPurgeManager";
}
