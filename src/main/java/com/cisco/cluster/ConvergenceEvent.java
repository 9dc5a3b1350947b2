package com.cisco.cluster;

import com.cisco.event.Coalesceable;
import com.cisco.event.Event;
import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.event.SingleThreadModel;
import com.cisco.event.TimedEvent;
import com.cisco.util.ArrayIterator;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/** Convergence event. This class encapsulates event regarding {@link Convergence convergence
 * (a.k.a shared state)}:
 * <UL>
 *   <LI> {@link #CONVERGENCE_STARTED convergence is started},
 *   <LI> {@link #CONVERGENCE_COMPLETED convergence is complete},
 *   <LI> {@link #CONVERGENCE_REMOVED convergence is removed}.
 * </UL>
 *
 * @see ConvergenceListener
 */
public class ConvergenceEvent extends TimedEvent implements SingleThreadModel, Coalesceable {

    /* minimum value of an event's id */
    public static final int CONVERGENCE_FIRST     = 1;

    /** Convergence is started. */
    public static final int CONVERGENCE_STARTED   = CONVERGENCE_FIRST + 0;

    /** Convergence is completed. */
    public static final int CONVERGENCE_COMPLETED = CONVERGENCE_FIRST + 1;

    /** Convergence is removed. */
    public static final int CONVERGENCE_REMOVED   = CONVERGENCE_FIRST + 2;

    /* maximum value of an event's id */
    public static final int CONVERGENCE_LAST      = CONVERGENCE_FIRST + 2;

    /** Converts a convergence event identifier to a <CODE>String</CODE>.
     * @param id convergence event identifier.
     * @return the <CODE>String</CODE> representing the identifier.
     */
    public static String idToString(int id) {
        // An unknown id does not throw; it is rendered as "unknown event id: " followed by the
        // number.
        switch (id) {
        case CONVERGENCE_STARTED   : return "CONVERGENCE_STARTED";
        case CONVERGENCE_COMPLETED : return "CONVERGENCE_COMPLETED";
        case CONVERGENCE_REMOVED   : return "CONVERGENCE_REMOVED";
        }

        return "unknown event id: " + id;
    }

    /** Converts a String to a ConvergenceEvent identifier.
     * @param id String representation
     * @return convergence event identifier. -1 if unrecognized string.
     */
    public static int idFromString(String id) {
        // Exact, case-sensitive match; equals is called on the literal, so null returns -1.
        if ("CONVERGENCE_STARTED".equals(id)) {
            return CONVERGENCE_STARTED;
        } else
        if ("CONVERGENCE_COMPLETED".equals(id)) {
            return CONVERGENCE_COMPLETED;
        } else
        if ("CONVERGENCE_REMOVED".equals(id)) {
            return CONVERGENCE_REMOVED;
        } else {
            return -1;
        }
    }
    

    /* notifying services */
    private final Service[] services;


    /** Creates a <CODE>ConvergenceEvent</CODE>.
     *
     * @param source non-null source.
     * @param id     convergence event identifier.
     * @param services non-null iterator of services. It may be empty.
     * @param time   time when event occurred.
     *
     * @exception IllegalArgumentException if identifier is invalid.
     * @exception NullPointerException if source is null.
     */
    public ConvergenceEvent(Convergence source, int id, Iterator services, Date time) {
        // The superclass constructor runs first, so its checks on source happen before the id and
        // services are validated.
        super(source, id, time);

        // The id must lie in 1..3.
        if (id < CONVERGENCE_FIRST || id > CONVERGENCE_LAST) {
            throw new IllegalArgumentException("invalid ConvergenceEvent identifier: " + id);
        }

        // A null iterator is refused; an empty one is fine and leaves a zero-length array.
        if (services == null)
            throw new IllegalArgumentException("invalid null services");

        // The iterator is drained here, so the event keeps its own copy of the service list as it
        // stood at construction. The caller's iterator is exhausted afterwards.
        ArrayList list = new ArrayList();
        while (services.hasNext()) {
            list.add(services.next());
        }
        this.services = (Service[]) list.toArray(new Service[list.size()]);
    }
    
    // ConvergenceEvent

    /* for debugging & trace */
    private final String getIDString() {
        return idToString(id);
    }

    /**
     * Gets the convergence associated with this event.
     * @return the convergence associated with this event.
     */
    public final Convergence getConvergence() {
        return (Convergence)getSource();
    }

    /**
     * Gets the services related to this event. The services represents
     * contexts which make up the convergence. Events generally originate from
     * services participating in convergence. All listeners are 
     * provided with the complete list of services even though they were not
     * responsible for the event.
     *
     * @return an <CODE>Iterator</CODE> of <CODE>Service</CODE>'s.
     */
    public final Iterator getServices() {
        // A new iterator over the stored array is built on each call, so the services can be
        // walked any number of times.
        return new ArrayIterator(services);
    }


    // implements Coalesceable

    /**
     * Coalesce this event with another event.
     * 
     * @param nextEvent the most recent event to coalesce with
     *
     * @return this event when it is a CONVERGENCE_REMOVED event;
     *         the other event otherwise.
     *
     * @see Coalesceable
     */
    protected Event coalesceEvents(Event nextEvent) {
        // When two events are merged, a REMOVED event always survives; otherwise the newer event
        // replaces this one. For example, STARTED then COMPLETED keeps COMPLETED, while REMOVED
        // then STARTED keeps REMOVED.
        if (id == CONVERGENCE_REMOVED) // last event
            return this;
        else
        if (nextEvent.getID() == CONVERGENCE_REMOVED) // last event
            return nextEvent;
        else
            return nextEvent;
    }


    // TimedEvent

    protected void dispatchEvent(EventListener listener, EventListenerMap map) {
        // A listener that is not a ConvergenceListener, or an id not matched in this switch, falls
        // through to TimedEvent's default dispatch.
        if (listener instanceof ConvergenceListener) {
            ConvergenceListener cl = (ConvergenceListener)listener;
            switch (id) {
            case CONVERGENCE_STARTED:
                cl.convergenceStarted(this);
                return;
            case CONVERGENCE_COMPLETED:
                cl.convergenceCompleted(this);
                return;
            case CONVERGENCE_REMOVED:
                cl.convergenceRemoved(this);
                return;
            }
        }
        super.dispatchEvent(listener, map);
    }
    
    /**
     * Only CONVERGENCE_REMOVED cleans up. Unlike ComponentEvent, the removal is limited to
     * ConvergenceEvent listeners of this convergence.
     */
    protected void dispatchDone(EventListenerMap map) {
        if (id == CONVERGENCE_REMOVED) {
            // remove all previous convergence listeners
            // since convergence doesn't exist anymore
            map.removeAll(ConvergenceEvent.class, getConvergence());
        }
    }
    
    /** String representation of the event */
    public String paramString() {
        // Services are written with their full toString, not just their names.
        final StringBuffer buf = new StringBuffer(getIDString());
        buf.append(",services=[");
        for (int i = 0 ; i < services.length ; i++) {
            if (i > 0)
                buf.append(',');
            buf.append(services[i]);
        }
        buf.append(']');
        return buf.toString();
    }
}
