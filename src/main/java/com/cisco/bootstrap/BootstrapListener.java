/*
 * Listener callbacks for synchronization start, its completion status and repository shutdown.
 */
package com.cisco.bootstrap;

public interface BootstrapListener {

    /**
     * Plain int status codes for synchronizeComplete; the int type does not restrict status to
     * these values.
     */
    public static final int UNKNOWN = 0;
    public static final int SYNC_DATA_MODIFIED = 1;
    public static final int SYNC_DATA_NOT_MODIFIED = 2;
    public static final int SYNC_ERROR = 3;
    public static final int SYNC_TIMEOUT = 4;

    public void synchronizeStart();

    public void synchronizeComplete(int status);

    public void repositoryShutdown(String reason);
}
