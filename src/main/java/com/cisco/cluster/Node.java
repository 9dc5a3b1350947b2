package com.cisco.cluster;

import com.cisco.text.NumberFormat;

import java.net.InetAddress;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public abstract class Node extends InstalledElement {

	/**
	 * Operation names matching the Controller methods of the same names.
	 */
	public static final String REMOVE = "remove";
	public static final String DEACTIVATE = "deactivate";
	public static final String RESTART = "restart";
	public static final String ADD_TO_CLUSTER = "addToCluster";
	public static final String INSTALL_JTAPI = "installJtapi";
	public static final String PURGE_DATABASE = "purgeDatabase";

	public static final void addAllNodeListener (NodeListener listener) {
		Cluster.getManager().addAllNodeListener(listener);
	}

	public static final boolean removeAllNodeListener (NodeListener listener) {
		return Cluster.getManager().removeAllNodeListener(listener);
	}

	protected int id;

	private InetAddress address;

	// name of the machine executing on (hosting) this Node
	private String computerName;

	/**
	 * Throws so that an id, an address and a manager are always supplied.
	 */
	protected Node () {
		// do not allow access to default constructor
		throw new IllegalStateException("invalid constructor");
	}

	/**
	 * The address is required. A null computerName falls back to InetAddress.getHostName(), which
	 * may perform a reverse name lookup.
	 */
	protected Node (int id, InetAddress address, String computerName,
					ClusterManager manager) {
		super(manager);
		if (address == null)
			throw new NullPointerException("invalid null address");
		this.id = id;
		this.address = address;
		if (computerName != null)
			this.computerName = computerName;
		else
			this.computerName = address.getHostName();
	}

	/**
	 * This form does no null check on the address and leaves computerName null, so getComputerName
	 * returns null for nodes built this way.
	 */
	protected Node (int id, InetAddress address, ClusterManager manager) {
		super(manager);
		this.id = id;
		this.address = address;
		this.computerName = null;
	}

	/**
	 * A null address is ignored and the current address is kept.
	 */
	protected void setAddress (InetAddress address) {
		if (address != null) {
			this.address = address;
		}
	}

	public final int getId () {
		return id;
	}

	public final InetAddress getAddress () {
		return address;
	}

	public String getComputerName () {
		return computerName;
	}

	public abstract Object getProperty (String name);

	public abstract Map getProperties ();

	public abstract boolean isCollocatedWith (String type);

	public abstract Iterator collocatedWith ();

	public abstract Component getComponent (String type);

	public abstract Component getComponentByDisplayName (String displayName);

	public abstract Iterator getComponents ();

	public abstract Service getService (String name);

	public abstract Service getServiceByDisplayName (String displayName);

	public abstract Iterator getServices (String type);

	public abstract Iterator getServices ();

	public abstract Iterator getNetworkServices ();
	
	public abstract Iterator getFeatureServices();

	public abstract void addNodeListener (NodeListener listener);

	public abstract boolean removeNodeListener (NodeListener listener);

	public String toString () {
		return "Node[" + paramString() + ']';
	}

	/**
	 * Produces "...,id=<id>,address=<host address>,components={a,b},services={x}", with the id
	 * passed through NumberFormat.toString(id, 3). Empty lists print "{}", and the first item of
	 * each list is written before its loop so commas fall only between items.
	 */
	public String paramString () {
		// build initial string like in super.toString()
		String param = super.paramString();
		// Param length plus 64 only presizes the buffer. StringBuffer grows if the lists are
		// longer.
		StringBuffer buf = new StringBuffer(param.length() + 64);
		buf.append(param).append(",id=").append(NumberFormat.toString(id, 3))
			 .append(",address=").append(address.getHostAddress()).append(",components={");
		// append all Components as "type,type,type"
		Iterator iterator = getComponents();
		if (iterator.hasNext()) {
			buf.append(((Component)iterator.next()).getType());
			while (iterator.hasNext()) {
				buf.append(',').append(((Component)iterator.next()).getType());
			}
		}
		buf.append("},services={");
		// append all Services as "name,name,name"
		iterator = getServices();
		if (iterator.hasNext()) {
			buf.append(((Service)iterator.next()).getName());
			while (iterator.hasNext()) {
				buf.append(',').append(((Service)iterator.next()).getName());
			}
		}
		buf.append('}');
		return buf.toString();
	}
	
	/**
	 * This method returns an iterator containing address mappings for this
	 * host.
	 * @return An <code>Iterator</code> that hold key/value Map pairs. Each
	 * pair will hold the address type (key) and the address (value).
	 */
	public abstract Iterator getAddresses();

	/**
	 * This method returns an unordered String array of MAC addresses
	 * associated with this node.
	 * @return The MAC addresses. 
	 */
	public abstract String[] getMacAddresses();

    /**
     * This method retrieves the information regarding whether a node is a DB publisher
     *@return boolean indicating if the node is a DB publisher
     */
    public abstract boolean isDBPublisherNode();

    public abstract boolean isVosPublisherNode();
	
	
	public static interface Controller extends InstalledElement.Controller {

		public Node getNode ();

		public void remove() throws ClusterException;

		/*
		 * @param force - if true, Node will be deactivated even if some components won't deactivate
		 */
		public void deactivate(boolean force) throws ClusterException;

		public void restart() throws ClusterException;

		public void addToCluster(InetAddress remoteIpAddress, int remoteNodeId,
								 String remoteMachineName, String userName, String password)
			throws ClusterException;

		public String installJtapi(InetAddress remotePublisherAddress) throws ClusterException;

		public boolean downloadFIPSDependencies();
		
		public void purgeDatabase(Date olderThanDate, int maxLevel) throws ClusterException;
	}


	}
