/*
 * ManagerEvent.dispatchEvent calls one of these two methods according to the event id.
 */
package com.cisco.manager;

import com.cisco.event.EventListener;

public interface ManagerListener extends EventListener {
        public void stateSnapshot(final ManagerEvent event);
        public void stateChanged(final ManagerEvent event);
}
