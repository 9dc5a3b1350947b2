package com.cisco.subsystem;

import com.cisco.cluster.Element;
import com.cisco.wfapi.WFKeepAliveException;
import com.cisco.wfapi.WFSubsystemContainer;
import com.cisco.wfapi.subsystem.WFSubsystem;
import com.cisco.wfapi.subsystem.WFSubsystemConfig;
import com.cisco.wfapi.subsystem.WFSubsystemException;
import com.cisco.wfapi.subsystem.WFSubsystemListener;

import java.util.Iterator;

/**
 * A <code>Subsystem</code> object represents an object that encapsulates functionality that needs to
 * be shared among the various Runtime Objects. One subsystem manages one aspect of the container.
 *
 * <p>
 * The class file defining a subsystem posseses a <code>public</code> zero-argument constructor,
 * otherwise it will not be instantiable. All subsystems receive a <code>WFSubsystemConfig</code>
 * object during initialization, where they retrieve any configuration information or information
 * about the container.
 *
 * <p>
 * A subsystem class is expected to implement the following methods:
 * <ul>
 * <li><code>getInfo()</code>
 * <li><code>init()</code>
 * <li><code>keepAlive()</code>
 * <li><code>destroy()</code>
 * </ul>
 *
 * <p>
 * The subsystem stub is obtained from the registered subsystem manager when the subsystem is
 * constructed.
 */
public abstract class Subsystem implements WFSubsystem {

    /***************************************************************************************
     *
     * Subsystem Manager Accessor
     *
     **************************************************************************************/

    private static SubsystemManager manager = null;

    /**
     * Define the subsystem manager for the current container application. Each
     * container application is allowed one subsystem manager that creates the additional
     * objects required to manage collective Subsystem objects. <em>Note:</em> this
     * method IS expected to be reset by the subsystem manager itself as it does cleanup.
     *
     * <em>Only one manager is allowed at a time; otherwise, a SecurityException is thrown.</em>
     *
     * @param manager the subsystem manager to be used by subsystem objects
     */
    final static void setManager(SubsystemManager manager)
    {

        // Only one manager may be installed at a time. A second call throws until setManager2Null
        // clears the reference.
        if (Subsystem.manager!=null) throw new SecurityException("subsystem manager is already defined");

        Subsystem.manager = manager;

    }

    final static SubsystemManager getManager()
    {

        // Every static helper and every constructor goes through here, so all of them fail until a
        // manager is installed.
        if (manager==null) throw new IllegalStateException("subsystem manager is not initialized");

        return manager;

    }

    /**
     * Called from SubsystemManager.destroy so another manager can be installed afterwards.
     */
    final static void setManager2Null()
    {

        manager = null;

    }

    /***************************************************************************************
     *
     * Static Utility Interface
     *
     **************************************************************************************/

    /**
     * Return an iterator over all the registered subsystem objects in the container.
     *
     * @return the subsystem iterator
     */
    public static final Iterator getSubsystems()
    {

        // The static helpers below only delegate to the current manager. Each one throws
        // IllegalStateException when no manager is installed.
        return getManager().getSubsystems();

    }

    /**
     * Add a subsystem listener so the client will be notified when subsystem objects change
     * state. The client calls {@link #removeAllSubsystemListener removeAllSubsystemListener}
     * to remove the registered subsystem listener.
     *
     * @param l a subsystem listener
     */
    public static final void addAllSubsystemListener(WFSubsystemListener l)
    {

        // Registers with the manager, so the listener hears about every subsystem rather than a
        // single one.
        getManager().addSubsystemListener(l);

    }

    /**
     * Remove a subsystem listener from the container's internal list maintained to notify
     * subsystem objects.
     *
     * @param l subystem listener
     *
     * @return true if the listener was removed; otherwise, false
     */
    public static final boolean removeAllSubsystemListener(WFSubsystemListener l)
    {

        return getManager().removeSubsystemListener(l);

    }

    /**
     * A <code>Subsystem.State</code> object provides the states of a Subsystem object.
     */
    public static final class State extends Element.State
    {

    }

    /**
     * Assigned once in the constructor. All state, configuration and per-subsystem listener calls
     * are forwarded to it.
     */
    SubsystemStub stub = null;

    /**
     * A manager must be installed before any subclass is constructed. This runs before the
     * subclass constructor body, so defineStub receives a subsystem whose own fields are not yet
     * set.
     */
    protected Subsystem()
    {
        // acquire the stub from the subsystem manager
        stub = getManager().defineStub(this);
    }

    /**
     * Set the subsystem state.
     */
    protected final void setState(int state)
    {
        // State is held by the stub, not by this object, so getState reflects whatever the stub
        // reports.
        stub.setState(state);
    }

    /**
     * Return the configuration object of the subsystem.
     *
     * @return the subsystem configuration object
     */
    protected final WFSubsystemConfig getConfig()
    {
        return stub.getConfig();
    }

    /**
     * Return the container the subsystem exists in.
     *
     * @return the subsystem container
     */
    protected final WFSubsystemContainer getContainer()
    {
        // Reached through the configuration object, so it is only available once the stub has one.
        return getConfig().getContainer();
    }

    /**
     * Initialize the subsystem.
     *
     * @param config the subsystem configuration object
     *
     * @throws WFSubsystemException
     *             if a subsystem error occured
     */
    public abstract void init(WFSubsystemConfig config) throws WFSubsystemException;

    /**
     * Signal the subsystem to keep itself alive. Does nothing by default.
     *
     * @exception WFKeepAliveException
     *             signal that the subsystem needs to be replaced
     */
    public void keepAlive() throws WFKeepAliveException
    {
    }

    /**
     * Destroy the subsystem.
     */
    public abstract void destroy();

    /***************************************************************************************
     *
     * WFSubsystem Interface
     *
     **************************************************************************************/

    /**
     * Get the subsystem information.
     *
     * @return the subsystem information
     */
    public abstract String getInfo();

    /**
     * Get the subsystem state.
     *
     * @return the subsystem state
     */
    public final int getState()
    {

        return stub.getState();

    }

    /**
     *  Add the specified subsystem listener to receive subsystem events from this subsystem.
     *
     * @param l the subsystem listener
     */
    public final void addSubsystemListener(WFSubsystemListener l)
    {

        stub.addSubsystemListener(l);

    }

    /**
     * Remove the specified subsystem listener so that it no longer receive subsystem events from
     * this component.
     *
     * @param l the subsystem listener
     *
     * @return true if removed successfully; otherwise, false
     */
    public final boolean removeSubsystemListener(WFSubsystemListener l)
    {

        return stub.removeSubsystemListener(l);

    }

    /***************************************************************************************
     *
     * Casually Expected Methods
     *
     **************************************************************************************/

    /**
     * Returns a string representation of this subsystem parameters and state.
     * This method is intended to be used only for debugging purposes, and the
     * content and format of the returned string may vary between implementations.
     *
     * @return the string representation of the subsystem's parameters and state
     */
    public String paramString()
    {
        // Calls the abstract getInfo and reads state through the stub, so it needs a fully
        // constructed subclass.
        return "info=" + getInfo() + ",class=" + getClass().getName() + ",state=" + State.toString(getState());
    }

    /**
     * Returns a string representation of this subsystem. This method is intended
     * to be used only for debugging purposes, and the content and format of
     * the returned string may vary between implementations.
     *
     * @return the string representation of this subsystem
     */
    public String toString()
    {
        return "Subsystem[" + paramString() + "]";
    }

}
