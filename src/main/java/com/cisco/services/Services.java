package com.cisco.services;

import com.cisco.event.EventQueue;
import com.cisco.perf.PerfProvider;
import com.cisco.user.User;
import com.cisco.wfapi.subsystem.WFInvoker;

import java.io.File;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.util.Properties;

/**
 * Services provides access to environment specific services that can be
 * provided to components operating in the environment.
 *
 *
 */
public abstract class Services {
    
    /** services singleton */
    private static Services services = null;
    
    /**
     * Set the services singleton instance.  This must be called before any
     * components that use the services are intialized and should only be
     * called once.
     */
    final protected static void setServices(Services services)
    throws SecurityException {
        // A second call fails, even with the same instance, until setServices2Null has run.
        // Passing null leaves the slot empty, so a later call still succeeds.
        if (Services.services != null) {
            throw new SecurityException("services is already defined!");
        }
        Services.services = services;
    }
    
    /**
     * Clears the services singleton instance.
     */
    final public static void setServices2Null() {
    	// There is no guard here. Until setServices is called again, getServices throws
    	// IllegalStateException.
    	services = null;
    }

    /**
     * Returns the environment services instance providing access to
     * environment specific services.
     *
     * @return Services environment services instance
     * @exception IllegalStateException if services is not initialized
     */
    final public static Services getServices() {
        // Fails at once instead of returning null, so callers never need a null check.
        if (services == null) {
            throw new IllegalStateException("services is not initialized!");
        }
        return services;
    }

    /**
     * Returns the local host EventQueue
     * @return EventQueue local host event queue
     * @exception ServiceUnsupportedException if event queue not supported
     */
    public EventQueue getEventQueue() {
        // The default implementations throw ServiceUnsupportedException. A subclass overrides only
        // the services its environment provides. The exception is unchecked, so callers are not
        // forced to handle it.
        throw new ServiceUnsupportedException("event queue not supported");
    }

    /**
     * @return WFInvoker instance to the local host
     * @exception ServiceUnsupportedException if invoker is not supported
     */
    public WFInvoker getInvoker() {
        throw new ServiceUnsupportedException("invoker not supported");
    }

    /**
     * @return local host performance provider instance
     * @exception ServiceUnsupportedException if performance provider is
     *            not supported
     */
    public PerfProvider getPerfProvider() {
        throw new ServiceUnsupportedException("performance provider not " +
            "supported");
    }

    /**
     * @return local host web services
     * @exception ServiceUnsupportedException if web services is not supported
     */
    public WebServices getWebServices() {
        throw new ServiceUnsupportedException("web services not supported");
    }

    /**
	 * Returns the RMI registry to be used to export and lookup
	 * remote objects.
	 *
	 * @return RMI registry
	 * @exception ServiceUnsupportedException if RMI registry is not supported
	 */
	public Registry getRegistry() throws RemoteException {
        // The unchecked ServiceUnsupportedException is thrown here even though only
        // RemoteException is declared.
        throw new ServiceUnsupportedException("RMI registry not supported");
    }

    /**
	 * Returns the local RMI registry to be used to export and lookup
	 * remote objects.
	 *
	 * @return local registry
	 * @exception ServiceUnsupportedException if RMI registry is not supported
	 */
	public Registry getLocalRMIRegistry() throws RemoteException {
        throw new ServiceUnsupportedException("RMI registry not supported");
    }
	
	
	/**
	 * Returns the RMI registry hostname being used by the current VM
	 *
	 * @return registry hostname
	 * @exception ServiceUnsupportedException if RMI registry is not supported
	 */
	public String getRegistryHostname() {
        throw new ServiceUnsupportedException("RMI registry not supported");
    }
	
	/**
	 * Returns the RMI registry port being used by the current VM
	 *
	 * @return registry port
	 * @exception ServiceUnsupportedException if RMI registry is not supported
	 */
	public int getRegistryPort() {
        throw new ServiceUnsupportedException("RMI registry not supported");
    }

    /**
     * @return local host root directory
     * @exception ServiceUnsupportedException 
     */
    public File getRoot() {
        throw new ServiceUnsupportedException(
            "Root Directory information not supported");
    }

    /**
     * @return local share's root registry
     * @exception ServiceUnsupportedException 
     */
    public Properties getRootRegistry() {
        throw new ServiceUnsupportedException(
            "Root Directory information not supported");
    }

    /**
     * @return default user for this host
     */
    public User getDefaultUser() {
        // Unlike the methods above, this returns null by default instead of throwing, so callers
        // must check for null.
        return null;
    }

    /**
     * @return configured cluster name
     */
    public String getClusterName() {
        // Null by default as well, meaning no cluster name is configured.
        return null;
    }
    

} // end of Services class
