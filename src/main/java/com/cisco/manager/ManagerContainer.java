package com.cisco.manager;

import com.cisco.services.Services;
import com.cisco.util.ConfigProperties;

/**
 * 
 * Encapsulates the services available to a Manager within its container. 
 * 
 */

public interface ManagerContainer {

    /**
     * Gets the {@link Services} instance.
     */
    public Services getService();
    
    /**
     * Gets the application's active configuration.
     */
    public ConfigProperties getConfig();
    
    /**
     * Gets the application's currency configuration.
     */
    public ConfigProperties getCurrencyConfig();

    /**
     * Gets the application's System Configuration.
     */
    public ConfigProperties getSysConfig();
    
    /**
     * Gets the manager for the given class.
     */
    public Manager getManager(final Class cls);
    
    /**
     * Returns the class loader this container supplies to its managers.
     */
    public ClassLoader getClassLoader();
    
    /** Checks if Registry is configured to retry connections */
    public boolean isRegistryRetry();
    
    /** Sets if Registry is configured to retry connections */
    public void setRegistryRetry(boolean retry);
}
