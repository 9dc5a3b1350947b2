package com.cisco.cluster;

import com.cisco.text.NumberFormat;

import java.util.Iterator;

/**
 * Cluster component. A component represents a run-time, manageable
 * part of a <A HREF="{@docRoot}/com/cisco/cluster/Cluster.html"><CODE>Cluster</CODE></A>. 
 * A component only belongs to a cluster node.
 * A component contains
 * <A HREF="{@docRoot}/com/cisco/cluster/Service.html"><CODE>services</CODE></A>, 
 * <A HREF="{@docRoot}/com/cisco/cluster/Convergence.html"><CODE>convergences.</CODE></A>
 * A component may have an application-specific 
 * <A HREF="{@docRoot}/com/cisco/cluster/ClusterContext.html"><CODE>Context</CODE></A>.
 * <P>
 * A component has one parent and zero to many children.
 *
 * A component can be primary or be part of a backup-primary relationship.
 * <P>
 * An element changes its state dependent upon its component:
 *
 * <TABLE CELLPADDING=2>
 *   <TR>
 *     <TD VALIGN=TOP>{@link #getState()}</TD>
 *     <TD VALIGN=TOP>{@link #isActive()}</TD>
 *     <TD VALIGN=BOTTOM>Component can be...</TD>
 *     <TD VALIGN=BOTTOM>Node can be...</TD>
 *   </TR>
 *
 *   <!--
 *     element
 *     component
 *   -->
 *   
 *   <TR><TD COLSPAN="4" ALIGN="center"><HR></TD></TR>
 *   <TR>
 *     <TD VALIGN=TOP>IN SERVICE</TD>
 *     <TD VALIGN=TOP>true</TD>
 *     <TD VALIGN=TOP>enabled</TD>
 *     <TD VALIGN=TOP>in service</TD>
 *   </TR>                             
 *              
 *   <!--
 *     element
 *     component
 *   -->
 *   
 *   <TR><TD COLSPAN="4" ALIGN="center"><HR></TD></TR>
 *   <TR>
 *     <TD> </TD>
 *   </TR>
 *   <TR>
 *     <TD VALIGN=TOP>OUT SERVICE</TD>
 *     <TD VALIGN=TOP>true</TD>
 *     <TD VALIGN=TOP>disabled</TD>
 *     <TD VALIGN=TOP>in service</TD>
 *   </TR>                             
 *   <TR>
 *     <TD VALIGN=TOP>PARTIAL SERVICE</TD>
 *     <TD VALIGN=TOP>true</TD>
 *     <TD VALIGN=TOP>disabled</TD>
 *     <TD VALIGN=TOP>out of service</TD>
 *   </TR>                             
 *                        
 *   <!--
 *     element
 *     component
 *   -->
 *   
 *   <TR><TD COLSPAN="4" ALIGN="center"><HR></TD></TR>
 *   <TR>
 *     <TD> </TD>
 *   </TR>
 *   <TR>
 *     <TD VALIGN=TOP>INIT</TD>
 *     <TD VALIGN=TOP>true</TD>
 *     <TD VALIGN=TOP>enabled</TD>
 *     <TD VALIGN=TOP>initializing</TD>
 *   </TR>                           
 *   
 *   <!--
 *     element
 *     component
 *   -->
 *
 *   <TR><TD COLSPAN="4" ALIGN="center"><HR></TD></TR>
 *   <TR>
 *     <TD> </TD>
 *   </TR>
 *   <TR>
 *     <TD VALIGN=TOP>UNKNOWN</TD>
 *     <TD VALIGN=TOP>false</TD>
 *     <TD VALIGN=TOP>unknown</TD>
 *     <TD VALIGN=TOP>unknown</TD>
 *   </TR>
 *   <TR>
 *     <TD VALIGN=TOP>SHUTTING DOWN</TD>
 *     <TD VALIGN=TOP>false</TD>
 *     <TD VALIGN=TOP>unknown</TD>
 *     <TD VALIGN=TOP>shutting down</TD>
 *   </TR>                             
 *   <TR>
 *     <TD VALIGN=TOP>SHUTDOWN</TD>
 *     <TD VALIGN=TOP>false</TD>
 *     <TD VALIGN=TOP>unknown</TD>
 *     <TD VALIGN=TOP>shutdown</TD>
 *   </TR> 
 *   <TR>
 *     <TD VALIGN=TOP>NOT CONFIGURED</TD>
 *     <TD VALIGN=TOP>false</TD>
 *     <TD VALIGN=TOP>not configured</TD>
 *     <TD VALIGN=TOP>not configured</TD>
 *   </TR>                        
 *                           
 *   <!--
 *     element
 *     component
 *   -->
 *   
 *   <TR><TD COLSPAN="4" ALIGN="center"><HR></TD></TR>
 *   <TR>
 *     <TD> </TD>
 *   </TR>
 *   <TR>
 *     <TD VALIGN=TOP>DEACTIVATED</TD>
 *     <TD VALIGN=TOP>false</TD>
 *     <TD VALIGN=TOP>removed</TD>
 *     <TD VALIGN=TOP>enabled</TD>
 *   </TR>                            
 *   <TR>
 *     <TD VALIGN=TOP>REMOVED</TD>
 *     <TD VALIGN=TOP>false</TD>
 *     <TD VALIGN=TOP>removed</TD>
 *     <TD VALIGN=TOP>removed</TD>
 *   </TR>   
 * </TABLE>
 *
 * @see ComponentEvent
 * @see ComponentListener
 */
public abstract class Component extends InstalledElement {

	public static final String ENABLE  = "enable";
    public static final String DISABLE = "disable";

    /**
     * Add a component listener to all components in this cluster. When
     * a component is added to the cluster, the specified listener is also
     * added to the new component listeners.
     *
     * @param l the listener to add.
     *
     * @see ComponentListener
     */
    public static final void addAllComponentListener(ComponentListener l) {
        // Static shortcut to the registered manager; throws IllegalStateException if no manager is
        // registered.
        Cluster.getManager().addAllComponentListener(l);
    }

    /**
     * Remove a component listener from all components in this cluster.
     *
     * @param l the listener to remove.
     *
     * @return true if the listener was found; false otherwise.
     *
     * @see ComponentListener
     * @see #addAllComponentListener(ComponentListener)
     */
    public static final boolean removeAllComponentListener(ComponentListener l) {
        // Same delegation as the add method; the result is whatever the manager reports.
        return Cluster.getManager().removeAllComponentListener(l);
    }
    
       
    /* prevent instantiation without a type */
    protected Component() {
        // Always throws, so no component can exist without a type.
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Creates a Component in this cluster. The type of this component is 
     * used to order the component's parent (i.e. parent has an ordering
     * number which is lower than the children's).
     *
     * @param manager the ClusterManager
     * @param type    the type of the component.
     *
     * @exception NullPointerException if type is null.
     */
    protected Component(String type, ClusterManager manager) {
        super(manager);

        // A type is required because isPrimary looks up the primary by it and paramString prints
        // it.
        if (type == null)
            throw new NullPointerException("invalid null type");
        this.type = type;
    }


    // Component

    private final String type;

    /**
     * Gets the component type. This is an identifier of this type 
     * of component.
     *
     * @return the component type.
     */
    public final String getType() {
        return type;
    }

    /**
     * Gets the displayable name of this component. This value may contain
     * characters significant to the ordering of the tokens making up the name.
     * So, this value should be used only for display purpose.
     *
     * @return the displayable name of this component.
     */    
    public abstract String getDisplayName();
    

    /* runtime */

    /**
     * Checks if this component is a primary.
     *
     * @return true if this component is a primary for this cluster.
     */
    public boolean isPrimary() {
        // This component's type is used as the service name for the primary lookup. No primary for
        // that name means this component is not primary.
        Primary primary = getRoot().getPrimary(type);
        if (primary != null) {
            // primary is this component or in one of the backup
            if (primary.getComponent() == this) {
                // Identity comparison: only this exact instance counts, not an equal one.
                return true;
            } else {
                // Otherwise the primary's component list is walked linearly on every call, looking
                // for this same instance.
                for (Iterator i = primary.getComponents(); i.hasNext();) {
                    if (i.next() == this)
                        return true;
                }
            }
        }
        // Reached when no primary exists for the type, or this instance is neither the primary's
        // component nor in its list.
        return false;
    }

    
    /**
     * Gets the features supported by this component.
     *
     * @return an <CODE>Iterator</CODE> of <CODE>Feature</CODE>'s.
     *         returns an empty iterator if not advertised by this component.
     */
    public abstract Iterator getFeatures();
    
    
    /* structural */

    /**
     * Gets the node where this component is located.
     *
     * @return the node where this component is located. 
     */
    public abstract Node getNode();
    
    
    // service
    
    /**
     * Gets a service offered by this component.
     *
     * @param type a <CODE>String</CODE> service type.
     *
     * @return the matching service; null if not advertised by this component.
     */
    public abstract Service getService(String type);
    
    /**
     * Gets the services offered by this component.
     *
     * @param name the name of the service to match.
     *
     * @return <CODE>Iterator</CODE> of <CODE>Service</CODE>'s 
     *         which matches the named name.
     *         Returns an empty iterator if there are none.
     */    
    public abstract Iterator getServices(String name);
    
    /**
     * Gets all services offered by this component.
     *
     * @return <CODE>Iterator</CODE> of <CODE>Service</CODE>'s. 
     *         Returns an empty iterator if there are none.
     */
    public abstract Iterator getServices();
    
    
    // parent/child
   
    /**
     * Gets the parent component.<P>
     *
     * All components which are parented to a given component are said to be 
     * <I>siblings</I>. However, a sibling cannot be differentiated from any of
     * its parent's children.
     *
     * @return the parent component. A null value means this component
     *         is the root. Only one component (typically of type CVD) is 
     *         the root for the cluster.
     */
    public abstract Component getParent();

    /**
     * Gets a child component to this component.
     *
     * @param type the type of the child component.
     *
     * @return the child with the specified name; Null if not found.
     */
    public abstract Component getChild(String type);

    /**
     * Gets this component's children. The order of the children is not 
     * defined.
     *
     * @return an <CODE>Iterator</CODE> of <CODE>Component</CODE>'s.
     *         Returns an empty iterator if there are no children.
     */
    public abstract Iterator getChildren();
   
    
    /* listener */
    
    /**
     * Add a component listener to this component. The listener will
     * receive the following events related to this component: 
     * <P>
     * {@link ComponentEvent#COMPONENT_ADDED COMPONENT_ADDED},
     * {@link ComponentEvent#COMPONENT_ENABLED COMPONENT_ENABLED},
     * {@link ComponentEvent#COMPONENT_DISABLED COMPONENT_DISABLED},
     * {@link ComponentEvent#COMPONENT_CHILD_ADDED COMPONENT_CHILD_ADDED},
     * {@link ComponentEvent#COMPONENT_CHILD_REMOVED COMPONENT_CHILD_REMOVED},
     * {@link ComponentEvent#COMPONENT_REMOVED COMPONENT_REMOVED}.
     *
     * @param l the listener to add.
     *
     * @see ComponentEvent
     * @see ComponentListener
     */
    public abstract void addComponentListener(ComponentListener l);

    /**
     * Remove a component listener from this component.
     *
     * @param l the listener to remove.
     *
     * @return <CODE>true</CODE> if the listener was removed; 
     *         <CODE>false</CODE> if the listener wasn't found.
     *
     * @see ComponentListener
     * @see #addComponentListener(ComponentListener)
     */
    public abstract boolean removeComponentListener(ComponentListener l);


    /**
     * Returns a <CODE>String</CODE> representing the state of this component. 
     *
     * @return a <CODE>String</CODE> representation of this component.
     *
     * @see #paramString()
     */
    public String toString() {
        return "Component[" + paramString() + ']';
    }
    
    /** {@inheritDoc} */
    public String paramString() {
        // getNode() is dereferenced below without a check, so it must return a node for toString
        // to work.
        Component parent = getParent();
        StringBuffer buf = new StringBuffer(super.paramString());
        buf.append(",type=") .append(type)
           .append(",parent=").append(parent == null ? "null" : parent.getType())
           .append(",node=") .append(NumberFormat.toString(getNode().getId(), 3))
           .append(",features={");
        // Each list writes its first item bare and prefixes the rest with a comma. For example,
        // features A and B give "features={A,B}", and an empty iterator gives "features={}".
        Iterator i = getFeatures();
        if (i.hasNext()) {
            buf.append(((Feature)i.next()).getName());
            while (i.hasNext())
                buf.append(',').append(((Feature)i.next()).getName());
        }
        buf.append("},services={");
        // Reuses the same variable; the no-argument getServices returns all services, not a
        // filtered set.
        i = getServices();
        if (i.hasNext()) {
            buf.append(((Service)i.next()).getName());
            while (i.hasNext())
                buf.append(',').append(((Service)i.next()).getName());
        }
        buf.append("},children={");
        i = getChildren();
        if (i.hasNext()) {
            // Children are listed by type, not by display name.
            buf.append(((Component)i.next()).getType());
            while (i.hasNext())
                buf.append(',').append(((Component)i.next()).getType());
        }
        buf.append('}');
        return buf.toString();
    }
    
    
    /** Return the last time this element became (or was known) active. 
     * @return the last time this element became active
     */
    public abstract long getActivationTime();

    /** An interface defined to the controller of a Component 
     *
     */
    public interface Controller extends InstalledElement.Controller {

        /**
         * Returns the component this controller acts on.
         */
        public Component getComponent();

        /** Enable a disabled component. This initiates the process of taking this
         * component into service. 
         * @exception ClusterException generic cluster exception 
         */
        public void enable()
            throws ClusterException;

        /** Disable a running component. This removes the component from service.
         * @exception ClusterException generic cluster exception 
         */
        public void disable()
            throws ClusterException;
    }

}
