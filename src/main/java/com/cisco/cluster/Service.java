package com.cisco.cluster;

import com.cisco.log.Log;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

/**
 * A service represents an application, resource, or other job running on a
 * machine.  A service contains zero or more components allocated to the service
 * instance.
 *
 * <p> A service may be a <i>master</i> for the system.
 */

public abstract class Service extends InstalledElement {

    // the constructors not available

    protected Service() {
        // Always throws, so subclasses must explicitly call the (name, type, manager) constructor.
        throw new IllegalStateException("invalid constructor");
    }




    /**
     * The constructor for this service.
     */

    protected Service(String name, String type, ClusterManager manager) {
        super(manager);
        // Both are checked because getName and getType promise non-null values, and isMaster looks
        // masters up by name.
        if (name == null) {
            throw new NullPointerException("invalid null name");
        }
        if (type == null) {
            throw new NullPointerException("invalid null type");
        }
        this.name = name;
        this.type = type;
    }




    // the name of this service.  this is not localized.

    private final String name;

    /**
     * The case-sensitive grouping term returned by getType.
     */
    private final String type;




    /**
     * Returns the name of this service.  A service's name is the
     * case-sensitive term used to identify its master service and other
     * instances of the same service on other nodes.
     *
     * @return  non-<code>null</code> service name.
     */

    public final String getName() {
        return name;
    }




    /**
     * Returns the localized display name of this service.
     *
     * @return  non-<code>null</code> service display name.
     *
     * @see     #getName()
     */

    public abstract String getDisplayName();




    /**
     * Returns the service's type. The service's type is the case-sensitive
     * term used to group service instances hosted under the same cluster.
     *
     * @return  non-<code>null</code> service's type.
     */

    public final String getType() {
        return type;
    }




    /**
     * Gets a property from the current service.
     *
     * @param    key  the non-<code>null</code>, non-empty property key.
     *
     * @return   non-<code>null</code> object or <code>null</code> if not found.
     */

    public abstract Object getProperty(String key);




    /**
     * Gets the set of properties for this service.
     *
     * @return   non-<code>null</code> set of properties.
     */

    public abstract Map getProperties();




    /**
     * Returns the context for this service.
     *
     * @return  the service's context.
     */

    public abstract ClusterContext getContext();




    /**
     * A convenience method to the log directory of a service.
     *
     * @return   non-<code>null</code> file to a directory.
     */

    public abstract File getLogDirectory();




    /**
     * Tests whether this service is a <i>master</i>.
     *
     * @return  <code>true</code> if the service is master, <code>false</code>
     *          otherwise.
     */

    public boolean isMaster() {
        // Compares by identity, not equals, so only this exact instance counts. If no master is
        // registered under this name, the result is false.
        Master master = getRoot().getMaster(name);
        return master != null ? master.getService() == this : false;
    }




    /**
     * Tests whether this service is an active stand-by for its master: a
     * master exists and has a service, and this service is not that service.
     *
     * @return  <code>true</code> if the service is a stand-by, <code>false</code>
     *          otherwise.
     */

    public boolean isStandby() {
        // All four must hold: a master exists for this name, this instance is not it, this
        // instance is active, and the master has a service. isMaster performs its own lookup of
        // the same name.
        Master master = getRoot().getMaster(name);
        if (master == null) return false;
        if (isMaster()) return false;
        if (!isActive()) return false;
        if (master.getService() == null) return false;
        return true;
    }

    /**
     * Tests whether this service is running.
     *
     * @return  <code>true</code> if the service is active.
     */

    public boolean isRunning() {
        return isActive();
    }




    /**
     * Returns the node hosting this service instance.
     *
     * @return  the node hosting this service.
     */

    public abstract Node getNode();




    /**
     * Return an iterator to running components in this service instance.
     *
     * @return  a non-<code>null</code> iterator over the components allocated
     *          to this service.
     */

    public abstract Iterator getComponents();




    /**
     * Return the top-most parent service.  If no parent exists, return this
     * service.
     *
     * @return  the non-<code>null</code> top-most service.
     */

    public Service getTopParent() {
        // Walks getParent until it returns null, so the parent chain must end. A cycle would keep
        // this loop running forever. With no parent, the result is this service.
        Service parent = this;
        do {
            Service top = parent.getParent();
            if (top == null) {
                break;
            }
            parent = top;
        }
        while (true);
        return parent;
    }

    /**
     * Return the parent service.
     *
     * @return  the parent service or <code>null</code> if none exists.
     */

    public abstract Service getParent();




    /**
     * Return the service's child.
     *
     * @return  the child service or <code>null</code> if none exists.
     *
     * @param   key
     *            the name of the child.
     */

    public abstract Service getChild(String key);




    /**
     * Return an iterator to children services.
     *
     * @return  a non-<code>null</code> iterator over the children services
     *          for this service.
     */

    public abstract Iterator getChildren();




    /**
     * Returns a debugging representation of this service.
     *
     * @return  a non-<code>null</code> <code>String</code>.
     */

    public String toString() {
        return "Service[" + paramString() + ']';
    }




    // Returns parameter string.

    public String paramString() {
        // Calls abstract getParent, getNode, getComponents and getChildren, so toString needs them
        // answering. getNode must return a node here, or getId throws NullPointerException.
        Service parent = getParent();
        StringBuffer buf = new StringBuffer(super.paramString());
        buf.append(",name=").append(name).append(",type=").append(type);
        // isMaster does a master lookup through getRoot each time this string is built.
        buf.append(",master=").append(isMaster());
        buf.append(",parent=").append(parent == null ? "null" : parent.getName());
        buf.append(",node=").append(getNode().getId());
        buf.append(",components={");
        Iterator i = getComponents();
        // The first item is bare and the rest are comma-prefixed, so lists have no trailing comma
        // and an empty one prints "{}". Components A and B with no children give
        // "components={A,B},children={}".
        if (i.hasNext()) {
            Component c = (Component)i.next();
            buf.append(c.getType());
            while (i.hasNext()) {
                c = (Component)i.next();
                buf.append(',').append(c.getType());
            }
        }
        buf.append("},children={");
        i = getChildren();
        if (i.hasNext()) {
            Service s = (Service)i.next();
            buf.append(s.getName());
            while (i.hasNext()) {
                s = (Service)i.next();
                buf.append(',').append(s.getName());
            }
        }
        buf.append('}');
        return buf.toString();
    }




    /**
     * Returns a hash code for this object.
     *
     * @return  a hash code value for this object.
     */

    public int hashCode() {
        // hashCode and equals both defer to the superclass so they stay consistent. Overriding one
        // here requires overriding the other.
        return super.hashCode();
    }




    /**
     * Indicates whether an object is "equal to" this service.
     *
     * @param    obj  the object with which to compare.
     *
     * @return   <code>true</code> if this object is equal to the
     *           <code>obj</code> argument; <code>false</code> otherwise.
     */

    public boolean equals(Object obj) {
        return super.equals(obj);
    }




    /**
     * Return whether the service is valid.
     *
     * @return  <code>true</code> if valid, <code>false</code> if invalid.
     */

    public abstract boolean isValid();




    /**
     * Gets the pid of the service.
     *
     * @return  pid of the process running this service.
     */

    public abstract int getPid();




    /**
     * Gets the init time of the service.
     *
     * @return  the init time of this service.
     */

    public abstract long getInitTime();




    /**
     * Gets the running time of the service.
     *
     * @return  the up time of this service.
     */

    public abstract long getUpTime();




    /**
     * The local controller for a service.
     */

    public interface Controller extends InstalledElement.Controller {

        /**
         * Gets the service reference hosted by the local controller.
         *
         * @return  a non-<code>null</code> <code>Service</code>.
         */

        Service getService();




        /**
         * Start this service.
         *
         * @exception  ClusterException  if not allowed to start.
         *
         * @see  #stop()
         * @see  #restart()
         * @see  #deactivate()
         */

        void start() throws ClusterException;




        /**
         * Stop this service.
         *
         * @exception  ClusterException  if not allowed to stop.
         *
         * @see  #start()
         */

        void stop() throws ClusterException;




        /**
         * Restart this service.
         *
         * @exception  ClusterException  if not allowed to restart.
         *
         * @see  #start()
         * @see  #stop()
         */

        void restart() throws ClusterException;




        /**
         * Activate this service.
         *
         * @exception  ClusterException  if not allowed to activate.
         *
         * @see  #deactivate()
         */

        void activate() throws ClusterException;




        /**
         * Deactivate this service.
         *
         * @exception  ClusterException  if not allowed to deactivate.
         *
         * @see  #activate()
         */

        void deactivate() throws ClusterException;




        /**
         * Register a log as an external contributor of service state.
         */

        ServiceStateContributor registerServiceStateContributor(Log log);
    }




    /**
     * The <code>start</code> action is implemented by the
     * <code>start</code> method.
     *
     * @see  Controller#start()
     */

    public static final String START = "start";




    /**
     * The <code>stop</code> action is implemented by the
     * <code>stop</code> method.
     *
     * @see  Controller#stop()
     */

    public static final String STOP = "stop";




    /**
     * The <code>restart</code> action is implemented by the
     * <code>restart</code> method.
     *
     * @see  Controller#restart()
     */

    public static final String RESTART = "restart";




    /**
     * The <code>activate</code> action is implemented by the
     * <code>activate</code> method.
     *
     * @see  Controller#activate()
     */

    public static final String ACTIVATE = "activate";




    /**
     * The <code>deactivate</code> action is implemented by the
     * <code>deactivate</code> method.
     *
     * @see  Controller#deactivate()
     */

    public static final String DEACTIVATE = "deactivate";




}
