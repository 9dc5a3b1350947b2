package com.cisco.app;

/**
 * The ApplicationTaskInitializer interface defines methods for initializing
 * an Application Task.
 */
public interface ApplicationTaskInitializer {

    /**
     * Initializes the given application task.
     */
    public void init(ApplicationTask applicationTask);

}
