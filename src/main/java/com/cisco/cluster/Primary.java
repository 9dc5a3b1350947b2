package com.cisco.cluster;

import com.cisco.text.NumberFormat;

import java.util.Iterator;

/**
 * The primary manages the configuration and state for a cluster.  The
 * primary component is responsible for the consistency of all components in
 * the cluster.
 */

public abstract class Primary extends Element {

    // the constructors not available

    protected Primary() {
        // Always throws. A subclass constructor must explicitly call the (type, manager)
        // constructor, because an implicit super() call fails at run time.
        throw new IllegalStateException("invalid constructor");
    }




    /**
     * The constructor for this primary component.
     */

    protected Primary(String type, ClusterManager manager) {
        super(manager);
        // Java requires super(manager) to run first, so type is checked after it. getType relies
        // on type never being null.
        if (type == null) {
            throw new NullPointerException("invalid null type");
        }
        this.type = type;
    }




    // the type of this primary

    private final String type;




    /**
     * Returns the primary's type.  The primary's type is the case-sensitive
     * name used to group primary instances hosted under the same cluster.
     *
     * @return  non-<code>null</code> primary's type.
     */

    public final String getType() {
        return type;
    }




    /**
     * Returns the active primary component.  If a primary is currently active
     * for this primary within the cluster, this method will always return the
     * same value regardless of the node on which this primary component is
     * running.
     *
     * @return  the active primary component or <code>null</code> if none exists
     *          for this primary.
     */

    public abstract Component getComponent();




    /**
     * Return an iterator to all running components participating in this
     * primary.
     *
     * @return  a non-<code>null</code> iterator over all the running components
     *          participating in this primary.
     */

    public abstract Iterator getComponents();




    /**
     * Adds a primary listener to receive primary events from this primary
     * component.
     *
     * @param  listener  the primary listener.
     */

    public abstract void addPrimaryListener(PrimaryListener listener);




    /**
     * Removes a primary listener from this primary component.
     *
     * @param  listener  the primary listener.
     *
     * @return  <code>true</code> if removed, <code>false</code> if not.
     */

    public abstract boolean removePrimaryListener(PrimaryListener listener);




    /**
     * Returns a debugging representation of this primary component.
     *
     * @return  a non-<code>null</code> <code>String</code>.
     */

    public String toString() {
        return "Primary[" + paramString() + "]";
    }




    // Returns parameter string.

    public String paramString() {
        // Asks the subclass for the active component and the full set on every call, so the string
        // reflects state at the moment it is built.
        Component c = getComponent();
        StringBuffer buf = new StringBuffer(super.paramString());
        buf.append(",type=").append(type).append(",primary=");
        if (c == null) {
            buf.append("null");
        }
        else {
            buf.append(c.getType()).append('@');
            buf.append(NumberFormat.toString(c.getNode().getId(), 3));
        }
        buf.append(",components={");
        Iterator i = getComponents();
        // The first entry is written bare and later ones get a leading comma, so there is no
        // trailing separator. An empty iterator gives "components={}". Two components of types A
        // and B give "{A@n1,B@n2}", where n1 and n2 are their formatted node ids.
        if (i.hasNext()) {
            c = (Component)i.next();
            buf.append(c.getType()).append('@');
            buf.append(NumberFormat.toString(c.getNode().getId(), 3));
            while (i.hasNext()) {
                c = (Component)i.next();
                buf.append(',').append(c.getType()).append('@');
                buf.append(NumberFormat.toString(c.getNode().getId(), 3));
            }
        }
        buf.append('}');
        return buf.toString();
    }




    /**
     * The remote controller for a primary.
     */

    public interface Controller extends Element.Controller {

        /**
         * Gets the primary reference hosted by the remote controller.
         *
         * @return  a non-<code>null</code> <code>Primary</code>.
         */

        Primary getPrimary();




        /**
         * Sets the primary to a given component.
         *
         * @param    component  the primary component.
         *
         * @exception  ClusterException  if the primary cannot be set to the
         *             component.
         */

        void setPrimary(Component component) throws ClusterException;

    }




    /**
     * The <code>setPrimary</code> action is implemented by the
     * <code>setPrimary</code> method.
     *
     * @see  Controller#setPrimary(Component)
     */

    public static final String SET_PRIMARY = "setPrimary";

}
