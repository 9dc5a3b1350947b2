/*
 * Exercises users and their capabilities through the host's UserManager: static lookups, creation
 * and deletion, authentication forwarded to each user's UserStub, capability binding and equality,
 * name grammars, user events and serialization. install registers the manager, keeps the returned
 * UserBridge, and builds user u1 from an id, a type and a stub; clear removes the manager so the
 * next test can register again. Auth, Name and Alternate are minimal concrete capabilities that
 * store what the setters pass down and otherwise do nothing.
 */
package com.cisco.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.mockito.Mockito.when;

import com.cisco.event.EventListenerMap;
import com.cisco.grammar.Recognizable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Users, their capabilities, name grammars and events, through the host's user manager. */
class UserTest
{
    /**
     * Records the password and PIN that the public setters pass down once their checks succeed, so
     * the test can see what arrived.
     */
    static class Auth extends AuthenticationCapability
    {
        String password;
        String pin;

        Auth()
        {
            super("auth");
        }

        protected void setPassword0(String password)
        {
            this.password = password;
        }

        protected void setPIN0(String pin)
        {
            this.pin = pin;
        }

        protected void refresh0()
        {
        }

        protected void commit0()
        {
        }

        /**
         * Identity equality and a constant hash keep two Auth instances distinct, whatever their
         * fields hold.
         */
        public boolean equals(Object object)
        {
            return object == this;
        }

        public int hashCode()
        {
            return 1;
        }
    }

    static class Name extends NameCapability
    {
        /**
         * When set, refresh0 throws CapabilityNotFoundException, as if the capability had gone
         * away.
         */
        boolean missing;

        Name()
        {
            super("name");
        }

        protected void refresh0() throws UserException
        {
            if (missing) {
                throw new CapabilityNotFoundException("gone");
            }
        }

        protected void commit0()
        {
        }
    }

    static class Alternate extends AlternatePronunciationCapability
    {
        Alternate()
        {
            super("alternate");
        }

        protected void refresh0()
        {
        }

        protected void commit0()
        {
        }
    }

    /**
     * Writes the object to bytes with Java serialization and reads it back, so the object's own
     * serialization code runs both ways.
     */
    static Object roundTrip(Object o) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(o);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return in.readObject();
        }
    }

    final UserManager manager = mock(UserManager.class);
    final UserStub stub = mock(UserStub.class);
    UserBridge bridge;
    User user;

    @BeforeEach
    void install()
    {
        bridge = UserManager.setManager(manager);
        // Every test starts with user u1 of type agent, backed by stub.
        user = bridge.newInstance("u1", "agent", stub);
    }

    @AfterEach
    void clear()
    {
        User.setManager2Null();
    }

    @Test
    void lookupCreateAndDeleteThroughManager() throws Exception
    {
        when(manager.getUserById("u1")).thenReturn(user);
        assertSame(user, User.getUserById("u1"));
        // a case-sensitive lookup takes the one-argument path
        assertSame(user, User.getUserById("u1", false));
        when(manager.getUserById("U1", true)).thenReturn(user);
        assertSame(user, User.getUserById("U1", true));
        // A null id is reported as UserNotFoundException, not as a null argument.
        assertThrows(UserNotFoundException.class, () -> User.getUserById(null));

        // a new user gets the system authentication capability with its password and PIN
        Auth auth = new Auth();
        User created = bridge.newInstance("u2", "agent", stub);
        when(manager.createSystemCapability(AuthenticationCapability.class)).thenReturn(auth);
        when(manager.createUser("u2", auth)).thenReturn(created);
        // createUser fetches the system authentication capability, sets the password and PIN on
        // it, and passes it to the manager's createUser.
        assertSame(created, User.createUser("u2", "secret", "1234"));
        assertEquals("secret", auth.password);
        assertEquals("1234", auth.pin);
        // without a known one, the user is created without it
        when(manager.createSystemCapability(AuthenticationCapability.class))
            .thenThrow(new UnknownSystemCapabilityException("none"));
        // When no system capability is known, the UnknownSystemCapabilityException does not escape
        // and null is passed instead; asking for the base Capability class still throws.
        User.createUser("u3", "pw", null);
        verify(manager).createUser("u3", null);
        assertThrows(UnknownSystemCapabilityException.class, () -> Capability.createSystemCapability(Capability.class));

        User.deleteUser("u2");
        verify(manager).deleteUser("u2");
        assertThrows(NullPointerException.class, () -> User.deleteUser(null));

        // empty queries do not reach the manager
        assertSame(UserIterator.empty, User.getUsers(String.class));
        // A class that is not a capability, an empty type and a null or empty extension all give
        // the shared empty iterator.
        assertSame(UserIterator.empty, User.getUsersByType(""));
        assertSame(UserIterator.empty, TelephonyCapability.getUsersByExtension(null));
        assertSame(UserIterator.empty, AgentCapability.getUsers(""));
        // An empty extension throws UserNotFoundException, while a real one is looked up with
        // getAgentByExtension.
        assertThrows(UserNotFoundException.class, () -> TelephonyCapability.getUser(""));
        when(manager.getAgentByExtension("100")).thenReturn(user);
        assertSame(user, AgentCapability.getUser("100"));

        User.setManager2Null();
        assertThrows(IllegalStateException.class, () -> User.getUserById("u1"));
    }

    @Test
    void authenticationGoesToTheStub() throws Exception
    {
        user.authenticate("pw");
        // The one-argument authenticate passes true as the second argument.
        verify(stub).authenticate("pw", true);
        user.authenticate("1234", false);
        verify(stub).authenticate("1234", false);
        doThrow(new AuthenticationFailedException("bad")).when(stub).authenticate("bad", true);
        assertThrows(AuthenticationFailedException.class, () -> user.authenticate("bad"));

        // the id shows only once the user is authenticated
        assertEquals("type=agent,id=***,authenticated=false", user.paramString());
        // an unauthenticated user's password cannot change
        Auth auth = new Auth();
        // addCapability binds auth to this unauthenticated user, which is why setPassword is
        // refused next.
        user.addCapability(auth);
        assertThrows(SecurityException.class, () -> auth.setPassword("new"));
        // The PIN 12a is refused even though this capability has no user.
        assertThrows(IllegalArgumentException.class, () -> new Auth().setPIN("12a"));

        // Once the stub reports authenticated, paramString shows the id in full and the password
        // change reaches setPassword0.
        when(stub.isAuthenticated()).thenReturn(true);
        assertEquals("type=agent,id=u1,authenticated=true", user.paramString());
        auth.setPassword("new");
        assertEquals("new", auth.password);

        User sso = bridge.newInstance("u2", "agent", mock(UserStub.class));
        // isAuthenticated is true although the new stub answers false, so the flag set by
        // setSsoUser is kept on the user.
        sso.setSsoUser();
        assertTrue(sso.isAuthenticated());
    }

    @Test
    void capabilitiesAreBoundToTheirUser() throws Exception
    {
        Name name = new Name();
        when(stub.getCapability(NameCapability.class)).thenReturn(name);
        // getCapability binds the capability the stub returns to this user.
        assertSame(name, user.getCapability(NameCapability.class));
        assertSame(user, name.getUser());
        // The base Capability class, a class that is not a capability and an empty name each throw
        // CapabilityNotFoundException.
        assertThrows(CapabilityNotFoundException.class, () -> user.getCapability(Capability.class));
        assertThrows(CapabilityNotFoundException.class, () -> user.getCapability(String.class));
        assertThrows(CapabilityNotFoundException.class, () -> user.getCapability(""));

        Name added = new Name();
        user.addCapability(added);
        verify(stub).addCapability(added);
        assertSame(user, added.getUser());
        // Adding a capability that is already bound is refused.
        assertThrows(IllegalArgumentException.class, () -> user.addCapability(added));
        // Removing the base Capability class returns false and never reaches the stub.
        assertFalse(user.removeCapability(Capability.class));
        verify(stub, never()).removeCapability(Capability.class);

        // a capability that is gone drops its user
        name.missing = true;
        // A refresh that finds the capability gone unbinds its user; a second refresh then throws
        // IllegalStateException because there is no user.
        assertThrows(CapabilityNotFoundException.class, name::refresh);
        assertNull(name.getUser());
        assertThrows(IllegalStateException.class, name::refresh);

        // capabilities compare by root class, type and their own fields
        class Nick extends Name
        {
        }
        // Nick resolves to NameCapability, so a Name and a Nick share one capability class and can
        // be compared.
        assertSame(NameCapability.class, Capability.getCapabilityClass(Nick.class));
        Name a = new Name();
        a.setFirstName("Ann");
        Nick b = new Nick();
        b.setFirstName("Ann");
        // Equal while their fields match; unequal once only b has a nickname.
        assertEquals(a, b);
        b.setNickName("An");
        assertFalse(a.equals(b));

        Alternate alt = new Alternate();
        alt.setLastNames(new String[] {"Doe", "Do"});
        // Unset name lists print as null, and set arrays print in brackets.
        assertEquals("firstNames=null,middleNames=null,lastNames=[Doe, Do],nickNames=null", alt.paramString());

        // Worked example: letters map to telephone keypad digits, B=2 o=6 b=2 S=7 m=6 i=4 t=8 h=4,
        // while spaces are dropped and # is kept.
        assertEquals("26276484#", DialableNameCapability.toDigit(" Bob Smith# "));
    }

    @Test
    void nameGrammarsComeFromManager() throws Exception
    {
        Recognizable grammar = mock(Recognizable.class);
        when(manager.getNameGrammar(NameCapability.class)).thenReturn(grammar);
        when(manager.getNameGrammar("agent")).thenReturn(grammar);
        assertSame(grammar, NameCapability.getNameGrammar());
        assertSame(grammar, User.getNameGrammar("agent"));
        // A class that is not a capability, the base Capability class and an empty type each throw
        // NameGrammarNotSupportedException.
        assertThrows(NameGrammarNotSupportedException.class, () -> User.getNameGrammar(String.class));
        assertThrows(NameGrammarNotSupportedException.class, () -> User.getNameGrammar(Capability.class));
        assertThrows(NameGrammarNotSupportedException.class, () -> User.getNameGrammar(""));
        User.generateNameGrammars();
        verify(manager).generateNameGrammars();
    }

    @Test
    void userEventsReachTheirListeners() throws Exception
    {
        UserListener listener = mock(UserListener.class);
        EventListenerMap map = mock(EventListenerMap.class);
        // Each event carries only the user id, and dispatch picks the listener method from the
        // event id without touching the map.
        UserEvent created = new UserEvent("u1", UserEvent.USER_CREATED);
        UserEvent modified = new UserEvent("u1", UserEvent.USER_MODIFIED);
        UserEvent deleted = new UserEvent("u1", UserEvent.USER_DELETED);
        created.dispatchEvent(listener, map);
        modified.dispatchEvent(listener, map);
        deleted.dispatchEvent(listener, map);
        verify(listener).userCreated(created);
        verify(listener).userModified(modified);
        verify(listener).userDeleted(deleted);
        verifyNoInteractions(map);

        // Worked example: the id name comes first, then the user id, giving USER_MODIFIED,id=u1.
        assertEquals("USER_MODIFIED,id=u1", modified.paramString());
        assertEquals(UserEvent.USER_DELETED, UserEvent.idFromString(UserEvent.idToString(UserEvent.USER_DELETED)));
        // idFromString maps null to -1.
        assertEquals(-1, UserEvent.idFromString(null));

        when(manager.getUserById("u1")).thenReturn(user);
        // getUser looks the id up through the manager, but the deleted event throws
        // UserNotFoundException even though the manager still returns u1.
        assertSame(user, created.getUser());
        assertThrows(UserNotFoundException.class, deleted::getUser);

        // Both the user id and the event id survive serialization.
        UserEvent copy = (UserEvent)roundTrip(modified);
        assertEquals("u1", copy.getId());
        assertEquals(UserEvent.USER_MODIFIED, copy.getID());

        User.addAllListener(listener);
        verify(manager).addListener(listener);
        user.addListener(listener);
        // The instance form passes the user as a second argument, and removeListener returns the
        // manager's answer.
        verify(manager).addListener(listener, user);
        when(manager.removeListener(listener, user)).thenReturn(true);
        assertTrue(user.removeListener(listener));
    }

    @Test
    void usersSerializeThroughTheManager() throws Exception
    {
        UserStub restored = mock(UserStub.class);
        when(stub.isAuthenticated()).thenReturn(true);
        // On deserialization the user asks the manager for a new stub with true as the second
        // argument; the original stub reports authenticated beforehand.
        when(manager.defineStub(any(User.class), eq(true))).thenReturn(restored);
        User copy = (User)roundTrip(user);
        assertEquals(user, copy);
        assertSame(restored, bridge.getStub(copy));

        // the system user comes back as the manager's instance
        User system = bridge.newInstance("system", User.SYSTEM_USER_TYPE, stub);
        when(manager.getSystemUser()).thenReturn(system);
        // A user of SYSTEM_USER_TYPE deserializes to the manager's getSystemUser instance, not to
        // a copy.
        assertSame(system, roundTrip(system));

        // users order by id, then type
        assertTrue(user.compareTo(bridge.newInstance("u2", "agent", stub)) < 0);
        // With the same id u1, type agent sorts before zz, and users with equal ids but different
        // types are not equal.
        assertTrue(user.compareTo(bridge.newInstance("u1", "zz", stub)) < 0);
        assertFalse(user.equals(bridge.newInstance("u1", "zz", stub)));
        // An empty id is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> bridge.newInstance("", "agent", stub));
    }
}
