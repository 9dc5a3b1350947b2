package com.cisco.script.remote;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** RemoteScriptManager initiates a cooperative effort to manage a Script object
 * amoung the collection of Servers, Clients, and Users that share it.
 * <br><br>
 * This Interface should be implemented by any remote object that would like
 * to initiate a refresh of a Script.
 * <br><br>
 * 
 * @see RemoteScriptWrapper
 * 
 */

public interface RemoteScriptManager extends Remote {
	
	/** Refresh the script with the passed in filePath.
	 * <br>
	 * 
	 * 
	 * @param filePath String identifying the file name
	 * 
	 * @exception RemoteException
	 */
	public void refreshScript (String filePath) throws RemoteException;
	
	/** Refresh all of the scripts repository.
	 * <br><br>
	 * 
	 * @exception RemoteException
	 */
	public void refreshAllScripts () throws RemoteException;
	

}
