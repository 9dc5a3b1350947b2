package com.cisco.cluster;

import com.cisco.text.NumberFormat;

import java.util.Iterator;

/**
 * A convergence shared state between multiple components using a service. 
 * It is generaly used for holding intermediate transient configuration
 * or determining convergence.
 */
public abstract class Convergence extends Element {

    /* prevent instantiation */
    protected Convergence() {
        // Always throws, so every convergence is built with a name.
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Creates a <CODE>Convergence</CODE>.
     *
     * @param name the convergence name.
     *
     * @exception NullPointerException if name is null.
     */
    protected Convergence(String name, ClusterManager manager) {
        // Element's constructor throws IllegalStateException unless this is the registered
        // ClusterManager, so only the active manager can create convergences.
        super(manager);

        // Only null is rejected; an empty name is accepted.
        if (name == null)
            throw new NullPointerException("invalid null name");
        this.name = name;
    }

    // Convergence

    private final String name;

    /** Returns the name of this convergence.
     *  For example, it could be "CiscoCM" in case of "CiscoCM" convergence
     *  @return the name of this convergence
     */
    public final String getName() {
        return name;
    }


    /**
     * Gets the participating services. The order of the service is not
     * defined.
     *
     * @return an <CODE>Iterator</CODE> of <CODE>Service</CODE>'s.
     *         Returns an empty iterator when there are no services.
     *
     * @see Service
     */
    public abstract Iterator getServices();
    
    /**
     * Checks if this convergence is converging.
     * 
     * <DL>
     * <DT><B>Business value:</B></DT>
     * <DD>A convergence is converging when at least one service is 
     *     in a converging state.
     * </DL>
     *
     * @return true if this convergence is converging; 
     *         false otherwise.
     */
    public abstract boolean isConverging();
    
    /**
     * Add a convergence listener to this convergence.
     *
     * @param l the listener to add.
     *
     * @see ConvergenceListener
     */  
    public abstract void addConvergenceListener(ConvergenceListener l);

    /**
     * Remove a convergence listener from this convergence.
     *
     * @param l the listener to remove.
     *
     * @return true if listener was removed; false otherwise.
     *
     * @see #addConvergenceListener(ConvergenceListener)
     */
    public abstract boolean removeConvergenceListener(ConvergenceListener l);
    

    /** Returns a <CODE>String</CODE> representing the state of this convergence. 
     * @return a <CODE>String</CODE> representation of this convergence.
     * @see #paramString()
     */
    public String toString() {
        return "Convergence[" + paramString() + "]";
    }

    /** {@inheritDoc} */
    public String paramString() {
        final StringBuffer buf  = new StringBuffer(super.paramString());
        // isConverging and getServices are called on every toString, so the text reflects live
        // state at the time of the call.
        buf.append(",name=").append(name)
           .append(",converging=").append(isConverging())
           .append(",services=[");
        // The first flag puts commas only between entries. Two services render as
        // "[nameA@node,nameB@node]", and no services give "[]".
        boolean first = true;
        Iterator i = getServices();
        while (i.hasNext()) {
            final Service s = (Service)i.next();
            if (!first)
                buf.append(',');
            else
                first = false;
            // Every participating service must return a node here, since its id is read without a
            // check.
            buf.append(s.getName())
               .append('@').append(NumberFormat.toString(s.getNode().getId(), 3));
        }            
        buf.append(']');
        return buf.toString();
    }

    /** An interface defined to the controller of a Convergence 
     *
     */
    public interface Controller extends Element.Controller {
        /**
         * Returns the convergence this controller acts on.
         */
        public Convergence getConvergence();
    }
}
