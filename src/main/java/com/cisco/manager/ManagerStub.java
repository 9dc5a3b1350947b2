/*
 * Per-manager holder of run state and configuration state, created by ManagerManager.defineStub.
 */
package com.cisco.manager;

public interface ManagerStub {
	public int getState();
	public void setState(int state);

        public int getConfigState();
        public boolean setConfigState(int event);

        public void destroy();
}
