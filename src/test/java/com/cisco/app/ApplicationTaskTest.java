/*
 * Tests application tasks as a step reaches them: each test installs a mocked ApplicationManager
 * with ApplicationManager.setManager, keeps the ApplicationBridge it returns to reach package
 * setters, and removes it again with Application.setManager2Null. The task mock runs
 * ApplicationTask's real code wherever it is not stubbed, so the short overloads can be seen
 * forwarding to their full forms and isActive can be seen following getState. Events are
 * dispatched against a mocked EventListenerMap to show which event kinds drop a task's listeners.
 * The interruption tests bind a Hangup to the task and a lock through the bridge, then clear it
 * while another thread waits on that lock.
 */
package com.cisco.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.cisco.channel.Channel;
import com.cisco.event.EventListenerMap;
import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFTaskListener;
import com.cisco.wfapi.WFWorkflowTask;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Application tasks as a step reaches them through the host's ApplicationManager, their
 * events and interruptions.
 */
class ApplicationTaskTest
{
    /** An interruption a host would raise, e.g. a caller hanging up. */
    static class Hangup extends ApplicationInterruption
    {
        /**
         * Raw value read by the bridge's getPriority, which clamps it into 0..10: -3 gives 0, 7
         * stays 7 and 15 gives 10.
         */
        final int priority;

        Hangup(int priority)
        {
            this.priority = priority;
        }

        int getPriority()
        {
            return priority;
        }

        /**
         * Any Hangup matches any other Hangup, whatever its priority.
         */
        public boolean matches(ApplicationInterruption interruption)
        {
            return interruption instanceof Hangup;
        }
    }

    private final ApplicationManager manager = mock(ApplicationManager.class);
    /**
     * CALLS_REAL_METHODS lets unstubbed methods run ApplicationTask's own code, so calls such as
     * addChannel(channel) or isActive() show what the class does with them.
     */
    private final ApplicationTask task = mock(ApplicationTask.class, CALLS_REAL_METHODS);
    private final EventListenerMap listeners = mock(EventListenerMap.class);
    private ApplicationBridge bridge;

    @BeforeEach
    void installHost()
    {
        // Only one manager may be installed at a time (a second setManager throws
        // SecurityException), which is why removeHost clears it after every test.
        bridge = ApplicationManager.setManager(manager);
        // ApplicationTask.currentTask() is answered through manager.currentTask(), so this stub
        // makes the mock the current task.
        when(manager.currentTask()).thenReturn(task);
        // Id 5 shows up in the ApplicationTaskInactiveException message checked further down.
        when(task.getId()).thenReturn(5L);
        // A STARTED state is what makes isActive() true for the real method.
        when(task.getState()).thenReturn(ApplicationTask.STARTED);
    }

    @AfterEach
    void removeHost()
    {
        // Without this, the next test's setManager would be refused.
        Application.setManager2Null();
    }

    @Test
    void aStepWorksThroughTheCurrentTask() throws Exception
    {
        Channel channel = mock(Channel.class);
        Hangup hangup = new Hangup(0);
        ApplicationTaskListener listener = mock(ApplicationTaskListener.class);
        // Runs the action directly and returns its result, so "played" comes back unchanged
        // through the task.
        when(task.doInterruptible(any())).thenAnswer(i -> ((InterruptibleAction) i.getArgument(0)).run());

        ApplicationTask current = ApplicationTask.currentTask();
        assertTrue(current.isActive());
        current.addChannel(channel);
        // The one-argument addChannel forwards with null as its second argument.
        verify(task).addChannel(channel, null);
        assertEquals("played", current.doInterruptible(() -> "played"));
        current.interrupt(hangup, 100L);
        // The two-argument interrupt forwards with a trailing null.
        verify(task).interrupt(hangup, 100L, null);
        current.addApplicationTaskListener(listener);
        // Registration goes to the manager, keyed by the event class and by the task as its
        // source.
        verify(manager).addApplicationTaskListener(listener, ApplicationTaskEvent.class, task);
        current.join();
        // A join without a timeout means join(0L).
        verify(task).join(0L);

        // the host reports the end of the task, after which its listeners are dropped
        ApplicationTaskEvent ended = new ApplicationTaskEvent(task, ApplicationTaskEvent.TASK_ENDED);
        // dispatchEvent calls the listener method that matches the event id; dispatchDone then
        // removes all listeners of the task because TASK_ENDED ends it.
        ended.dispatchEvent(listener, listeners);
        ended.dispatchDone(listeners);
        verify(listener).taskEnded(ended);
        verify(listeners).removeAll(task);
    }

    @Test
    void taskEventsCarryTheirStateExceptionOrChannelsAndKeepListenersUntilTheEnd()
    {
        ApplicationTaskListener l = mock(ApplicationTaskListener.class);
        ApplicationException reason = new ApplicationException("busy");
        // TASK_ABORTING needs an ApplicationException as its reason.
        ApplicationTaskEvent aborting = new ApplicationTaskEvent(task, ApplicationTaskEvent.TASK_ABORTING, reason);
        aborting.dispatchEvent(l, listeners);
        aborting.dispatchDone(listeners);
        verify(l).taskAborting(aborting);
        // Aborting does not end the task, so its listeners are kept.
        verify(listeners, never()).removeAll(task);
        assertSame(reason, aborting.getException());
        // The event reports the task's state, STARTED as stubbed at this point.
        assertSame(ApplicationTask.STARTED, aborting.getState());

        IOException failure = new IOException("disk");
        // Moving the task to an aborted state makes the real isActive() return false below.
        when(task.getState()).thenReturn(new ApplicationTask.AbortedImpl(reason));
        // A TASK_ABORTED event accepts any exception; a non-application one such as this
        // IOException comes back wrapped in an ApplicationTargetException whose target is the
        // original.
        ApplicationTaskEvent aborted = new ApplicationTaskEvent(task, ApplicationTaskEvent.TASK_ABORTED, failure);
        aborted.dispatchEvent(l, listeners);
        aborted.dispatchDone(listeners);
        verify(l).taskAborted(aborted);
        verify(listeners).removeAll(task);
        assertSame(failure, ((ApplicationTargetException) aborted.getException()).getTargetException());
        assertFalse(task.isActive());

        Channel channel = mock(Channel.class);
        // Only a TASK_CHANNELS_ADDED event carries channels, which getChannels iterates in array
        // order.
        ApplicationTaskEvent added = new ApplicationTaskEvent(task, ApplicationTaskEvent.TASK_CHANNELS_ADDED, new Channel[] { channel });
        added.dispatchEvent(l, listeners);
        verify(l).taskChannelsAdded(added);
        Iterator i = added.getChannels();
        assertSame(channel, i.next());
        assertFalse(i.hasNext());
        // An event built without channels gives an empty iterator rather than null.
        assertFalse(aborted.getChannels().hasNext());

        // Each event kind checks its arguments: ABORTING needs an exception, ENDED refuses one,
        // ABORTED refuses null, and STARTED refuses a channel array, even an empty one.
        assertThrows(IllegalArgumentException.class, () -> new ApplicationTaskEvent(task, ApplicationTaskEvent.TASK_ABORTING));
        assertThrows(IllegalArgumentException.class, () -> new ApplicationTaskEvent(task, ApplicationTaskEvent.TASK_ENDED, reason));
        assertThrows(IllegalArgumentException.class, () -> new ApplicationTaskEvent(task, ApplicationTaskEvent.TASK_ABORTED, (ApplicationException) null));
        assertThrows(IllegalArgumentException.class, () -> new ApplicationTaskEvent(task, ApplicationTaskEvent.TASK_STARTED, new Channel[0]));
    }

    @Test
    void reasonsRoundTripByName()
    {
        // Each known reason code maps to a name that maps back to the same code.
        for (int reason : new int[] { ApplicationTask.Reason.NONE, ApplicationTask.Reason.CHANNELS_BUSY,
                                      ApplicationTask.Reason.UNKNOWN, ApplicationTask.Reason.UNCAUGHT_EXCEPTION }) {
            assertEquals(reason, ApplicationTask.Reason.fromString(ApplicationTask.Reason.toString(reason)));
        }
        // A code with no name gives null.
        assertNull(ApplicationTask.Reason.toString(4));
        // An unknown name gives -1; lower-case "none" is not accepted.
        assertEquals(-1, ApplicationTask.Reason.fromString("none"));
    }

    @Test
    void clearingAnInterruptionWakesItsWaiterAndTellsTheHost() throws Exception
    {
        Hangup hangup = new Hangup(0);
        Object lock = new Object();
        // An interruption is bound to its task and its lock through the bridge before it can be
        // cleared.
        bridge.setTask(hangup, task);
        bridge.setLock(hangup, lock);
        CountDownLatch waiting = new CountDownLatch(1);
        Thread waiter = new Thread(() -> {
            synchronized (lock) {
                // Counting down while holding the lock means the main thread can only clear once
                // the waiter has entered the synchronized block.
                waiting.countDown();
                try {
                    // Re-checking isCleared means a wakeup that comes without a clear does not end
                    // the wait.
                    while (!hangup.isCleared()) {
                        lock.wait();
                    }
                } catch (InterruptedException e) {
                    // ends the thread
                }
            }
        });
        waiter.start();
        waiting.await();

        // Clearing notifies waiters on the lock; the waiter ending within five seconds shows it
        // was woken.
        hangup.clear();
        waiter.join(5000);
        assertFalse(waiter.isAlive());
        // A second clear does nothing more: the manager is told only once.
        hangup.clear();
        verify(manager, times(1)).clear(task, hangup);

        // An interruption can be bound to a task only once.
        assertThrows(IllegalStateException.class, () -> bridge.setTask(hangup, task));
        // Interruptions refuse to be cloned.
        assertThrows(CloneNotSupportedException.class, hangup::clone);
    }

    @Test
    void failoverCannotBeClearedAndPrioritiesAreClamped()
    {
        // Failover exceptions are created only through the bridge here.
        ApplicationFailoverException failover = bridge.newApplicationFailoverException("failover", null);
        // Clearing a failover has no effect: it stays uncleared, matches nothing (not even itself)
        // and never reaches the manager.
        failover.clear();
        assertFalse(failover.isCleared());
        assertFalse(failover.matches(failover));
        verify(manager, never()).clear(any(), any());

        // A failover always has priority 10, the top of the range the bridge clamps to.
        assertEquals(10, bridge.getPriority(failover));
        assertEquals(0, bridge.getPriority(new Hangup(-3)));
        assertEquals(7, bridge.getPriority(new Hangup(7)));
        assertEquals(10, bridge.getPriority(new Hangup(15)));
    }

    @Test
    void anInactiveTaskNamesTheTaskAndChannel()
    {
        Channel channel = mock(Channel.class);
        when(channel.getId()).thenReturn(2);
        // Before rethrow the message is just the text it was built with.
        ApplicationTaskInactiveException e = new ApplicationTaskInactiveException("x");
        assertEquals("x", e.getMessage());

        // rethrow throws the same instance after attaching the task and channel and prefixing
        // their ids, here 5 and 2.
        ApplicationTaskInactiveException thrown = assertThrows(ApplicationTaskInactiveException.class,
                                                               () -> bridge.rethrow(e, task, channel));
        assertSame(e, thrown);
        assertEquals("Task id: 5, Channel id: 2, x", thrown.getMessage());
        assertSame(task, thrown.getTask());
        assertSame(channel, thrown.getChannel());
    }

    @Test
    void aWorkflowRunsItsStepsAgainstTheTaskItIsBoundTo() throws Exception
    {
        // A workflow with an empty execute, used only to check binding and listeners.
        WFAbstractAppTask workflow = new WFAbstractAppTask() {
            public void execute()
            {
            }
        };
        WFTaskListener listener = mock(WFTaskListener.class);
        workflow.addTaskListener(listener);
        // Before it is bound, a workflow has no task.
        assertNull(workflow.getTask());
        WFWorkflowAppTask engineTask = mock(WFWorkflowAppTask.class);
        when(engineTask.getTask()).thenReturn(task);
        // After binding, getTask returns engineTask.getTask(), here the mocked application task.
        bridge.setTask(workflow, engineTask);
        assertSame(task, workflow.getTask());
        workflow.addTaskListener(listener);
        // Counted across the adds before and after binding, the engine task receives the listener
        // exactly once.
        verify(engineTask, times(1)).addTaskListener(listener);

        int[] runs = { 0 };
        // Counts its runs so the test can see that interrupt also executes the step.
        WFJBAppStep step = new WFJBAppStep() {
            public int execute(WFWorkflowAppTask t)
            {
                runs[0]++;
                return 1;
            }
        };
        Hangup hangup = new Hangup(0);
        bridge.setTask(hangup, task);
        // Interrupting a step clears the interruption, tells the manager and returns the step's
        // own result, 1.
        assertEquals(1, step.interrupt(engineTask, hangup));
        assertTrue(hangup.isCleared());
        verify(manager).clear(task, hangup);
        assertEquals(1, step.execute((WFWorkflowTask) engineTask));
        // Two runs: one from interrupt and one from execute.
        assertEquals(2, runs[0]);
        // A workflow task that is not a WFWorkflowAppTask is refused with WFExecutionException.
        assertThrows(WFExecutionException.class, () -> step.execute(mock(WFWorkflowTask.class)));
    }
}
