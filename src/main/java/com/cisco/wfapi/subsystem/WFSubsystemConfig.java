package com.cisco.wfapi.subsystem;

import com.cisco.wfapi.WFSubsystemContainer;

/**
 * The configuration a subsystem receives when it is initialized.
 */
public interface WFSubsystemConfig
{
    /**
     * Returns the container the subsystem runs in.
     *
     * @return the subsystem container
     */
    public WFSubsystemContainer getContainer();
}
