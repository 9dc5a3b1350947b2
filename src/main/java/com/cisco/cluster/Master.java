/*
 * Abstract Convergence with one current master Service, master listeners, and a Controller that
 * can renegotiate. paramString shows the master as name@node id, or master=null when getService
 * returns null.
 */
package com.cisco.cluster;

import com.cisco.text.NumberFormat;

import java.util.Iterator;

public abstract class Master extends Convergence {

	public static final String RENEGOTIATE = "renegotiate";

	/**
	 * Always throws; the subclasses' no-argument constructors reach this one and fail too.
	 */
	protected Master () {
		// do not allow access to default constructor
		throw new IllegalStateException("invalid constructor");
	}
	
	protected Master (String name, ClusterManager manager) {
		super(name, manager);
	}

	public abstract Service getService ();

	public abstract Iterator getServices ();

	public abstract void addMasterListener (MasterListener listener);

	public abstract boolean removeMasterListener (MasterListener listener);

	public String toString () {
		return "Master[" + paramString() + "]";
	}

	/**
	 * getService is read once and may be null. In that case the text is master=null instead of
	 * dereferencing the service's node.
	 */
	public String paramString () {
		Service service = getService();
		StringBuffer buf = new StringBuffer(super.paramString());
		buf.append(",master=");
		if (service == null)
			buf.append("null");
		else
			buf.append(service.getName()).append('@')
			   .append(NumberFormat.toString(service.getNode().getId(), 3));
		return buf.toString();
	}

	public static interface Controller extends Convergence.Controller {

		public Master getMaster ();

		public void renegotiate() throws ClusterException;

		}

	}
