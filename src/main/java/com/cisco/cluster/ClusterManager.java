package com.cisco.cluster;

import com.cisco.manager.Manager;

import java.net.InetAddress;

/** Cluster manager. This class provides methods to manage a cluster model. 
 * This class acts as a factory to
 * the cluster model. It is created using {@link com.cisco.manager.ManagerFactory ManagerFactory}.
 *
 * @see Cluster
 * @see com.cisco.manager.ManagerFactory
 */
public abstract class ClusterManager extends Manager {

    /**
     * This is the only route for a manager subclass to register itself. A second registration
     * throws SecurityException until the first manager is destroyed.
     */
    protected static final void setManager(ClusterManager m) throws SecurityException {
        Cluster.setManager(m);
    }
    
    /**
     * The shared slot is cleared before the superclass teardown. From then on, Cluster.getManager,
     * the static lookups and new element construction all throw IllegalStateException, and another
     * manager may register.
     */
    protected void destroy() {
        Cluster.setManager2Null();
        super.destroy();
    }

    // ClusterManager

    /** Get the cluster. There is only one <CODE>Cluster</CODE> instance.
     * @return the cluster.
     * @see Cluster
     * @see Cluster#getCluster()
     */
    public abstract Cluster getCluster();
    
    
    /** Add a listener to all the nodes in this cluster. Moreover,
     *  this listener will be notified for any nodes added to the cluster. 
     * @param listener the listener to add.
     * @see Node
     * @see NodeListener
     * @see #getCluster()
     * @see #removeAllNodeListener(NodeListener)
     */
    public abstract void addAllNodeListener(NodeListener listener);    
    
    /** Remove a node listener from all cluster nodes.
     * @param listener the listener to remove.
     * @return <CODE>true</CODE> if this listener was removed; 
     *         <CODE>false</CODE> if the listener wasn't found.
     * @see Node
     * @see NodeListener
     * @see #getCluster()
     * @see #addAllNodeListener(NodeListener)
     */
    public abstract boolean removeAllNodeListener(NodeListener listener);

    /** Add a listener to all the components in this cluster. Moreover,
     *  this listener will be notified for any components added to the cluster. 
     * @param listener the listener to add.
     * @see Component
     * @see ComponentListener
     * @see #getCluster()
     * @see #removeAllComponentListener(ComponentListener)
     */
    public abstract void addAllComponentListener(ComponentListener listener);

    /** Remove a component listener from all cluster components.
     * @param listener the listener to remove.
     * @return <CODE>true</CODE> if the listener was removed; 
     *         <CODE>false</CODE> if the listener wasn't found.
     * @see Component
     * @see ComponentListener
     * @see #getCluster()
     * @see #addAllComponentListener(ComponentListener)
     */
    public abstract boolean removeAllComponentListener(ComponentListener listener);     

    /** Add a listener to all the features in this cluster. Moreover,
     *  this listener will be notified for any features added to the cluster. 
     * @param listener the listener to add.
     * @see Feature
     * @see FeatureListener
     * @see #getCluster()
     * @see #removeAllFeatureListener(FeatureListener)
     */
    public abstract void addAllFeatureListener(FeatureListener listener);

    /** Remove a feature listener from all cluster features.
     * @param listener the listener to remove.
     * @return <CODE>true</CODE> if the listener was removed; 
     *         <CODE>false</CODE> if the listener wasn't found.
     * @see Feature
     * @see FeatureListener
     * @see #getCluster()
     * @see #addAllFeatureListener(FeatureListener)
     */
    public abstract boolean removeAllFeatureListener(FeatureListener listener);

    
    /** Define a mutex stub for a mutex. The mutex will not be
     * started until the stub is started.
     * @param mutex the mutex.
     * @param stubName the mutex stub name; <CODE>null</CODE> to use default value.
     * @return the mutex stub.
     * @see Mutex
     * @see MutexStub
     */
    public abstract MutexStub defineStub(Mutex mutex, String stubName);

    /*
     * Set the local node. Can be <CODE>null</CODE> to mean that the
     * local device is not part of the cluster.
     * The local node can be attached and removed only once.
     * @param node the node to atach as the local node
     */    
    public void setLocalNode(Node node) {
        // Always throws here; attaching a local node works only in a subclass that overrides this
        // method.
        throw new UnsupportedOperationException();
    }

    /*
     * Attach the provided address to the node corresponding to nid. Creates a
     * new node corresponding to the attached address if none is found.
     * The new node's name and association to the local node must also be set.
     * @param nid the id of the node to add the address to
     * @param addr the address to be attached to this node
     * @return the node corresponding to nid with address as the node address
     */
    public Node setNodeAddress(int nid, InetAddress addr) {
        // Always throws here; looking up or creating nodes by address happens only in an
        // overriding subclass.
        throw new UnsupportedOperationException();
    }


    /*
     * Returns whether or not the cluster manager is reachable.
     * @return true if the the DBMaster (or Publisher) is reachable.
     */
    public abstract boolean isCVDReachable();
    
}
