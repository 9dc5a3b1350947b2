/*
 * Drives contacts, their states and events, control channels and groups, and trigger
 * configurations against mocked ContactManager and ChannelManager instances installed before each
 * test. Installing the managers yields the bridges a host uses: ContactManager.setManager returns
 * a ContactBridge directly, while ChannelManager's setManager is reached by reflection. Contact
 * stubs keep the state a contact sets, so state changes made through bridge.terminate and
 * bridge.abort show up in getState, and ChatControl records each call so tests can check that a
 * contact is accepted with 5000 and then terminated. A ConfigManager is installed only around
 * building trigger configurations and cleared in a finally block.
 */
package com.cisco.contact;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.mockito.Mockito.when;

import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelBridge;
import com.cisco.channel.ChannelManager;
import com.cisco.channel.ChannelStub;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.channel.Group;
import com.cisco.channel.GroupInfo;
import com.cisco.channel.GroupStub;
import com.cisco.config.Config;
import com.cisco.config.ConfigManager;
import com.cisco.config.ConfigSchema;
import com.cisco.config.ConfigStub;
import com.cisco.event.EventListenerMap;
import com.cisco.session.Session;
import com.cisco.user.User;
import com.cisco.util.ArrayIterator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentMatchers;

/**
 * Contacts, their states, events and listeners, control groups and channels, through the
 * host's ContactManager (and ChannelManager for the channels), with the bridge the host receives.
 */
class ContactTest
{
    /** A contact type as a deployment defines it. */
    static class ChatContact extends Contact
    {
        ChatContact(Object implId)
        {
            // The type and impl id reach manager.defineStub, whose stub echoes them back from
            // getType and getImplId.
            super("chat", implId);
        }
    }

    /** The control channel of chat contacts; it records what the contact asks of it. */
    static class ChatControl extends ContactControlChannel
    {
        /**
         * Calls in the order the contact made them; when failure is set, each call is still
         * recorded before it throws.
         */
        final List<String> calls = new ArrayList<>();
        ApplicationException failure;

        ChatControl()
        {
            super("chat", 1);
        }

        private void call(String what) throws ApplicationException
        {
            calls.add(what);
            if (failure != null)
                throw failure;
        }

        public void accept() throws ApplicationException { call("accept"); }
        /**
         * The timed accept is the one that terminating and aborting use, with 5000 in every test
         * here.
         */
        public void accept(long timeout) throws ApplicationException { call("accept " + timeout); }
        public void reject() throws ApplicationException { call("reject"); }
        public void connect(User user, long timeout, int priority) throws ApplicationException { call("connect"); }
        public void terminate() throws ApplicationException { call("terminate"); }
    }

    /** The control group of chat contacts; it leaves outbound contacts to the host. */
    static class ChatGroup extends ContactControlGroup
    {
        ChatGroup()
        {
            // These four values are what channels.defineStub receives, as the group test verifies.
            super(ChatContact.class, ChatControl.class, "chat", 3);
        }
    }

    /**
     * Invokes a static method of clazz by reflection, with no argument when type is null or with
     * one argument of that type; used for setManager and setManager2Null methods the test cannot
     * call directly.
     */
    static Object call(Class<?> clazz, String name, Class<?> type, Object arg) throws Exception
    {
        Method m = type == null ? clazz.getDeclaredMethod(name) : clazz.getDeclaredMethod(name, type);
        m.setAccessible(true);
        return m.invoke(null, type == null ? new Object[0] : new Object[] { arg });
    }

    private final ContactManager manager = mock(ContactManager.class);
    private final ChannelManager channels = mock(ChannelManager.class);
    private ContactBridge bridge;
    private ChannelBridge channelBridge;

    /** The host's stub of a contact: it keeps the state that the contact sets. */
    static ContactStub stub(String type, Object implId)
    {
        // The state starts at RECEIVED and setState replaces it, so getState always returns the
        // latest state set through this stub.
        ContactStub s = mock(ContactStub.class);
        AtomicReference<Contact.State> state = new AtomicReference<>(Contact.RECEIVED);
        when(s.getState()).thenAnswer(i -> state.get());
        doAnswer(i -> {
            state.set(i.getArgument(0));
            return null;
        }).when(s).setState(any());
        when(s.getType()).thenReturn(type);
        when(s.getImplId()).thenReturn(implId);
        return s;
    }

    @BeforeEach
    void installHost() throws Exception
    {
        // Every new Contact gets its own fresh stub built from the type and impl id it passed, so
        // tests can verify calls on bridge.getStub(contact) per contact.
        when(manager.defineStub(any(Contact.class), anyString(), any(), ArgumentMatchers.<Application>any(), anyLong()))
            .thenAnswer(i -> stub(i.getArgument(1), i.getArgument(2)));
        // Channel and group stubs are plain mocks; their getContact returns null until a test
        // stubs it.
        when(channels.defineStub(any(Channel.class), any(), anyInt())).thenAnswer(i -> mock(ChannelStub.class));
        when(channels.defineStub(any(Group.class), any(), any(), anyInt())).thenAnswer(i -> mock(GroupStub.class));
        // setManager hands back the bridge the host uses, and a second call while one is installed
        // throws SecurityException.
        bridge = ContactManager.setManager(manager);
        channelBridge = (ChannelBridge) call(ChannelManager.class, "setManager", ChannelManager.class, channels);
    }

    @AfterEach
    void removeHost() throws Exception
    {
        // Both managers are cleared so the next test's setManager calls succeed.
        Contact.setManager2Null();
        call(Channel.class, "setManager2Null", null, null);
    }

    @Test
    void hostTerminatesAContactAndItsListenerHearsTheFinalEvent() throws Exception
    {
        ChatContact contact = new ChatContact("chat-1");
        ChatControl control = new ChatControl();
        when(bridge.getStub(contact).getChannel(ContactControlChannel.class)).thenReturn(control);
        ContactListener listener = mock(ContactListener.class);
        contact.addContactListener(listener);
        // The listener is registered with the manager for ContactEvent and this one contact.
        verify(manager).addListener(listener, ContactEvent.class, contact);
        // A new contact starts in RECEIVED, which counts as active.
        assertTrue(contact.isActive());

        // With a control channel the contact is first accepted with 5000 and then terminated, and
        // its state becomes a local, not remote, Terminated.
        bridge.terminate(contact, null);

        assertEquals(List.of("accept 5000", "terminate"), control.calls);
        assertFalse(contact.isActive());
        Contact.Terminated state = (Contact.Terminated) contact.getState();
        assertFalse(state.isRemote());
        // the host posts the contact's own event for the new state
        ContactEvent event = bridge.createEvent(contact, bridge.createState(contact, state));
        EventListenerMap map = mock(EventListenerMap.class);
        event.dispatchEvent(listener, map);
        event.dispatchDone(map);
        verify(listener).contactTerminated(event);
        verify(map).removeAll(contact);
        assertSame(contact, event.getContact());
        assertEquals("chat-1", event.getContactImplId());
    }

    @Test
    void abortRecordsTheReasonAndEndedContactsAreLeftAlone() throws Exception
    {
        ChatContact contact = new ChatContact("chat-2");
        ChatControl control = new ChatControl();
        ContactStub stub = bridge.getStub(contact);
        when(stub.getChannel(ContactControlChannel.class)).thenReturn(control);
        // Every channel call now throws, starting with the first accept.
        control.failure = new ApplicationException("line down");
        ApplicationException reason = new ApplicationException("script failed");

        bridge.abort(contact, null, reason);

        // the failing accept is dropped and the contact still ends aborted
        assertEquals(List.of("accept 5000"), control.calls);
        Contact.Aborted aborted = (Contact.Aborted) contact.getState();
        // Aborting with an exception records UNCAUGHT_EXCEPTION as the reason and keeps the
        // exception itself.
        assertEquals(Contact.Reason.UNCAUGHT_EXCEPTION, aborted.getReason());
        assertSame(reason, aborted.getException());

        // an ended contact keeps its final state
        bridge.terminate(contact, null);
        bridge.abort(contact, null, reason);
        // No further channel calls: the size stays at the single accept already recorded.
        assertEquals(1, control.calls.size());
        assertSame(aborted, contact.getState());

        // without a control channel, or when the contact is found inactive, only the state changes
        ChatContact alone = new ChatContact("chat-3");
        // This contact's stub has no channel stubbed, so getChannel returns null and terminate
        // only sets the state.
        bridge.terminate(alone, null);
        assertTrue(alone.getState() instanceof Contact.Terminated);
        ChatContact gone = new ChatContact("chat-4");
        ContactInactiveException ended = new ContactInactiveException(gone, null, "ended");
        // A ContactInactiveException from getChannel is swallowed and the contact is still
        // aborted.
        when(bridge.getStub(gone).getChannel(ContactControlChannel.class)).thenThrow(ended);
        bridge.abort(gone, null, reason);
        assertTrue(gone.getState() instanceof Contact.Aborted);
    }

    @Test
    void onlyTheFinalStatesAreInactiveAndEventsTakeTheirDetailsFromTheState()
    {
        // A null state is inactive, and INITIATED and ACCEPTED are active like RECEIVED.
        assertFalse(Contact.isActive(null));
        assertTrue(Contact.isActive(Contact.INITIATED));
        assertTrue(Contact.isActive(Contact.ACCEPTED));
        User agent = mock(User.class);
        Exception failure = new Exception("boom");
        // One instance of each final state kind; none of them is active.
        Contact.State[] finals = {
            new Contact.TerminatedImpl(true), new Contact.RejectedImpl(Contact.Reason.RESOURCE_BUSY),
            new Contact.ConnectedImpl(agent), new Contact.AbortedImpl(failure) };
        for (Contact.State s : finals)
            assertFalse(Contact.isActive(s), s.getName());

        ChatContact contact = new ChatContact("chat-5");
        // The event id comes from the kind of state, and its details from the state: the remote
        // flag, the rejection reason, the connected resource, the abort exception.
        ContactEvent terminated = new ContactEvent(contact, finals[0]);
        assertEquals(ContactEvent.CONTACT_TERMINATED, terminated.getID());
        assertTrue(terminated.isRemote());
        ContactEvent rejected = new ContactEvent(contact, finals[1]);
        assertEquals(ContactEvent.CONTACT_REJECTED, rejected.getID());
        assertEquals(Contact.Reason.RESOURCE_BUSY, rejected.getReason());
        // paramString includes the reason by its name, not its number.
        assertTrue(rejected.paramString().contains(",reason=RESOURCE_BUSY"), rejected.paramString());
        ContactEvent connected = new ContactEvent(contact, finals[2]);
        assertEquals(ContactEvent.CONTACT_CONNECTED, connected.getID());
        assertSame(agent, connected.getResource());
        ContactEvent aborted = new ContactEvent(contact, finals[3]);
        assertEquals(ContactEvent.CONTACT_ABORTED, aborted.getID());
        assertEquals(Contact.Reason.UNCAUGHT_EXCEPTION, aborted.getReason());
        assertSame(failure, aborted.getException());
        assertEquals(ContactEvent.CONTACT_RECEIVED, new ContactEvent(contact, Contact.RECEIVED).getID());
        // An event built from a state carries no channels.
        assertFalse(new ContactEvent(contact, Contact.RECEIVED).getChannels().hasNext());

        // A State implementation of none of the known kinds has no event id and is refused.
        Contact.State odd = () -> "ODD";
        assertThrows(IllegalArgumentException.class, () -> new ContactEvent(contact, odd));
    }

    @Test
    void eachEventIdReachesItsOwnListenerMethod()
    {
        ChatContact contact = new ChatContact("chat-6");
        List<String> heard = new ArrayList<>();
        // A proxy listener that records the name of each method called on it.
        ContactListener listener = (ContactListener) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { ContactListener.class }, (p, m, a) -> heard.add(m.getName()));
        EventListenerMap map = mock(EventListenerMap.class);
        // Each id here must map to a name that maps back to the same id, and dispatching it must
        // call exactly the listener method named after it.
        int[] ids = { 1, 2, 3, 4, 5, 6, 7, 4096, 4097, 4098, 4099, 4100, 4101, 4102, 4103, 4104, 4105, 4112 };
        for (int id : ids) {
            String name = ContactEvent.idToString(id);
            assertEquals(id, ContactEvent.idFromString(name));
            heard.clear();
            ContactEvent event = new ContactEvent(contact, id, (User) null);
            event.dispatchEvent(listener, map);
            assertEquals(List.of(camel(name)), heard, name);
            // the contact is still active, so its listeners stay
            event.dispatchDone(map);
        }
        // Across all these ids the map was never touched, neither by dispatch nor by dispatchDone.
        verifyNoInteractions(map);
        // An unknown id prints as "unknown event id: 9", that text maps back to -1, and
        // dispatching it calls no listener method.
        assertEquals("unknown event id: 9", ContactEvent.idToString(9));
        assertEquals(-1, ContactEvent.idFromString("unknown event id: 9"));
        heard.clear();
        new ContactEvent(contact, 9, (User) null).dispatchEvent(listener, map);
        assertTrue(heard.isEmpty());
    }

    /** "CONTACT_CONNECT_OFFERING" gives "contactConnectOffering". */
    static String camel(String id)
    {
        StringBuilder b = new StringBuilder();
        // Lower-cases and splits on underscores, keeps the first part as is and capitalizes the
        // rest: "CONTACT_TERMINATED" gives "contact" then "Terminated".
        for (String part : id.toLowerCase(Locale.ROOT).split("_"))
            b.append(b.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        return b.toString();
    }

    @Test
    void channelEventsCarryTheChannelsAndTheValuesBeforeTheChange() throws Exception
    {
        ChatContact contact = new ChatContact("chat-7");
        ChatControl control = new ChatControl();
        Session before = mock(Session.class);
        ApplicationTask task = mock(ApplicationTask.class);
        // The stub reports 2 as the contact's current sequence number, set against the last one of
        // 1 given below.
        when(bridge.getStub(contact).getSeqNum()).thenReturn(2);

        // The channels, the task and the last contact's impl id, session and sequence number
        // passed here are read back unchanged, while the current impl id and sequence number come
        // from the contact and its stub.
        ContactEvent added = bridge.createEvent(contact, ContactEvent.CONTACT_CHANNELS_ADDED, 0, null, task,
            new Channel[] { control }, "chat-0", before, 1);

        Iterator it = added.getChannels();
        assertSame(control, it.next());
        assertFalse(it.hasNext());
        assertSame(task, added.getTask());
        assertEquals("chat-0", added.getLastContactImplId());
        assertEquals("chat-7", added.getContactImplId());
        assertSame(before, added.getLastSession());
        assertNull(added.getSession());
        assertEquals(1, added.getLastContactSeqNum());
        assertEquals(2, added.getContactSeqNum());
        // The contact was never moved, so the event carries its starting RECEIVED state.
        assertSame(Contact.RECEIVED, added.getState());
    }

    @Test
    void reasonsRoundTripThroughTheirNamesAndAllHaveADisplayString()
    {
        // Each reason code from FIRST_REASON_CODE to LAST_REASON_CODE maps to a name that maps
        // back, and its display string is that name's entry in the ContactRB bundle.
        for (int r = Contact.Reason.FIRST_REASON_CODE; r <= Contact.Reason.LAST_REASON_CODE; r++) {
            String name = Contact.Reason.toString(r);
            assertEquals(r, Contact.Reason.fromString(name), name);
            // the host's bundle holds one display string per reason name
            assertEquals(ResourceBundle.getBundle("com.cisco.contact.ContactRB", Locale.ROOT).getString(name),
                Contact.Reason.getDisplayString(r, Locale.ROOT), name);
        }
        // One past the last code has no name and no display string, and a null name gives -1.
        assertNull(Contact.Reason.toString(Contact.Reason.LAST_REASON_CODE + 1));
        assertNull(Contact.Reason.getDisplayString(Contact.Reason.LAST_REASON_CODE + 1, Locale.ROOT));
        assertEquals(-1, Contact.Reason.fromString(null));
    }

    @Test
    void staticServicesGoThroughTheInstalledManager() throws Exception
    {
        ChatContact a = new ChatContact("a");
        ChatContact b = new ChatContact("b");
        Contact other = mock(Contact.class);
        // The unfiltered iterator comes from the stub, and the class and type filters are the
        // manager's real methods running over it; a new iterator is made for each call because
        // each is used up.
        when(manager.getContacts()).thenAnswer(i -> new ArrayIterator(new Object[] { a, other, b }));
        when(manager.getContacts(any(Class.class))).thenCallRealMethod();
        when(manager.getContacts(anyString())).thenCallRealMethod();
        // The mock's class is a Mockito subclass of Contact, not ChatContact, so only the type
        // filter can select it.
        when(other.getType()).thenReturn("call");

        assertEquals(List.of(a, b), list(Contact.getContacts(ChatContact.class)));
        assertEquals(List.of(a, b), list(Contact.getContacts("chat")));
        assertEquals(List.of(other), list(Contact.getContacts("call")));

        ContactListener l = mock(ContactListener.class);
        Contact.addAllContactListener(l);
        // Registering for all contacts passes no contact to the manager.
        verify(manager).addListener(l, ContactEvent.class);
        when(manager.removeListener(l, ContactEvent.class, a)).thenReturn(true);
        assertTrue(a.removeContactListener(l));
        ContactLoader loader = mock(ContactLoader.class);
        // A null type is refused before the manager is called.
        assertThrows(NullPointerException.class, () -> Contact.addLoader(null, loader));
        verify(manager, never()).addLoader(any(), any());
        Contact.addLoader("chat", loader);
        verify(manager).addLoader("chat", loader);

        // the event of another contact is refused
        assertThrows(IllegalArgumentException.class, () -> a.postEvent(new ContactEvent(b, Contact.ACCEPTED)));
        ContactEvent own = new ContactEvent(a, Contact.ACCEPTED);
        a.postEvent(own);
        verify(bridge.getStub(a)).postEvent(own);

        // one manager at a time, and none after it is cleared
        assertThrows(SecurityException.class, () -> ContactManager.setManager(mock(ContactManager.class)));
        Contact.setManager2Null();
        // After clearing, building a contact or looking one up throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> new ChatContact("c"));
        assertThrows(IllegalStateException.class, () -> Contact.getContact(1));
    }

    /**
     * Drains the iterator into a list so results can be compared with List.of.
     */
    static List<Object> list(Iterator it)
    {
        List<Object> l = new ArrayList<>();
        while (it.hasNext())
            l.add(it.next());
        return l;
    }

    @Test
    void controlGroupsCheckTheirClassesAndCreateContactsThroughTheManager() throws Exception
    {
        ChatGroup group = new ChatGroup();
        // Building the group defines its stub with the control channel class and the two values it
        // passed.
        verify(channels).defineStub(group, ChatControl.class, "chat", 3);
        assertSame(ChatContact.class, group.getContactClass());
        // outbound contacts need the group's own factory
        assertThrows(ChannelUnsupportedException.class, () -> bridge.createContactObject(group));

        ChatContact made = new ChatContact("out-1");
        Group[] via = { group };
        when(manager.createContact(group, null, 0)).thenReturn(made);
        // Each createContact overload ends in manager.createContact, with null for no groups and 0
        // for no timeout.
        assertSame(made, group.createContact());
        group.createContact(via);
        verify(manager).createContact(group, via, 0);
        group.createContact(250L);
        verify(manager).createContact(group, null, 250L);

        // The bare Contact class is refused as the contact class, and the bare
        // ContactControlChannel class as the channel class.
        assertThrows(IllegalArgumentException.class,
            () -> new ContactControlGroup(Contact.class, ChatControl.class, "chat", 4) { });
        assertThrows(IllegalArgumentException.class,
            () -> new ContactControlGroup(ChatContact.class, ContactControlChannel.class, "chat", 4) { });
        assertThrows(NullPointerException.class,
            () -> new ContactControlGroup(null, ChatControl.class, "chat", 4) { });
    }

    @Test
    void abortingIsPassedToTheContactOrFailsWithoutOne() throws Exception
    {
        ChatControl control = new ChatControl();
        ChannelStub channelStub = channelBridge.getStub(control);
        Exception cause = new Exception("hang up");
        // The channel's stub is a plain mock whose getContact returns null, so with no contact to
        // pass it to, aborting fails.
        assertThrows(ContactInactiveException.class, () -> control.aborting(cause));

        ChatContact contact = new ChatContact("chat-8");
        when(channelStub.getContact()).thenReturn(contact);
        control.aborting(cause);
        // Once the stub names a contact, aborting goes to that contact's stub.
        verify(bridge.getStub(contact)).aborting(cause);
    }

    /** The trigger configuration of chat contacts. */
    static class ChatTriggerConfig extends ContactApplicationTriggerConfig
    {
        ChatTriggerConfig()
        {
            // Passes the control channel class and three more values to
            // ContactApplicationTriggerConfig.
            super(ChatControl.class, "/chat", "Chat", 2);
        }
    }

    /** Installs the host's config manager, whose stubs keep the schema and time they are given. */
    static void installConfigs() throws Exception
    {
        ConfigManager configs = mock(ConfigManager.class);
        // Each stub returns the schema it was defined with, which a config's constructor passes to
        // defineStub.
        when(configs.defineStub(any(), any(ConfigSchema.class), any())).thenAnswer(i -> {
            ConfigStub stub = mock(ConfigStub.class);
            when(stub.getSchema()).thenReturn(i.getArgument(1));
            return stub;
        });
        call(Config.class, "setManager", ConfigManager.class, configs);
    }

    @Test
    void triggerConfigurationsKeepTheirControlGroupAndContactFilter() throws Exception
    {
        installConfigs();
        try {
            ChatTriggerConfig cfg = new ChatTriggerConfig();
            // -1 means no control group is set.
            assertEquals(-1, cfg.getControlGroupId());
            // 65535 is the largest id accepted; 65536 and anything below -1 are refused.
            cfg.setControlGroupId(65535);
            assertEquals(new GroupInfo(ChatControl.class, 65535), cfg.getControlGroup());
            assertThrows(IllegalArgumentException.class, () -> cfg.setControlGroupId(65536));
            assertThrows(IllegalArgumentException.class, () -> cfg.setControlGroupId(-2));
            cfg.addContactGroup(ChatControl.class, 1);
            cfg.addContactGroup(ChatControl.class, 2);
            // The insert at index 0 adds a second entry for group 2 in front, giving 2, 1, 2;
            // remove then drops the first match, leaving 1, 2.
            cfg.addContactGroup(0, ChatControl.class, 2);
            assertTrue(cfg.removeContactGroup(ChatControl.class, 2));
            assertEquals(List.of(new GroupInfo(ChatControl.class, 1), new GroupInfo(ChatControl.class, 2)),
                list(cfg.getContactGroups()));

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(cfg);
            }
            ChatTriggerConfig copy = (ChatTriggerConfig)
                new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
            // Java serialization keeps the control channel class, the control group id and the
            // list of contact groups.
            assertSame(ChatControl.class, copy.getControlChannelClass());
            assertEquals(65535, copy.getControlGroupId());
            assertEquals(list(cfg.getContactGroups()), list(copy.getContactGroups()));
            // Setting -1 again clears the control group.
            cfg.setControlGroupId(-1);
            assertNull(cfg.getControlGroup());

            assertThrows(IllegalArgumentException.class,
                () -> new ContactApplicationTriggerConfig(Channel.class, "/x", "Chat", 1) { });
        } finally {
            // The config manager is cleared even when an assertion fails, so a later
            // installConfigs can set one again.
            call(Config.class, "setManager2Null", null, null);
        }
    }

    @Test
    void aTriggerAbortsItsContactOnlyWhileItIsActive() throws Exception
    {
        ChatContact contact = new ChatContact("chat-9");
        installConfigs();
        ContactApplicationTriggerConfig cfg;
        try {
            // The config manager is only needed while the configuration is built; the trigger
            // below works without it.
            cfg = new ChatTriggerConfig();
        } finally {
            call(Config.class, "setManager2Null", null, null);
        }
        ContactApplicationTrigger trigger = new ContactApplicationTrigger(contact, cfg, Locale.US);
        ApplicationException reason = new ApplicationException("stop");
        ChatControl control = new ChatControl();
        when(bridge.getStub(contact).getChannel(ContactControlChannel.class)).thenReturn(control);

        // The first abort accepts, terminates and stores the reason; the second finds the contact
        // no longer active and does nothing, so the calls stay at one accept and one terminate.
        trigger.abort(null, reason);
        trigger.abort(null, reason);

        assertEquals(List.of("accept 5000", "terminate"), control.calls);
        assertSame(reason, ((Contact.Aborted) contact.getState()).getException());
        // A trigger without a contact is refused.
        assertThrows(NullPointerException.class, () -> new ContactApplicationTrigger(null, cfg, Locale.US));
    }
}
