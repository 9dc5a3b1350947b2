/*
 * Exports a purge manager through a subclass of RMIDBPurgeManagerImpl, with port 0 and one
 * Loopback object passed as both socket arguments, and calls it through its RMI stub. It also
 * checks that the stub turns an undeclared checked failure from its RemoteRef into
 * UnexpectedException.
 */
package com.cisco.dbpurge.remote.rmi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.cisco.net.Loopback;

import java.rmi.UnexpectedException;
import java.rmi.server.RemoteObject;
import java.rmi.server.RemoteRef;
import java.rmi.server.UnicastRemoteObject;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class RMIDBPurgeManagerTest
{
    static final class Purger extends RMIDBPurgeManagerImpl
    {
        /**
         * Atomic because RMI runs the remote call on its own threads, not on the test thread.
         */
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
            // The instance check shows that a generated RMIDBPurgeManagerImpl_Stub serves the
            // exported object.
            RMIDBPurgeManager remote = (RMIDBPurgeManager) RemoteObject.toStub(purger);
            assertInstanceOf(RMIDBPurgeManagerImpl_Stub.class, remote);
            // The call travels over the loopback sockets and lands in Purger.doPurge.
            remote.doPurge();
            assertEquals(1, purger.purges.get());
            // The time zone comes back serialized, so its ID is compared, not its identity.
            assertEquals("Europe/Paris", remote.getTimezone().getID());
        } finally {
            // Unexporting in finally, with force set, frees the export even when an assertion
            // fails.
            UnicastRemoteObject.unexportObject(purger, true);
        }
    }

    @Test
    void undeclaredCheckedFailuresAreWrapped() throws Exception
    {
        RemoteRef ref = mock(RemoteRef.class);
        Exception failure = new Exception("boom");
        // No export or network here: the stub is built on a mock reference whose invoke throws an
        // Exception that doPurge does not declare.
        when(ref.invoke(any(), any(), any(), anyLong())).thenThrow(failure);
        UnexpectedException e = assertThrows(UnexpectedException.class, () -> new RMIDBPurgeManagerImpl_Stub(ref).doPurge());
        // The wrapper keeps the very same exception object as its cause.
        assertSame(failure, e.getCause());
    }
}
