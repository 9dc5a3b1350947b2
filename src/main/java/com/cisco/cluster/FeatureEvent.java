/*
 * Timed event announcing that a feature was added or removed, dispatched to FeatureListener
 * callbacks by id. The constructor limits ids to the range 1..2. For FEATURE_REMOVED, dispatchDone
 * clears the feature's entries from the listener map.
 */
package com.cisco.cluster;

import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.event.SingleThreadModel;
import com.cisco.event.TimedEvent;

import java.util.Date;

public class FeatureEvent extends TimedEvent implements SingleThreadModel {

	/**
	 * FEATURE_FIRST and FEATURE_LAST bound the constructor's range check; adding an id above 2
	 * also requires raising FEATURE_LAST.
	 */
	public static final int FEATURE_FIRST = 1;
	public static final int FEATURE_ADDED = 1;
	public static final int FEATURE_REMOVED = 2;
	public static final int FEATURE_LAST = 2;

	public static String idToString (int id) {
		switch (id) {
			case FEATURE_ADDED: return "FEATURE_ADDED";
			case FEATURE_REMOVED: return "FEATURE_REMOVED";
			default: return "unknown event id: " + id;
		}
	}

	public static int idFromString (String id) {
		if ("FEATURE_ADDED".equals(id)) return FEATURE_ADDED;
		else if ("FEATURE_REMOVED".equals(id)) return FEATURE_REMOVED;
		else return -1;
	}

	/**
	 * The range check runs after super, so an id of 3 or 0 throws IllegalArgumentException once
	 * TimedEvent has been built.
	 */
	public FeatureEvent (Feature source, int id, Date time) {
		super(source, id, time);
		if (id < FEATURE_FIRST || id > FEATURE_LAST)
			throw new IllegalArgumentException("invalid FeatureEvent identifier: " + id); 
	}

	private final String getIDString () {
		return idToString(id);
	}

	public final Feature getFeature () {
		return (Feature)getSource();
	}

	/**
	 * A listener that is not a FeatureListener goes to the superclass dispatch.
	 */
	protected void dispatchEvent (EventListener listener, EventListenerMap map) {
		if (listener instanceof FeatureListener) {
			FeatureListener featureListener = (FeatureListener)listener;
			switch (id) {
				case FEATURE_ADDED: featureListener.featureAdded(this); return;
				case FEATURE_REMOVED: featureListener.featureRemoved(this); return;
			}
		}
		super.dispatchEvent(listener, map);
	}

	/**
	 * Only FEATURE_REMOVED touches the map.
	 */
	protected void dispatchDone (EventListenerMap map) {
		if (id == FEATURE_REMOVED)
			map.removeAll(getFeature());
	}

	public String paramString () {
		return getIDString();
	}
	

	}
