package com.cisco.cluster;

import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;

import java.util.Date;

/**
 * A notification-sent event from a node indicating change in its ID.
 */

public class NodeIdChangedEvent extends NodeEvent {

    // the previous id of the node

    private final int oldNodeId;




    /**
     * Construct a new node id changed event with a time and old node ID.
     *
     * @param    source     the node where this event originated.
     * @param    time       timestamp of this event.
     * @param    oldNodeId  the old node ID.
     */

    public NodeIdChangedEvent(Node source, Date time, int oldNodeId) {
        super(source, NODE_ID_CHANGED, time);
        // oldNodeId is not checked. Any int is stored as given, including one equal to the node's
        // current id.
        this.oldNodeId = oldNodeId;
    }




    /**
     * Get the old node ID.
     *
     * @return  the old node ID.
     */

    public int getOldNodeId() {
        return oldNodeId;
    }




    /**
     * Dispatch this node id changed event to a listener.
     *
     * @param  listener  the listener to invoke.
     */

    protected void dispatchEvent(EventListener listener, EventListenerMap map) {
        if (listener instanceof NodeListener) {
            NodeListener l = (NodeListener)listener;
            // Coalescing only turns joins and leaves into NODE_NULL, so this event's id never
            // changes. It always goes to nodeIdChanged without checking id.
            l.nodeIdChanged(this);
        }
        else {
            super.dispatchEvent(listener, map);
        }
    }

}
