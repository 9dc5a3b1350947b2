package com.cisco.cluster;

/**
 * Datastore (relational) service. A service represents a resource
 * that is provided by a component.
 * <P>
 * A datastore service can be replicate data with another datastore
 * service of a different node.
 * 
 * @see Cluster
 * @see DatastoreComponent
 */
public abstract class DatastoreService extends Service {

    /* prevent instantiation without a type and a name */
    protected DatastoreService() {
        // Always throws, so a datastore service needs the (name, type, manager) constructor.
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Creates a <CODE>DatastoreService</CODE> in this cluster.
     * 
     * DatastoreComponent can replicate data with another thru another DatastoreComponent
     * of a different node.
     *
     * @param name the name of the service. The name's scope is restricted to
     *             its type. This value can be null; the
     *             <CODE>Cluster</CODE> will automatically assign an
     *             internal name (not returned by getName)
     *             for the purpose of internal management.
     * @param type the type of the service. Not a null value.
     *
     * @exception NullPointerException if type is null.
     */
    protected DatastoreService(String name, String type, ClusterManager manager) {
        // Name, type and manager are passed on unchanged; this class adds no checks of its own.
        super(name, type, manager);
    }


    
    // DatastoreService   

    /** {@inheritDoc} */
    public String toString() {
        // Only the prefix differs from the inherited rendering; the body comes from paramString.
        return "DatastoreService[" + paramString() + "]";
    }

    /**
     * Checks if the datastore service offers a replication feature.
     * When replicatable, it means that this relational database 
     * can replicate (send) its data with another such as
     * another DatastoreService of a different node.
     *
     * @return true if this service can replicate with another datastore service;
     *         false otherwise.
     */
    public abstract boolean isReplicatable();


    /**
     * Gets the displayable name of this service.
     *
     * @return the displayable name of this service.
     *
     * @see Component#getDisplayName()
     */
    public abstract String getDisplayName();
}
