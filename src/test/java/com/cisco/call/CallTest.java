/*
 * Drives call contacts through the host side of the contact and channel managers. installHost
 * installs mock ContactManager and ChannelManager hosts before each test, and removeHost clears
 * them afterwards. Each contact stub the host defines keeps a changeable state that starts at
 * RECEIVED; each channel stub is an empty mock. SipCall and SipControl are minimal call and
 * control-channel subclasses, and SipControl logs every control request so tests can assert the
 * exact order of requests. controlOf must link a call to its control channel before terminate,
 * abort or addChannel can reach that channel.
 */
package com.cisco.call;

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
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelBridge;
import com.cisco.channel.ChannelManager;
import com.cisco.channel.ChannelStub;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactBridge;
import com.cisco.contact.ContactEvent;
import com.cisco.contact.ContactListener;
import com.cisco.contact.ContactManager;
import com.cisco.contact.ContactStub;
import com.cisco.event.EventListenerMap;
import com.cisco.prompt.Playable;
import com.cisco.user.User;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentMatchers;

/**
 * Call contacts, their control channel, call events and the call constant tables, through the
 * host's ContactManager and ChannelManager.
 */
class CallTest
{
    /** A call as a telephony subsystem defines it. */
    static class SipCall extends CallContact
    {
        SipCall(Object implId)
        {
            super("sip", implId);
        }

        /**
         * Fixed answers keep the call free of any provider; of these, only getArrivalType feeds an
         * assertion, giving "DIRECT" from getArrivalTypeString.
         */
        public String getOriginalCalledNumber() { return "1000"; }
        public String getOriginalDialedNumber() { return "91000"; }
        public String getCalledNumber() { return "2000"; }
        public String getDialedNumber() { return "92000"; }
        public String getLastRedirectedNumber() { return null; }
        public String getCLID() { return "5551234"; }
        public String getDNIS() { return "2000"; }
        public String getRDNIS() { return null; }
        public int getArrivalType() { return Arrival.DIRECT; }
        public String getUserToUserInfo() { return null; }
        public Object getNetworkInfo(String parameter) { return null; }
        public String getANIIIDigits() { return null; }
        public boolean isContactAliveInProvider() { return true; }
    }

    /** The control channel of a call; it records what is asked of it and may fail. */
    static class SipControl extends CallControlChannel
    {
        /**
         * Every request in arrival order, with its argument folded into the text, such as "accept
         * 5000" or "disconnect 3"; tests compare the whole list at once.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Request texts that should throw; call logs the request first, so a failed attempt still
         * appears in calls before the fallback that follows it.
         */
        final List<String> failing = new ArrayList<>();

        SipControl()
        {
            super("sip", 7);
        }

        private void call(String what) throws ApplicationException
        {
            calls.add(what);
            // Logging before throwing lets the abort test see the failed "treatment" and
            // "disconnect 3" ahead of the final "disconnect 0".
            if (failing.contains(what))
                throw new ApplicationException(what + " failed");
        }

        public void accept() throws ApplicationException { call("accept"); }
        public void accept(long timeout) throws ApplicationException { call("accept " + timeout); }
        public void accept(String id, long timeout) throws ApplicationException { call("accept " + id); }
        public void reject() throws ApplicationException { call("reject"); }
        public void connect(User user, long timeout, int priority) throws ApplicationException { call("connect"); }
        public void disconnect(int reason) throws ApplicationException { call("disconnect " + reason); }
        public void hold() throws ApplicationException { call("hold"); }
        public void unhold() throws ApplicationException { call("unhold"); }
        /**
         * The one-argument redirect on the base class is expected to land here with fallback true,
         * which logs "redirect 3000 true".
         */
        public void redirect(String destination, boolean fallback) throws ApplicationException { call("redirect " + destination + " " + fallback); }
        public void blindTransfer(String destination) throws ApplicationException { call("blindTransfer"); }
        public void consultTransfer(String dest, long answertime, int bargein) throws ApplicationException { call("consultTransfer"); }
        /**
         * The transfer and facility methods return 0 and log nothing, so they never show up in
         * calls.
         */
        public int bridgeTransfer(String dest, Playable prompt, long answertime, long maxtime,
                                  TransferEventListener l, int bargein, Map<String, String> ext) { return 0; }
        public int disconnectBridgeTransfer(TransferEvent event, String cause) { return 0; }
        public void sendDTMFToThirdParty(int dtmf) { }
        public void takeBackAndTransfer(String dest, long answertime) { }
        /**
         * Only the shared CallContact.TREATMENT prompt is logged as "treatment"; the abort test
         * expects abort to play exactly that prompt.
         */
        public void announcement(Playable prompt) throws ApplicationException { call(prompt == CallContact.TREATMENT ? "treatment" : "announcement"); }
        public int facilityEvent(String prompt, long answertime) { return 0; }
    }

    /**
     * Invokes a static method declared on clazz by reflection, with access checks turned off. When
     * type is null, the method takes no argument; otherwise arg is its single argument. The tests
     * use it to install and clear the managers.
     */
    static Object call(Class<?> clazz, String name, Class<?> type, Object arg) throws Exception
    {
        Method m = type == null ? clazz.getDeclaredMethod(name) : clazz.getDeclaredMethod(name, type);
        m.setAccessible(true);
        return m.invoke(null, type == null ? new Object[0] : new Object[] { arg });
    }

    private final ContactManager manager = mock(ContactManager.class);
    private final ChannelManager channels = mock(ChannelManager.class);
    /**
     * Returned by setManager; tests use it to reach each contact's stub and to act as the host
     * through terminate, abort and createEvent.
     */
    private ContactBridge bridge;
    private ChannelBridge channelBridge;

    @BeforeEach
    void installHost() throws Exception
    {
        // Each contact stub keeps its state in its own AtomicReference starting at RECEIVED, so a
        // setState made by the call is what a later getState returns; without this the
        // Disconnected and Aborted casts would see no state.
        when(manager.defineStub(any(Contact.class), anyString(), any(), ArgumentMatchers.<Application>any(), anyLong()))
            .thenAnswer(i -> {
                ContactStub s = mock(ContactStub.class);
                AtomicReference<Contact.State> state = new AtomicReference<>(CallContact.RECEIVED);
                when(s.getState()).thenAnswer(j -> state.get());
                doAnswer(j -> {
                    state.set(j.getArgument(0));
                    return null;
                }).when(s).setState(any());
                when(s.getImplId()).thenReturn(i.getArgument(2));
                return s;
            });
        when(channels.defineStub(any(Channel.class), any(), anyInt())).thenAnswer(i -> mock(ChannelStub.class));
        // Installing a manager hands back the bridge, which is the only handle the test has for
        // host-side actions.
        bridge = (ContactBridge) call(ContactManager.class, "setManager", ContactManager.class, manager);
        channelBridge = (ChannelBridge) call(ChannelManager.class, "setManager", ChannelManager.class, channels);
    }

    @AfterEach
    void removeHost() throws Exception
    {
        // A second setManager is refused while a manager is set (ChannelTest checks this), so both
        // must be cleared before the next installHost.
        call(Contact.class, "setManager2Null", null, null);
        call(Channel.class, "setManager2Null", null, null);
    }

    private SipControl controlOf(SipCall call) throws Exception
    {
        SipControl control = new SipControl();
        // Both directions are stubbed: the call finds its control channel through its contact
        // stub, and control.getCall() finds the call back through the channel stub.
        when(bridge.getStub(call).getChannel(CallControlChannel.class)).thenReturn(control);
        when(channelBridge.getStub(control).getContact()).thenReturn(call);
        return control;
    }

    @Test
    void hostEndsACallAndItsCallListenerHearsTheDisconnect() throws Exception
    {
        SipCall call = new SipCall("call-1");
        SipControl control = controlOf(call);
        CallListener listener = mock(CallListener.class);
        call.addCallListener(listener);
        // A listener added on the call is registered with the manager for CallEvent, filtered to
        // this one call.
        verify(manager).addListener(listener, CallEvent.class, call);

        // Terminating a received call is expected to accept it first with a 5000 timeout, then
        // disconnect with reason 0, leaving a Disconnected state with treatment NONE.
        bridge.terminate(call, null);

        assertEquals(List.of("accept 5000", "disconnect 0"), control.calls);
        CallContact.Disconnected state = (CallContact.Disconnected) call.getState();
        assertEquals(CallContact.Treatment.NONE, state.getTreatment());
        // The event id comes from the state, so a Disconnected state yields CALL_DISCONNECTED,
        // which dispatches to callDisconnected.
        CallEvent event = (CallEvent) bridge.createEvent(call, state);
        assertEquals(CallEvent.CALL_DISCONNECTED, event.getID());
        event.dispatchEvent(listener, mock(EventListenerMap.class));
        verify(listener).callDisconnected(event);
        assertSame(call, control.getCall());
    }

    @Test
    void abortPlaysTheTreatmentAndFallsBackToDisconnecting() throws Exception
    {
        ApplicationException reason = new ApplicationException("script failed");

        SipCall played = new SipCall("call-2");
        SipControl control = controlOf(played);
        // When the treatment plays, abort stops there with no disconnect. The state is named
        // CALL_ABORTED and carries the very exception passed in.
        bridge.abort(played, null, reason);
        assertEquals(List.of("accept 5000", "treatment"), control.calls);
        Contact.Aborted aborted = (Contact.Aborted) played.getState();
        assertEquals("CALL_ABORTED", aborted.getName());
        assertSame(reason, aborted.getException());

        SipCall failing = new SipCall("call-3");
        control = controlOf(failing);
        // With the treatment and the first disconnect both failing, abort falls back in order:
        // treatment, then disconnect with reason 3, then disconnect 0. It still ends in
        // AbortedImpl.
        control.failing.addAll(List.of("treatment", "disconnect 3"));
        bridge.abort(failing, null, reason);
        assertEquals(List.of("accept 5000", "treatment", "disconnect 3", "disconnect 0"), control.calls);
        assertTrue(failing.getState() instanceof CallContact.AbortedImpl);

        // an ended call is left as it is
        bridge.terminate(failing, null);
        // The aborted call sends nothing more on terminate, so the log stays at four entries.
        assertEquals(4, control.calls.size());
    }

    @Test
    void callStatesMapToCallEventsWithTheirDetails()
    {
        SipCall call = new SipCall("call-4");
        // Each call state maps to its call event id, while a plain contact state such as
        // Contact.ACCEPTED maps to the ContactEvent id.
        assertEquals(CallEvent.CALL_TRANSFERRED, CallEvent.callStateToId(new CallContact.TransferredImpl("3000")));
        assertEquals(CallEvent.CALL_INITIATED, CallEvent.callStateToId(CallContact.INITIATED));
        assertEquals(CallEvent.CALL_RECEIVED, CallEvent.callStateToId(CallContact.RECEIVED));
        assertEquals(CallEvent.CALL_ANSWERED, CallEvent.callStateToId(CallContact.ANSWERED));
        assertEquals(CallEvent.CALL_REJECTED, CallEvent.callStateToId(new CallContact.RejectedImpl(2)));
        assertEquals(CallEvent.CALL_CONNECTED, CallEvent.callStateToId(new CallContact.ConnectedImpl(null)));
        assertEquals(ContactEvent.CONTACT_ACCEPTED, CallEvent.callStateToId(Contact.ACCEPTED));

        // paramString appends only the details a state carries. A transfer adds its destination
        // and departure type, and a treated disconnect adds its treatment. A remote hang-up adds
        // no treatment; its state text shows isRemote=true instead.
        CallEvent transferred = new CallEvent(call, new CallContact.TransferredImpl("3000", CallContact.Departure.BLIND_TRANSFER));
        assertEquals("3000", transferred.getDestination());
        assertTrue(transferred.paramString().endsWith(",destination=3000"), transferred.paramString());
        assertTrue(transferred.paramString().contains("departure type=BLIND_TRANSFER"), transferred.paramString());
        CallEvent busy = new CallEvent(call, new CallContact.DisconnectedImpl(CallContact.Treatment.BUSY));
        assertEquals(CallContact.Treatment.BUSY, busy.getTreatment());
        assertEquals("CALL_DISCONNECTED,treatment=BUSY", busy.getState().toString());
        assertTrue(busy.paramString().endsWith(",treatment=BUSY"), busy.paramString());
        CallEvent hungUp = new CallEvent(call, new CallContact.DisconnectedImpl(true));
        assertTrue(hungUp.isRemote());
        assertEquals("CALL_DISCONNECTED,isRemote=true", hungUp.getState().toString());
        assertFalse(hungUp.paramString().contains("treatment="), hungUp.paramString());
    }

    @Test
    void callEventsReachCallListenersAndTheirContactCounterparts()
    {
        SipCall call = new SipCall("call-5");
        List<String> heard = new ArrayList<>();
        Object listener = Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { CallListener.class }, (p, m, a) -> heard.add(m.getName()));
        ContactListener contactListener = (ContactListener) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { ContactListener.class }, (p, m, a) -> heard.add(m.getName()));
        EventListenerMap map = mock(EventListenerMap.class);
        // Every call event id under test; each must round-trip through idToString and idFromString
        // and dispatch to the listener method named by the camel-cased id text.
        int[] ids = { 1, 2, 3, 4, 5, 6, 7, 4096, 4097, 4098, 4099, 4100, 4101, 4102, 4103, 4104, 4105, 4112,
                      8192, 8193, 8194, 8195, 8196 };
        for (int id : ids) {
            String name = CallEvent.idToString(id);
            assertEquals(id, CallEvent.idFromString(name));
            heard.clear();
            new CallEvent(call, id, (User) null).dispatchEvent((CallListener) listener, map);
            // The proxy records only method names, so this checks that each event calls exactly
            // one listener method and the right one.
            assertEquals(List.of(camel(name)), heard, name);
        }

        // contact listeners hear a transfer as a termination and nothing of holds
        heard.clear();
        // Through a ContactListener, ANSWERED arrives as contactAccepted and TRANSFERRED as
        // contactTerminated, while HELD and TRANSFER_FAILED reach no method at all.
        new CallEvent(call, CallEvent.CALL_ANSWERED, (User) null).dispatchEvent(contactListener, map);
        new CallEvent(call, CallEvent.CALL_TRANSFERRED, "3000").dispatchEvent(contactListener, map);
        new CallEvent(call, CallEvent.CALL_HELD, (User) null).dispatchEvent(contactListener, map);
        new CallEvent(call, CallEvent.CALL_TRANSFER_FAILED, "3000").dispatchEvent(contactListener, map);
        assertEquals(List.of("contactAccepted", "contactTerminated"), heard);
        // An unknown id name gives -1 rather than throwing.
        assertEquals(-1, CallEvent.idFromString("CALL_BOGUS"));
    }

    /** "CALL_CONNECT_RINGING" gives "callConnectRinging". */
    static String camel(String id)
    {
        // Lower-cases with Locale.ROOT so the default locale cannot change the result. It then
        // splits on underscores and capitalises every part after the first; for example,
        // "CALL_HELD" gives "call" plus "Held".
        StringBuilder b = new StringBuilder();
        for (String part : id.toLowerCase(Locale.ROOT).split("_"))
            b.append(b.length() == 0 ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        return b.toString();
    }

    @Test
    void constantTablesRoundTripThroughTheirNames()
    {
        // Each table's constants are expected to be contiguous between the first and last constant
        // named, and each must survive toString followed by fromString.
        for (int t = CallContact.Arrival.UNKNOWN; t <= CallContact.Arrival.BLIND_TRANSFER; t++)
            assertEquals(t, CallContact.Arrival.fromString(CallContact.Arrival.toString(t)));
        for (int t = CallContact.Departure.UNKNOWN; t <= CallContact.Departure.TAKEBACK_AND_TRANSFER; t++)
            assertEquals(t, CallContact.Departure.fromString(CallContact.Departure.toString(t)));
        for (int t = CallContact.Treatment.NONE; t <= CallContact.Treatment.DIALTONE; t++)
            assertEquals(t, CallContact.Treatment.fromString(CallContact.Treatment.toString(t)));
        for (int t = CallContact.Consult.RINGING; t <= CallContact.Consult.ANSWERED; t++)
            assertEquals(t, CallContact.Consult.fromString(CallContact.Consult.toString(t)));
        // A value outside the table gives a null name, and the lower-case "busy" is not matched,
        // giving -1.
        assertNull(CallContact.Arrival.toString(99));
        assertEquals(-1, CallContact.Treatment.fromString("busy"));

        SipCall call = new SipCall("call-6");
        assertEquals("DIRECT", call.getArrivalTypeString());
        // For a value outside the table, the arrival string falls back to "unknown arrival: "
        // followed by the number.
        assertEquals("unknown arrival: 99", call.getArrivalTypeString(99));
    }

    @Test
    void theControllerSetsNumbersOnlyWhileTheCallIsActive() throws Exception
    {
        SipCall call = new SipCall("call-7");
        SipControl control = controlOf(call);
        // addChannel registers the control channel with the call's stub and returns the Controller
        // through which the numbers are set.
        CallContact.Controller controller = call.addChannel(control, (CallListener) null);
        verify(bridge.getStub(call)).addChannel(control, null);
        controller.setCallingNumber("5551234");
        controller.setANI("5550000");
        controller.setCED("42");
        // After "", "ref-1" and null are set in turn, "ref-1" is what remains, so a null does not
        // clear the reference.
        call.setOrigProtocolCallRef("");
        call.setOrigProtocolCallRef("ref-1");
        call.setOrigProtocolCallRef(null);
        assertEquals("5551234", call.getCallingNumber());
        assertEquals("5550000", call.getANI());
        assertEquals("42", controller.getCED());
        assertEquals("ref-1", call.getOrigProtocolCallRef());

        // After terminate the call is no longer active, so these setters are ignored and the
        // earlier numbers stay.
        bridge.terminate(call, null);
        controller.setCallingNumber("0");
        controller.setANI("0");
        assertEquals("5551234", controller.getCallingNumber());
        assertEquals("5550000", call.getANI());
    }

    @Test
    void callLookupsAndControlDefaults() throws Exception
    {
        SipCall call = new SipCall("call-8");
        Contact other = mock(Contact.class);
        // getCall(int) returns null when the id resolves to a contact that is not a CallContact.
        when(manager.getContact(1)).thenReturn(call);
        when(manager.getContact(2)).thenReturn(other);
        when(manager.getContact("sip", "call-8")).thenReturn(call);
        assertSame(call, CallContact.getCall(1));
        assertNull(CallContact.getCall(2));
        assertSame(call, CallContact.getCall("sip", "call-8"));
        CallListener l = mock(CallListener.class);
        // The all-calls form registers for CallEvent with no contact filter.
        CallContact.addAllCallListener(l);
        verify(manager).addListener(l, CallEvent.class);

        SipControl control = controlOf(call);
        // On the channel, terminate() is expected to disconnect with reason 0, and
        // redirect(String) to redirect with fallback true.
        control.terminate();
        control.redirect("3000");
        assertEquals(List.of("disconnect 0", "redirect 3000 true"), control.calls);
        // Overloads that SipControl does not override report ChannelUnsupportedException instead
        // of doing anything.
        assertThrows(ChannelUnsupportedException.class, () -> control.redirect("3000", "PI"));
        assertThrows(ChannelUnsupportedException.class, () -> control.consultTransfer("3000", null, 10L, 0));
    }
}
