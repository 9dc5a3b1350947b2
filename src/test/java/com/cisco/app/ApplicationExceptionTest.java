/*
 * Tests the application exception classes. The bridge can make two exceptions share one attribute
 * map, while copyTo, clone and linkFrom each copy or take attributes in their own way. A target
 * exception reports its wrapped exception's message, string and trace, and the checked and runtime
 * exceptions nest a detail. An AsynchronousException is injected into the task of a call contact
 * found through a mocked session manager. Only the injection tests install that manager; the
 * after-each hook clears it only when it was installed.
 */
package com.cisco.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyNoInteractions;
import static org.mockito.Mockito.when;

import com.cisco.call.CallContact;
import com.cisco.contact.Contact;
import com.cisco.session.Session;
import com.cisco.session.SessionManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Application exceptions, their shared attributes, wrapped targets and asynchronous
 * injection into a running task.
 */
class ApplicationExceptionTest
{
    /**
     * Stays null unless installSessions ran; removeSessions uses that to decide whether there is
     * anything to clear.
     */
    private SessionManager sessions;

    /** Installs a fake host session manager through Session's package-level setter. */
    private void installSessions() throws Exception
    {
        sessions = mock(SessionManager.class);
        Method set = Session.class.getDeclaredMethod("setManager", SessionManager.class);
        set.setAccessible(true);
        set.invoke(null, sessions);
    }

    @AfterEach
    void removeSessions() throws Exception
    {
        if (sessions != null) {
            Method clear = Session.class.getDeclaredMethod("setManager2Null");
            clear.setAccessible(true);
            clear.invoke(null);
        }
    }

    @Test
    void aLinkedAbortReasonSharesTheAttributesOfItsSeed()
    {
        ApplicationBridge bridge = new ApplicationBridge();
        ApplicationException seed = new ApplicationException("seed");
        seed.put("dropped", "x");
        ApplicationException reason = new ApplicationException("reason");
        reason.put("caller", "1000");

        // After linking, the seed drops its own attributes and shares the reason's map, so later
        // puts and removes on either exception show in the other.
        bridge.link(reason, seed);
        assertEquals("1000", seed.get("caller"));
        assertFalse(seed.containsKey("dropped"));
        seed.put("agent", "2000");
        assertEquals("2000", reason.get("agent"));
        assertEquals("2000", reason.remove("agent"));
        assertNull(seed.get("agent"));
    }

    @Test
    void copiedAttributesAreNotShared() throws Exception
    {
        ApplicationException from = new ApplicationException();
        from.put("k", "v");
        ApplicationException to = new ApplicationException();
        to.put("own", "o");
        // copyTo adds the source's entries and keeps the target's own; afterwards each exception
        // keeps its own map.
        from.copyTo(to);
        assertEquals("v", to.get("k"));
        assertEquals("o", to.get("own"));
        to.put("k", "changed");
        assertEquals("v", from.get("k"));

        // a clone has its own copy of the attributes
        ApplicationException copy = (ApplicationException) from.clone();
        copy.put("k", "x");
        assertEquals("v", from.get("k"));

        // linkFrom takes the other exception's attributes
        ApplicationException taker = new ApplicationException();
        taker.put("lost", "l");
        // The taker's own "lost" entry is dropped, as with link.
        taker.linkFrom(from);
        assertEquals("v", taker.get("k"));
        assertNull(taker.get("lost"));
    }

    @Test
    void aTargetExceptionShowsItsTarget()
    {
        IOException target = new IOException("disk full");
        ApplicationTargetException e = new ApplicationTargetException(target);
        assertSame(target, e.getTargetException());
        assertEquals("disk full", e.getMessage());
        // toString and the start of the stack trace are the target's own.
        assertEquals(target.toString(), e.toString());
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        assertTrue(trace.toString().startsWith(target.toString()));

        // With a null target the message is null and toString falls back to the class name.
        ApplicationTargetException empty = new ApplicationTargetException(null);
        assertNull(empty.getMessage());
        assertEquals(ApplicationTargetException.class.getName(), empty.toString());
    }

    @Test
    void aCheckedExceptionKeepsItsNestedExceptionAsTheCause()
    {
        IOException io = new IOException("disk full");
        ApplicationException e = new ApplicationException("lookup failed", io);
        assertSame(io, e.getCause());
        // The nested exception is kept both as the cause and in the public detail field.
        assertSame(io, e.detail);
        assertEquals("lookup failed", e.getMessage());
        InterruptedException stop = new InterruptedException();
        assertSame(stop, new ApplicationInterruptedException("stopped", stop).getCause());
    }

    @Test
    void aRuntimeExceptionNestsItsDetailAndItsCloneStartsWithoutAttributes() throws Exception
    {
        IOException detail = new IOException("x");
        ApplicationRuntimeException e = new ApplicationRuntimeException("busy", detail);
        // The detail is appended to the message after "; nested exception is:", a newline and a
        // tab.
        assertEquals("busy; nested exception is: \n\tjava.io.IOException: x", e.getMessage());
        assertEquals("plain", new ApplicationRuntimeException("plain").getMessage());
        StringWriter trace = new StringWriter();
        e.printStackTrace(new PrintWriter(trace));
        assertTrue(trace.toString().contains("nested stack trace is:"));

        e.put("k", "v");
        // Unlike ApplicationException.clone, this clone keeps the same detail but starts with an
        // empty attribute map.
        ApplicationRuntimeException copy = (ApplicationRuntimeException) e.clone();
        assertSame(detail, copy.detail);
        assertFalse(copy.containsKey("k"));
        copy.put("k", "other");
        assertEquals("v", e.get("k"));
    }

    @Test
    void anAsynchronousExceptionIsInjectedIntoTheCallTaskAndAcknowledged() throws Exception
    {
        installSessions();
        Contact email = mock(Contact.class);
        CallContact call = mock(CallContact.class);
        ApplicationTask task = mock(ApplicationTask.class);
        Session session = mock(Session.class);
        // The session is looked up by id "s1" with these fixed arguments.
        when(sessions.getSession("s1", null, false, null, false)).thenReturn(session);
        // The email contact comes first and has no task, so the call contact's task is the one
        // that should be chosen.
        when(session.getContacts()).thenReturn(Arrays.asList(email, call).iterator());
        when(call.getTask()).thenReturn(task);
        AsynchronousException e = new AsynchronousException("transfer", email, "s1");
        e.put("agent", "2000");
        // the handling script acknowledges from another thread
        doAnswer(i -> {
            // Acknowledges on a separate thread, so inject must wait for an acknowledgement that
            // comes from another thread.
            new Thread(((AsynchronousException) i.getArgument(0))::acknowledge).start();
            return null;
        }).when(task).inject(any());

        assertTrue(e.inject(0));
        // The exception's own contact is added to the session before the task gets the exception.
        verify(session).addContact(email);
        verify(task).inject(e);
        assertEquals("2000", e.get("agent"));
        // Injection leaves the exception's attributes in place.
        assertFalse(e.isEmpty());
    }

    @Test
    void anAsynchronousExceptionWithoutSessionTaskOrAcknowledgementIsNotAcknowledged() throws Exception
    {
        installSessions();
        Contact email = mock(Contact.class);
        assertThrows(NullPointerException.class, () -> new AsynchronousException("m", null, "s1"));
        assertThrows(NullPointerException.class, () -> new AsynchronousException("m", email, null));
        AsynchronousException e = new AsynchronousException("transfer", email, "s1");
        // A negative timeout is rejected before any session lookup.
        assertThrows(IllegalArgumentException.class, () -> e.inject(-1));
        verifyNoInteractions(sessions);

        // The mock returns no session here, so inject reports false.
        assertFalse(e.inject(0));

        Session session = mock(Session.class);
        when(sessions.getSession("s1", null, false, null, false)).thenReturn(session);
        when(session.getContacts()).thenReturn(Arrays.asList((Object) email).iterator());
        // A session whose only contact is not a call contact gives no task, so inject returns
        // false.
        assertFalse(e.inject(0));

        CallContact call = mock(CallContact.class);
        ApplicationTask task = mock(ApplicationTask.class);
        when(session.getContacts()).thenReturn(Arrays.asList((Object) call).iterator());
        when(call.getTask()).thenReturn(task);
        // This task never acknowledges, so after the 50 wait inject returns false, though the task
        // still received the exception.
        assertFalse(e.inject(50));
        verify(task).inject(e);

        // A task that throws ApplicationTaskInactiveException makes inject return false instead of
        // propagating the exception.
        doAnswer(i -> { throw new ApplicationTaskInactiveException(); }).when(task).inject(any());
        // A fresh iterator is needed because the earlier one was used up by the previous call.
        when(session.getContacts()).thenReturn(Arrays.asList((Object) call).iterator());
        assertFalse(e.inject(0));
    }
}
