package com.cisco.cluster;

/**
 * A service state contributor can be registered through
 * <code>Service.Controller.registerServiceStateContributor</code> to
 * contribute service state to the service.
 */

public interface ServiceStateContributor {

    /**
     * Contribute service state.
     */

    void contributeState(int state);




    /**
     * Unregisters the contributor from service.
     */

    void unregister();




    /**
     * Gets the last contributed state.
     */

    int getLastContributedState();




    /**
     * Gets the service that is associated with this contributor.
     */

    Service getService();




}
