package com.cisco.cluster;

import com.cisco.util.Filter;
import com.cisco.util.FilterIterator;

import java.net.InetAddress;
import java.util.Iterator;

/**
 * Root of the cluster model hierarchy. A cluster model contains 
 * <A HREF="{@docRoot}/com/cisco/cluster/Node.html"><CODE>Nodes</CODE></A>,
 * <A HREF="{@docRoot}/com/cisco/cluster/Component.html"><CODE>Components</CODE></A>,
 * <A HREF="{@docRoot}/com/cisco/cluster/Service.html"><CODE>Services</CODE></A>,
 * and <A HREF="{@docRoot}/com/cisco/cluster/Feature.html"><CODE>Features</CODE></A>.
 */
public abstract class Cluster extends InstalledElement {

    private static ClusterManager manager = null;

    /**
     * Registration is one-shot. While a manager is set, another call is refused with
     * SecurityException until setManager2Null clears the slot, so a live manager cannot be
     * silently replaced.
     */
    static final void setManager(ClusterManager manager) throws SecurityException {
        if (Cluster.manager != null)
            throw new SecurityException("cluster manager is already defined");
        Cluster.manager = manager;
    }

    /**
     * Element constructors and the static lookups all go through here. Any use before a manager
     * registers, or after it is destroyed, fails with IllegalStateException instead of returning
     * null.
     */
    static final ClusterManager getManager() {
        if (manager == null)
            throw new IllegalStateException("cluster manager is not initialized");
        return manager;
    }

    /**
     *  This method is only called by the ClusterManager when the singular instance of the ClusterManager
     *  gets destroyed.
     */
    static final void setManager2Null() {
        // Frees the slot so a new manager can register; until one does, every getManager call
        // throws.
        manager = null;
    }
 
    /**
     * Gets the single cluster instance. The cluster 
     * is located using the <A HREF="{@docRoot}/com/cisco/cluster/ClusterManager.html"><CODE>ClusterManager</CODE></A>'s
     * <CODE>getCluster</CODE> method.
     *
     * @return the cluster.
     */
    public static final Cluster getCluster() {
        // Throws IllegalStateException when no manager is registered; otherwise the registered
        // manager decides which instance is returned.
        return getManager().getCluster();
    }


    /* prevent instantiation */
    protected Cluster() {
        // Always throws, so every subclass must go through the (name, manager) constructor.
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Cluster construtor.
     *
     * @param name   the name of this <CODE>Cluster</CODE>.
     *
     * @exception NullPointerException if the name is null.
     */
    protected Cluster(String name, ClusterManager manager) {
        // The superclass constructor runs before the name is checked, so a failure there is
        // reported ahead of a null name.
        super(manager);

        // Only null is rejected; an empty name is accepted as is.
        if (name == null)
            throw new NullPointerException("invalid null name");
        this.name = name;
    }

    // Cluster

    private final String name;																				   

    /**
     * Gets the name of this <CODE>Cluster</CODE>. The name of this
     * cluster itself is an optional parameter. 
     * For example, the cluster name may be used
     * to identify this cluster in an application specific manner (e.g.,
     * clustered device name). If no such name is available, the
     * name of this <CODE>Cluster</CODE> may have the same value as the name 
     * of the local host (as returned by
     * {@link java.net.InetAddress#getLocalHost InetAddress.getLocalHost()} method.)
     *
     * @return the cluster name.
     */
    public final String getName() {
        return name;
    }
    
    /**
     * Get the license instance for this cluster.
     *
     * @return the license; 
     *         the returned value can be null if the cluster component is not licensed.
     */
    public abstract License getLicense();
    
    /**
     * Gets a cluster feature.
     * The feature's state is this cluster state.
     *
     * @param featureName the name of the feature.
     *
     * @return the feature with the named type; 
     *         null if there is no such sevice.
     */
    public abstract Feature getFeature(String featureName);

    /**
     * Gets the cluster features. This cluster may 
     * offer <CODE>Features</CODE> from zero to many different
     * feature names.
     *
     * @return a <CODE>Iterator</CODE> of <CODE>Features</CODE>. If no
     *         <CODE>Features</CODE> are present, an empty iterator is returned.
     */
    public abstract Iterator getFeatures();

  
    /**
     * Gets the cluster primary for the named service.
     *
     * @param serviceName a <CODE>String</CODE> identifying a service name.
     *
     * @return a primary associated with the service.
     *         null if no such primary exists.
     */
    public abstract Primary getPrimary(String serviceName);

    /**
     * Gets the cluster primaries.
     * This cluster may offer <CODE>Primaries</CODE> from zero to many different
     * primary names.
     *
     * @return a <CODE>Iterator</CODE> of <CODE>Primaries</CODE>.
     *         If no <CODE>Primaries</CODE> are present, an empty iterator is returned.
     */
    public abstract Iterator getPrimaries();


    /**
     * Gets the local components for the named service.
     *
     * @param serviceType the name of the service.
     *
     * @return a <CODE>Iterator</CODE> over the components for the named service.
     *
     * @see #getServices(String)
     */
    public abstract Iterator getComponents(String serviceType);
    
 
    /**
     * Gets the local node representation of the local device 
     * in the cluster.
     *
     * @return the local node; null if this device is not a node in the cluster.
     */
    public abstract Node getLocalNode();
    
    /**
     * Gets a cluster node. The <CODE>Node</CODE> object
     * is uniquely identified with an id number.
     * The requester may then change the node's state, add components to the 
     * node, or remove the node from this <CODE>Cluster</CODE>.
     *
     * @param id node identifier.
     *
     * @return the node; null if there is no matching node with this id.
     */
    public abstract Node getNode(int id);

    /**
     * Gets a cluster node. The node is identified by its name's fully
     * qualified name as advertised to devices external to the cluster
     * (e.g., router.sample.com).
     *
     * @param hostname the fully qualified name of the node/device's host name.  
     * 
     * @return the node; null if there is no matching node with this name.
     * 
     */
    public abstract Node getNode(String hostname);

    /**
     * Gets a cluster node. Any of the associated InetAddresses 
     * can be used to find the node.
     *
     * @param addr an internet address.
     *
     * @return the node; null if no node has this address. 
     */
    public abstract Node getNode(InetAddress addr);

    /**
     * Gets the node configured as the database publisher.
     *
     * @return the database publisher node; null if no such publisher is defined.
     */
    public abstract Node getDBPublisherNode();

    /**
     * Gets the node configured as the VOS publisher.
     *
     * @return the VOS publisher node; null if no such publisher is defined.
     */
    public abstract Node getVosPublisherNode();
    /**
     * Gets all cluster's nodes. The order of the nodes is not defined.
     *
     * @return a <CODE>Iterator</CODE> of <CODE>Node</CODE>s.
     *      
     * @see #getNode(int)
     */
    public abstract Iterator getNodes();

    /**
     * Gets the number of nodes in this cluster.
     *
     * @return the number of node.
     */
    public abstract int getNodeCount();

    /**
     * Gets the number of active nodes in this cluster.
     *
     * @return the number of active nodes.
     *
     * @see Element#isActive()
     * @see #getNodes()
     */
    public abstract int getActiveNodeCount();


    /**
     * Gets a convergence. Only lead convergence objects will be returned.
     * The convergence name must exactly match the name as stored in the master database.
     * (Non-lead convergence objects may be obtained using component's service provider.)
     *
     * @param convergenceName the name of the convergence
     *
     * @return the convergence; null if no such convergence exist.
     *
     * @see Convergence
     */
    public abstract Convergence getConvergence(String convergenceName);

    /**
     * Gets all lead convergences of this cluster. Only lead convergence objects will be returned.
     * (Non-lead convergence object may be obtained using component's service provider.)
     *
     * @return an <CODE>Iterator</CODE> of lead <CODE>Convergence</CODE>'s.
     */
    public abstract Iterator getConvergences();
    
    /**
     * Gets a master. 
     *
     * @param convergenceName the name of the master
     *
     * @return the master; null if no such master exist.
     *
     * @see Master
     */
    public final Master getMaster(String convergenceName) {
        // A convergence found under this name that is not a Master gives null, the same as a
        // missing one.
        Convergence c = getConvergence(convergenceName);
        return c instanceof Master ? (Master)c : null;
    }

    /**
     * Gets all masters associated with this cluster.
     *
     * @return an <CODE>Iterator</CODE> of <CODE>Master</CODE>'s.
     */
    public final Iterator getMasters() {
        // The filter passes each Master through unchanged and marks every other convergence with
        // Filter.INVALID_OBJECT instead of passing it on.
        return new FilterIterator(getConvergences(), new Filter() {
            public Object filter(Object o) {
                return o instanceof Master ? o : Filter.INVALID_OBJECT;
            }
        });
    }
    
    /**
     * Gets the local run-time service for this cluster.
     *
     * @return the local service; 
     *         returns null when the service is not available locally.
     */
    public abstract Service getLocalService();

    /**
     * Gets the components running the named service.
     * <CITE>EXPERIMENTAL</CITE> - This may change in the future.
     *
     * @param serviceName the name of a service.
     *
     * @return an <CODE>Iterator</CODE> of all <CODE>Service</CODE> objects that match the name.
     *         If no services match, an empty iterator is returned.
     */
    public abstract Iterator getServices(String serviceName);


    /**
     * Returns a <CODE>String</CODE> representation of this <CODE>Cluster</CODE>. 
     * The format of this <CODE>String</CODE> is defined by the 
     * {@link #paramString paramString} method.
     *
     * @return a <CODE>String</CODE> representation of this <CODE>Cluster</CODE>. 
     */
    public String toString() {
        // The body comes from paramString, so a subclass override of paramString changes this
        // output too.
        return "Cluster[" + paramString() + ']';
    }
    
    /**
     * Gets an <CODE>String</CODE> representation of this <CODE>Cluster</CODE>. 
     * This method is intended to be used to return 
     * message information only. The parameter <CODE>String</CODE> whould not be
     * parsable and the format of the <CODE>String</CODE> is undefined.
     *
     * @return an <CODE>String</CODE> parameter string.
     */
    public String paramString() {
        // The id appended here is getId(), the database version the model is based on, not a node
        // id.
        return super.paramString() + ", id=" + getId();
    }
    

    /*
     * Cluster consistency 
     */     
     
    /**
     * Checks the cluster consistency. A cluster is consistent when
     *
     * <UL>
     *   <LI> a database publisher has been selected,
     *   <LI> all local components and services have a consistent runtime descriptor.
     * </UL>
     *
     * @return true if the cluster is consistent; false otherwise.
     *
     * @see #getInconsistencyReason()
     * @see Component#getNode()
     * @see #getDBPublisherNode() 
     */
    public abstract boolean isConsistent();

    /**
     * Gets the reason for an inconsistent cluster.
     *
     * @return the reason for inconsistent cluster;
     *         returns an empty String when cluster is consistent.
     *
     * @see #isConsistent()
     */
    public abstract String getInconsistencyReason();
   
                
    /**
     * Gets the current database version that the cluster model is based on.
     *
     * @return the cluster identifier.
     */
    public abstract long getId();
    
    /**
     * Returns <CODE>true</CODE> if the cluster is reachable.
     * @return whether the cluster is reachable
     */
    public static boolean isCVDReachable() {
        // Static shortcut to the registered manager; throws IllegalStateException if none is
        // registered.
        return getManager().isCVDReachable();
    }

    /** An interface defined to the controller of a Cluster.
     *
     */
    public interface Controller extends InstalledElement.Controller {
        /** get the Cluster this controller controls
         * @return the Cluster
         */
        public Cluster getCluster();

        /** Set the NTP host for the node. 
         * @param ntpAddr the ip address of the NTP host to be used
         * @exception ClusterException generic cluster exception 
         */
        public void setNTPAddress(InetAddress ntpAddr)
        throws ClusterException;
    }

}//Cluster
