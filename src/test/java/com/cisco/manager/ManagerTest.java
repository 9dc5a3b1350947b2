/*
 * Checks how the manager library hands control to a host: a mocked ManagerManager is installed
 * before each test and returns the same mocked stub for every manager defined. The bridge returned
 * on install calls a manager's protected lifecycle methods, and state, destroy and listener calls
 * go to the stub or the host. The static manager is cleared after each test. Events are dispatched
 * by hand to show which listener method each id reaches and when the listener map is pruned.
 */
package com.cisco.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doCallRealMethod;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.mockito.Mockito.when;

import com.cisco.event.EventListenerMap;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.InOrder;

class ManagerTest
{
    /** A manager as the host writes one: the library drives its lifecycle through the bridge. */
    static class RecordingManager extends Manager
    {
        /**
         * Records the container passed to init, then the name of each lifecycle step in the order
         * it was called.
         */
        final List<Object> calls = new ArrayList<>();

        public String getName()
        {
            return "recording";
        }

        protected void init(ManagerContainer container)
        {
            calls.add(container);
        }

        protected void start()
        {
            calls.add("start");
        }

        protected void postStart()
        {
            calls.add("postStart");
        }

        protected void keepAlive()
        {
            calls.add("keepAlive");
        }
    }

    private final ManagerManager host = mock(ManagerManager.class);
    private final ManagerStub stub = mock(ManagerStub.class);
    private ManagerBridge bridge;

    @BeforeEach
    void install()
    {
        // Every defineStub returns this one mock stub, so getStub and the state calls can be
        // checked against it.
        when(host.defineStub(any())).thenReturn(stub);
        // setManager returns the bridge through which the test plays the host's side.
        bridge = ManagerManager.setManager(host);
    }

    @AfterEach
    void clear()
    {
        Manager.setManager2Null();
    }

    @Test
    void hostDrivesLifecycleThroughBridge() throws Exception
    {
        RecordingManager m = new RecordingManager();
        // Constructing a manager registers it with the host through defineStub.
        verify(host).defineStub(m);
        ManagerContainer container = mock(ManagerContainer.class);

        // The bridge calls reach the protected lifecycle methods; the recorded list shows that
        // each ran once, in the order called.
        bridge.init(m, container, 5000);
        bridge.start(m, 5000);
        bridge.postStart(m, 5000);
        bridge.keepAlive(m);
        assertEquals(List.of(container, "start", "postStart", "keepAlive"), m.calls);
        assertSame(stub, bridge.getStub(m));

        when(stub.getState()).thenReturn(Manager.State.IN_SERVICE);
        // A manager reads its state from its stub.
        assertEquals(Manager.State.IN_SERVICE, m.getState());

        // destroy sets the stub's state to SHUTDOWN before destroying the stub; InOrder checks
        // that order.
        bridge.destroy(m);
        InOrder order = inOrder(stub);
        order.verify(stub).setState(Manager.State.SHUTDOWN);
        order.verify(stub).destroy();

        when(host.getState(RecordingManager.class)).thenReturn(Manager.State.SHUTDOWN);
        // isActive asks the host for the class's state: SHUTDOWN counts as inactive, while
        // OUT_OF_SERVICE still counts as active.
        assertFalse(Manager.isActive(RecordingManager.class));
        when(host.getState(RecordingManager.class)).thenReturn(Manager.State.OUT_OF_SERVICE);
        assertTrue(Manager.isActive(RecordingManager.class));
    }

    @Test
    void oneManagerManagerAtATime()
    {
        // Installing a second host while one is set throws SecurityException.
        assertThrows(SecurityException.class, () -> ManagerManager.setManager(mock(ManagerManager.class)));

        // Runs the real destroy on the mocked host; after that, constructing a manager throws
        // IllegalStateException until the host is installed again.
        doCallRealMethod().when(host).destroy();
        host.destroy();
        assertThrows(IllegalStateException.class, RecordingManager::new);
        ManagerManager.setManager(host);
        new RecordingManager();
    }

    @Test
    void stateEventsReachListenersAndShutdownDropsThem()
    {
        ManagerListener l = mock(ManagerListener.class);
        // Listener registration is passed straight to the host.
        Manager.addManagerListener(RecordingManager.class, l);
        verify(host).addManagerListener(RecordingManager.class, l);

        EventListenerMap map = mock(EventListenerMap.class);
        ManagerEvent snapshot = new ManagerEvent(RecordingManager.class, "recording",
                                                 ManagerEvent.STATE_SNAPSHOT, Manager.State.IN_SERVICE);
        // A snapshot event calls stateSnapshot, and its dispatchDone leaves the listener map
        // untouched.
        snapshot.dispatchEvent(l, map);
        snapshot.dispatchDone(map);
        verify(l).stateSnapshot(snapshot);
        verifyNoInteractions(map);

        ManagerEvent down = new ManagerEvent(RecordingManager.class, "recording",
                                             ManagerEvent.STATE_CHANGED, Manager.State.SHUTDOWN);
        down.dispatchEvent(l, map);
        down.dispatchDone(map);
        verify(l).stateChanged(down);
        // A STATE_CHANGED event to SHUTDOWN makes dispatchDone remove every listener registered
        // for that manager class.
        verify(map).removeAll(RecordingManager.class);
        assertSame(RecordingManager.class, down.getManagerClass());
        assertEquals("STATE_CHANGED,name=recording,state=SHUTDOWN", down.paramString());

        // For an id that matches no known event, dispatch calls no listener method and paramString
        // reports the unknown id.
        ManagerEvent other = new ManagerEvent(RecordingManager.class, 9);
        other.dispatchEvent(l, map);
        verify(l, never()).stateChanged(other);
        assertEquals("unknown id: 9", other.paramString());
    }
}
