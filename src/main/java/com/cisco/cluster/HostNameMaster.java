/*
 * Master that also reports a host name; its text form appends hostName. Its Controller adds
 * setHostName, whose operation name is held in SET_HOST_NAME.
 */
package com.cisco.cluster;

public abstract class HostNameMaster extends Master {

	public static final String SET_HOST_NAME = "setHostName";

	/**
	 * This constructor implicitly calls Master's no-argument constructor, which always throws
	 * IllegalStateException.
	 */
	protected HostNameMaster () {
	}

	protected HostNameMaster (String name, ClusterManager manager) {
		super(name, manager);
	}

	public abstract String getHostName();

	public String toString () {
		return "HostNameMaster[" + paramString() + "]";
	}

	public String paramString () {
		return super.paramString() + ",hostName=" + getHostName();
	}

	public static interface Controller extends Master.Controller {

		public HostNameMaster getHostNameMaster ();

		public void setHostName (String name) throws ClusterException;

		}

	}
