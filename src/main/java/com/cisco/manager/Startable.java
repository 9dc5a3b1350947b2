/*
 * Lifecycle for a component that is started with a controller and arguments, then kept alive and
 * stopped.
 */
package com.cisco.manager;

public interface Startable {
        public void start(StartableController controller, final String[] args) throws ManagerException;
        public void keepAlive() throws ManagerException;
        public void stop() throws ManagerException;
}
