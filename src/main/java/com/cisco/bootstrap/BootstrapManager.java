package com.cisco.bootstrap;

import com.cisco.config.ConfigBridge;
import com.cisco.manager.Manager;

/**
 * Listeners added through addListener receive the BootstrapListener callbacks for the initial load
 * of configuration data started by startInitSync.
 */
public abstract class BootstrapManager extends Manager {

    protected static final void setManager(BootstrapManager mgr)
            throws SecurityException {
    }

    /**
     * Defers entirely to the Manager cleanup; subclasses that override destroy should still call
     * super so that cleanup runs.
     */
    protected void destroy() {
        super.destroy();
    }

    /**
     * Add a bootstrap listener to be notified of the
     * state of the initial load of configuration data.
     *
     * @param listener A non-null bootstrap listener.
     */
    public abstract void addListener(BootstrapListener listener);

    /**
     * Remove a bootstrap listener from being notified of the
     * state of the initial load of configuration data.
     *
     * @param listener A non-null bootstrap listener.
     * @return true if the bootstrap listener was registered.
     */
    public abstract boolean removeListener(BootstrapListener listener);

    /**
     * Start the initial synchronization of the configuration repository.
     *
     * @param defaultSource The source of the bootstrap configuration information.
     * @throws BootstrapException on any error.
     */
    public abstract void startInitSync(ConfigBridge defaultSource)
            throws BootstrapException;

    /**
     * Call this method to notify the bootstrap manager
     * that the bootstrap has changed.
     */
    public abstract void notifyBootstrapChange();
}
