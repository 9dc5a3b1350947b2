package com.cisco.cluster;

import com.cisco.user.User;

/** This represents an element in the cluster hierarchy model.
 *
 */
public abstract class Element {

    /** An interface defined to the controller of an Element */
    public interface Controller {
        /** get the Element this controller controls
         * @return the element
         */
        public Element getElement();

        /** check if a feature(capability) is supported in this element.
         * @param capability the feature to check
         * @return true if it supports, false otherwise
         */
        public boolean supports(String capability);
    }

    /** Element state.
     * This class contains the current state of a runtime element. Many runtime
     * elements share a common state which is held at the Node level. Other 
     * elements such as Component and Service maintain their own state 
     * information. Since state information can impact other parts of the model,
     * events for changing the state of an element should be disptached in an
     * ordered manner.
     * All renderings to a string format contain the name of the state and
     * a constant which defines that value.
     *
     * @see ElementEvent
     * @see Node
     * @see Element
     */
    public static class State {
        /** the runtime element is in an unknown state */
        public static final int UNKNOWN        = 0;

        /** the runtime element is initializing */
        public static final int INITIALIZING   = 1;

        /** the runtime element is in-service */
        public static final int IN_SERVICE     = 2;

        /** the runtime element is out-of-service */
        public static final int OUT_OF_SERVICE = 3;

        /** the runtime element is shutting down */
        public static final int SHUTTING_DOWN  = 4;

        /** the runtime element is shutdown */
        public static final int SHUTDOWN       = 5;
        
        /** the runtime element is running in partial-service mode */
        public static final int PARTIAL_SERVICE = 6;

        /** the runtime element has not been configured */
        public static final int NOT_CONFIGURED = 7;    
        
        /** the runtime element has been disabled */
        public static final int DISABLED       = 1 << 12; // 4096
        
        /**
         * Gets the runtime element's name corresponding to a specific state.
         *
         * @param state the runtime element's state.
         *
         * @return the element's name of the sate.
         *         Constant which defines the state value is also returned.
         */
         public static final String toString(int state) {
            // An unknown int does not throw; it is rendered as "unknown state: " followed by the
            // number.
            switch (state) {
            case UNKNOWN:
                return "UNKNOWN";
            case INITIALIZING:
                return "INITIALIZING";
            case IN_SERVICE:
                return "IN SERVICE";
            case OUT_OF_SERVICE:
                return "OUT OF SERVICE";
            case SHUTTING_DOWN:
                return "SHUTTING DOWN";
            case SHUTDOWN:
                return "SHUTDOWN";
            case PARTIAL_SERVICE:
                return "PARTIAL SERVICE";
            case NOT_CONFIGURED:
                return "NOT CONFIGURED";        
            // DISABLED is printed as "DEACTIVATED"; fromString accepts both "DISABLED" and
            // "DEACTIVATED" for this value.
            case DISABLED:
                return "DEACTIVATED";
            // REMOVED is declared after this method but is a compile-time constant (4096 + 1 =
            // 4097), so it is valid as a case label here.
            case REMOVED:
                return "REMOVED";
            default:
                return "unknown state: " + state;
            }
        }

        /**
         * Translate the string name of the state into its id
         * @param state the name of the state
         * @return the id of hte state; -1 if unknown
         */
        public static final int fromString(String state) {
            // Matching is exact and case-sensitive. Several states accept both an underscore and a
            // spaced spelling; null or any other text returns -1.
            if ("UNKNOWN".equals(state))
                return UNKNOWN;
            else if ("INITIALIZING".equals(state))
                return INITIALIZING;
            else if ("IN_SERVICE".equals(state) ||
                     "IN SERVICE".equals(state))
                return IN_SERVICE;
            else if ("OUT_OF_SERVICE".equals(state) ||
                     "OUT OF SERVICE".equals(state))
                return OUT_OF_SERVICE;
            else if ("SHUTTING_DOWN".equals(state) ||
                     "SHUTTING DOWN".equals(state))
                return SHUTTING_DOWN;
            else if ("SHUTDOWN".equals(state))
                return SHUTDOWN;
            else if ("PARTIAL_SERVICE".equals(state) ||
                     "PARTIAL SERVICE".equals(state))
                return PARTIAL_SERVICE;
            else if ("NOT_CONFIGURED".equals(state) ||
                     "NOT CONFIGURED".equals(state))
                return NOT_CONFIGURED; 
            else if ("DISABLED".equals(state) ||
                     "DEACTIVATED".equals(state))
                return DISABLED;
            else if ("REMOVED".equals(state))
                return REMOVED;
            else
                return -1;
        }
        
        /** the runtime element has been removed from the model */
        public static final int REMOVED        = DISABLED + 1;
        
    }

    /**
     * Determines if an element is active given its current state
     * 
     * @param  state the state
     * @return true if it is active
     */
    public static final boolean isActive(int state) {
        // Only these five states are inactive, so INITIALIZING, IN_SERVICE, OUT_OF_SERVICE,
        // SHUTTING_DOWN and PARTIAL_SERVICE all count as active.
        return state != State.UNKNOWN      &&
               state != State.SHUTDOWN     &&
               state != State.NOT_CONFIGURED &&
               state != State.DISABLED     &&
               state != State.REMOVED;
    }

    /* prevent instantiation */
    Element() {
        // Always throws. Both constructors are package-private, so only classes in this package
        // can extend Element.
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Creates an <CODE>Element</CODE> in this cluster.
     */
    Element(ClusterManager managerObj) {
        // Identity check against the registered manager. It throws IllegalStateException when no
        // manager is registered, or when any other manager object is passed in.
        if (managerObj != Cluster.getManager())
            throw new IllegalStateException("invalid manager access: "+ managerObj);

    }

    // Element

    /**
     * Gets a descriptive name of this <CODE>Element</CODE>.
     * 
     * @return a descriptive <CODE>String</CODE>.
     */
    public abstract String getDescription();

    /**
     * Return the state of this element. An element can be disabled and removed.
     * 
     * @return the state of this element.
     * @see State
     */    
    public abstract int getState();
    
    /**
     * Checks if this <CODE>Element</CODE> is active.
     * <P>
     * An active element has any one of the following states:
     *
     * <UL>
     *   <LI> {@link State#INITIALIZING}
     *   <LI> {@link State#IN_SERVICE}
     *   <LI> {@link State#OUT_OF_SERVICE}
     *   <LI> {@link State#SHUTTING_DOWN}
     *   <LI> {@link State#PARTIAL_SERVICE}
     * </UL>
     *
     * @return true when this element is active; false otherwise.
     */
    public boolean isActive() {
        // Applies the static rule to the element's current state on every call.
        return isActive(getState());
    }

    /** Get the time this element was first initialized
     *  @return time in milliseconds if initialized; otherwise 0
     */
    public abstract long getInitTime();

    /** Check if this element has a license (valid or invalid). If the element
     * requires a license and there isn't one, the element will not be active
     * (i.e. running)
     * @return true if this element has a license (valid or invalid)
     */
    public abstract boolean isLicensed();

    /**
     * Gets the root of this <CODE>Element</CODE>. All <CODE>InstalledElement</CODE>
     * can reference their running root <CODE>Cluster</CODE> (i.e. the root
     * <CODE>Cluster</CODE> from which they originated from).
     *
     * @return the running <CODE>Cluster</CODE>; which is the common root of this element
     *
     * @see Cluster
     * @see InstalledElement
     */
    public abstract Cluster getRoot();
        
    /**
     * Returns the controller used to change the element.
     * The controller is needed to change the element.
     * @param subject the user who is changing the element.
     *
     * @return the controller used to change the element; 
     *         null if the specified subject is null or has not appropriate permissions.
     *
     */
    public abstract Controller getController(User subject);
             
    // listener

    /**
     * Add an element listener to this <CODE>Element</CODE>.
     *
     * @param l the listener to add.
     *
     * @see ElementListener
     * @see ElementEvent
     * @see Component
     * @see Service
     */
    public abstract void addElementListener(ElementListener l);

    /**
     * Remove an element listener to this <CODE>Element</CODE>.
     *
     * @param l the listener to remove.
     *
     * @return true if the listener was removed; 
     *         false if the listener wasn't found.
     *
     * @see ElementListener
     */
    public abstract boolean removeElementListener(ElementListener l);
    

    // Object
    
    /**
     * Returns a <CODE>String</CODE> representing the state of this element. 
     *
     * @return a <CODE>String</CODE> representation of this element.
     *
     * @see #paramString()
     */
    public String toString() {
        return "Element[" + paramString() + ']';
    }

    /**
     * Returns a <CODE>String</CODE> representing the state of this element. 
     *
     * @return a <CODE>String</CODE> representation of this element.
     */    
    public String paramString() {
        // Calls four abstract methods, so a subclass must be able to answer them whenever toString
        // is used, including during its own construction.
        return "active=" + isActive() + ",state=" + State.toString(getState()) +
               ",licensed=" + isLicensed() +
               ",initTime=" + getInitTime();
    }
}
