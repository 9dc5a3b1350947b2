package com.cisco.cluster;

/**
 * An abstract adapter class for receiving primary events.  The methods in
 * this class are empty -- extend this class to create a listener for primary
 * events.
 */

public abstract class PrimaryAdapter implements PrimaryListener {

    //  Construct an adapter.

    public PrimaryAdapter() {
    }




    /**
     * Invoked when the primary component has been changed.
     *
     * @param  e  the primary event.
     */

    public void primaryChanged(PrimaryEvent e) {
    }




    /**
     * Invoked when the primary component is about to start.
     *
     * @param  e  the primary event.
     */

    public void primaryStarting(PrimaryEvent e) {
    }




    /**
     * Invoked when the primary component has stopped.
     *
     * @param  e  the primary event.
     */

    public void primaryStopped(PrimaryEvent e) {
    }




    /**
     * Notification that the primary component has been removed.
     *
     * @param  e  the primary event.
     */

    public void primaryRemoved(PrimaryEvent e) {
    }

}
