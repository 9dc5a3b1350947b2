/*
 * Base for the single registry that creates manager stubs and answers listener and state queries.
 * setManager registers an instance with Manager and returns the bridge used to drive managers, and
 * destroy clears that registration so another instance may be set.
 */
package com.cisco.manager;

public abstract class ManagerManager {
	protected static final ManagerBridge setManager(ManagerManager manager) throws SecurityException {
		Manager.setManagerManager(manager);
		return new ManagerBridge();
	}

	protected void destroy() {
		Manager.setManager2Null();
	}

	public abstract int getState(Class manager);
	public abstract ManagerStub defineStub(Manager manager);
	public abstract void addManagerListener(ManagerListener listener);
        public abstract void addManagerListener(Class manager, final ManagerListener listener);
	public abstract boolean removeManagerListener(ManagerListener listener);
        public abstract boolean removeManagerListener(Class manager, final ManagerListener listener);
}
