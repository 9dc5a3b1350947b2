/*
 * Tests the cluster model against a mocked ClusterManager that is registered before each test and
 * cleared after it, so every test starts with exactly one registration. Model elements are built
 * through their real constructors as Mockito partial mocks whose unstubbed methods run real code,
 * so a test stubs only the lookups it needs. The tests cover master and standby detection, state
 * name conversion, manager access checks, toString formats, mutex delegation to a stub the manager
 * defines, and event dispatch, coalescing and listener-map cleanup.
 */
package com.cisco.cluster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import com.cisco.event.EventListenerMap;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.exceptions.base.MockitoException;

class ClusterTest
{
    /**
     * The one registered manager; the access test shows that an element built with any other
     * manager instance is rejected.
     */
    private final ClusterManager manager = mock(ClusterManager.class);
    /**
     * Passed to every dispatch call so tests can verify which listeners are dropped after removal
     * events and that other events leave the map untouched.
     */
    private final EventListenerMap map = mock(EventListenerMap.class);
    /**
     * One timestamp shared by all events; no assertion depends on its value.
     */
    private final Date now = new Date();

    @BeforeEach
    void install()
    {
        // Must run before any element is constructed, because constructors check the registered
        // manager; a second registration throws SecurityException, which is why clear() runs after
        // every test.
        ClusterManager.setManager(manager);
    }

    @AfterEach
    void clear()
    {
        // Resets the registration so the next test's install can set the manager again.
        Cluster.setManager2Null();
    }

    /**
     * Builds a model element as the host does, through its real constructor; its abstract
     * methods answer defaults until stubbed.
     */
    private static <T> T element(Class<T> type, Object... args)
    {
        // Mockito wraps constructor failures in a MockitoException; unwrapping to the root cause
        // lets tests assert the model's own exception type and message, for example
        // IllegalStateException for a wrong manager.
        try {
            return mock(type, withSettings().useConstructor(args).defaultAnswer(CALLS_REAL_METHODS));
        } catch (MockitoException e) {
            Throwable t = e;
            while (t.getCause() != null)
                t = t.getCause();
            // Only a runtime root cause is rethrown; a checked root cause leaves the original
            // MockitoException in place.
            throw t instanceof RuntimeException ? (RuntimeException) t : e;
        }
    }

    private static Iterator it(Object... objects)
    {
        // List.of rejects null elements, so callers pass only non-null objects.
        return List.of(objects).iterator();
    }

    @Test
    void hostModelTellsMasterFromStandby() throws Exception
    {
        // The cluster the manager returns is what Cluster.getCluster() must hand back, as asserted
        // below.
        Cluster cluster = element(Cluster.class, "cl", manager);
        when(manager.getCluster()).thenReturn(cluster);
        Node node = element(Node.class, 7, InetAddress.getByAddress(new byte[] {127, 0, 0, 1}), "n7", manager);
        Service a = element(Service.class, "Engine", "java", manager);
        Service b = element(Service.class, "Engine", "java", manager);
        Master master = element(Master.class, "Engine", manager);
        Convergence plain = element(Convergence.class, "Sync", manager);
        // The stubs below arrange the lookups the master and standby checks rely on: each
        // service's root is the cluster, the cluster's "Engine" convergence is the master, and the
        // master's service is a.
        for (Service s : new Service[] {a, b})
            doReturn(cluster).when(s).getRoot();
        doReturn(master).when(cluster).getConvergence("Engine");
        doReturn(a).when(master).getService();
        doReturn(node).when(a).getNode();
        doReturn(it(a, b)).when(master).getServices();
        // b is in service but is not the master's service, so it counts as standby; once it is
        // stubbed SHUTDOWN it no longer does.
        doReturn(Element.State.IN_SERVICE).when(b).getState();

        assertSame(cluster, Cluster.getCluster());
        assertTrue(a.isMaster());
        assertFalse(a.isStandby());
        assertFalse(b.isMaster());
        assertTrue(b.isStandby());
        doReturn(Element.State.SHUTDOWN).when(b).getState();
        assertFalse(b.isStandby());

        // getMasters yields only the Master convergence, leaving out the plain "Sync" one, so
        // getMaster("Sync") gives null as well.
        doReturn(it(plain, master)).when(cluster).getConvergences();
        List<Object> masters = new ArrayList<>();
        cluster.getMasters().forEachRemaining(masters::add);
        assertEquals(List.of(master), masters);
        assertNull(cluster.getMaster("Sync"));

        // Each service prints as name@node with node id 7 zero-padded to "007"; unstubbed state,
        // flags and init time print their defaults.
        doReturn(node).when(b).getNode();
        assertEquals("Master[active=false,state=UNKNOWN,licensed=false,initTime=0,name=Engine,converging=false,"
                     + "services=[Engine@007,Engine@007],master=Engine@007]", master.toString());
    }

    @Test
    void statesRoundTripThroughTheirNames()
    {
        // All ten named states; each must survive toString followed by fromString.
        int[] states = {Element.State.UNKNOWN, Element.State.INITIALIZING, Element.State.IN_SERVICE,
                        Element.State.OUT_OF_SERVICE, Element.State.SHUTTING_DOWN, Element.State.SHUTDOWN,
                        Element.State.PARTIAL_SERVICE, Element.State.NOT_CONFIGURED, Element.State.DISABLED,
                        Element.State.REMOVED};
        for (int state : states)
            assertEquals(state, Element.State.fromString(Element.State.toString(state)), Element.State.toString(state));
        assertEquals(Element.State.PARTIAL_SERVICE, Element.State.fromString("PARTIAL_SERVICE"));
        assertEquals(Element.State.DISABLED, Element.State.fromString("DISABLED"));
        // fromString needs the exact constant name, so spaced lower-case text gives -1; toString
        // of 9, which no named state uses, gives the "unknown state" message.
        assertEquals(-1, Element.State.fromString("in service"));
        assertEquals("unknown state: 9", Element.State.toString(9));

        // Five states count as active; UNKNOWN, SHUTDOWN, NOT_CONFIGURED, DISABLED and REMOVED do
        // not.
        List<Integer> active = new ArrayList<>();
        for (int state : states)
            if (Element.isActive(state))
                active.add(state);
        assertEquals(List.of(Element.State.INITIALIZING, Element.State.IN_SERVICE, Element.State.OUT_OF_SERVICE,
                             Element.State.SHUTTING_DOWN, Element.State.PARTIAL_SERVICE), active);
    }

    @Test
    void elementsComeOnlyFromTheRegisteredManager()
    {
        // install already registered a manager, so a second registration is refused.
        assertThrows(SecurityException.class, () -> ClusterManager.setManager(mock(ClusterManager.class)));
        ClusterManager other = mock(ClusterManager.class);
        // The Feature constructor compares its manager argument with the registered one and names
        // the wrong one in its message.
        assertEquals("invalid manager access: " + other,
                     assertThrows(IllegalStateException.class, () -> element(Feature.class, "f", other)).getMessage());
        // A null name fails with its own message before anything else is built.
        assertEquals("invalid null name",
                     assertThrows(NullPointerException.class, () -> element(Feature.class, null, manager)).getMessage());

        // With no manager registered, both the cluster lookup and mutex construction fail.
        Cluster.setManager2Null();
        assertThrows(IllegalStateException.class, Cluster::getCluster);
        assertThrows(IllegalStateException.class, () -> new StrictMutex("m"));
    }

    @Test
    void hostNameMasterNamesEachField()
    {
        // HostNameMaster's toString appends hostName after the Master fields; with no services,
        // master prints as null.
        HostNameMaster m = element(HostNameMaster.class, "Publisher", manager);
        doReturn("pub.example").when(m).getHostName();
        doReturn(Collections.emptyIterator()).when(m).getServices();

        assertEquals("HostNameMaster[active=false,state=UNKNOWN,licensed=false,initTime=0,name=Publisher,"
                     + "converging=false,services=[],master=null,hostName=pub.example]", m.toString());
    }

    @Test
    void mutexesDelegateToTheStubTheManagerDefines() throws Exception
    {
        MutexStub stub = mock(MutexStub.class);
        // Each mutex obtains a stub from manager.defineStub(mutex, name) and forwards its calls to
        // it.
        when(manager.defineStub(any(Mutex.class), eq("lock"))).thenReturn(stub);
        when(stub.getName()).thenReturn("lock");
        when(stub.attempt(10, null)).thenReturn(true);

        // StrictMutex passes a null requester to the stub for acquire and attempt, while release
        // forwards with no argument.
        StrictMutex strict = new StrictMutex("lock");
        strict.acquire();
        assertTrue(strict.attempt(10));
        strict.release();
        verify(stub).acquire(null);
        verify(stub).release();
        assertEquals("StrictMutex[name=lock]", strict.toString());

        // RelaxedMutex forwards the caller's requester instead of null, and defineStub receives
        // the relaxed mutex itself.
        RelaxedMutex relaxed = new RelaxedMutex("lock");
        RelaxedMutex.Requester requester = mock(RelaxedMutex.Requester.class);
        relaxed.acquire(requester);
        relaxed.attempt(5, requester);
        verify(stub).acquire(requester);
        verify(stub).attempt(5, requester);
        verify(manager).defineStub(relaxed, "lock");

        assertThrows(NullPointerException.class, () -> new StrictMutex(null));
    }

    @Test
    void eventsReachTheirListenersAndRemovalDropsTheSource()
    {
        Component component = mock(Component.class);
        Component child = mock(Component.class);
        Master master = mock(Master.class);
        Service service = mock(Service.class);
        Feature feature = mock(Feature.class);

        ElementListener el = mock(ElementListener.class);
        // A partial-service event reaches its listener method but dispatchDone leaves the map
        // untouched; paramString writes the state with a space, "PARTIAL SERVICE".
        ElementEvent partial = new ElementEvent(component, ElementEvent.ELEMENT_PARTIAL_SERVICE, now);
        partial.dispatchEvent(el, map);
        partial.dispatchDone(map);
        verify(el).elementPartialService(partial);
        verifyNoInteractions(map);
        assertEquals("ELEMENT_PARTIAL_SERVICE,state=PARTIAL SERVICE", partial.paramString());
        // After a removal event, dispatchDone drops every listener registered on the removed
        // component.
        ElementEvent removed = new ElementEvent(component, ElementEvent.ELEMENT_REMOVED, now);
        removed.dispatchEvent(el, map);
        removed.dispatchDone(map);
        verify(el).elementRemoved(removed);
        verify(map).removeAll(component);

        ComponentListener cl = mock(ComponentListener.class);
        // Child events need a child: the constructor without one rejects COMPONENT_CHILD_ADDED,
        // and the one with a child rejects the plain COMPONENT_ADDED id.
        ComponentEvent childAdded = new ComponentEvent(component, child, ComponentEvent.COMPONENT_CHILD_ADDED, now);
        childAdded.dispatchEvent(cl, map);
        verify(cl).componentChildAdded(childAdded);
        assertSame(child, childAdded.getChild());
        assertThrows(IllegalArgumentException.class,
                     () -> new ComponentEvent(component, ComponentEvent.COMPONENT_CHILD_ADDED, now));
        assertThrows(IllegalArgumentException.class,
                     () -> new ComponentEvent(component, child, ComponentEvent.COMPONENT_ADDED, now));

        MasterListener ml = mock(MasterListener.class);
        // MASTER_REMOVED cleanup drops only the MasterEvent listeners of the master, keyed by
        // event class, and MASTER_ELECTED refuses a null service.
        MasterEvent dropped = new MasterEvent(master, MasterEvent.MASTER_REMOVED, service, now);
        dropped.dispatchEvent(ml, map);
        dropped.dispatchDone(map);
        verify(ml).masterRemoved(dropped);
        verify(map).removeAll(MasterEvent.class, master);
        assertThrows(IllegalArgumentException.class, () -> new MasterEvent(master, MasterEvent.MASTER_ELECTED, null, now));

        FeatureListener fl = mock(FeatureListener.class);
        // Feature removal drops all listeners of the feature, as element removal does.
        FeatureEvent gone = new FeatureEvent(feature, FeatureEvent.FEATURE_REMOVED, now);
        gone.dispatchEvent(fl, map);
        gone.dispatchDone(map);
        verify(fl).featureRemoved(gone);
        verify(map).removeAll(feature);

        Primary primary = mock(Primary.class);
        when(primary.getComponent()).thenReturn(component);
        PrimaryListener pl = mock(PrimaryListener.class);
        // The event's current component comes from the primary, while the component passed in is
        // kept as the last one; the constructor taking only an id rejects PRIMARY_CHANGED.
        PrimaryEvent changed = new PrimaryEvent(primary, child, now);
        changed.dispatchEvent(pl, map);
        verify(pl).primaryChanged(changed);
        assertSame(component, changed.getComponent());
        assertSame(child, changed.getLastComponent());
        assertThrows(IllegalArgumentException.class, () -> new PrimaryEvent(primary, PrimaryEvent.PRIMARY_CHANGED, now));
    }

    @Test
    void queuedNodeAndConvergenceEventsCoalesce()
    {
        Node node = mock(Node.class);
        NodeListener nl = mock(NodeListener.class);
        NodeEvent joining = new NodeEvent(node, NodeEvent.NODE_JOINING, now);
        NodeEvent leaving = new NodeEvent(node, NodeEvent.NODE_LEAVING, now);
        NodeEvent removed = new NodeEvent(node, NodeEvent.NODE_REMOVED, now);
        // A later REMOVED replaces a queued JOINING, a queued REMOVED absorbs a later LEAVING, and
        // ADDED after JOINING does not coalesce, giving null.
        assertSame(removed, joining.coalesceEvents(removed));
        assertSame(removed, removed.coalesceEvents(leaving));
        assertNull(joining.coalesceEvents(new NodeEvent(node, NodeEvent.NODE_ADDED, now)));
        // JOINING followed by LEAVING cancels out: the queued event turns into a null event, shown
        // as NODE_NULL, that calls no listener method.
        assertSame(joining, joining.coalesceEvents(leaving));
        assertEquals("NODE_NULL", joining.paramString());
        joining.dispatchEvent(nl, map);
        verifyNoInteractions(nl);

        // The id-changed event carries the new id 3 and reaches nodeIdChanged; a NodeEvent with id
        // 0 is rejected.
        NodeIdChangedEvent renumbered = new NodeIdChangedEvent(node, now, 3);
        renumbered.dispatchEvent(nl, map);
        verify(nl).nodeIdChanged(renumbered);
        assertThrows(IllegalArgumentException.class, () -> new NodeEvent(node, 0, now));

        Convergence convergence = mock(Convergence.class);
        Service service = mock(Service.class);
        // COMPLETED replaces a queued STARTED, REMOVED absorbs a later STARTED, and removal
        // cleanup is keyed by the ConvergenceEvent class.
        ConvergenceEvent started = new ConvergenceEvent(convergence, ConvergenceEvent.CONVERGENCE_STARTED, it(service), now);
        ConvergenceEvent completed = new ConvergenceEvent(convergence, ConvergenceEvent.CONVERGENCE_COMPLETED, it(), now);
        ConvergenceEvent gone = new ConvergenceEvent(convergence, ConvergenceEvent.CONVERGENCE_REMOVED, it(), now);
        assertSame(completed, started.coalesceEvents(completed));
        assertSame(gone, gone.coalesceEvents(started));
        assertSame(service, started.getServices().next());
        ConvergenceListener cl = mock(ConvergenceListener.class);
        gone.dispatchEvent(cl, map);
        gone.dispatchDone(map);
        verify(cl).convergenceRemoved(gone);
        verify(map).removeAll(ConvergenceEvent.class, convergence);
    }
}
