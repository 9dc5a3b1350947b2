package com.cisco.dbpurge.remote.rmi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.UnexpectedException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.RemoteObject;
import java.rmi.server.RemoteRef;
import java.rmi.server.UnicastRemoteObject;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class RMIDBPurgeManagerTest
{
    /** Loopback-only sockets for the exported object. */
    static final class Loopback implements RMIClientSocketFactory, RMIServerSocketFactory, Serializable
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
            return 1;
        }
    }

    static final class Purger extends RMIDBPurgeManagerImpl
    {
        final AtomicInteger purges = new AtomicInteger();

        Purger(Loopback sockets) throws Exception
        {
            super(0, sockets, sockets);
        }

        public void doPurge()
        {
            purges.incrementAndGet();
        }

        public TimeZone getTimezone()
        {
            return TimeZone.getTimeZone("Europe/Paris");
        }
    }

    @Test
    void remoteNodePurgesThroughTheStub() throws Exception
    {
        Purger purger = new Purger(new Loopback());
        try {
            RMIDBPurgeManager remote = (RMIDBPurgeManager) RemoteObject.toStub(purger);
            assertInstanceOf(RMIDBPurgeManagerImpl_Stub.class, remote);
            remote.doPurge();
            assertEquals(1, purger.purges.get());
            assertEquals("Europe/Paris", remote.getTimezone().getID());
        } finally {
            UnicastRemoteObject.unexportObject(purger, true);
        }
    }

    @Test
    void undeclaredCheckedFailuresAreWrapped() throws Exception
    {
        RemoteRef ref = mock(RemoteRef.class);
        Exception failure = new Exception("boom");
        when(ref.invoke(any(), any(), any(), anyLong())).thenThrow(failure);
        UnexpectedException e = assertThrows(UnexpectedException.class, () -> new RMIDBPurgeManagerImpl_Stub(ref).doPurge());
        assertSame(failure, e.getCause());
    }
}
