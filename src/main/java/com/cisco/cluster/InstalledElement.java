/*
 * Abstract Element that adds install and upgrade times, a version and an enabled flag, and appends
 * them after Element's fields in paramString.
 */
package com.cisco.cluster;

public abstract class InstalledElement extends Element {

	/**
	 * Package-private and always throwing, so only classes in this package can extend it, and only
	 * through the manager constructor.
	 */
	InstalledElement () {
		// do not allow access to default constructor
		throw new IllegalStateException("invalid constructor");
	}

	InstalledElement (ClusterManager manager) {
		super(manager);
	}

	public abstract long getInstallTime ();

	public abstract long getUpgradeTime ();

	public abstract String getVersion ();

	public abstract boolean isEnabled ();

	public String toString () {
		return "InstalledElement[" + paramString() + "]";
	}

	public String paramString () {
		return super.paramString() + ",version=" + getVersion()
			+ ",enabled=" + isEnabled()
			+ ",upgradeTime=" + getUpgradeTime()
			+ ",installTime=" + getInstallTime();
	}

	public static interface Controller extends Element.Controller {

		public InstalledElement getInstalledElement ();

		}

	}
