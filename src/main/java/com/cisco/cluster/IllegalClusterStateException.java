/*
 * ClusterException subtype whose three constructors forward their arguments unchanged to the
 * matching superclass constructor.
 */
package com.cisco.cluster;

public class IllegalClusterStateException extends ClusterException {

	public IllegalClusterStateException() {
		super();
	}

	public IllegalClusterStateException(String msg) {
		super(msg);
	}

	public IllegalClusterStateException(String msg, Throwable cause) {
		super(msg, cause);
	}

	}
