/*
 * A mocked ChannelManager is installed by reflection, and the ChannelBridge it returns lets each
 * test act as host: it puts channels in use, aborts them and re-inits them. Host subclasses of
 * RTPDialogChannel and of its receive and transmit streams append each callback to a shared log,
 * so tests can assert the exact order of teardown steps. Statics set for Channel, RTPPort and
 * configuration are reset after each test so the next install starts clean.
 */
package com.cisco.dialog;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.cisco.app.ApplicationException;
import com.cisco.audio.AudioFormat;
import com.cisco.audio.WrongAudioFormatException;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelBridge;
import com.cisco.channel.ChannelManager;
import com.cisco.channel.ChannelStub;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.channel.Group;
import com.cisco.channel.GroupConfig;
import com.cisco.channel.GroupStub;
import com.cisco.config.Config;
import com.cisco.config.ConfigHost;
import com.cisco.config.ConfigManager;
import com.cisco.config.ConfigQuery;
import com.cisco.config.ConfigSchema;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Dialog channels (DialogChannel, RTPDialogChannel, the null channels), their groups and
 * group configurations, RTP ports and RTP properties, through a host ChannelManager.
 */
class DialogChannelTest {

    /**
     * Every RTP property uses this address, which is why the property strings show 127.0.0.1.
     */
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    private ChannelBridge bridge;
    /**
     * Written by HostRTPChannel, RX and TX; JUnit makes a new test instance per test, so each test
     * starts with an empty log.
     */
    private final List<String> log = new ArrayList<>();

    @BeforeEach
    void install() throws Exception {
        ChannelManager m = mock(ChannelManager.class);
        // Each channel gets a stub that remembers its state, so a state set through the bridge is
        // what the channel then reads back; group stubs are bare mocks.
        when(m.defineStub(any(Channel.class), any(), anyInt())).thenAnswer(a -> channelStub());
        when(m.defineStub(any(Group.class), any(), any(), anyInt())).thenAnswer(a -> mock(GroupStub.class));
        // setManager is called reflectively; its result is the bridge the tests drive.
        bridge = (ChannelBridge) staticMethod(ChannelManager.class, "setManager", ChannelManager.class).invoke(null, m);
    }

    @AfterEach
    void clear() throws Exception {
        // Channel, RTPPort and ConfigHost managers are each cleared, so the next test's install
        // finds them empty.
        staticMethod(Channel.class, "setManager2Null").invoke(null);
        staticMethod(RTPPort.class, "setManager2Null").invoke(null);
        ConfigHost.clear();
    }

    private static Method staticMethod(Class<?> c, String name, Class<?>... types) throws Exception {
        // getDeclaredMethod finds only methods declared on that exact class, so the name and
        // parameter types must match its declaration.
        Method m = c.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m;
    }

    /** The host's stub of a channel: it keeps the state it is given. */
    private static ChannelStub channelStub() {
        ChannelStub s = mock(ChannelStub.class);
        // Holds the last state set; getState returns null until the first setState.
        AtomicReference<Channel.State> state = new AtomicReference<>();
        doAnswer(a -> {
            state.set(a.getArgument(0));
            return null;
        }).when(s).setState(any(Channel.State.class));
        when(s.getState()).thenAnswer(a -> state.get());
        return s;
    }

    /** The host hands the channel to a contact. */
    private <C extends Channel> C inUse(C channel) {
        // Channels refuse controllers and DTMF receivers until in use, so tests call this before
        // driving a channel.
        bridge.getStub(channel).setState(Channel.IN_USE);
        return channel;
    }

    static RTPProperties.Input input(int port) {
        // Per the property string test below, 20 is the packet size and true the echo flag.
        return new RTPPropertiesImpl.Input(LOOPBACK, port, RTPProperties.Payload.G711ULAW64K, 64000, 20, true);
    }

    static RTPProperties.Output output(int port) {
        // Per the property string test below, 20 is the size, 5 the precedence, false silence
        // suppression and 2 the frames.
        return new RTPPropertiesImpl.Output(LOOPBACK, port, RTPProperties.Payload.G729, 8000, 20, 5, false, 2);
    }

    /** A dialog object of the host. */
    static final class HostDialog extends AbstractDialogObject {
        void check() throws ApplicationException {
            // isAborted throws the channel's abort exception once the object is aborted, so check
            // is how tests see that an abort reached it.
            isAborted();
        }
    }

    /** The host's RTP dialog channel: it logs what the controller asks of it. */
    final class HostRTPChannel extends RTPDialogChannel {
        /**
         * Keeps the last dialog object made, so the test can reach the object create returned.
         */
        HostDialog dialog;

        HostRTPChannel() {
            super("RTP", 1);
            // Starts idle; inUse then moves it to IN_USE through its stub.
            setState(Channel.IDLE);
        }

        protected void receiveDTMF(String digits) {
            log.add("dtmf " + digits);
        }

        protected DialogObject createObject(Class c) {
            // The assignment both records the object and returns it.
            return dialog = new HostDialog();
        }

        public boolean isASRSupported() {
            return false;
        }

        protected void setDestination(RTPProperties.Output p) {
            log.add("dest " + p.getPort());
        }

        protected RTPOutputStream createTXStream(RTPProperties.Output p) {
            return new TX(p);
        }

        protected void muteDestination() {
            log.add("mute");
        }

        protected void setRemoteDisconnect() {
            log.add("disconnect");
        }

        protected void setSource(RTPProperties.Input p) {
            log.add("src " + p.getPort());
        }

        protected void stopSource() {
            log.add("stop");
        }

        protected RTPProperties.Input[] getProperties() {
            return new RTPProperties.Input[0];
        }

        protected RTPInputStream createStream(RTPProperties.Input p) {
            return new RX(p);
        }
    }

    /**
     * A receive stream that keeps its properties in the base class and logs stop and close, so
     * abort order shows in the log.
     */
    final class RX extends RTPInputStream {
        RX(RTPProperties.Input p) {
            super(p);
        }

        public RTPProperties.Input getProperties() {
            return getSource();
        }

        public void setProperties(RTPProperties.Input p) {
            setSource(p);
        }

        protected void setSource0(RTPProperties.Input p) {
        }

        protected void stopSource0() {
            log.add("rx stop");
        }

        protected void close0() {
            log.add("rx close");
        }
    }

    /**
     * A transmit stream that, like RX, logs stop and close.
     */
    final class TX extends RTPOutputStream {
        TX(RTPProperties.Output p) {
            super(p);
        }

        public RTPProperties.Output getProperties() {
            return getDestination();
        }

        public void setProperties(RTPProperties.Output p) {
            setSource(p);
        }

        protected void setDestination0(RTPProperties.Output p) {
        }

        protected void stopDestination0() {
            log.add("tx stop");
        }

        public void injectDTMF(int digit) {
        }

        protected void close0() {
            log.add("tx close");
        }
    }

    // An in-use RTP dialog channel is driven through its controller; aborting the channel
    // mutes and stops it, closes every stream made for it, receive and transmit alike, and makes
    // the controller inert.
    @Test
    void abortClosesTheStreamsOfAnRTPDialogChannel() throws Exception {
        // Set up: a source, a destination, one open receive stream, one open transmit stream and
        // one transmit stream already closed.
        HostRTPChannel channel = inUse(new HostRTPChannel());
        RTPDialogChannel.Controller controller = channel.getController();
        RTPProperties.Input in = input(16384);
        controller.setSource(in);
        controller.setDestination(output(20000));
        // The channel reports as its local source the very Input passed to the controller.
        assertSame(in, channel.getLocalSource());
        RTPInputStream rx = channel.create(in);
        RTPOutputStream tx = controller.createTXStream(output(20002));
        RTPOutputStream closed = controller.createTXStream(output(20004));
        // The early close is why abort logs only one "tx stop" and "tx close": an already closed
        // stream is not closed again.
        closed.close();
        // Cleared so only the calls made by abort are asserted.
        log.clear();

        bridge.abort(channel, new ApplicationException("hang up"));

        assertFalse(rx.isActive());
        assertFalse(tx.isActive());
        // Order: mute the destination, stop the source, then stop and close each open receive
        // stream, then each open transmit stream.
        assertEquals(List.of("mute", "stop", "rx stop", "rx close", "tx stop", "tx close"), log);
        assertNull(channel.getRemoteSource());
        assertNull(channel.getLocalDestination());
        // After abort the controller does nothing: setSource logs no "src" entry and
        // createTXStream returns null, so the log stays at six entries.
        controller.setSource(in);
        assertNull(controller.createTXStream(output(20006)));
        assertEquals(6, log.size());
        // Creating a stream after abort throws the exception the channel was aborted with.
        ApplicationException e = assertThrows(ApplicationException.class, () -> channel.create(in));
        assertEquals("hang up", e.getMessage());
    }

    // A stream the controller creates is closed with the channel too.
    @Test
    void abortClosesAStreamCreatedThroughTheController() throws Exception {
        HostRTPChannel channel = inUse(new HostRTPChannel());
        // Made through the controller, not channel.create, but still tracked for closing.
        RTPInputStream rx = channel.getController().createStream(input(16384));
        bridge.abort(channel, new ApplicationException("hang up"));
        assertFalse(rx.isActive());
    }

    // Controllers and DTMF receivers are handed out only while in use; init stops the ones handed
    // out before. Digits go upper-case both ways; without an injector none can be sent.
    @Test
    void dtmfAndControllerOnlyWhileInUse() throws Exception {
        HostRTPChannel channel = new HostRTPChannel();
        List<String> sent = new ArrayList<>();
        // Collects each digit string the channel sends out through the injector.
        DTMFReceiver injector = sent::add;
        // Before the channel is in use, both hand-outs throw IllegalStateException.
        assertThrows(IllegalStateException.class, channel::getController);
        assertThrows(IllegalStateException.class, () -> channel.getDTMFReceiver(injector));

        inUse(channel);
        // No receiver has been taken yet, so there is no injector and sending is unsupported.
        assertThrows(ChannelUnsupportedException.class, () -> channel.sendDTMF("1"));
        DTMFReceiver receiver = channel.getDTMFReceiver(injector);
        receiver.injectDTMF("1a#");
        channel.sendDTMF("*b");
        // "1a#" reaches receiveDTMF as "1A#" and "*b" reaches the injector as "*B".
        assertEquals(List.of("dtmf 1A#"), log);
        assertEquals(List.of("*B"), sent);
        RTPDialogChannel.Controller controller = channel.getController();

        // After init the old receiver drops digits, the old controller's setSource logs nothing,
        // and the injector is gone, so sending fails again.
        bridge.init(channel);
        receiver.injectDTMF("2");
        controller.setSource(input(16384));
        assertEquals(List.of("dtmf 1A#"), log);
        assertThrows(ChannelUnsupportedException.class, () -> channel.sendDTMF("1"));
    }

    // The dialog objects a channel created are aborted with it; init lets it create again.
    @Test
    void abortReachesTheDialogObjects() throws Exception {
        HostRTPChannel channel = inUse(new HostRTPChannel());
        // create of a dialog class goes through createObject, which records the object in
        // channel.dialog.
        channel.create(DialogObject.class);
        HostDialog dialog = channel.dialog;
        // Passes before the abort.
        dialog.check();

        bridge.abort(channel, new ApplicationException("gone"));
        // After abort, check throws the very message the channel was aborted with.
        assertEquals("gone", assertThrows(ApplicationException.class, dialog::check).getMessage());
        // Creation stays refused until init, after which the same call succeeds.
        assertThrows(ApplicationException.class, () -> channel.create(DialogObject.class));
        bridge.init(channel);
        channel.create(DialogObject.class);
    }

    // The null channels create no dialog objects and no transmit streams; the null RTP channel
    // binds a receive port the system chooses and reports it as its local source.
    @Test
    void nullChannels() throws Exception {
        NullDialogChannel none = new NullDialogChannel();
        // A null dialog channel starts idle without being set.
        assertSame(Channel.IDLE, none.getState());
        assertThrows(ChannelUnsupportedException.class, () -> none.create(DialogObject.class));

        NullRTPDialogChannel rtp = inUse(new NullRTPDialogChannel());
        RTPDialogChannel.Controller controller = rtp.getController();
        // Port 0 asks for a port the system chooses; the bound port, above zero, is then reported
        // with the payload from the input.
        controller.setSource(input(0));
        int port = rtp.getLocalSource().getPort();
        assertTrue(port > 0);
        assertEquals(RTPProperties.Payload.G711ULAW64K, rtp.getLocalSource().getPayload());
        // No transmit stream and no receive stream can be made on the null RTP channel.
        assertNull(controller.createTXStream(output(20000)));
        assertThrows(ChannelUnsupportedException.class, () -> rtp.create(input(0)));
        // Stopping the source clears the local source.
        controller.stopSource();
        assertNull(rtp.getLocalSource());
    }

    // A dialog group takes dialog channels only; a dialog group configuration is looked up by its
    // id under the DialogChannel class and survives serialization.
    @Test
    void dialogGroupsAndTheirConfiguration() throws Exception {
        // The two flags come back as ASR supported and in-band not supported.
        DialogGroup group = new DialogGroup(NullRTPDialogChannel.class, "voice", 3, true, false) { };
        assertTrue(group.isASRSupported());
        assertFalse(group.isInBandSupported());
        // Channel.class is not a dialog channel class, so the constructor rejects it.
        assertThrows(IllegalArgumentException.class, () -> new DialogGroup(Channel.class, "voice", 3) { });

        ConfigManager config = ConfigHost.install();
        ConfigSchema schema = GroupConfig.SCHEMA;
        when(config.getSchema(GroupConfig.class)).thenReturn(schema);
        DialogGroupConfig seven = new HostGroupConfig(7, "voice", 30);
        // The fake answers only a query whose class column is DialogChannel and whose id column is
        // 7, so the lookup below proves both are set.
        when(config.getAll(any(ConfigQuery.class))).thenAnswer(a -> {
            ConfigQuery q = a.getArgument(0);
            return DialogChannel.class.equals(q.getValue(GroupConfig.CLASS_COL))
                && Integer.valueOf(7).equals(q.getValue(GroupConfig.ID_COL))
                ? new Config[] { seven } : new Config[0];
        });
        assertSame(seven, DialogGroupConfig.getDialogGroup(7));

        // Round trip through Java serialization.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(seven);
        }
        DialogGroupConfig back;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            back = (DialogGroupConfig) in.readObject();
        }
        // The configuration reports DialogChannel as its channel class and its name as its type,
        // though HostGroupConfig passes only id, name and channel count.
        assertEquals(DialogChannel.class, back.getChannelClass());
        assertEquals(7, back.getId());
        assertEquals("voice", back.getType());
        assertEquals(30, back.getNumChannels());
    }

    static final class HostGroupConfig extends DialogGroupConfig {
        HostGroupConfig(int id, String name, int channels) {
            super(id, name, channels);
        }
    }

    // RTP ports come from the host's port manager; the RTCP port is the next one up.
    @Test
    void rtpPortsComeFromTheHost() throws Exception {
        // No port manager is installed yet, so getting a port fails.
        assertThrows(IllegalStateException.class, () -> RTPPort.getPort(true));
        RTPPortManager ports = mock(RTPPortManager.class);
        // setManager, reached by reflection, returns the bridge that builds ports bound to this
        // manager.
        RTPPortBridge ports2 = (RTPPortBridge) staticMethod(RTPPortManager.class, "setManager", RTPPortManager.class)
            .invoke(null, ports);
        RTPPort port = ports2.newPort(16384);
        when(ports.getPort(true)).thenReturn(port);
        when(ports.getRTPPayload()).thenReturn(new int[] { 101 });

        assertSame(port, RTPPort.getPort(true));
        // The RTCP port is the RTP port plus one: 16384 gives 16385.
        assertEquals(16385, port.getRTCPPort());
        // A port built this way reports the local host's address.
        assertEquals(InetAddress.getLocalHost(), port.getInetAddress());
        assertArrayEquals(new int[] { 101 }, RTPPort.getRTPPayload());
        port.release();
        // Releasing a port hands that same port back to the manager.
        verify(ports).release(port);
    }

    // Payload names and codes convert both ways; G.711 and G.729 payloads map to WAV formats (and
    // G.711 to AU formats); any other payload has no audio format.
    @Test
    void payloadsAndAudioFormats() throws Exception {
        for (int p = 0; p < 100; p++) {
            String name = RTPProperties.Payload.toString(p);
            // A code with no name maps back to 0, as fromString(null) does; a named code
            // round-trips, so code 18, if named, gives 18 back.
            assertEquals(name == null ? 0 : p, RTPProperties.Payload.fromString(name));
        }
        assertEquals(RTPProperties.Payload.G729ANNEXA, RTPProperties.Payload.fromString("G729ANNEXA"));
        // WAV formats for the three G.711 and G.729 payloads, then AU formats for the two G.711
        // ones.
        assertEquals(new AudioFormat(6), RTPProperties.Payload.toAudioFormat(RTPProperties.Payload.G711ALAW64K));
        assertEquals(new AudioFormat(7), RTPProperties.Payload.toAudioFormat(RTPProperties.Payload.G711ULAW64K));
        assertEquals(new AudioFormat(307), RTPProperties.Payload.toAudioFormat(RTPProperties.Payload.G729));
        assertEquals(new AudioFormat(27), RTPProperties.Payload.toAUAudioFormat(RTPProperties.Payload.G711ALAW64K));
        assertEquals(new AudioFormat(1), RTPProperties.Payload.toAUAudioFormat(RTPProperties.Payload.G711ULAW64K));
        // G.729 has no AU format, and G.711 at 56K has no WAV format.
        assertThrows(WrongAudioFormatException.class,
            () -> RTPProperties.Payload.toAUAudioFormat(RTPProperties.Payload.G729));
        assertThrows(WrongAudioFormatException.class,
            () -> RTPProperties.Payload.toAudioFormat(RTPProperties.Payload.G711ULAW56K));

        // The one-argument constructors derive the bit rate from the payload: 8000 for G729ANNEXA,
        // 64000 for G711ALAW64K.
        assertEquals(8000, new RTPPropertiesImpl.Input(RTPProperties.Payload.G729ANNEXA).getBitRate());
        assertEquals(64000, new RTPPropertiesImpl.Output(RTPProperties.Payload.G711ALAW64K).getBitRate());
        // Output fields print in order: address, port, size, payload, bit rate, precedence,
        // silence and frames; Input ones end with echo.
        assertEquals("[addr=127.0.0.1,port=20000,size=20,payload=G729,bitrate=null,precedence=5,silence=false,frames=2]",
            RTPDialogChannel.getRTPPropertiesString(output(20000)));
        assertEquals("[addr=127.0.0.1,port=9,size=20,payload=G711ULAW64K,bitrate=null,echo=true]",
            RTPDialogChannel.getRTPPropertiesString(input(9)));
    }
}
