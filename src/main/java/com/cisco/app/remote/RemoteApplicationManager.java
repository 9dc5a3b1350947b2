package com.cisco.app.remote;

import com.cisco.wfapi.WFException;

import java.rmi.RemoteException;
import java.util.Map;

/**
 *
 * Remote ApplicationManager.
 */

public interface RemoteApplicationManager {
    
    /**
     * Reload cached application information from deployment ontology. loads the
     * specified application, if it is not already loaded in. If it is already
     * loaded, then it is reloaded with new information from the application definition
     * and any existing pending applications are dropped. Active instances are left alone. 
     * @throws WFException in case of failures
     * @throws RemoteException in RMI communications issues
     */
    public void reload(String name) throws WFException, RemoteException;

    /**
     * Reset and clear all application state in the ApplicationManager and reload.
     * This will cause all active instances and pending applications to be dropped.
     * 
     * @throws WFException in case of failures
     * @throws RemoteException in RMI communications issues
     */
    public void reloadAll() throws WFException, RemoteException;

    /**
     * Reset and clear the specified application state in the ApplicationManager 
     * and reload. This will cause all the active instances and pending applications 
     * to be dropped.
     * 
     * @throws WFException in case of failures
     * @throws RemoteException in RMI communications issues
     */
    public void reloadAll(String name) throws WFException, RemoteException;

    /**
     * Reset and clear the specified application state in the ApplicationManager
     * This will cause all the active instances and pending applications to be
     * dropped.
     * 
     * @throws RemoteException in RMI communications issues
     */
    public void unload(String name) throws RemoteException;

    /**
     * Invoke a specific application using the supplied Map of parameters. This method
     * does not return until the specified application completes its execution.
     * 
     * @param name the fully-qualified proxy name of the Application that is to be invoked
     * @param params a java.util.Map containing applicationName-specific key/value pairs 
     *               that are used to create the applicationContext for the application run.
     * @throws InterruptedException if the application's Thread is interrupted.
     * @throws WFException for any exceptions thrown in the application execution.
     * @throws RemoteException for RMI issues.
     */
    public void invoke(String name, Map params) throws InterruptedException, WFException, RemoteException;

    /**
     * Invoke a specific application using the supplied Map of parameters. This method
     * does not return until the specified application completes its execution.
     * 
     * @param name the fully-qualified proxy name of the Application that is to be invoked
     * @param params a java.util.Map containing applicationName-specific key/value pairs
     *               that are used to create the applicationContext for the application run.
     * @param debug A boolean that when set to true will cause debugging information to
     *               be emitted from the application engine during the application run.
     * @throws InterruptedException if the application's Thread is interrupted.
     * @throws WFException for any exceptions thrown in the application execution.
     * @throws RemoteException for RMI issues.
     */
    public void invoke(String name, Map params, boolean debug) throws InterruptedException, WFException, RemoteException;
    
    /**
     * Invoke a specific application using the supplied Map of parameters. If the 
     * application does not complete in the supplied timeout value, this method
     * returns to the client; however the instance is not terminated, but allowed
     * to continue in the WorkFlow Engine.
     * 
     * @param name the fully-qualified proxy name of the Application that is to be invoked
     * @param params a java.util.Map containing applicationName-specific key/value pairs
     *               that are used to create the applicationContext for the application run.
     * @param timeoutMS a long indicating the maximum amount of time (milliseconds) that
     *                  the client is willing to wait for completion of the Application.
     * @throws InterruptedException if the application's Thread is interrupted.
     * @throws WFException for any exceptions thrown in the application execution.
     * @throws RemoteException for RMI issues.
     */
    public void invoke(String name, Map params, long timeoutMS) throws InterruptedException, WFException, RemoteException;

    /**
     * Invoke a specific application using the supplied Map of parameters. If the 
     * application does not complete in the supplied timeout value, this method
     * returns to the client; however the instance is not terminated, but allowed
     * to continue in the WorkFlow Engine.
     * 
     * @param name the fully-qualified proxy name of the Application that is to be invoked
     * @param params a java.util.Map containing applicationName-specific key/value pairs
     *               that are used to create the applicationContext for the application run.
     * @param timeoutMS a long indicating the maximum amount of time (milliseconds) that
     *                  the client is willing to wait for completion of the Application.
     * @param debug A boolean that when set to true will cause debugging information to
     *               be emitted from the application engine during the application run.
     * @throws InterruptedException if the application's Thread is interrupted.
     * @throws WFException for any exceptions thrown in the application execution.
     * @throws RemoteException for RMI issues.
     */
    public void invoke(String name, Map params, long timeoutMS, boolean debug) throws InterruptedException, WFException, RemoteException;

    /**
     * Invokes the configured default application with the supplied Map of parameters. This
     * method blocks until the specified app completes. The Default 
     * Application is configured as part of application manager configuration.
     * 
     * @param params a java.util.Map containing applicationName-specific key/value pairs 
     *               that are used to create the applicationContext for the application run.
     * @throws InterruptedException if the application's Thread is interrupted.
     * @throws WFException for any exceptions thrown in the application execution.
     * @throws RemoteException for RMI issues.
     */
    public void invokeDefault(String name, Map params) throws InterruptedException, WFException, RemoteException;
    
    /**
     * Invokes the configured default application with the supplied Map of parameters and 
     *  waits for it to complete. The Default Application is configured 
     * as part of application manager configuration.
     * 
     * @param params a java.util.Map containing applicationName-specific key/value pairs
     *               that are used to create the applicationContext for the application run.
     * @param debug A boolean that when set to true will cause debugging information to
     *               be emitted from the application engine during the application run.
     * @throws InterruptedException if the application's Thread is interrupted.
     * @throws WFException for any exceptions thrown in the application execution.
     * @throws RemoteException for RMI issues.
     */
    public void invokeDefault(String name, Map params, boolean debug) throws InterruptedException, WFException, RemoteException;

}
