package com.cisco.script.remote.rmi;

import com.cisco.script.remote.RemoteScriptWrapper;

import java.rmi.Remote;

/** RMIScriptWrapper adapts Script to be accessed remotely using the RMI
 * Java technology.
 * <br><br>
 * 
 * @see RemoteScriptWrapper
 * 
 */

public interface RMIScriptWrapper extends RemoteScriptWrapper, Remote {
}
