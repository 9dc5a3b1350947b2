package com.cisco.cluster.remote.rmi;

import com.cisco.cluster.remote.RemoteLicenseRefresh;

import java.rmi.Remote;

/**
 * Both RemoteLicenseRefresh methods and the Remote marker are inherited, so this interface adds
 * only the name constant.
 */
public interface RMIRemoteLicenseRefresh extends RemoteLicenseRefresh,Remote {

    /**
     * Equals this interface's own fully qualified name; renaming or moving the interface leaves
     * this string unchanged.
     */
    public static final String SERVICE_NAME = "com.cisco.cluster.remote.rmi.RMIRemoteLicenseRefresh";

}
