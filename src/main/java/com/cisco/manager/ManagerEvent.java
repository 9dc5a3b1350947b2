/*
 * Event about a manager class, carrying that manager's name and state. Dispatch picks the listener
 * callback from the id, STATE_CHANGED or STATE_SNAPSHOT, and any other id or listener type falls
 * back to the TimedEvent dispatch. After dispatch, an event whose state is inactive removes every
 * listener registered under that manager class.
 */
package com.cisco.manager;

import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.event.SingleThreadModel;
import com.cisco.event.TimedEvent;

public class ManagerEvent extends TimedEvent implements SingleThreadModel {
	public final static int STATE_CHANGED = 1;
        public final static int STATE_SNAPSHOT = 2;

        protected int state = 0;
        protected String name = null;

        protected ManagerEvent() {
                super();
        }

	/**
	 * Leaves state at 0, which isActive counts as active.
	 */
	public ManagerEvent(Class source, int id) {
		super(source, id);
	}

        public ManagerEvent(Class source, String name, int id, int state)
        {
                super(source, id);
                this.state = state;
                this.name  = name;
        }

	/**
	 * The source is the manager's Class, as every public constructor takes it.
	 */
	public final Class getManagerClass() {
		return (Class)getSource();
	}

        public final String getManagerName()
        {
                return this.name;
        }

        public int getState()
        {
                return this.state;
        }

	protected void dispatchEvent(final EventListener listener, EventListenerMap map) {
		if (listener instanceof ManagerListener) {
			final ManagerListener l = (ManagerListener)listener;
			switch(id) {
				case STATE_CHANGED:
					l.stateChanged(this);
					return;
                                case STATE_SNAPSHOT:
                                        l.stateSnapshot(this);
                                        return;
			}
		}
		super.dispatchEvent(listener, map);
	}

        protected final void dispatchDone(EventListenerMap map)
        {
                // State 5 marks a destroyed manager, so listeners keyed by its class are dropped.
                if(!Manager.isActive(state)) {
                        map.removeAll(this.getManagerClass());
                }
        }


	public String paramString() {
		switch(id) {
			case STATE_CHANGED:
				return "STATE_CHANGED,name=" + this.name + ",state=" + Manager.State.toString(this.state);
                        case STATE_SNAPSHOT:
                                return "STATE_SNAPSHOT,name=" + this.name + ",state=" + Manager.State.toString(this.state);
			default:
				return "unknown id: " + id;
		}
	}
}
