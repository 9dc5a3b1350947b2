/*
 * Checks that Node's static calls each pass straight through to the NodeManager installed before
 * every test, in call order and with the same arguments. Results and exceptions from the host come
 * back to the caller unchanged. The static manager is cleared after each test.
 */
package com.cisco.node;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.InOrder;

class NodeTest
{
    private final NodeManager host = mock(NodeManager.class);

    @BeforeEach
    void install()
    {
        NodeManager.setManager(host);
    }

    @AfterEach
    void clear()
    {
        Node.setManager2Null();
    }

    @Test
    void processesControlledThroughTheHost() throws Exception
    {
        NodeListener listener = mock(NodeListener.class);
        ProcessInfo[] running = {new ProcessInfo("Engine", 2, 4711, 1000L)};
        // The process list the host returns for a new listener is handed back unchanged by
        // Node.addListener.
        when(host.addListener(listener)).thenReturn(running);
        String[] both = {"Engine", "Database"};

        assertSame(running, Node.addListener(listener));
        Node.start("Engine");
        Node.stop(both);
        Node.restart("Engine");
        Node.deactivate(true);
        Node.startNode(both);
        Node.restartNode();
        Node.removeListener(listener);

        // InOrder checks that each Node call reached the host once, in the order it was made.
        InOrder order = inOrder(host);
        order.verify(host).addListener(listener);
        order.verify(host).start("Engine");
        order.verify(host).stop(both);
        order.verify(host).restart("Engine");
        order.verify(host).deactivate(true);
        order.verify(host).startNode(both);
        order.verify(host).restartNode();
        order.verify(host).removeListener(listener);

        NodeException refused = new NodeException("not allowed");
        doThrow(refused).when(host).stop("Database");
        // An exception from the host reaches the caller as the same instance, not wrapped.
        assertSame(refused, assertThrows(NodeException.class, () -> Node.stop("Database")));
    }

    @Test
    void oneNodeManagerAtATime()
    {
        // While a host is installed, a second setManager throws SecurityException; once it is
        // cleared, Node calls throw IllegalStateException.
        assertThrows(SecurityException.class, () -> NodeManager.setManager(mock(NodeManager.class)));
        Node.setManager2Null();
        assertThrows(IllegalStateException.class, () -> Node.restartNode());
    }
}
