/*
 * Timed event reporting that a master's service was dropped or elected, or that the master was
 * removed, and carrying the Service involved. The constructor requires an id in 1..3 and a
 * non-null service. dispatchEvent routes the event to a MasterListener callback. On removal,
 * dispatchDone clears the master's MasterEvent registrations.
 */
package com.cisco.cluster;

import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.event.SingleThreadModel;
import com.cisco.event.TimedEvent;

import java.util.Date;

public class MasterEvent extends TimedEvent implements SingleThreadModel {

	/**
	 * MASTER_FIRST and MASTER_LAST bound the constructor's range check; adding an id above 3
	 * requires raising MASTER_LAST.
	 */
	public static final int MASTER_FIRST = 1;
	public static final int MASTER_DROPPED = 1;
	public static final int MASTER_ELECTED = 2;
	public static final int MASTER_REMOVED = 3;
	public static final int MASTER_LAST = 3;

	public static String idToString (int id) {
		switch (id) {
			case MASTER_DROPPED: return "MASTER_DROPPED";
			case MASTER_ELECTED: return "MASTER_ELECTED";
			case MASTER_REMOVED: return "MASTER_REMOVED";
			default: return "unknown event id: " + id;
		}
	}

	public static int idFromString (String id) {
		if ("MASTER_DROPPED".equals(id)) return MASTER_DROPPED;
		else if ("MASTER_ELECTED".equals(id)) return MASTER_ELECTED;
		else if ("MASTER_REMOVED".equals(id)) return MASTER_REMOVED;
		else return -1;
	}

	/**
	 * Never null once construction succeeds.
	 */
	private final Service service;

	/**
	 * The id is checked before the service, so an id of 0 together with a null service fails with
	 * the identifier message.
	 */
	public MasterEvent (Master source, int id, Service service,
				 Date time) {
		super(source, id, time);
		if (id < MASTER_FIRST || id > MASTER_LAST)
			throw new IllegalArgumentException("invalid MasterEvent identifier: " + id); 
		if (service != null)
			this.service = service;
		else
			throw new IllegalArgumentException("invalid null service");
	}

	private final String getIDString () {
		return idToString(id);
	}

	public final Master getMaster () {
		return (Master)getSource();
	}

	public final Service getService () {
		return service;
	}

	/**
	 * Unlike ElementEvent and FeatureEvent, an unlisted id throws here rather than falling to the
	 * superclass. Only a non-MasterListener reaches super.dispatchEvent.
	 */
	protected void dispatchEvent (EventListener listener, EventListenerMap map) {
		if (listener instanceof MasterListener) {
			MasterListener masterListener = (MasterListener)listener;
			switch (id) {
				case MASTER_DROPPED:
					masterListener.masterDropped(this);
					return;
				case MASTER_ELECTED:
					masterListener.masterElected(this);
					return;
				case MASTER_REMOVED:
					masterListener.masterRemoved(this);
					return;
				default:
					throw new IllegalArgumentException("unknown id=" + id);
			}
		}
		super.dispatchEvent(listener, map);
	}

	/**
	 * Passes MasterEvent.class to removeAll, unlike the one-argument call used by ElementEvent and
	 * FeatureEvent.
	 */
	protected void dispatchDone (EventListenerMap map) {
		if (id == MASTER_REMOVED)
			map.removeAll(MasterEvent.class, getMaster());
	}

	/**
	 * The service is appended through its own toString.
	 */
	public String paramString () {
		return getIDString() + ",service=" + service;
	}
	

	}
