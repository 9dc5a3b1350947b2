package com.cisco.cluster;

import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.event.SingleThreadModel;
import com.cisco.event.TimedEvent;

import java.util.Date;

/**
 * An event from the primary.  The event indicates a state change to the
 * primary component within a cluster.
 */

public class PrimaryEvent extends TimedEvent implements SingleThreadModel {

    /**
     * FIRST and LAST bound the range the constructors accept. A new identifier above 4 needs
     * PRIMARY_LAST raised.
     */
    public static final int PRIMARY_FIRST   = 1; // the first identifier
    public static final int PRIMARY_CHANGED = 1;
    public static final int PRIMARY_STARTING= 2;
    public static final int PRIMARY_STOPPED = 3;
    public static final int PRIMARY_REMOVED = 4;
    public static final int PRIMARY_LAST    = 4; // the last identifier




    /*
     * Return the string representation of an identifier.
     */

    public static String idToString(int id) {
        switch (id) {
            case PRIMARY_CHANGED:
                return "PRIMARY_CHANGED";
            case PRIMARY_STARTING:
                return "PRIMARY_STARTING";
            case PRIMARY_STOPPED:
                return "PRIMARY_STOPPED";
            case PRIMARY_REMOVED:
                return "PRIMARY_REMOVED";
            default:
                return "unknown event id: " + id;
        }
    }




    /*
     * Return the identifier represented by a string.
     */

    public static int idFromString(String id) {
        if ("PRIMARY_CHANGED".equals(id)) {
            return PRIMARY_CHANGED;
        }
        if ("PRIMARY_STARTING".equals(id)) {
            return PRIMARY_STARTING;
        }
        if ("PRIMARY_STOPPED".equals(id)) {
            return PRIMARY_STOPPED;
        }
        if ("PRIMARY_REMOVED".equals(id)) {
            return PRIMARY_REMOVED;
        }
        // Unknown or null names give -1. That value lies outside PRIMARY_FIRST..PRIMARY_LAST and
        // is refused by the constructor.
        return -1;
    }




    // The current and last primary.

    private final Component current;
    /**
     * Both are read once at construction, so later changes to the primary do not alter an event
     * already created.
     */
    private final Component last;




    /**
     * Construct a new primary event with a timestamp.
     *
     * @param    source  the primary where this event originated.
     * @param    id      an identifier other than <code>PRIMARY_CHANGED</code>.
     * @param    time    timestamp of this event.
     */

    public PrimaryEvent(Primary source, int id, Date time) {
        super(source, id, time);
        if (id < PRIMARY_FIRST || id > PRIMARY_LAST) {
            throw new IllegalArgumentException(
                "invalid PrimaryEvent identifier: " + id
            );
        }
        // PRIMARY_CHANGED needs the previous component, which only the other constructor takes.
        if (id == PRIMARY_CHANGED) {
            throw new IllegalArgumentException(
                "missing original primary component"
            );
        }
        current = source.getComponent();
        // With no change, the last component is the same as the current one.
        last = current;
    }




    /**
     * Construct a new primary changed event with a timestamp.
     *
     * @param    source  the primary where this event originated.
     * @param    last    the last primary component.
     * @param    time    timestamp of this event.
     */

    public PrimaryEvent(Primary source, Component last, Date time) {
        super(source, PRIMARY_CHANGED, time);
        // current is the primary's component at construction. For current and last to differ, the
        // event must be built after the change has taken effect.
        current = source.getComponent();
        this.last = last;
    }




    // Get the string representation of an event.

    private final String getIDString() {
        return idToString(id);
    }




    /**
     * Returns the originating <code>Primary</code> of the event.
     *
     * @return the Primary object where this event originated.
     */

    public final Primary getPrimary() {
        return (Primary)getSource();
    }




    /**
     * Returns the active component for the primary.
     *
     * @return  the active component or <code>null</code> if all components are
     *          stopped or removed.
     */

    public final Component getComponent() {
        return current;
    }




    /**
     * Returns the last component for the primary.  If primary has changed, this
     * is different than the active component.
     *
     * @return  the last component.
     */

    public final Component getLastComponent() {
        return last;
    }




    /**
     * Dispatch this primary event to a listener.
     *
     * @param  listener  the listener to invoke.
     */

    protected void dispatchEvent(EventListener listener, EventListenerMap map) {
        if (listener instanceof PrimaryListener) {
            PrimaryListener l = (PrimaryListener)listener;
            switch (id) {
                case PRIMARY_CHANGED:
                    l.primaryChanged(this);
                    return;
                case PRIMARY_STARTING:
                    l.primaryStarting(this);
                    return;
                case PRIMARY_STOPPED:
                    l.primaryStopped(this);
                    return;
                case PRIMARY_REMOVED:
                    l.primaryRemoved(this);
                    return;
            }
        }
        // Reached by listeners that are not PrimaryListeners and by any id outside the four cases.
        // An unknown id goes to the superclass here rather than throwing.
        super.dispatchEvent(listener, map);
    }




    // Execute once dispatching is complete.

    protected void dispatchDone(EventListenerMap map) {
        if (id == PRIMARY_REMOVED) {
            // Runs after every listener has seen primaryRemoved, then drops the map's entries for
            // this primary.
            map.removeAll(getPrimary());
        }
    }




    /**
     * Return the parameter string associated with this primary event.  This is
     * meant to be used with the superclass's <code>toString()</code> method for
     * debugging purposes.
     *
     * @return  a non-empty <code>String</code>.
     */

    public String paramString() {
        return getIDString();
    }

}
