/*
 * Lets a ManagerManager drive the protected lifecycle hooks of any Manager and read its stub, with
 * each method forwarding to the Manager method of the same name. Outside this package, the only
 * way to get an instance is ManagerManager.setManager, which registers the ManagerManager first.
 */
package com.cisco.manager;

import com.cisco.wfapi.WFKeepAliveException;

public final class ManagerBridge
{
        /**
         * Package-private, so outside code cannot create a bridge directly.
         */
        ManagerBridge()
        {
        }

        public void keepAlive(Manager manager) throws WFKeepAliveException
        {
                manager.keepAlive();
        }

        public void destroy(Manager manager)
        {
                manager.destroy();
        }

        public void init(Manager manager, ManagerContainer container, final long timeout) throws ManagerException
        {
                manager.init(container, timeout);
        }

        public void start(Manager manager, final long timeout) throws ManagerException
        {
                manager.start(timeout);
        }

        public void postStart(Manager manager, final long timeout) throws ManagerException
        {
                manager.postStart(timeout);
        }

        public void initConfig(Manager manager)
        {
                manager.initConfig();
        }

        public void initSysConfig(Manager manager)
        {
                manager.initSysConfig();
        }

        public void setConfigFailure(Manager manager)
        {
                manager.setConfigFailure();
        }

        public void setSysConfigFailure(Manager manager)
        {
                manager.setSysConfigFailure();
        }

        public ManagerStub getStub(Manager manager)
        {
                // Returns the manager's own stub field, the same one its state methods use.
                return manager.stub;
        }
}
