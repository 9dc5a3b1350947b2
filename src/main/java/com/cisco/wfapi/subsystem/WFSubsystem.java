package com.cisco.wfapi.subsystem;

import com.cisco.wfapi.WFKeepAliveException;

/**
 * A subsystem of the container: a unit of shared functionality with a
 * lifecycle and a state.
 */
public interface WFSubsystem
{
    /**
     * Initializes the subsystem.
     *
     * @param config the subsystem configuration
     * @throws WFSubsystemException if the subsystem cannot be initialized
     */
    public void init(WFSubsystemConfig config) throws WFSubsystemException;

    /**
     * Signals the subsystem to keep itself alive.
     *
     * @throws WFKeepAliveException if the subsystem needs to be replaced
     */
    public void keepAlive() throws WFKeepAliveException;

    /**
     * Destroys the subsystem.
     */
    public void destroy();

    /**
     * Returns the subsystem information.
     *
     * @return the subsystem information
     */
    public String getInfo();

    /**
     * Returns the subsystem state.
     *
     * @return the subsystem state
     */
    public int getState();

    /**
     * Adds a listener of the subsystem events.
     *
     * @param l the subsystem listener
     */
    public void addSubsystemListener(WFSubsystemListener l);

    /**
     * Removes a listener of the subsystem events.
     *
     * @param l the subsystem listener
     * @return <code>true</code> if the listener was removed
     */
    public boolean removeSubsystemListener(WFSubsystemListener l);
}
