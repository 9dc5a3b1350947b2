package com.cisco.cluster;

import com.cisco.event.EventListener;

/**
 * A listener for primary events.  Objects implementing this interface may be
 * registered to receive primary events.
 */

public interface PrimaryListener extends EventListener {

    /**
     * Invoked when the primary component has been changed.
     *
     * @param  e  the primary event.
     */

    void primaryChanged(PrimaryEvent e);




    /**
     * Invoked when the primary component is about to be started.
     *
     * @param  e  the primary event.
     */

    void primaryStarting(PrimaryEvent e);




    /**
     * Invoked when the primary component has been stopped.
     *
     * @param  e  the primary event.
     */

    void primaryStopped(PrimaryEvent e);




    /**
     * Notification that the primary component has been removed.
     *
     * @param  e  the primary event.
     */

    void primaryRemoved(PrimaryEvent e);

}
