package com.cisco.net;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;

/**
 * RMI sockets on the loopback address only, whatever host name a reference carries: the tests
 * of the remote stubs export objects and start registries with it.
 */
public final class Loopback implements RMIClientSocketFactory, RMIServerSocketFactory, Serializable
{
    public Socket createSocket(String host, int port) throws IOException
    {
        return new Socket(InetAddress.getLoopbackAddress(), port);
    }

    public ServerSocket createServerSocket(int port) throws IOException
    {
        return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public boolean equals(Object o)
    {
        return o instanceof Loopback;
    }

    public int hashCode()
    {
        return Loopback.class.hashCode();
    }
}
