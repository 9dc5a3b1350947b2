package com.cisco.subsystem;

import com.cisco.manager.Manager;
import com.cisco.wfapi.subsystem.WFSubsystemListener;

import java.util.Iterator;

/**
 * Base for the single subsystem manager. It is installed through setManager and uninstalled
 * through destroy.
 */
public abstract class SubsystemManager extends Manager {

    /**
     * Sets the subsystem manager to the manager implementation defined.
     *
     * @param manager the subsystem manager
     * @throws SecurityException if a subsystem manager is already defined
     */
    final protected static void setManager(SubsystemManager manager) throws SecurityException
    {
        // Throws SecurityException while another manager is still installed.
        Subsystem.setManager(manager);
    }

    /**
     * Performs the necessary cleanup required for termination of the subsystem manager.
     * In particularly, the static subsystem manager reference is set back to
     * <code>null</code> so another subsystem manager can be installed.
     */
    protected void destroy()
    {
        // reset subsystem manager reference to null
        Subsystem.setManager2Null();

        // The static reference is cleared before the superclass cleanup runs, so it is released
        // even if that cleanup throws.
        super.destroy();
    }

    /**
     * Define and return a subsystem stub to be associated to the subsystem.
     *
     * @param listener the subsystem
     *
     * @return a subsystem stub to associate with the subsystem
     */
    public abstract SubsystemStub defineStub(Subsystem listener);

    /**
     * Return an iterator over all the registered subsystem objects in the container.
     *
     * @return the subsystem iterator
     */
    public abstract Iterator getSubsystems();

    /**
     *  Add the subsystem listener so the client will be notified when subsystem objects change.
     * The client calls removeSubsystemListener to remove the registered subsystem listener.
     *
     * @param l a subsystem listener
     */
    public abstract void addSubsystemListener(WFSubsystemListener l);

    /**
     * Remove a subsystem listener from the container's internal list
     * maintained to notify subsystem objects.
     *
     * @param l subystem listener
     *
     * @return true if the listener was removed; otherwise, false
     */
    public abstract boolean removeSubsystemListener(WFSubsystemListener l);

}
