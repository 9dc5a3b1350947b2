/*
 * No-op ManagerListener for subclasses that need only one of the two callbacks.
 */
package com.cisco.manager;

public abstract class ManagerAdapter implements ManagerListener {
        public void stateSnapshot(final ManagerEvent event)
        {
        }

        public void stateChanged(final ManagerEvent event)
        {
        }
}
