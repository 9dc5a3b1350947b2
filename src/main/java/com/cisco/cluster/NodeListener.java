package com.cisco.cluster;

import com.cisco.event.EventListener;

/**
 * A listener for node events.  Objects implementing this interface may be
 * registered to receive node events.
 */

public interface NodeListener extends EventListener {

    /**
     * Invoked when the node is about to join the cluster.
     *
     * @param  e  the node event.
     */

    void nodeJoining(NodeEvent e);




    /**
     * Invoked when the node is about to leave the cluster.
     *
     * @param  e  the node event.
     */

    void nodeLeaving(NodeEvent e);




    /**
     * Invoked when a node has been removed from the base cluster.
     *
     * @param  e  the node event.
     */

    void nodeRemoved(NodeEvent e);




    /**
     * Invoked when a remote node has been added to the cluster.
     *
     * @param  e  the node event.
     */

    void nodeAdded(NodeEvent e);




    /**
     * Invoked when the id of a node has changed.
     *
     * @param  e  the node ID change event.
     */

    void nodeIdChanged(NodeIdChangedEvent e);




    /**
     * Invoked when the configuration of a node has changed.
     *
     * @param  e  the node event.
     */

    void nodeConfigurationChanged(NodeEvent e);

}
