/*
 * Exercises sessions that the host's SessionManager creates and finds: the static
 * Session.getSession forms and their defaults, changes forwarded to each session's SessionStub, a
 * virtual session that follows a contact's current session, session events and their listener
 * methods, and equality. installHost registers a manager whose defineStub answer gives each new
 * session a fresh stub, and the returned SessionBridge lets tests create sessions, fetch their
 * stubs and build events. removeHost clears the static manager so the next test can register its
 * own.
 */
package com.cisco.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.same;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.mockito.Mockito.when;

import com.cisco.contact.Contact;
import com.cisco.event.EventListenerMap;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Sessions found by mapping identifiers through the host's SessionManager, their contacts,
 * mappings, children and events.
 */
class SessionTest
{
    /**
     * Named states for the stubs and events; the anonymous subclasses only supply getName, which
     * paramString prints, as in state=IN_USE.
     */
    static final Session.State IN_USE = new Session.InUse() {
        public String getName() { return "IN_USE"; }
    };
    static final Session.State DISPOSED = new Session.Disposed() {
        public String getName() { return "DISPOSED"; }
    };

    private final SessionManager manager = mock(SessionManager.class);
    private SessionBridge bridge;
    /**
     * Starts at 0xfe so the first session made in a test gets id 0xff; JUnit builds a new test
     * instance for each method, so the count restarts every test.
     */
    private long ids = 0xfe;

    @BeforeEach
    void installHost()
    {
        // the host's stubs: each session gets the next id on node 3
        when(manager.defineStub(any(Session.class), any())).thenAnswer(i -> {
            SessionStub stub = mock(SessionStub.class);
            when(stub.getId()).thenReturn(++ids);
            when(stub.getNodeId()).thenReturn(3);
            when(stub.getState()).thenReturn(IN_USE);
            // The second defineStub argument is the parent passed to newSession, so
            // bridge.newSession(session).getParent() returns that session.
            when(stub.getParent()).thenReturn(i.getArgument(1));
            return stub;
        });
        // setManager returns the bridge used to create sessions, read their stubs and build
        // events; a second call while a manager is set throws SecurityException.
        bridge = SessionManager.setManager(manager);
    }

    @AfterEach
    void removeHost()
    {
        Session.setManager2Null();
    }

    @Test
    void aContactJoinsTheSessionOfItsMapping() throws Exception
    {
        Contact call = mock(Contact.class);
        // Created before the lookup is set up, so the manager can return this very instance and
        // assertSame can check it.
        Session session = bridge.newSession(null);
        when(manager.getSession("ticket-42", null, true, call, false)).thenReturn(session);

        Session found = Session.getSession("ticket-42", call);
        found.addContact(call);
        // The timeout reaches the stub boxed as a Long; the form without a timeout passes null
        // instead, as a later test checks.
        found.addMapping("case-7", 30000L);
        found.createChild("ticket-42/1");

        assertSame(session, found);
        SessionStub stub = bridge.getStub(session);
        verify(stub).addContact(call, false);
        verify(stub).addMapping("case-7", Long.valueOf(30000L));
        verify(stub).createChild("ticket-42/1", null);
        assertTrue(found.isActive());
        // Worked example: node 3 prints as 003 and id 255 as 0xff; with no parent and the IN_USE
        // state the session reports active=true.
        assertEquals("id=003-0xff,parent=null,active=true,state=IN_USE,time=0", found.paramString());
        assertSame(session, bridge.newSession(session).getParent());
    }

    @Test
    void getSessionFormsPassTheirDefaults()
    {
        Contact c = mock(Contact.class);
        Object[] keys = { "a", "b" };
        // Each short form fills the defaults checked below: a missing timeout is null, the create
        // flag is true, a missing contact is null and the last flag is false.
        Session.getSession("k");
        verify(manager).getSession("k", null, true, null, false);
        Session.getSession("k", 5L);
        verify(manager).getSession("k", Long.valueOf(5L), true, null, false);
        Session.getSession("k", false);
        verify(manager).getSession("k", null, false, null, false);
        Session.getSession("k", 6L, c, true);
        verify(manager).getSession("k", Long.valueOf(6L), true, c, true);
        Session.getSession("k", false, c);
        verify(manager).getSession("k", null, false, c, false);
        Session.getSession(keys, 7L, false, c, true);
        verify(manager).getSession(keys, Long.valueOf(7L), false, c, true);
        Session.getSession(keys, c);
        verify(manager).getSession(keys, null, true, c, false);

        // A null key array throws NullPointerException and an empty array throws
        // IllegalArgumentException, whichever other arguments come with it.
        assertThrows(NullPointerException.class, () -> Session.getSession((Object[]) null));
        assertThrows(IllegalArgumentException.class, () -> Session.getSession(new Object[0], c, true));
        assertThrows(IllegalArgumentException.class, () -> Session.getSession(new Object[0], 1L, false));
    }

    @Test
    void contactAndMappingChangesReachTheStub() throws Exception
    {
        Session session = bridge.newSession(null);
        SessionStub stub = bridge.getStub(session);
        Contact a = mock(Contact.class);
        Contact b = mock(Contact.class);

        session.replaceContact(a, b);
        // The two-argument replaceContact passes null as the third argument, not false; the
        // three-argument form boxes its flag.
        verify(stub).replaceContact(a, b, null);
        session.replaceContact(a, b, true);
        verify(stub).replaceContact(a, b, Boolean.TRUE);
        session.addMapping("m");
        verify(stub).addMapping("m", null);
        assertThrows(NullPointerException.class, () -> session.addContact(null, true));
        assertThrows(NullPointerException.class, () -> session.replaceContact(a, null));
        assertThrows(NullPointerException.class, () -> session.mergeContact(null));

        // cleanSessions forwards both of its arguments and adds true as the third.
        Session.cleanSessions("s1", "s9");
        verify(manager).cleanSessions("s1", "s9", true);
        SessionListener l = mock(SessionListener.class);
        // The static form registers for SessionEvent in general; the instance form passes the
        // session itself as a third argument.
        Session.addAllSessionListener(l);
        verify(manager).addListener(l, SessionEvent.class);
        session.addSessionListener(l);
        verify(manager).addListener(l, SessionEvent.class, session);

        assertThrows(SecurityException.class, () -> SessionManager.setManager(mock(SessionManager.class)));
        // Once the manager is cleared, a lookup throws IllegalStateException instead of returning
        // null.
        Session.setManager2Null();
        assertThrows(IllegalStateException.class, () -> Session.getSession(1L));
    }

    @Test
    void theVirtualSessionOfAContactFollowsItsCurrentSession()
    {
        Contact contact = mock(Contact.class);
        // A contact with no current session has no virtual session, so null comes back.
        assertNull(Session.getVirtualSessionForContact(contact));

        Session first = bridge.newSession(null);
        Session second = bridge.newSession(null);
        when(contact.getSession()).thenReturn(first);
        // The virtual session asks contact.getSession on each use, so while it answers first, the
        // id and equality both match first.
        Session virtual = Session.getVirtualSessionForContact(contact);
        assertEquals(first.getId(), virtual.getId());
        assertEquals(first, virtual);

        SessionListener l = mock(SessionListener.class);
        virtual.addSessionListener(l);
        virtual.removeSessionListener(l);
        // Listener calls on the virtual session reach the manager with the resolved session,
        // first, not with the virtual object.
        verify(manager).addListener(same(l), eq(SessionEvent.class), same(first));
        verify(manager).removeListener(same(l), eq(SessionEvent.class), same(first));

        // events are the resolved session's own
        when(contact.getSession()).thenReturn(second);
        // After the contact moves to second, an event built on the virtual session carries second
        // as its session.
        SessionEvent added = bridge.createEvent(virtual, SessionEvent.SESSION_CONTACT_ADDED, contact, 2);
        assertSame(second, added.getSession());
        assertEquals(second.getId(), virtual.getId());
        // a contact that loses its session keeps the last one
        when(contact.getSession()).thenReturn(null);
        // With no current session the virtual session keeps the last one it resolved, so its id
        // stays second's.
        assertEquals(second.getId(), virtual.getId());
    }

    @Test
    void sessionEventsReachTheirListenerMethodAndTheLastOneDropsTheListeners()
    {
        Session session = bridge.newSession(null);
        List<String> heard = new ArrayList<>();
        // A dynamic proxy records the name of each listener method called, so every event id can
        // be matched to exactly one method.
        SessionListener listener = (SessionListener) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { SessionListener.class }, (p, m, a) -> heard.add(m.getName()));
        EventListenerMap map = mock(EventListenerMap.class);
        // Event ids paired by index with the listener method each must call, e.g. id 10 calls
        // contactAdded; each id also round-trips through idToString and idFromString.
        int[] ids = { 1, 2, 3, 4, 10, 11, 12 };
        String[] expected = { "sessionCreated", "sessionDisposed", "sessionIdle", "sessionInUse",
                              "contactAdded", "contactRemoved", "parentChanged" };
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], SessionEvent.idFromString(SessionEvent.idToString(ids[i])));
            heard.clear();
            new SessionEvent(session, ids[i], null, i).dispatchEvent(listener, map);
            assertEquals(List.of(expected[i]), heard);
        }

        // An event built from a Created state gets the SESSION_CREATED id, and the bridge maps
        // IN_USE and DISPOSED the same way.
        Session.State created = new Session.Created() { public String getName() { return "CREATED"; } };
        assertEquals(SessionEvent.SESSION_CREATED, new SessionEvent(session, created).getID());
        assertEquals(SessionEvent.SESSION_IN_USE, bridge.createEvent(session, IN_USE).getID());
        SessionEvent disposed = bridge.createEvent(session, DISPOSED);
        assertEquals(SessionEvent.SESSION_DISPOSED, disposed.getID());
        // dispatchDone for a contact event leaves the listener map untouched, while the disposed
        // event removes every listener kept for the session.
        new SessionEvent(session, SessionEvent.SESSION_CONTACT_ADDED, null, 1).dispatchDone(map);
        verifyNoInteractions(map);
        disposed.dispatchDone(map);
        verify(map).removeAll(session);
        // isActive is false for the disposed state and for null.
        assertFalse(Session.isActive(DISPOSED));
        assertFalse(Session.isActive(null));
    }

    @Test
    void sessionsAreEqualByIdAndNode()
    {
        Session a = bridge.newSession(null);
        Session b = bridge.newSession(a);
        assertNotEquals(a, b);
        long id = a.getId();
        // Giving b's stub a's id makes the two equal even though b has a as its parent, so
        // equality and hash ignore the parent.
        when(bridge.getStub(b).getId()).thenReturn(id);
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        // Worked example: with id 0xff the expected hash is 255 ^ 3 = 252.
        assertEquals((int) a.getId() ^ 3, a.hashCode());

        IllegalSessionStateException e = new IllegalSessionStateException(a, "disposed");
        // The session form puts the session id before the message; the plain form keeps the
        // message as given.
        assertEquals("Session id: " + a.getId() + ", disposed", e.getMessage());
        assertEquals("disposed", new IllegalSessionStateException("disposed").getMessage());
    }
}
