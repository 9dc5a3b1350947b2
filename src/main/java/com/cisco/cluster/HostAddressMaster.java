/*
 * Master that also reports a host address; its text form appends the address. Its Controller adds
 * setHostAddress, whose operation name is held in SET_HOST_ADDRESS.
 */
package com.cisco.cluster;

public abstract class HostAddressMaster extends Master {

	public static final String SET_HOST_ADDRESS = "setHostAddress";

	/**
	 * This constructor implicitly calls Master's no-argument constructor, which always throws
	 * IllegalStateException.
	 */
	protected HostAddressMaster () {
	}

	protected HostAddressMaster (String name, ClusterManager manager) {
		super(name, manager);
	}

	public abstract String getHostAddress ();

	public String toString () {
		return "HostAddressMaster[" + paramString() + "]";
	}

	public String paramString () {
		return super.paramString() + ",address=" + getHostAddress();
	}

	public static interface Controller extends Master.Controller {

		public HostAddressMaster getHostAddressMaster ();

		public void setHostAddress (String address) throws ClusterException;

		}

	}
