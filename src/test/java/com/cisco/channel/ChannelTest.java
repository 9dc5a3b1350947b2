/*
 * Exercises channels and groups against a mock ChannelManager that installHost installs before
 * each test and removeHost clears afterwards. Its defineStub answers echo the type, id and channel
 * class passed in and report IDLE for channels and IN_SERVICE for groups. Tests read those stubs
 * back through the bridge and stub further calls on them. Line is Listenable and Port is not;
 * Lines is a fixed group and Pool a DynamicGroup. Helpers at the end serialize objects for
 * round-trip checks, and the last test installs a mock ConfigManager for group configurations.
 */
package com.cisco.channel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.mockito.Mockito.when;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.config.Config;
import com.cisco.config.ConfigManager;
import com.cisco.config.ConfigQuery;
import com.cisco.config.ConfigSchema;
import com.cisco.config.ConfigStub;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactControlChannel;
import com.cisco.contact.ContactControlGroupConfig;
import com.cisco.event.EventListenerMap;
import com.cisco.util.ArrayIterator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

/**
 * Channels and groups through the host's ChannelManager: idle channels, states and events,
 * dynamic groups, group information and group configuration.
 */
class ChannelTest
{
    /** A telephone line whose own events can be listened to. */
    static class Line extends Channel implements Listenable
    {
        Line(int id)
        {
            super("line", id);
        }
    }

    /** A port that offers no per-channel listeners. */
    static class Port extends Channel
    {
        Port(int id)
        {
            super("port", id);
        }
    }

    static class Lines extends Group
    {
        Lines(int id)
        {
            // Every Lines group declares Line as its channel class, which is what the class-based
            // group lookup filters on.
            super(Line.class, "line", id);
        }
    }

    /** A group whose channels are made on demand. */
    static class Pool extends Group implements DynamicGroup
    {
        Pool()
        {
            super(Line.class, "pool", 9);
        }
    }

    private final ChannelManager manager = mock(ChannelManager.class);
    private ChannelBridge bridge;

    @BeforeEach
    void installHost()
    {
        // Arguments 1 and 2 are the type and id handed to defineStub; echoing them lets equals,
        // hashCode and paramString see what each constructor passed.
        when(manager.defineStub(any(Channel.class), any(), anyInt())).thenAnswer(i -> {
            ChannelStub stub = mock(ChannelStub.class);
            when(stub.getType()).thenReturn(i.getArgument(1));
            when(stub.getId()).thenReturn(i.getArgument(2));
            when(stub.getState()).thenReturn(Channel.IDLE);
            return stub;
        });
        // For a group, the arguments are the channel class, type and id, in that order after the
        // group itself.
        when(manager.defineStub(any(Group.class), any(), any(), anyInt())).thenAnswer(i -> {
            GroupStub stub = mock(GroupStub.class);
            when(stub.getChannelClass()).thenReturn(i.getArgument(1));
            when(stub.getType()).thenReturn(i.getArgument(2));
            when(stub.getId()).thenReturn(i.getArgument(3));
            when(stub.getState()).thenReturn(Group.IN_SERVICE);
            return stub;
        });
        // The bridge is the test's host handle: getStub reaches an object's stub, and createEvent,
        // abort and init act as the host.
        bridge = ChannelManager.setManager(manager);
    }

    @AfterEach
    void removeHost()
    {
        // setManager refuses a second manager, so this reset is needed before the next test can
        // install its own.
        Channel.setManager2Null();
    }

    @Test
    void anApplicationTakesIdleChannelsAndHearsThemInUse() throws Exception
    {
        Lines lines = new Lines(1);
        Line line = new Line(4);
        Contact contact = mock(Contact.class);
        ApplicationTask task = mock(ApplicationTask.class);
        Group[] groups = { lines };
        when(manager.getIdleChannels(contact, groups, false, 0L)).thenReturn(new Channel[] { line });
        when(bridge.getStub(lines).getIdleChannel(task, true, 500L)).thenReturn(line);
        ChannelListener listener = mock(ChannelListener.class);

        // The manager was stubbed only for (contact, groups, false, 0L), so the short form must
        // fill in false and 0 to get the line back.
        assertArrayEquals(new Channel[] { line }, Group.getIdleChannels(contact, groups));
        assertSame(line, lines.getIdleChannel(task, true, 500L));
        line.addChannelListener(listener);

        // A Listenable channel registers its listener with the manager, filtered to that one
        // channel.
        verify(manager).addChannelListener(listener, ChannelEvent.class, line);
        ChannelEvent inUse = bridge.createEvent(line, Channel.IN_USE, contact);
        inUse.dispatchEvent(listener, mock(EventListenerMap.class));
        verify(listener).channelInUse(inUse);
        assertSame(contact, inUse.getContact());
        // paramString gives the event name, then the state name, then the contact's own text.
        assertEquals("CHANNEL_IN_USE,state=IN_USE,contact=" + contact, inUse.paramString());
    }

    @Test
    void idleChannelFormsPassTheirDefaults() throws Exception
    {
        Lines lines = new Lines(2);
        Contact contact = mock(Contact.class);
        ApplicationTask task = mock(ApplicationTask.class);
        Group[] groups = { lines };
        GroupStub stub = bridge.getStub(lines);

        // Each short form fills the missing flag with false and the missing timeout with 0; for
        // example, getIdleChannels(contact, groups, 300L) reaches the manager as (contact, groups,
        // false, 300L).
        Group.getIdleChannels(task, groups, true);
        verify(manager).getIdleChannels(task, groups, true, 0L);
        Group.getIdleChannels(contact, groups, 300L);
        verify(manager).getIdleChannels(contact, groups, false, 300L);
        lines.getIdleChannel(contact);
        verify(stub).getIdleChannel(contact, false, 0L);
        lines.getIdleChannel(task, 200L);
        verify(stub).getIdleChannel(task, false, 200L);
        // A null owner or a null group array throws NullPointerException.
        assertThrows(NullPointerException.class, () -> Group.getIdleChannels((Contact) null, groups));
        assertThrows(NullPointerException.class, () -> Group.getIdleChannels(task, null));
        assertThrows(NullPointerException.class, () -> lines.getIdleChannel((ApplicationTask) null));
    }

    @Test
    void channelEventsFollowTheStateAndTheLastOneDropsTheListeners()
    {
        Line line = new Line(5);
        List<String> heard = new ArrayList<>();
        ChannelListener listener = (ChannelListener) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { ChannelListener.class }, (p, m, a) -> heard.add(m.getName()));
        EventListenerMap map = mock(EventListenerMap.class);
        // Event ids follow this order, 1 for IDLE through 4 for DISPOSED, and each id's text is
        // CHANNEL_ plus the state name.
        Channel.State[] states = { Channel.IDLE, Channel.IN_USE, Channel.OUT_OF_SERVICE, Channel.DISPOSED };
        List<String> expected = List.of("channelIdle", "channelInUse", "channelOutOfService", "channelDisposed");
        for (int i = 0; i < states.length; i++) {
            ChannelEvent e = bridge.createEvent(line, states[i], null);
            assertEquals(i + 1, e.getID());
            assertEquals("CHANNEL_" + states[i].getName(), e.idToString(e.getID()));
            e.dispatchEvent(listener, map);
            // Across all four events, exactly one dispatchDone is expected to remove the line's
            // listeners, since the verify below checks for a single removeAll.
            e.dispatchDone(map);
        }
        assertEquals(expected, heard);
        verify(map).removeAll(line);
        // NOT_CONFIGURED has no channel event, and a null state is refused.
        assertThrows(IllegalArgumentException.class, () -> bridge.createEvent(line, Channel.NOT_CONFIGURED, null));
        assertThrows(IllegalArgumentException.class, () -> bridge.createEvent(line, null, null));
        // an event made from the channel itself takes its current state
        assertSame(Channel.IDLE, new ChannelEvent(line, ChannelEvent.CHANNEL_IDLE).getState());
    }

    @Test
    void onlyListenableChannelsTakeTheirOwnListeners()
    {
        ChannelListener l = mock(ChannelListener.class);
        Port port = new Port(1);
        // A channel that is not Listenable ignores addChannelListener, and removeChannelListener
        // reports false; neither touches the manager.
        port.addChannelListener(l);
        assertFalse(port.removeChannelListener(l));
        verify(manager, never()).addChannelListener(any(), any(), any());
        Channel.addAllChannelListener(l);
        verify(manager).addChannelListener(l, ChannelEvent.class);

        // A second setManager is refused while one is set, and once the manager is cleared,
        // constructing a channel fails with IllegalStateException.
        assertThrows(SecurityException.class, () -> ChannelManager.setManager(mock(ChannelManager.class)));
        Channel.setManager2Null();
        assertThrows(IllegalStateException.class, () -> new Port(2));
    }

    @Test
    void aRecordedAbortIsThrownAgainUntilTheNextExecution() throws Exception
    {
        Line line = new Line(6);
        // Before any abort is recorded, isAborted returns without throwing.
        line.isAborted();
        ApplicationException reason = new ApplicationException("caller hung up");
        bridge.abort(line, reason);

        // After abort, each isAborted call throws a new ApplicationException with the recorded
        // message, never the recorded object itself.
        ApplicationException first = assertThrows(ApplicationException.class, line::isAborted);
        ApplicationException second = assertThrows(ApplicationException.class, line::isAborted);
        assertNotSame(reason, first);
        assertNotSame(first, second);
        assertEquals("caller hung up", first.getMessage());

        // init clears the recorded abort, so isAborted is quiet again.
        bridge.init(line);
        line.isAborted();
        assertThrows(NullPointerException.class, () -> line.setState(null));
    }

    @Test
    void channelsAreEqualByGroupOrTypeAndId()
    {
        Lines lines = new Lines(1);
        Line a = new Line(3);
        Line b = new Line(3);
        Port p = new Port(3);
        // With no group, two channels are equal by type and id, and a Port with the same id is
        // not.
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertNotEquals(a, p);
        when(bridge.getStub(a).getGroup()).thenReturn(lines);
        // Once a has a group and b has none, they differ.
        assertNotEquals(a, b);
        Lines same = new Lines(1);
        when(bridge.getStub(p).getGroup()).thenReturn(same);
        // in the same group the id decides, whatever the type
        assertEquals(a, p);
        assertEquals(a.hashCode(), p.hashCode());
        // The text lists type, id, implId (here the id, 3), active and state, in that order.
        assertTrue(p.paramString().startsWith("type=port,id=3,implId=3,active=false,state=IDLE"));
    }

    @Test
    void dynamicGroupsRefuseDirectMembershipChanges() throws Exception
    {
        Pool pool = new Pool();
        Line line = new Line(1);
        // Each refusal has a fixed message, one for adding and one shared by all four remove
        // forms.
        IllegalStateException add = assertThrows(IllegalStateException.class, () -> pool.add(line));
        assertEquals("cannot add channels to dynamic groups", add.getMessage());
        for (Runnable remove : new Runnable[] {
                () -> pool.remove(1), () -> pool.remove(new int[] { 1 }),
                () -> pool.remove(line), () -> pool.remove(new Channel[] { line }) }) {
            IllegalStateException e = assertThrows(IllegalStateException.class, remove::run);
            assertEquals("cannot remove channels from dynamic groups", e.getMessage());
        }
        // The refusals happen without the group's stub ever being consulted.
        verifyNoInteractions(bridge.getStub(pool));

        // a dynamic group must make its own channels; others make none
        ChannelExecutionException missing =
            assertThrows(ChannelExecutionException.class, () -> bridge.createChannelObject(pool));
        // Pool does not make its own channels, so the bridge fails with a plain
        // ChannelExecutionException; a fixed group fails with ChannelUnsupportedException instead.
        assertFalse(missing instanceof ChannelUnsupportedException);
        assertThrows(ChannelUnsupportedException.class, () -> bridge.createChannelObject(new Lines(1)));

        Lines lines = new Lines(2);
        lines.add(line);
        lines.remove(new int[] { 1 });
        // A fixed group hands add and remove to its stub unchanged.
        verify(bridge.getStub(lines)).add(line);
        verify(bridge.getStub(lines)).remove(new int[] { 1 });
    }

    @Test
    void groupsAreFoundByClassTypeAndImplementationId()
    {
        Lines one = new Lines(1);
        Lines two = new Lines(2);
        Pool pool = new Pool();
        // A new iterator is built on each call so every lookup starts from the first group; the
        // filtering overloads run their real code over this one source.
        when(manager.getGroups()).thenAnswer(i -> new ArrayIterator(new Object[] { one, pool, two }));
        when(manager.getGroups(any(Class.class))).thenCallRealMethod();
        when(manager.getGroups(any(String.class))).thenCallRealMethod();
        when(manager.getGroup(any(String.class), any())).thenCallRealMethod();

        // Filtering by Channel.class keeps every group, Port.class keeps none because all three
        // declare Line, and type "line" drops the pool.
        assertEquals(List.of(one, pool, two), list(Group.getGroups(Channel.class)));
        assertEquals(List.of(), list(Group.getGroups(Port.class)));
        assertEquals(List.of(one, two), list(Group.getGroups("line")));
        // The id is matched as given: Integer 2 finds the second group, while the String "2" and
        // null find nothing.
        assertSame(two, Group.getGroup("line", 2));
        assertNull(Group.getGroup("line", "2"));
        assertNull(Group.getGroup("line", null));

        // Groups are equal when their type and id match.
        assertEquals(one, new Lines(1));
        assertNotEquals(one, two);
        // PARTIAL_SERVICE counts as active, and OUT_OF_SERVICE does not.
        when(bridge.getStub(one).getState()).thenReturn(Group.PARTIAL_SERVICE);
        assertTrue(one.isActive());
        when(bridge.getStub(one).getState()).thenReturn(Group.OUT_OF_SERVICE);
        assertFalse(one.isActive());
        assertEquals("channelClass=" + Line.class.getName()
            + ",type=line,id=1,name=1,active=false,state=OUT_OF_SERVICE,isOutboundGroup=false", one.paramString());
    }

    /**
     * Drains a raw Iterator into a list so lookups can be compared with assertEquals.
     */
    static List<Object> list(Iterator it)
    {
        List<Object> l = new ArrayList<>();
        while (it.hasNext())
            l.add(it.next());
        return l;
    }

    @Test
    void groupEventsReachTheirListenerMethodAndTheLastOneDropsTheListeners()
    {
        Lines lines = new Lines(1);
        Line line = new Line(2);
        List<String> heard = new ArrayList<>();
        GroupListener listener = (GroupListener) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { GroupListener.class }, (p, m, a) -> heard.add(m.getName()));
        EventListenerMap map = mock(EventListenerMap.class);
        // Five state event ids and two membership ids; each is expected to reach its own
        // GroupListener method in the listed order, and exactly one dispatchDone to remove the
        // group's listeners.
        int[] ids = { 1, 2, 3, 4, 5, 1000, 1001 };
        for (int id : ids) {
            GroupEvent e = bridge.createEvent(lines, id, new Channel[] { line });
            e.dispatchEvent(listener, map);
            e.dispatchDone(map);
        }
        assertEquals(List.of("groupInService", "groupPartialService", "groupOutOfService", "groupDisposed",
            "groupNotConfigured", "groupChannelsAdded", "groupChannelsRemoved"), heard);
        verify(map).removeAll(lines);
        GroupEvent added = bridge.createEvent(lines, GroupEvent.GROUP_CHANNELS_ADDED, new Channel[] { line, line });
        // The channels appear in braces, separated by commas, with duplicates kept.
        assertEquals("GROUP_CHANNELS_ADDED,channels={" + line + "," + line + "}", added.paramString());
        // An id with no event name gives "UNKNOWN" as the whole text.
        assertEquals("UNKNOWN", new GroupEvent(lines, 7).paramString());
    }

    @Test
    void groupInformationChecksItsValuesAndSurvivesSerialization() throws Exception
    {
        // 65535 is accepted and 65536 refused; a non-channel class such as String and a null class
        // are refused as well.
        GroupInfo info = new GroupInfo(Line.class, 65535);
        assertEquals(info, copy(info));
        assertEquals(info.hashCode(), copy(info).hashCode());
        assertNotEquals(info, new GroupInfo(Port.class, 65535));
        assertThrows(IllegalArgumentException.class, () -> new GroupInfo(Line.class, 65536));
        assertThrows(IllegalArgumentException.class, () -> new GroupInfo(String.class, 1));
        assertThrows(NullPointerException.class, () -> new GroupInfo(null, 1));

        // a stream of another format version is refused
        byte[] bytes = serialize(info);
        // The int 1 as ObjectOutputStream writes it; its last occurrence is taken as the version
        // field, and raising its low byte to 2 must make reading fail with a message naming 2.
        byte[] version = { 0, 0, 0, 1 };
        int at = indexOf(bytes, version);
        bytes[at + 3] = 2;
        IOException refused = assertThrows(IOException.class, () -> deserialize(bytes));
        assertEquals("unsupported version format: 2", refused.getMessage());
    }

    /**
     * Returns the start of the last occurrence of part in data by scanning backwards, or -1 if
     * there is none; an empty part matches at data.length.
     */
    static int indexOf(byte[] data, byte[] part)
    {
        outer:
        for (int i = data.length - part.length; i >= 0; i--) {
            for (int j = 0; j < part.length; j++)
                if (data[i + j] != part[j])
                    continue outer;
            return i;
        }
        return -1;
    }

    static byte[] serialize(Object o) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream before toByteArray flushes its buffered block data, so the byte array
        // is complete.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(o);
        }
        return bytes.toByteArray();
    }

    static Object deserialize(byte[] bytes) throws Exception
    {
        return new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
    }

    /**
     * Round-trips an object through Java serialization and returns the new instance.
     */
    @SuppressWarnings("unchecked")
    static <T> T copy(T o) throws Exception
    {
        return (T) deserialize(serialize(o));
    }

    /** The configuration of a group of lines, and of a contact control group. */
    static class LinesConfig extends GroupConfig
    {
        LinesConfig(int id, String type, int channels)
        {
            super(Line.class, id, type, channels);
        }
    }

    /**
     * Abstract, with no body, because it only needs to be a ContactControlChannel class for
     * ChatConfig to name.
     */
    abstract static class ChatControl extends ContactControlChannel { }

    static class ChatConfig extends ContactControlGroupConfig
    {
        ChatConfig()
        {
            super(ChatControl.class, 1, "chat", 4);
        }
    }

    static Object call(Class<?> clazz, String name, Class<?> type, Object arg) throws Exception
    {
        Method m = type == null ? clazz.getDeclaredMethod(name) : clazz.getDeclaredMethod(name, type);
        m.setAccessible(true);
        return m.invoke(null, type == null ? new Object[0] : new Object[] { arg });
    }

    @Test
    void groupConfigurationsCheckTheirValuesAndAreFoundByKeyAndType() throws Exception
    {
        ConfigManager configs = mock(ConfigManager.class);
        // Each config stub reports the schema it was defined with, so a configuration reads back
        // its own schema.
        when(configs.defineStub(any(), any(ConfigSchema.class), any())).thenAnswer(i -> {
            ConfigStub stub = mock(ConfigStub.class);
            when(stub.getSchema()).thenReturn(i.getArgument(1));
            return stub;
        });
        // Installs the config manager; the finally block clears it even when an assertion fails.
        call(Config.class, "setManager", ConfigManager.class, configs);
        try {
            ConfigSchema schema = GroupConfig.SCHEMA;
            when(configs.getSchema(GroupConfig.class)).thenReturn(schema);
            LinesConfig lines = new LinesConfig(7, "line", 24);
            // The description read back is the type given, "line".
            assertEquals("line", lines.getDescription());
            // Refused: an id above 65535, an empty type, a type longer than 128 characters, a
            // negative channel count, 65536 channels, and a lookup by a class that is not a
            // channel.
            assertThrows(IllegalArgumentException.class, () -> new LinesConfig(65536, "line", 1));
            assertThrows(IllegalArgumentException.class, () -> new LinesConfig(1, "", 1));
            assertThrows(IllegalArgumentException.class, () -> new LinesConfig(1, "t".repeat(129), 1));
            assertThrows(IllegalArgumentException.class, () -> new LinesConfig(1, "line", -1));
            assertThrows(IllegalArgumentException.class, () -> lines.setNumChannels(65536));
            assertThrows(IllegalArgumentException.class, () -> GroupConfig.getGroup(String.class, 1));

            // The captured query shows how lookups are built: slot 0 holds the channel class, slot
            // 1 the id and slot 2 the type, with unused slots null.
            ArgumentCaptor<ConfigQuery> query = ArgumentCaptor.forClass(ConfigQuery.class);
            when(configs.getAll(query.capture())).thenReturn(new Config[] { lines });
            assertSame(lines, GroupConfig.getGroup(Line.class, 7));
            assertSame(Line.class, query.getValue().getValue(0));
            assertEquals(7, query.getValue().getValue(1));
            GroupConfig.getAllGroups("line");
            assertEquals("line", query.getValue().getValue(2));
            assertNull(query.getValue().getValue(0));

            // the contact control groups among all groups
            ChatConfig chat = new ChatConfig();
            // Of all group configurations, only those whose channel class is a contact control
            // channel are returned.
            when(configs.getAll(any())).thenReturn(new Config[] { lines, chat });
            assertArrayEquals(new Config[] { chat }, ContactControlGroupConfig.getAllContactControlGroups());
            // ContactControlGroupConfig refuses Line.class as its channel class.
            assertThrows(IllegalArgumentException.class,
                () -> new ContactControlGroupConfig(Line.class, 1, "chat", 4) { });

            // The disabled flag and channel count survive serialization, and the copy's
            // paramString matches the original's.
            lines.setEnabled(false);
            LinesConfig copy = copy(lines);
            assertEquals(lines.paramString(), copy.paramString());
            assertFalse(copy.isEnabled());
            assertEquals(24, copy.getNumChannels());
        } finally {
            call(Config.class, "setManager2Null", null, null);
        }
    }
}
