/*
 * Empty appLoaded, appReloaded and appUnloaded handlers, so subclasses override only the events
 * they need.
 */
package com.cisco.app;

/**
 * An application event listener.
 */

public abstract class ApplicationAdapter implements ApplicationListener {

    public void appLoaded(ApplicationEvent e) {
    }

    public void appReloaded(ApplicationEvent e) {
    }

    public void appUnloaded(ApplicationEvent e) {
    }

}
