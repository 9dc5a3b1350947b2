package com.cisco.config;

/**
 * Default, empty implementation of the <code>ConfigListener</code>
 * interface.
 */
public class ConfigAdapter implements ConfigListener {

    /**
     * No implementation.
     * @param  e  <code>ConfigEvent</code> data for the event
     */
    public void configCreated(ConfigEvent e) {}

    /**
     * No implementation.
     * @param  e  <code>ConfigEvent</code> data for the event
     */
    public void configModified(ConfigEvent e) {}

    /**
     * No implementation.
     * @param  e  <code>ConfigEvent</code> data for the event
     */
    public void configDeleted(ConfigEvent e) {}

    /**
     * No implementation.
     * @param  e  <code>ConfigEvent</code> data for the event
     */
    public void configRefresh(ConfigEvent e) {}

    /**
     * No implementation.
     * @param  e  <code>ConfigEvent</code> data for the event
     */
    public void configRefreshAll(ConfigEvent e) {}

}
