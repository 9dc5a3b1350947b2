/*
 * Carries a cluster element's state change as a timed event and routes it to the matching
 * ElementListener callback. The constructor passes the state both as the TimedEvent id and into
 * its own state field, so id and getState hold the same number. dispatchEvent picks the callback
 * from id. A listener that is not an ElementListener, or an id outside the listed constants, falls
 * through to the superclass dispatch. For ELEMENT_REMOVED, dispatchDone removes the element's
 * entries from the listener map.
 */
package com.cisco.cluster;

import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.event.SingleThreadModel;
import com.cisco.event.TimedEvent;

import java.util.Date;

public class ElementEvent extends TimedEvent implements SingleThreadModel {

	public static final int ELEMENT_UNKNOWN = 0;
	public static final int ELEMENT_INITIALIZING = 1;
	public static final int ELEMENT_IN_SERVICE = 2;
	public static final int ELEMENT_OUT_OF_SERVICE = 3;
	public static final int ELEMENT_SHUTTING_DOWN = 4;
	public static final int ELEMENT_SHUTDOWN = 5;
	public static final int ELEMENT_PARTIAL_SERVICE = 6;
	/**
	 * ELEMENT_DISABLED and ELEMENT_REMOVED sit apart from the 0–6 run, at 0x1000 and 0x1001.
	 * idToString, idFromString and dispatchEvent each list every constant by value, so a new state
	 * must be added to all three.
	 */
	public static final int ELEMENT_DISABLED = 0x1000;
	public static final int ELEMENT_REMOVED = 0x1001;

	/**
	 * Any value not listed falls to the default; for example 7 gives "unknown event id: 7" rather
	 * than a constant name.
	 */
	public static String idToString (int id) {
		switch (id) {
			case ELEMENT_UNKNOWN: return "ELEMENT_UNKNOWN";
			case ELEMENT_INITIALIZING: return "ELEMENT_INITIALIZING";
			case ELEMENT_IN_SERVICE: return "ELEMENT_IN_SERVICE";
			case ELEMENT_OUT_OF_SERVICE: return "ELEMENT_OUT_OF_SERVICE";
			case ELEMENT_SHUTTING_DOWN: return "ELEMENT_SHUTTING_DOWN";
			case ELEMENT_SHUTDOWN: return "ELEMENT_SHUTDOWN";
			case ELEMENT_PARTIAL_SERVICE: return "ELEMENT_PARTIAL_SERVICE";
			case ELEMENT_DISABLED: return "ELEMENT_DISABLED";
			case ELEMENT_REMOVED: return "ELEMENT_REMOVED";
			default: return "unknown event id: " + id;
		}
	}

	/**
	 * Matching is exact and case-sensitive. Null or any unlisted text returns -1, which no
	 * constant uses, while "ELEMENT_UNKNOWN" returns 0.
	 */
	public static int idFromString (String id) {
		if ("ELEMENT_UNKNOWN".equals(id)) return ELEMENT_UNKNOWN;
		else if ("ELEMENT_INITIALIZING".equals(id)) return ELEMENT_INITIALIZING;
		else if ("ELEMENT_IN_SERVICE".equals(id)) return ELEMENT_IN_SERVICE;
		else if ("ELEMENT_OUT_OF_SERVICE".equals(id)) return ELEMENT_OUT_OF_SERVICE;
		else if ("ELEMENT_SHUTTING_DOWN".equals(id)) return ELEMENT_SHUTTING_DOWN;
		else if ("ELEMENT_SHUTDOWN".equals(id)) return ELEMENT_SHUTDOWN;
		else if ("ELEMENT_PARTIAL_SERVICE".equals(id)) return ELEMENT_PARTIAL_SERVICE;
		else if ("ELEMENT_DISABLED".equals(id)) return ELEMENT_DISABLED;
		else if ("ELEMENT_REMOVED".equals(id)) return ELEMENT_REMOVED;
		else return -1;
	}

	/**
	 * Holds the same int that the constructor hands to TimedEvent as the event id.
	 */
	private final int state;

	public ElementEvent (Element source, int state, Date time) {
		super(source, state, time);
		this.state = state;
	}

	private final String getIDString () {
		return idToString(id);
	}

	public final Element getElement () {
		return (Element)getSource();
	}

	public final int getState () {
		return state;
	}

	/**
	 * Each matching case returns right after its single callback, so one event reaches a listener
	 * through one method only.
	 */
	protected void dispatchEvent (EventListener listener, EventListenerMap map) {
		if (listener instanceof ElementListener) {
			ElementListener elementListener = (ElementListener)listener;
			switch (id) {
				case ELEMENT_UNKNOWN: elementListener.elementUnknown(this); return;
				case ELEMENT_INITIALIZING: elementListener.elementInitializing(this); return;
				case ELEMENT_IN_SERVICE: elementListener.elementInService(this); return;
				case ELEMENT_OUT_OF_SERVICE: elementListener.elementOutOfService(this); return;
				case ELEMENT_SHUTTING_DOWN: elementListener.elementShuttingDown(this); return;
				case ELEMENT_SHUTDOWN: elementListener.elementShutdown(this); return;
				case ELEMENT_PARTIAL_SERVICE: elementListener.elementPartialService(this); return;
				case ELEMENT_DISABLED: elementListener.elementDisabled(this); return;
				case ELEMENT_REMOVED: elementListener.elementRemoved(this); return;
			}
		}
		super.dispatchEvent(listener, map);
	}

	/**
	 * Only a removal event changes the map; other ids leave every registration in place.
	 */
	protected void dispatchDone (EventListenerMap map) {
		if (id == ELEMENT_REMOVED)
			map.removeAll(getElement());
	}

	/**
	 * Both halves come from the same int: the id through idToString and the state through
	 * Element.State.toString.
	 */
	public String paramString () {
		return getIDString() + ",state=" + Element.State.toString(state);
	}


	}
