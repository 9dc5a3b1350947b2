package com.cisco.script.remote.rmi;

import com.cisco.script.remote.RemoteScriptManager;

import java.rmi.Remote;

/** RemoteScriptManager initiates a cooperative effort to manage a Script object
 * amoung the collection of Servers, Clients, and Users that share it.
 * <br><br>
 * This Interface should be implemented by any remote object that would like
 * to remotely initiate a refresh of a Script using the RMI Java technology.
 * <br><br>
 * 
 * @see RemoteScriptManager
 * 
 */

public interface RMIScriptManager extends RemoteScriptManager, Remote {
    
    /** the default service name used to bind to the registry */
    public static final String SERVICE_NAME = "com.cisco.script.rmi.RMIScriptManager";
    
}
