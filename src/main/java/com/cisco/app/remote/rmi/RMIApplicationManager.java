package com.cisco.app.remote.rmi;

import com.cisco.app.remote.RemoteApplicationManager;

import java.rmi.Remote;

/**
 * The remote application manager as exported over RMI.
 *
 * @see RMIApplicationManagerImpl
 */
public interface RMIApplicationManager extends RemoteApplicationManager, Remote
{
}
