/*
 * Abstract named cluster feature built on Element; subclasses supply its components, services and
 * per-feature listener registration. Static helpers register listeners for every feature through
 * the manager from Cluster.getManager(). The text form lists each component as type@node id.
 */
package com.cisco.cluster;

import com.cisco.text.NumberFormat;

import java.util.Iterator;

public abstract class Feature extends Element {

	/**
	 * Registers with the cluster-wide manager rather than with one feature instance.
	 */
	public static final void addAllFeatureListener (FeatureListener listener) {
		Cluster.getManager().addAllFeatureListener(listener);
	}

	public static final boolean removeAllFeatureListener (FeatureListener listener) {
		return Cluster.getManager().removeAllFeatureListener(listener);
	}

	protected String name;

	/**
	 * Always throws, so a subclass must call the named constructor.
	 */
	protected Feature () {
		// do not allow access to default constructor
		throw new IllegalStateException("invalid constructor");
	}

	/**
	 * The null check runs after super(manager), so Element's construction has already taken place
	 * when the NullPointerException is thrown.
	 */
	protected Feature (String name, ClusterManager manager) {
		super(manager);
		if (name != null)
			this.name = name;
		else 
			throw new NullPointerException("invalid null name");
	}

	public String getName () {
		return name;
	}

	public abstract Iterator getComponents ();

	public abstract Iterator getServices (String name);

	public abstract Iterator getServices ();

	public abstract void addFeatureListener (FeatureListener listener);

	public abstract boolean removeFeatureListener (FeatureListener listener);

	public String toString () {
		return "Feature[" + paramString() + "]";
	}

	/**
	 * Extends Element's text with the name and the components. The first component has no leading
	 * comma and each later one is prefixed with one. A feature with no components prints
	 * components={}.
	 */
	public String paramString () {
		StringBuffer buf = new StringBuffer(super.paramString());
		buf.append(",name=").append(name).append(",components={");
		// append all Components as "type@id,type@id,type@id..."
		Component component;
		Iterator iterator = getComponents();
		if (iterator.hasNext()) {
			component = (Component) iterator.next();
			buf.append(component.getType()).append('@')
				.append(NumberFormat.toString(component.getNode().getId(), 3));
			while (iterator.hasNext()) {
				component = (Component) iterator.next();
				buf.append(',').append(component.getType()).append('@')
					.append(NumberFormat.toString(component.getNode().getId(), 3));
			}
		}
		buf.append('}');
		return buf.toString();
	}


	}
