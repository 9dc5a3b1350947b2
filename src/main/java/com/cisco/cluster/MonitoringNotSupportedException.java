/*
 * License.addObserver declares this exception; each constructor forwards its arguments unchanged
 * to ClusterException.
 */
package com.cisco.cluster;

public class MonitoringNotSupportedException extends ClusterException {

	public MonitoringNotSupportedException() {
		super();
	}

	public MonitoringNotSupportedException(String msg) {
		super(msg);
	}

	public MonitoringNotSupportedException(String msg, Throwable cause) {
		super(msg, cause);
	}

	}
