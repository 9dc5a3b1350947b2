package com.cisco.cluster;

/**
 * An abstract adapter class for receiving node events.  The methods in this
 * class are empty -- extend this class to create a listener for node events.
 */

public abstract class NodeAdapter implements NodeListener {

    //  Construct an adapter.

    public NodeAdapter() {
    }




    /**
     * Invoked when the node is about to join the cluster.
     *
     * @param  e  the node event.
     */

    public void nodeJoining(NodeEvent e) {
    }




    /**
     * Invoked when the node is about to leave the cluster.
     *
     * @param  e  the node event.
     */

    public void nodeLeaving(NodeEvent e) {
    }




    /**
     * Invoked when a node has been removed from the base cluster.
     *
     * @param  e  the node event.
     */

    public void nodeRemoved(NodeEvent e) {
    }




    /**
     * Invoked when a remote node has been added to the cluster.
     *
     * @param  e  the node event.
     */

    public void nodeAdded(NodeEvent e) {
    }




    /**
     * Invoked when the id of a node has changed.
     *
     * @param  e  the node ID change event.
     */

    public void nodeIdChanged(NodeIdChangedEvent e) {
    }




    /**
     * Invoked when the configuration of a node has changed.
     *
     * @param  e  the node event.
     */

    public void nodeConfigurationChanged(NodeEvent e) {
    }
}
