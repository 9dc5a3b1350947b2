package com.cisco.script.remote;

import com.cisco.script.Script;
import com.cisco.script.ScriptException;
import com.cisco.user.User;
import com.cisco.wfapi.WFWorkflow;

import java.rmi.RemoteException;

/** RemoteScriptWrapper adapts Script to be accessed remotely.
 * <br><br>
 * This Interface should be implemented by any remote object that would like
 * to manage Scripts remotely.
 * <br><br>
 * 
 */

public interface RemoteScriptWrapper {

	/** Return the Script wrapped by this Wrapper. */
	public Script getScript ()
	throws RemoteException;

    /** Returns the compiled version of the current script on the server, for the client to save locally. 
     * 
     * @return byte[] Returns compiled version of the current script.
     */
    public byte[] getBytes() 
    throws ScriptException, RemoteException;
    
	/** Resolve child script relative to this Script using the passed in filePath.
	 * <br><br>
	 * Returns null if there is a problem locating the script at the filePath.
	 * <br>
	 * 
	 * @param filePath String identifying the file name
	 * 
	 */
	public Script get (String filePath)
	throws NullPointerException, ScriptException, RemoteException;
	
	/** Resolve child script relative to this Script using the passed in script.
	 * <br><br>
	 * Returns null if there is a problem locating the script.
	 * <br>
	 * 
	 * @param script Script identifying the child Script to load
	 * 
	 */
	public Script get (Script script)
	throws NullPointerException, ScriptException, RemoteException;

	/** Saves this script.
	 * <br><br>
	 * 
	 * @param w WFWorkflow updating this Script
	 * <br>
	 * 
	 * @param u User who is saving
	 * 
	 */
	public void save (WFWorkflow w, User u)
	throws NullPointerException, ScriptException, SecurityException, RemoteException;

	
	
	
}
