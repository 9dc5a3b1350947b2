/*
 * Exposes the RemoteFileManager notification calls as Java RMI remote methods.
 */
package com.cisco.file.remote.rmi;

import com.cisco.file.remote.RemoteFileManager;

import java.rmi.Remote;

/**
 * RMI Remote Interface
 */
public interface RMIFileManager extends RemoteFileManager, Remote     {
	/**
	 * Equals this interface's fully qualified name.
	 */
	public final static String SERVICE_NAME = "com.cisco.file.remote.rmi.RMIFileManager";
}
