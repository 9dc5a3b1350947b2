/*
 * Makes the license-table lookup an RMI Remote type and gives it a fixed service name.
 */
package com.cisco.cluster.remote.rmi;

import com.cisco.cluster.remote.RemoteLicense;

import java.rmi.Remote;

public interface RMIRemoteLicense extends RemoteLicense,Remote{

    public static final String SERVICE_NAME = "com.cisco.cluster.remote.rmi.RMIRemoteLicense";

}
