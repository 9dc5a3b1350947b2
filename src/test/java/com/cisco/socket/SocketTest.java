/*
 * Checks the socket allocators against a real loopback ServerSocket. Each allocator gets its stub
 * from the host's SocketManager, and that stub's getSocket opens a real connection and hands it
 * out wrapped through the SocketBridge. Tests then send bytes both ways, set options, interrupt
 * reads and close, and verify what reaches each SocketStub. Every underlying socket is kept in
 * opened and every SocketStub in stubs, so tests can inspect them, and close tears them down after
 * clearing the static manager.
 */
package com.cisco.socket;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isA;
import static org.mockito.ArgumentMatchers.same;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import EDU.oswego.cs.dl.util.concurrent.BoundedBuffer;
import EDU.oswego.cs.dl.util.concurrent.Channel;

import com.cisco.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionBindingEvent;
import javax.net.ssl.SSLSessionBindingListener;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SocketTest
{
    private final SocketManager manager = mock(SocketManager.class);
    private final Log log = mock(Log.class);
    /**
     * Underlying connections in the order they were opened; index 0 is the one behind the first
     * socket a test gets.
     */
    private final List<java.net.Socket> opened = new ArrayList<java.net.Socket>();
    private final List<SocketStub> stubs = new ArrayList<SocketStub>();
    private ServerSocket server;
    private InetSocketAddress address;
    private SocketBridge bridge;

    @BeforeEach
    void openServer() throws IOException
    {
        // Port 0 picks a free port, and a backlog of 50 lets connections complete before accept is
        // called, which matters because the tests connect first and accept afterwards.
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        address = new InetSocketAddress(InetAddress.getLoopbackAddress(), server.getLocalPort());
        bridge = SocketManager.setManager(manager);
    }

    @AfterEach
    void close() throws IOException
    {
        // Clears the static manager first so the next test's setManager can register a new one.
        Socket.setManager2Null();
        for (java.net.Socket s : opened)
        {
            s.close();
        }
        server.close();
    }

    /**
     * The host's allocator stub: it opens the underlying connection to the allocator's address and
     * hands it out wrapped through the bridge.
     */
    private <T extends AllocatorStub> T hostStub(Class<T> type) throws Exception
    {
        // Generic over the stub type, so the same setup serves direct, queued and pooled allocator
        // stubs.
        T stub = mock(type);
        when(stub.getSocketAddress()).thenReturn(address);
        // Each getSocket call on the stub opens a new connection and passes its mnemonic through.
        when(stub.getSocket(anyString())).thenAnswer(i -> hostSocket(i.getArgument(0)));
        return stub;
    }

    private java.net.Socket hostSocket(String mnemonic) throws IOException
    {
        // A plain connection to the test server; bridge.newSocket wraps it into the object the
        // allocator returns, which the tests cast to AllocatorSocket.
        java.net.Socket real = SocketFactory.getDefault().createSocket(address.getAddress(), address.getPort());
        opened.add(real);
        SocketStub stub = mock(SocketStub.class);
        when(stub.getSocket()).thenReturn(real);
        when(stub.getMnemonic()).thenReturn(mnemonic);
        stubs.add(stub);
        return (java.net.Socket) bridge.newSocket(stub);
    }

    // A caller's allocator hands out a socket connected to its address, through which data
    // flows both ways; closing it tells the host.
    @Test
    void directAllocatorHandsOutConnectedSockets() throws Exception
    {
        DirectAllocatorStub stub = hostStub(DirectAllocatorStub.class);
        // Every matcher is exact, so a constructor passing a different name, log, address or
        // factory would get null instead of this stub.
        when(manager.defineStub(any(DirectAllocator.class), eq("orders"), same(log), eq(address), same(SocketFactory.getDefault())))
            .thenReturn(stub);
        DirectAllocator allocator = new DirectAllocator("orders", log, address);

        java.net.Socket s = allocator.getSocket("OrderFailed");
        // Accepted only after getSocket has returned; the connection is already waiting in the
        // backlog.
        try (java.net.Socket peer = server.accept())
        {
            assertTrue(s.isConnected());
            assertEquals(server.getLocalPort(), s.getPort());
            assertEquals("OrderFailed", ((AllocatorSocket) s).getMnemonic());

            // Four ASCII bytes travel each way; read loops until all four arrive, because one read
            // may return fewer.
            s.getOutputStream().write("ping".getBytes("US-ASCII"));
            s.getOutputStream().flush();
            assertEquals("ping", read(peer.getInputStream(), 4));
            peer.getOutputStream().write("pong".getBytes("US-ASCII"));
            assertEquals("pong", read(s.getInputStream(), 4));

            s.close();
            // Closing reports -1 and null to the SocketStub, and the stream of the closed socket
            // can no longer be read.
            verify(stubs.get(0)).closed(-1, null);
            assertThrows(IOException.class, () -> s.getInputStream().read());
        }
    }

    // Options set on a handed-out socket go to the underlying one and are restored on close;
    // an interrupt fails the next read once.
    @Test
    void allocatedSocketRestoresOptionsAndTakesInterrupts() throws Exception
    {
        DirectAllocatorStub stub = hostStub(DirectAllocatorStub.class);
        when(manager.defineStub(any(DirectAllocator.class), anyString(), any(Log.class), any(), any(SocketFactory.class)))
            .thenReturn(stub);
        java.net.Socket s = new DirectAllocator("orders", log, address).getSocket("OrderTrace");
        java.net.Socket real = opened.get(0);
        try (java.net.Socket peer = server.accept())
        {
            s.setSoTimeout(1234);
            // Flips the no-delay flag so that restoring it on close can be seen on the underlying
            // socket.
            s.setTcpNoDelay(!real.getTcpNoDelay());
            assertEquals(1234, real.getSoTimeout());
            assertEquals(1234, s.getSoTimeout());

            InputStream in = s.getInputStream();
            ((AllocatorSocket) s).interrupt();
            // After the interrupt the next read throws InterruptedIOException; a zero-length read
            // then returns 0 without closing the socket, and the following read gets the peer's
            // byte.
            assertThrows(InterruptedIOException.class, () -> in.read());
            assertEquals(0, in.read(new byte[1], 0, 0));
            verify(stubs.get(0), never()).closed(-1, null);
            peer.getOutputStream().write('x');
            assertEquals('x', in.read());

            boolean noDelay = s.getTcpNoDelay();
            s.close();
            // Closing the handed-out socket puts the timeout back to 0 and the no-delay flag back
            // to its first value, and leaves the underlying socket open.
            assertEquals(0, real.getSoTimeout());
            assertEquals(!noDelay, real.getTcpNoDelay());
            assertTrue(!real.isClosed());
        }
    }

    // A failed connect closes the socket through its stub; bad addresses are refused before
    // any stub is defined.
    @Test
    void allocatorErrorPaths() throws Exception
    {
        DirectAllocatorStub stub = hostStub(DirectAllocatorStub.class);
        when(manager.defineStub(any(DirectAllocator.class), anyString(), any(Log.class), any(), any(SocketFactory.class)))
            .thenReturn(stub);
        DirectAllocator allocator = new DirectAllocator("orders", log, address);
        // The stub's address now cannot be resolved, so getSocket throws UnknownHostException, and
        // the SocketStub still gets its closed report.
        when(stub.getSocketAddress()).thenReturn(InetSocketAddress.createUnresolved("host.invalid", 1));
        assertThrows(UnknownHostException.class, () -> allocator.getSocket("OrderFailed"));
        verify(stubs.get(0), atLeastOnce()).closed(-1, null);
        // The form with a second argument returns null on the same failure instead of throwing.
        assertNull(allocator.getSocket("OrderFailed", 10));
        assertThrows(NullPointerException.class, () -> allocator.getSocket(null));

        assertThrows(UnknownHostException.class,
            () -> new DirectAllocator("x", log, InetSocketAddress.createUnresolved("host.invalid", 1)));
        // A null channel and a pool size of 0 are refused as well, and the verify confirms that no
        // pooled stub was asked for with size 0.
        assertThrows(NullPointerException.class, () -> new QueuedAllocator("x", log, address, (Channel) null));
        assertThrows(IllegalArgumentException.class, () -> new PooledAllocator("x", log, address, 0));
        verify(manager, never()).defineStub(any(PooledAllocator.class), anyString(), any(Log.class), any(), any(SocketFactory.class), any(Channel.class), eq(0));

        Socket.setManager2Null();
        // Without a manager, constructing an allocator throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> new DirectAllocator("x", log, address));
    }

    // Queued and pooled allocators get their stubs with their channels and sizes; the pool
    // waits when blocked unless told otherwise, and its handlers belong to one pool.
    @Test
    void queuedAndPooledAllocators() throws Exception
    {
        // A four-slot buffer that must reach the queued stub as the same object, as same(queue)
        // checks.
        Channel queue = new BoundedBuffer(4);
        QueuedAllocatorStub queued = hostStub(QueuedAllocatorStub.class);
        when(manager.defineStub(any(QueuedAllocator.class), eq("q"), same(log), eq(address), any(SocketFactory.class), same(queue)))
            .thenReturn(queued);
        QueuedAllocator q = new QueuedAllocator("q", log, address, queue);
        java.net.Socket s = q.getSocket("OrderQueued");
        // isConnected stays true after the peer closes, since it only reports that a connection
        // was once made.
        server.accept().close();
        assertTrue(s.isConnected());
        q.shutdownNow();
        verify(queued).shutdownNow();

        // A one-slot channel, so a second blocked request cannot fit and the discard-oldest
        // handler has to make room.
        BoundedBuffer channel = new BoundedBuffer(1);
        PooledAllocatorStub pooled = hostStub(PooledAllocatorStub.class);
        when(manager.defineStub(any(PooledAllocator.class), eq("p"), same(log), eq(address), any(SocketFactory.class), same(channel), eq(3)))
            .thenReturn(pooled);
        PooledAllocator pool = new PooledAllocator("p", log, address, channel, 3);
        // The pool constructor gives its stub a WaitWhenBlocked handler as the default.
        verify(pooled).setBlockedAllocationHandler(isA(PooledAllocator.WaitWhenBlocked.class));
        assertTrue(pool.getSocket("OrderFailed").isConnected());
        server.accept().close();

        PooledAllocator.DiscardOldestWhenBlocked oldest = new PooledAllocator.DiscardOldestWhenBlocked();
        Allocator.Request first = mock(Allocator.Request.class);
        // A handler not yet set on any pool throws IllegalStateException when asked to act.
        assertThrows(IllegalStateException.class, () -> oldest.blockedAction(first));
        pool.setBlockedAllocationHandler(oldest);
        // With one slot, first is queued; then second finds the channel full, so first is
        // discarded and second takes its place at the head.
        oldest.blockedAction(first);
        Allocator.Request second = mock(Allocator.Request.class);
        oldest.blockedAction(second);
        verify(first).discard();
        assertSame(second, channel.peek());

        PooledAllocatorStub otherStub = hostStub(PooledAllocatorStub.class);
        // The constructor without a channel or size passes some channel and
        // DEFAULT_MAXIMUMPOOLSIZE.
        when(manager.defineStub(any(PooledAllocator.class), eq("o"), same(log), eq(address), any(SocketFactory.class), any(Channel.class), eq(PooledAllocator.DEFAULT_MAXIMUMPOOLSIZE)))
            .thenReturn(otherStub);
        PooledAllocator other = new PooledAllocator("o", log, address);
        // oldest already belongs to pool, so setting it on another pool is refused.
        assertThrows(IllegalArgumentException.class, () -> other.setBlockedAllocationHandler(oldest));

        Allocator.Request request = mock(Allocator.Request.class);
        // CreateWhenBlocked calls createSocket on the blocked request.
        new PooledAllocator.CreateWhenBlocked().blockedAction(request);
        verify(request).createSocket();
        // Shutting down after the queued requests installs a DiscardWhenBlocked handler on the
        // stub and forwards the shutdown call.
        pool.shutdownAfterAllocatingQueuedRequests();
        verify(pooled).setBlockedAllocationHandler(isA(PooledAllocator.DiscardWhenBlocked.class));
        verify(pooled).shutdownAfterAllocatingQueuedRequests();
    }

    // The SSL session of an allocated SSL socket keeps the caller's values apart from the
    // shared session and drops them once invalidated and closed.
    @Test
    void sslSessionKeepsItsOwnValues()
    {
        Map<String, Object> values = new HashMap<String, Object>();
        SSLSession session = mock(SSLSession.class);
        // The shared session keeps values in a plain map, and removeValue calls valueUnbound on a
        // listener value, as the JSSE contract asks of an SSLSession.
        when(session.getValue(anyString())).thenAnswer(i -> values.get(i.getArgument(0)));
        doAnswer(i -> values.put(i.getArgument(0), i.getArgument(1))).when(session).putValue(anyString(), any());
        doAnswer(i -> {
            Object old = values.remove(i.getArgument(0));
            if (old instanceof SSLSessionBindingListener)
            {
                ((SSLSessionBindingListener) old).valueUnbound(new SSLSessionBindingEvent(session, i.getArgument(0)));
            }
            return null;
        }).when(session).removeValue(anyString());

        // The bridge hands back the same wrapper for the same session until that wrapper is
        // closed.
        StubSSLSession stub = bridge.getSession(session);
        assertSame(stub, bridge.getSession(session));
        SSLSessionBindingListener listener = mock(SSLSessionBindingListener.class);
        // Putting a listener value calls valueBound, and the value stays in the wrapper: the
        // shared session has no user entry.
        stub.putValue("user", listener);
        verify(listener).valueBound(any(SSLSessionBindingEvent.class));
        assertSame(listener, stub.getValue("user"));
        assertArrayEquals(new String[] {"user"}, stub.getValueNames());
        assertNull(session.getValue("user"));

        when(session.getCipherSuite()).thenReturn("TLS_AES_128_GCM_SHA256");
        // After invalidate and closed, the listener is unbound, the value is gone, and the bridge
        // builds a new wrapper for the session.
        stub.invalidate();
        stub.closed();
        verify(listener).valueUnbound(any(SSLSessionBindingEvent.class));
        assertNull(stub.getValue("user"));
        assertNotSame(stub, bridge.getSession(session));
    }

    /**
     * Reads up to n bytes, looping because one read may return fewer, and decodes them as
     * US-ASCII; at end of stream it stops early, so the string can be shorter than n.
     */
    private static String read(InputStream in, int n) throws IOException
    {
        byte[] b = new byte[n];
        int off = 0;
        while (off < n)
        {
            int r = in.read(b, off, n - off);
            if (r < 0)
            {
                break;
            }
            off += r;
        }
        return new String(b, 0, off, "US-ASCII");
    }
}
