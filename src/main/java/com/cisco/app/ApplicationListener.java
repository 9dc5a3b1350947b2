package com.cisco.app;

import com.cisco.event.EventListener;

/**
 * Interface for receiving application load state events.
 *
 * @see ApplicationEvent
 * @see ApplicationAdapter
 */
public interface ApplicationListener extends EventListener
{
    /**
     * Notifies the listener that an application has been loaded.
     *
     * @param e the application event
     */
    public void appLoaded(ApplicationEvent e);

    /**
     * Notifies the listener that an application has been reloaded.
     *
     * @param e the application event
     */
    public void appReloaded(ApplicationEvent e);

    /**
     * Notifies the listener that an application has been unloaded.
     *
     * @param e the application event
     */
    public void appUnloaded(ApplicationEvent e);
}
