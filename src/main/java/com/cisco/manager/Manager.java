/*
 * Base for application managers whose state is held in a ManagerStub supplied by one process-wide
 * ManagerManager. That ManagerManager must be registered through ManagerManager.setManager before
 * any Manager is built, because the constructor asks it for the stub. Most lifecycle hooks are
 * empty, and the timeout variants ignore the timeout and call the plain ones; code outside the
 * package reaches these hooks through ManagerBridge. The static helpers forward listener and state
 * queries to the registered ManagerManager.
 */
package com.cisco.manager;

import com.cisco.cluster.Element;
import com.cisco.wfapi.WFKeepAliveException;

public abstract class Manager {
	/**
	 * Set once; setting it again throws until setManager2Null clears it.
	 */
	private static ManagerManager manager = null;
	ManagerStub stub = null;

	/**
	 * Throws IllegalStateException if no ManagerManager has been registered yet.
	 */
	protected Manager() {
		stub = getManagerManager().defineStub(this);
	}

	/**
	 * Rejects any replacement with SecurityException, but passing null leaves the slot unset, so a
	 * later call still succeeds.
	 */
	static final void setManagerManager(ManagerManager manager_) {
		if (manager != null) {
			throw new SecurityException("ManagerManager is already defined");
		}
		manager = manager_;
	}

	static final ManagerManager getManagerManager() {
		if (manager == null) {
			throw new IllegalStateException("No ManagerManager initialized!");
		}
		return manager;
	}

        protected void init(ManagerContainer container) throws ManagerException
        {
        }

        /**
         * The timeout is unused here, so a subclass may override either form.
         */
        protected void init(ManagerContainer container, long timeout) throws ManagerException
        {
                this.init(container);
        }

        protected void start() throws ManagerException
        {
        }

        protected void start(long timeout) throws ManagerException
        {
                this.start();
        }

        protected void postStart() throws ManagerException
        {
        }

        protected void postStart(long timeout) throws ManagerException
        {
                this.postStart();
        }

        protected void initConfig()
        {
        }

        protected void initSysConfig()
        {
        }

        protected void setSysConfigFailure()
        {
        }

        protected void setConfigFailure()
        {
        }

        protected void keepAlive() throws WFKeepAliveException
        {
        }

        /**
         * State 5 is set before the stub is destroyed, so isActive reports the manager as inactive
         * from then on.
         */
        protected void destroy()
        {
                // state 5 marks the manager as destroyed
                this.setState(5);
                this.stub.destroy();
        }

	static final void setManager2Null() {
		manager = null;
	}

	public abstract String getName();

	public final int getState() {
		return stub.getState();
	}

	protected final void setState(int state) {
		stub.setState(state);
	}

	public static final void addAllManagerListener(ManagerListener l) {
		getManagerManager().addManagerListener(l);
	}

	public static final void addManagerListener(Class manager, ManagerListener l) {
		getManagerManager().addManagerListener(manager, l);
	}

	public static final boolean removeAllManagerListener(ManagerListener l) {
		return getManagerManager().removeManagerListener(l);
	}

	public static final boolean removeManagerListener(Class manager, ManagerListener l) {
		return getManagerManager().removeManagerListener(manager, l);
	}

	public static final int getState(Class manager) {
		return getManagerManager().getState(manager);
	}

	public static final boolean isActive(Class manager) {
		final int state = getState(manager);
		return isActive(state);
	}

	/**
	 * Any state other than 5 counts as active, including the initial 0.
	 */
	public static final boolean isActive(final int state) {
		return (state != 5);
	}

        public static final class State extends Element.State {
        }

        public String paramString() {
                return "name=" + getName() + ", className=" + getClass().getName();
        }

        public String toString() {
                return "Manager[" + paramString() + "]";
        }
}
