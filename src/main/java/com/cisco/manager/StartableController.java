/*
 * Handle passed to Startable.start, through which the component reaches shutdown, update and the
 * registry retry setting.
 */
package com.cisco.manager;

public interface StartableController {

        public void shutdown();
        public void update(final String param);
        public boolean isRegistryRetry();
        public void setRegistryRetry(boolean enabled);
}
