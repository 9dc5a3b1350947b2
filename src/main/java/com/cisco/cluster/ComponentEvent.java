package com.cisco.cluster;

import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.event.SingleThreadModel;
import com.cisco.event.TimedEvent;

import java.util.Date;

/** Component event.
 * This class encapsulates event regarding {@link Component component}:
 *
 * <UL>
 *   <LI> component is added,
 *   <LI> component is enabled,
 *   <LI> component is disabled,
 *   <LI> a child component is added,
 *   <LI> a child component is removed,
 *   <LI> component is removed.
 * </UL>
 *
 * @see ComponentListener
 */
public class ComponentEvent extends TimedEvent implements SingleThreadModel {

    /* minimum value of an event's id */
    public static final int  COMPONENT_FIRST         = 1;

    /** Component is added. */
    public static final int  COMPONENT_ADDED         = COMPONENT_FIRST + 0;
    
    /** Component is enabled. */
    public static final int  COMPONENT_ENABLED       = COMPONENT_FIRST + 1;
	
    /** Component is disabled. */
    public static final int  COMPONENT_DISABLED      = COMPONENT_FIRST + 2;
    
    /** Child component is added. */
    public static final int  COMPONENT_CHILD_ADDED   = COMPONENT_FIRST + 3;

    /** Child component is removed. */
    public static final int  COMPONENT_CHILD_REMOVED = COMPONENT_FIRST + 4;

    /** Component is removed. */
    public static final int  COMPONENT_REMOVED       = COMPONENT_FIRST + 5;

    /* maximum value of an event's id */
    public static final int  COMPONENT_LAST          = COMPONENT_FIRST + 5;

    /** Converts a component event identifier to a <CODE>String</CODE>.
     *
     * @param id component event identifier.
     *
     * @return the <CODE>String</CODE> representing the identifier.
     */
    public static String idToString(int id) {
        // An unknown id does not throw; it is rendered with its number, for example 9 gives
        // "unknown event id: 9".
        switch (id) {
        case COMPONENT_ADDED         : return "COMPONENT_ADDED";
        case COMPONENT_ENABLED       : return "COMPONENT_ENABLED";
        case COMPONENT_DISABLED      : return "COMPONENT_DISABLED";
        case COMPONENT_CHILD_ADDED   : return "COMPONENT_CHILD_ADDED";
        case COMPONENT_CHILD_REMOVED : return "COMPONENT_CHILD_REMOVED";
        case COMPONENT_REMOVED       : return "COMPONENT_REMOVED";
        }
        return "unknown event id: " + id;
    }

    /** Converts a String to a ComponentEvent identifier.
     * @param id String representation
     * @return component event identifier. -1 if unrecognized string.
     */
    public static int idFromString(String id) {
        // Matching is exact and case-sensitive against the names idToString produces. Because
        // equals is called on the literal, a null argument falls through to -1 without throwing.
        if ("COMPONENT_ADDED".equals(id)) {
            return COMPONENT_ADDED;
        } else
        if ("COMPONENT_ENABLED".equals(id)) {
            return COMPONENT_ENABLED;
        } else
        if ("COMPONENT_DISABLED".equals(id)) {
            return COMPONENT_DISABLED;
        } else
        if ("COMPONENT_CHILD_ADDED".equals(id)) {
            return COMPONENT_CHILD_ADDED;
        } else
        if ("COMPONENT_CHILD_REMOVED".equals(id)) {
            return COMPONENT_CHILD_REMOVED;
        } else
        if ("COMPONENT_REMOVED".equals(id)) {
            return COMPONENT_REMOVED;
        } else {
            return -1;
        }
    } 
    

    /* child component */
    private final Component child;


    /**
     * Creates a <CODE>ComponentEvent</CODE>.
     *
     * @param source non-child component. Not a null value.
     * @param id     component event identifier.
     * @param time   time of event.
     *
     * @exception IllegalArgumentException if identifier is not valid or
     *                                     if the id refers to a child
     *                                     component event. 
     * @exception NullPointerException if source is null.
     */
    public ComponentEvent(Component source, int id, Date time) {
        // The superclass constructor runs first, so its checks on source happen before the id is
        // validated.
        super(source, id, time);

        // The id must lie in 1..6. The child ids (4 and 5) are refused next because they need the
        // constructor that takes a child.
        if (id < COMPONENT_FIRST || id > COMPONENT_LAST)
            throw new IllegalArgumentException("invalid ComponentEvent identifier: " + id);
        if (id == COMPONENT_CHILD_ADDED || id == COMPONENT_CHILD_REMOVED)
            throw new IllegalArgumentException("missing child component");
        // Events built here never carry a child, so getChild returns null for them.
        child = null;
    }

     /**
     * Creates a <CODE>ComponentEvent</CODE>.
     *
     * @param source non-child component. Not a null value.
     * @param child  child component. Not a null value.
     * @param id     component event identifier.
     * @param time   time of event.
     *
     * @exception IllegalArgumentException if identifier is not valid or
     *                                     if the id refers to a non-child
     *                                     component event.
     * @exception NullPointerException if source or child is null.
     */
    public ComponentEvent(Component source, Component child, int id, Date time) {
        super(source, id, time);

        // Only the two child ids are allowed; both lie inside 1..6, so no separate range check is
        // needed.
        if (id != COMPONENT_CHILD_ADDED && id != COMPONENT_CHILD_REMOVED)
            throw new IllegalArgumentException("invalid ComponentEvent identifier: " + id);
        // A null child is rejected with IllegalArgumentException.
        if (child == null)
            throw new IllegalArgumentException("invalid null child");
        this.child = child;
    }

    // ComponentEvent

    /* for debugging & trace */
    private final String getIDString() {
        // Used by paramString for the event name.
        return idToString(id);
    }

    /**
     * Gets the component associated with this event.
     *
     * @return the component associated with this event.
     */
    public final Component getComponent() {
        // The cast holds because both constructors only accept a Component as source.
        return (Component)getSource();
    }

    /**
     * Gets child component associated with this event. Valid child are
     * returned for {@link #COMPONENT_CHILD_ADDED COMPONENT_CHILD_ADDED}
     * and
     * {@link #COMPONENT_CHILD_REMOVED COMPONENT_CHILD_REMOVED}
     * events.
     *
     * @return the child component associated with this event;
     *         null for non-child events.
     *
     * @see InstalledElement
     */      
    public final Component getChild() {
        return child;
    }
    
    
    // TimedEvent

    protected void dispatchEvent(EventListener listener, EventListenerMap map) {
        // A listener that is not a ComponentListener falls through to TimedEvent's default
        // dispatch. So does any id not matched in this switch.
        if (listener instanceof ComponentListener) {
            ComponentListener cl = (ComponentListener)listener;
            switch (id) {
            case COMPONENT_ADDED:
                cl.componentAdded(this);
                return;
            case COMPONENT_ENABLED:
                cl.componentEnabled(this);
                return;
            case COMPONENT_DISABLED:
                cl.componentDisabled(this);
                return;
            case COMPONENT_CHILD_ADDED:
                cl.componentChildAdded(this);
                return;
            case COMPONENT_CHILD_REMOVED:
                cl.componentChildRemoved(this);
                return;
            case COMPONENT_REMOVED:
                cl.componentRemoved(this);
                return;
            }
        }
        super.dispatchEvent(listener, map);
    }
    
    /**
     * Only a COMPONENT_REMOVED event drops the listeners registered on its component; every other
     * id leaves the map untouched.
     */
    protected void dispatchDone(EventListenerMap map) {
        if (id == COMPONENT_REMOVED) {
            // remove all previous component listeners
            // since component doesn't exist anymore
            map.removeAll(getComponent());
        }
    }
    
    /** {@inheritDoc} */
    public String paramString() {
        // Child events append the child's toString, which runs the child's full
        // Component.paramString.
        if (id == COMPONENT_CHILD_ADDED || id == COMPONENT_CHILD_REMOVED)
            return getIDString() + ",child=" + child;
        else
            return getIDString();
    }
}
