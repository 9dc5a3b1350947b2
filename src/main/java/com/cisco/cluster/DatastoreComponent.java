package com.cisco.cluster;

/**
 * Datastore component. A component offers a {@link DatastoreService service} 
 * related to a relational database. It may also offer a feature indicating
 * if the database is valid (or usable).
 *
 * @see Cluster
 */
public abstract class DatastoreComponent extends Component {
	
	/** Validate a datastore component. */
    public static final String VALIDATE = "validate";

    /** Invalidate a datastore component. */
    public static final String INVALIDATE = "invalidate";

    /* prevent instantiation */
    protected DatastoreComponent() {
        // Always throws, so a datastore component cannot be built without a type.
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * DatastoreComponent construtor.
     *
     * @param type    the type of the component.
     *
     * @exception NullPointerException if type is null.
     */
    protected DatastoreComponent(String type, ClusterManager manager) {
        // Type and manager go straight to Component, which checks the manager first and then
        // rejects a null type with NullPointerException.
        super(type, manager);
    }
    

    // DatastoreComponent

        
    /**
     * Checks if the datastore is valid.
     *
     * @return true if the datastore is valid;
     *         false if not.
     */
    public abstract boolean isValid();


    /**
     * Gets the displayable name of this component.
     *
     * @return the displayable name of this component.
     *
     * @see Component#getDisplayName()
     */
    public abstract String getDisplayName();


    /** {@inheritDoc} */
    public String toString() {
        // Only the prefix differs from Component.toString; the body still comes from
        // Component.paramString.
        return "DatastoreComponent[" + paramString() + ']';
    }

    /** An interface defined to the controller of a DatastoreComponent 
     *
     */
    public interface Controller extends Component.Controller {
        /**
         * Returns the datastore component this controller acts on.
         */
        public DatastoreComponent getDatastoreComponent();

        /** Validate an invalid datastore.
         * @exception ClusterException generic cluster exception 
         */
        public void validate()
            throws ClusterException;

        /** Invalidate the validated datastore.
         * @exception ClusterException generic cluster exception 
         */
        public void invalidate()
            throws ClusterException;
    }

}
