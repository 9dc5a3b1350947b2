package com.cisco.config;

import com.cisco.event.EventListener;

/**
 * The interface used to receive configuration change events. Classes
 * implementing this interface can register to receive configuration
 * change events from the manager. This is done via the addConfigListener().
 * <p>
 * When a configuration change event occurs, the code receiving the call-back
 * can obtain the query from the return object and determine if it is the 
 * desired one.</p>
 * <p>
 * All methods are passed the configuration object that changed or a refresh
 * request has been made.</p>
 *
 */
public interface ConfigListener 
	extends EventListener {
	
	/**
     * Called when a configuration object has been created
     * 
     * @param event 
     *             the created configuration event.
     */
	void configCreated(ConfigEvent event);

	/**
	 * Called when a configuration object has been modified.
	 *
	 * @param event 
	 *             the modified configuration event.
	 */
	void configModified(ConfigEvent event);

	/**
	 * Called when a configuration object has been deleted.
	 *
	 * @param event 
	 *             the deleted configuration event.
	 */
	void configDeleted(ConfigEvent event);

	/**
	 * Called when a configuration object has been refreshed.
	 * 
	 * @param event 
	 *             the refresh configuration event.
	 */
	void configRefresh(ConfigEvent event);

	/**
	 * Called when all configuration objects have been refreshed.
	 *
	 * @param event 
	 *             the refresh all configuration event.
	 */
	void configRefreshAll(ConfigEvent event);
	
}
