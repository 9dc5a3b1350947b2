/*
 * Tests what the contact bridge does with an HTTP contact when the host terminates or aborts it.
 * installHost puts mocked contact and channel managers in place, whose contact stubs keep a state,
 * and removeHost clears both through private static methods reached by reflection. WebControl
 * stands in for the control channel and records its accept, terminate and sendError calls, so each
 * test can compare the recorded order with the expected one and verify the mocked servlet
 * response. Ending a request flushes the response; aborting sends a 500 error holding the HTML
 * stack trace, and the channel is terminated when the response cannot be written.
 */
package com.cisco.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelManager;
import com.cisco.channel.ChannelStub;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactBridge;
import com.cisco.contact.ContactInactiveException;
import com.cisco.contact.ContactManager;
import com.cisco.contact.ContactStub;
import com.cisco.doc.Document;
import com.cisco.user.User;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentMatchers;

/**
 * HTTP contacts answer their request through the control channel's servlet response when
 * the host ends or aborts them.
 */
class HttpTest
{
    /** A web request contact as the host's HTTP subsystem makes it. */
    static class WebContact extends HttpContact
    {
        /**
         * Each contact has its own mocked request.
         */
        final HttpServletRequest request = mock(HttpServletRequest.class);

        WebContact()
        {
            super("http", "req-1");
        }

        public HttpServletRequest getRequest() { return request; }
    }

    /** The host's response channel: it writes to the servlet response. */
    static class WebControl extends HttpControlChannel
    {
        /**
         * calls records accept, terminate and sendError in the order the bridge makes them; the
         * response mock lets tests verify flushes and error writes.
         */
        final HttpServletResponse response = mock(HttpServletResponse.class);
        final List<String> calls = new ArrayList<>();

        WebControl()
        {
            super("http", 1);
        }

        public HttpServletResponse getResponse() { return response; }
        public void accept(long timeout) { calls.add("accept " + timeout); }
        public void terminate() { calls.add("terminate"); }
        /**
         * Turns the servlet's IOException into ApplicationException, the type the bridge sees; the
         * broken-response case below relies on this.
         */
        public void sendError(int status, String message) throws ApplicationException
        {
            calls.add("sendError " + status);
            try {
                response.sendError(status, message);
            } catch (IOException e) {
                throw new ApplicationException("response closed", e);
            }
        }
        /**
         * The remaining channel methods record nothing and are not checked.
         */
        public void accept() { }
        public void reject() { }
        public void connect(User user, long timeout, int priority) { }
        public void redirect(String url) { }
        public void send(Document document) { }
        public void send(String name, Reader reader) { }
        public void sendStatus(int status) { }
        public void sendError(int status) { }
        public void forward(String path, Hashtable params) { }
        public void include(String path, Hashtable params) { }
    }

    /**
     * Finds the declared method, taking no parameters when type is null, and invokes it on null,
     * so it only fits static methods; setAccessible opens private ones.
     */
    static Object call(Class<?> clazz, String name, Class<?> type, Object arg) throws Exception
    {
        Method m = type == null ? clazz.getDeclaredMethod(name) : clazz.getDeclaredMethod(name, type);
        m.setAccessible(true);
        return m.invoke(null, type == null ? new Object[0] : new Object[] { arg });
    }

    private ContactBridge bridge;

    @BeforeEach
    void installHost() throws Exception
    {
        ContactManager contacts = mock(ContactManager.class);
        // Every stub the manager defines is a new mock; the explicit Application type argument
        // ties that matcher to the Application parameter.
        when(contacts.defineStub(any(Contact.class), anyString(), any(), ArgumentMatchers.<Application>any(), anyLong()))
            .thenAnswer(i -> {
                ContactStub s = mock(ContactStub.class);
                // State lives in one AtomicReference per stub, starting at RECEIVED, so setState
                // and getState round-trip and the tests can read the contact's final state.
                AtomicReference<Contact.State> state = new AtomicReference<>(Contact.RECEIVED);
                when(s.getState()).thenAnswer(j -> state.get());
                doAnswer(j -> {
                    state.set(j.getArgument(0));
                    return null;
                }).when(s).setState(any());
                return s;
            });
        ChannelManager channels = mock(ChannelManager.class);
        when(channels.defineStub(any(Channel.class), any(), anyInt())).thenAnswer(i -> mock(ChannelStub.class));
        // Installing the contact manager returns the bridge that the tests drive; the channel
        // manager is installed the same way so that channels can define stubs.
        bridge = (ContactBridge) call(ContactManager.class, "setManager", ContactManager.class, contacts);
        call(ChannelManager.class, "setManager", ChannelManager.class, channels);
    }

    @AfterEach
    void removeHost() throws Exception
    {
        // Both static managers are cleared so that the next test can install fresh mocks.
        call(Contact.class, "setManager2Null", null, null);
        call(Channel.class, "setManager2Null", null, null);
    }

    private WebControl controlOf(WebContact contact) throws Exception
    {
        WebControl control = new WebControl();
        // getStub hands back a mocked ContactStub, so its getChannel can be stubbed to return this
        // control for the contact.
        when(bridge.getStub(contact).getChannel(HttpControlChannel.class)).thenReturn(control);
        return control;
    }

    @Test
    void endingARequestFlushesTheResponse() throws Exception
    {
        WebContact contact = new WebContact();
        WebControl control = controlOf(contact);

        bridge.terminate(contact, null);

        // Terminating accepts first with a 5000 timeout, then terminates the channel, then flushes
        // the response, leaving the contact Terminated.
        assertEquals(List.of("accept 5000", "terminate"), control.calls);
        verify(control.response).flushBuffer();
        assertTrue(contact.getState() instanceof Contact.Terminated);
    }

    @Test
    void anAbortAnswersWithTheStackTraceAsAServerError() throws Exception
    {
        WebContact contact = new WebContact();
        WebControl control = controlOf(contact);
        ApplicationException reason = new ApplicationException("bad <input>");

        bridge.abort(contact, null, reason);

        assertEquals(List.of("accept 5000", "sendError 500"), control.calls);
        // The error text is the reason's HTML stack trace, and the Aborted state keeps the same
        // exception object.
        verify(control.response).sendError(500, com.cisco.text.ThrowableFormat.getHtmlStackTrace(reason));
        verify(control.response).flushBuffer();
        assertSame(reason, ((Contact.Aborted) contact.getState()).getException());

        // a response that cannot be written is terminated instead
        WebContact broken = new WebContact();
        WebControl closed = controlOf(broken);
        // The response's sendError throws, WebControl turns that into ApplicationException, and
        // the bridge then terminates the channel; the contact still ends up Aborted.
        doThrow(new IOException("closed")).when(closed.response).sendError(anyInt(), anyString());
        bridge.abort(broken, null, reason);
        assertEquals(List.of("accept 5000", "sendError 500", "terminate"), closed.calls);
        assertTrue(broken.getState() instanceof Contact.Aborted);

        // a contact found inactive still ends
        WebContact gone = new WebContact();
        ContactInactiveException ended = new ContactInactiveException(gone, null, "ended");
        // getChannel throws ContactInactiveException for this contact, yet terminate still marks
        // it Terminated.
        when(bridge.getStub(gone).getChannel(HttpControlChannel.class)).thenThrow(ended);
        bridge.terminate(gone, null);
        assertTrue(gone.getState() instanceof Contact.Terminated);
    }
}
