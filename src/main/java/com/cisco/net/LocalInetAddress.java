package com.cisco.net;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;

/**
 * Finds the network address of the local host as other hosts reach it.
 */
public final class LocalInetAddress
{
    private LocalInetAddress()
    {
    }

    /**
     * Returns the address of the local host. When the host name resolves to a loopback address,
     * the first non-loopback address of an active network interface is returned instead
     * (IPv4 preferred); the loopback address is returned only when there is none.
     *
     * @throws UnknownHostException if the local host name cannot be resolved.
     */
    public static InetAddress getLocalHost() throws UnknownHostException
    {
        final InetAddress local = InetAddress.getLocalHost();
        if (! local.isLoopbackAddress()) {
            return local;
        }
        InetAddress found = null;
        try {
            for (Enumeration e = NetworkInterface.getNetworkInterfaces(); e != null && e.hasMoreElements(); ) {
                final NetworkInterface ni = (NetworkInterface) e.nextElement();
                if (! ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (Enumeration a = ni.getInetAddresses(); a.hasMoreElements(); ) {
                    final InetAddress address = (InetAddress) a.nextElement();
                    if (address.isLoopbackAddress() || address.isLinkLocalAddress()) {
                        continue;
                    }
                    if (address instanceof Inet4Address) {
                        return address;
                    }
                    if (found == null) {
                        found = address;
                    }
                }
            }
        } catch (java.net.SocketException e) {
            // the interfaces cannot be listed: keep the resolved address
        }
        return (found != null) ? found : local;
    }
}
