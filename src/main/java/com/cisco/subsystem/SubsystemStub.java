/*
 * Per-subsystem back end to which Subsystem forwards its state, configuration and listener calls;
 * SubsystemManager.defineStub supplies one.
 */
package com.cisco.subsystem;

import com.cisco.wfapi.subsystem.WFSubsystemConfig;
import com.cisco.wfapi.subsystem.WFSubsystemListener;

public interface SubsystemStub {

    public int getState();

    public void setState(int state);

    public WFSubsystemConfig getConfig();

    public void addSubsystemListener(WFSubsystemListener l);

    public boolean removeSubsystemListener(WFSubsystemListener l);

}
