/*
 * Checks the executor wrappers against a mocked ExecutorManager that is installed before each test
 * and cleared after it, so constructors that ask the manager for a stub get mocks. Stubs built by
 * runner run each submitted command at once on the calling thread, so results can be asserted
 * right after the call returns. The tests cover direct, queued, threaded, locked and pooled
 * executors, managed threads, the clock daemon, and synchronized and waitable variables. They
 * check both what is forwarded to the stub and which arguments are refused with an exception.
 */
package com.cisco.executor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isA;
import static org.mockito.ArgumentMatchers.same;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import EDU.oswego.cs.dl.util.concurrent.BoundedBuffer;
import EDU.oswego.cs.dl.util.concurrent.Channel;
import EDU.oswego.cs.dl.util.concurrent.Mutex;
import EDU.oswego.cs.dl.util.concurrent.Sync;

import com.cisco.log.Log;
import com.cisco.log.LogLevels;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.InOrder;

class ExecutorTest
{
    /**
     * Installed as the process-wide manager; each test stubs defineStub for the executor kind it
     * builds, and any call left unstubbed makes the mock return null.
     */
    private final ExecutorManager manager = mock(ExecutorManager.class);
    private final Log log = mock(Log.class);
    /**
     * Gives distinct stub ids: the first runner of a test gets 1, the next 2, so getId checks can
     * tell stubs apart; JUnit builds a new instance, and so a new counter, for each test.
     */
    private final AtomicInteger ids = new AtomicInteger();

    @BeforeEach
    void installManager()
    {
        // Must run before any variable or executor is built, since their constructors take their
        // stubs from the installed manager; installing twice throws SecurityException, as the
        // first test shows.
        ExecutorManager.setManager(manager);
        // the host's variable stubs run commands on the caller's thread
        when(manager.defineStub(any(SynchronizedVariable.class), anyString(), any(Log.class), any()))
            .thenAnswer(i -> runner(SynchronizedVariableStub.class));
        // Clones of synchronized variables get a fresh runner too, which is why the clone check
        // can assert that the copy's stub differs from the original's.
        when(manager.cloneStub(any(SynchronizedVariableStub.class), any(SynchronizedVariable.class), any()))
            .thenAnswer(i -> runner(SynchronizedVariableStub.class));
    }

    @AfterEach
    void clearManager()
    {
        // Without clearing, the next test's setManager would be a second install and would throw
        // SecurityException.
        Executor.setManager2Null();
    }

    /**
     * Builds a mock stub of the given type whose execute(mnemonic, command) runs the command
     * inline before returning.
     */
    private <T extends ExecutorStub> T runner(Class<T> type) throws InterruptedException
    {
        T stub = mock(type);
        when(stub.getId()).thenReturn(ids.incrementAndGet());
        // Argument 1 is the Runnable; the mnemonic in argument 0 is ignored.
        doAnswer(i -> {
            ((Runnable) i.getArgument(1)).run();
            return null;
        }).when(stub).execute(anyString(), any(Runnable.class));
        return stub;
    }

    // A caller's executor runs its commands through the stub the host defines for it.
    @Test
    void directExecutorRunsThroughTheHostStub() throws Exception
    {
        DirectExecutorStub stub = runner(DirectExecutorStub.class);
        // same(log) ties the stub to this exact Log instance; with any other log the mock would
        // return null from defineStub.
        when(manager.defineStub(any(DirectExecutor.class), eq("orders"), same(log))).thenReturn(stub);
        DirectExecutor executor = new DirectExecutor("orders", log);

        List<String> ran = new ArrayList<String>();
        executor.execute("OrderQueued", () -> ran.add("queued"));
        assertEquals(List.of("queued"), ran);
        // attempt has no inline answer, so it is stubbed to return true for this mnemonic and a
        // timeout of 10, which the executor must pass through unchanged.
        when(stub.attempt(eq("OrderTrace"), any(Runnable.class), eq(10L))).thenReturn(true);
        assertTrue(executor.attempt("OrderTrace", () -> { }, 10));
        // getId comes from the stub, here 1 because this is the first runner created in the test.
        assertEquals(stub.getId(), executor.getId());

        // A null mnemonic, a null command and a null debug level each throw NullPointerException.
        assertThrows(NullPointerException.class, () -> executor.execute(null, () -> { }));
        assertThrows(NullPointerException.class, () -> executor.execute("m", null));
        assertThrows(NullPointerException.class, () -> executor.setDebugLevel(null));
        executor.setDebugLevel(LogLevels.XDEBUG2);
        verify(stub).setDebugLevel(LogLevels.XDEBUG2);

        // Without a manager, construction throws IllegalStateException; the lambda then installs
        // the manager again, so clearManager has one to clear, and its immediate second install
        // shows that an install cannot be repeated.
        Executor.setManager2Null();
        assertThrows(IllegalStateException.class, () -> new DirectExecutor("orders", log));
        assertThrows(SecurityException.class, () -> {
            ExecutorManager.setManager(manager);
            ExecutorManager.setManager(manager);
        });
    }

    // Each executor kind hands its own arguments to the manager and checks them first.
    @Test
    void executorsDefineTheirStubsWithTheirArguments() throws Exception
    {
        // Capacity-2 channel, matched by identity with same(queue), so the executor must hand over
        // this exact channel.
        Channel queue = new BoundedBuffer(2);
        QueuedExecutorStub queued = runner(QueuedExecutorStub.class);
        when(manager.defineStub(any(QueuedExecutor.class), eq("q"), same(log), same(queue))).thenReturn(queued);
        QueuedExecutor q = new QueuedExecutor("q", log, queue);
        // Shutdown is only forwarded to the stub, and a null channel is refused with
        // NullPointerException.
        q.shutdownAfterProcessingCurrentlyQueuedTasks();
        verify(queued).shutdownAfterProcessingCurrentlyQueuedTasks();
        assertThrows(NullPointerException.class, () -> new QueuedExecutor("q", log, (Channel) null));

        ThreadedExecutorStub threaded = runner(ThreadedExecutorStub.class);
        // eq(2) checks that the int argument reaches the manager as given; a negative value for
        // it, or for the retry count, throws IllegalArgumentException.
        when(manager.defineStub(any(ThreadedExecutor.class), eq("t"), same(log), eq(2))).thenReturn(threaded);
        ThreadedExecutor t = new ThreadedExecutor("t", log, 2);
        t.execute("m", () -> { });
        verify(threaded).execute(eq("m"), any(Runnable.class));
        assertThrows(IllegalArgumentException.class, () -> new ThreadedExecutor("t", log, -1));
        assertThrows(IllegalArgumentException.class, () -> t.setMaximumRetries(-1));

        // A dl.util Mutex serves as the Sync the locked executor is defined with; a null Sync
        // throws NullPointerException.
        Sync mutex = new Mutex();
        LockedExecutorStub locked = runner(LockedExecutorStub.class);
        when(manager.defineStub(any(LockedExecutor.class), eq("l"), same(log), same(mutex))).thenReturn(locked);
        new LockedExecutor("l", log, mutex).execute("m", () -> { });
        verify(locked).execute(eq("m"), any(Runnable.class));
        assertThrows(NullPointerException.class, () -> new LockedExecutor("l", log, null));

        // A size of 0 is refused, and the never() check shows that no pooled stub was requested
        // for it.
        assertThrows(IllegalArgumentException.class, () -> new PooledExecutor("p", log, 0));
        verify(manager, never()).defineStub(any(PooledExecutor.class), anyString(), any(Log.class), any(Channel.class), anyInt());
    }

    // A pooled executor runs blocked commands by default; its handlers are bound to one pool
    // and work on its channel.
    @Test
    void pooledExecutorBlockedExecutionHandlers() throws Exception
    {
        // Capacity 1, so after one request is queued the channel is full and the discard handler
        // has to take the head to make room.
        BoundedBuffer channel = new BoundedBuffer(1);
        PooledExecutorStub stub = runner(PooledExecutorStub.class);
        when(manager.defineStub(any(PooledExecutor.class), eq("p"), same(log), same(channel), eq(4))).thenReturn(stub);
        PooledExecutor pool = new PooledExecutor("p", log, channel, 4);
        // Construction already installs RunWhenBlocked on the stub as the default handler.
        verify(stub).setBlockedExecutionHandler(isA(PooledExecutor.RunWhenBlocked.class));

        PooledExecutor.DiscardOldestWhenBlocked oldest = new PooledExecutor.DiscardOldestWhenBlocked();
        Executor.Request first = mock(Executor.Request.class);
        // An unbound handler throws IllegalStateException; setBlockedExecutionHandler binds it to
        // this pool and its channel.
        assertThrows(IllegalStateException.class, () -> oldest.blockedAction(first));
        pool.setBlockedExecutionHandler(oldest);
        // Empty channel: the request is simply queued, so first sits at the head.
        assertTrue(oldest.blockedAction(first));
        assertSame(first, channel.peek());
        Executor.Request second = mock(Executor.Request.class);
        // Full channel: the head, first, is taken and discarded, and second is queued in its
        // place.
        assertTrue(oldest.blockedAction(second));
        verify(first).discard();
        assertSame(second, channel.peek());

        PooledExecutorStub otherStub = runner(PooledExecutorStub.class);
        // The two-argument constructor supplies its own channel and size, hence the any matchers.
        when(manager.defineStub(any(PooledExecutor.class), eq("o"), same(log), any(Channel.class), anyInt())).thenReturn(otherStub);
        PooledExecutor other = new PooledExecutor("o", log);
        // The handler is already bound to pool, so binding it to a second pool throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> other.setBlockedExecutionHandler(oldest));

        Executor.Request request = mock(Executor.Request.class);
        // RunWhenBlocked runs the request through runBlocked and reports true; AbortWhenBlocked
        // throws a RuntimeException instead.
        assertTrue(new PooledExecutor.RunWhenBlocked().blockedAction(request));
        verify(request).runBlocked();
        assertThrows(RuntimeException.class, () -> new PooledExecutor.AbortWhenBlocked().blockedAction(request));

        // shutdownNow first swaps in DiscardWhenBlocked and then shuts the stub down; InOrder
        // checks that order. Afterwards a maximum size of 0 and a minimum of -1 are still refused.
        pool.shutdownNow();
        InOrder order = inOrder(stub);
        order.verify(stub).setBlockedExecutionHandler(isA(PooledExecutor.DiscardWhenBlocked.class));
        order.verify(stub).shutdownNow();
        assertThrows(IllegalArgumentException.class, () -> pool.setMaximumPoolSize(0));
        assertThrows(IllegalArgumentException.class, () -> pool.setMinimumPoolSize(-1));
    }

    // A managed thread gets its stub with its mnemonic, id and retry count, runs its target
    // and rounds nanosecond joins.
    @Test
    void managedThreadThroughItsStub() throws Exception
    {
        // A plain mock, so start does nothing and the target is run by calling run directly on the
        // caller's thread.
        ThreadStub stub = mock(ThreadStub.class);
        when(manager.defineStub(any(Thread.class), eq("worker"), eq("w1"), same(log), eq(3))).thenReturn(stub);
        List<String> ran = new ArrayList<String>();
        Thread thread = new Thread("worker", "w1", log, () -> ran.add("run"), 3);
        thread.start();
        verify(stub).start();
        thread.run();
        assertEquals(List.of("run"), ran);

        // Nanoseconds are rounded to the nearest millisecond: 5 ms + 499999 ns gives join(5), 5 ms
        // + 500000 ns gives join(6), and 0 ms + 1 ns gives join(1) rather than the join(0) that
        // the no-argument join uses.
        thread.join(5, 499999);
        verify(stub).join(5);
        thread.join(5, 500000);
        verify(stub).join(6);
        thread.join(0, 1);
        verify(stub).join(1);
        thread.join();
        verify(stub).join(0);
        // Negative milliseconds and nanoseconds of 1000000 or more throw IllegalArgumentException,
        // as does a negative retry count at construction.
        assertThrows(IllegalArgumentException.class, () -> thread.join(-1));
        assertThrows(IllegalArgumentException.class, () -> thread.join(1, 1000000));
        assertThrows(IllegalArgumentException.class, () -> new Thread("worker", "w2", log, -1));

        when(stub.getName()).thenReturn("worker-1");
        when(stub.getPriority()).thenReturn(5);
        // toString is built from the stub's name and priority in the form Thread[name,priority].
        assertEquals("Thread[worker-1,5]", thread.toString());
        when(stub.getThread()).thenReturn(java.lang.Thread.currentThread());
        // Holds here because the stub reports the calling JVM thread as its own.
        assertTrue(thread.isCurrentThread());

        ThreadStub hostStub = mock(ThreadStub.class);
        // ExecutorBridge wraps a host-supplied stub in a Thread; Thread.currentThread returns
        // whatever the manager reports, and interrupt goes to the wrapped stub.
        Thread hosted = new ExecutorBridge().createThread(hostStub);
        when(manager.currentThread()).thenReturn(hosted);
        assertSame(hosted, Thread.currentThread());
        hosted.interrupt();
        verify(hostStub).interrupt();
    }

    // The clock daemon checks its arguments and hands the schedules to its stub.
    @Test
    void clockDaemonSchedulesThroughItsStub()
    {
        // A plain mock, since schedules here only need to be forwarded, not run.
        ClockDaemonStub stub = mock(ClockDaemonStub.class);
        when(manager.defineStub(any(ClockDaemon.class), eq("clock"), same(log))).thenReturn(stub);
        ClockDaemon clock = new ClockDaemon("clock", log);
        Runnable command = () -> { };
        Object handle = new Object();
        // The stub's handle is returned to the caller as the same object, and cancelling with it
        // reaches the stub.
        when(stub.executePeriodically("tick", 1000L, command, true)).thenReturn(handle);
        assertSame(handle, clock.executePeriodically("tick", 1000L, command, true));
        clock.cancel(handle);
        verify(stub).cancel(handle);
        Date at = new Date(0);
        clock.executeAt("once", at, command);
        verify(stub).executeAt("once", at, command);

        // A period of 0, a null daily time and a null command are refused; the never() check shows
        // that the null command did not reach the stub.
        assertThrows(IllegalArgumentException.class, () -> clock.executePeriodically("tick", 0, command, true));
        assertThrows(NullPointerException.class, () -> clock.executeDaily("d", null, command, false));
        assertThrows(NullPointerException.class, () -> clock.executeAfterDelay("d", 5, null));
        verify(stub, never()).executeAfterDelay(anyString(), anyLong(), any());
    }

    // Synchronized variables keep their values under their lock; swap, clone, compare.
    @Test
    void synchronizedVariables()
    {
        SynchronizedBoolean b = new SynchronizedBoolean("b", log, false);
        // commit(expected, next) sets the value only when it equals expected: b is false, so
        // commit(true, false) fails and returns false, then commit(false, true) succeeds and b
        // becomes true.
        assertFalse(b.commit(true, false));
        assertTrue(b.commit(false, true));
        // Each operation returns the new value: complement gives false, or(true) gives true,
        // xor(true) gives false, and and(true) leaves it false.
        assertFalse(b.complement());
        assertTrue(b.or(true));
        assertFalse(b.xor(true));
        assertFalse(b.and(true));
        // The fourth argument is an explicit lock object; passing null there throws
        // NullPointerException.
        SynchronizedBoolean other = new SynchronizedBoolean("o", log, true, new Object());
        // swap exchanges the two values and returns b's new one: b takes other's true and other
        // takes b's false.
        assertTrue(b.swap(other));
        assertFalse(other.get());
        // true compares greater than false.
        assertTrue(b.compareTo(other) > 0);
        // Equality and hash code follow the value, not the name: "c" and "b" are equal while both
        // hold true.
        assertEquals(new SynchronizedBoolean("c", log, true), b);
        assertEquals(new SynchronizedBoolean("c", log, true).hashCode(), b.hashCode());

        // The clone gets its stub from cloneStub and is its own lock, so the two no longer share a
        // value: setting the copy to false leaves b true.
        SynchronizedBoolean copy = (SynchronizedBoolean) b.clone();
        assertNotSame(b.stub, copy.stub);
        assertSame(copy, copy.lock);
        verify(manager).cloneStub((SynchronizedVariableStub) b.stub, copy, copy);
        copy.set(false);
        assertTrue(b.get());

        // char arithmetic wraps modulo 65536: 65535 + 1 is 0, 0 - 1 is 65535, and 300 * 300 =
        // 90000 wraps to 90000 - 65536 = 24464; dividing by zero throws and leaves 65535.
        SynchronizedChar c = new SynchronizedChar("c", log, (char) 65535);
        assertEquals(0, c.add((char) 1));
        assertEquals(65535, c.subtract((char) 1));
        assertEquals(24464, new SynchronizedChar("m", log, (char) 300).multiply((char) 300));
        assertThrows(ArithmeticException.class, () -> c.divide((char) 0));
        assertEquals(65535, c.get());
        assertTrue(c.compareTo(new SynchronizedChar("d", log, 'a')) > 0);

        // byte wraps at 8 bits: 127 + 1 gives -128, decrement gives 127, negate -127, ~(-127) is
        // 126, 126 & 7 is 6, 6 | 1 is 7, 7 ^ 2 is 5, and swap returns the 9 taken from z.
        SynchronizedByte y = new SynchronizedByte("y", log, (byte) 127);
        assertEquals(-128, y.increment());
        assertEquals(127, y.decrement());
        assertEquals(-127, y.negate());
        assertEquals(126, y.complement());
        assertEquals(6, y.and((byte) 7));
        assertEquals(7, y.or((byte) 1));
        assertEquals(5, y.xor((byte) 2));
        assertEquals(9, y.swap(new SynchronizedByte("z", log, (byte) 9)));

        assertThrows(NullPointerException.class, () -> new SynchronizedBoolean("n", log, true, null));
        assertThrows(NullPointerException.class, () -> new SynchronizedBoolean("n", (Log) null, true));
    }

    // Waitable variables run a command once their value meets the condition another thread
    // brings about, and wake the waiters on a shared lock.
    @Test
    void waitableVariablesRunWhenTheConditionHolds() throws Exception
    {
        Object lock = new Object();
        WaitableBoolean ready = new WaitableBoolean("ready", log, false, lock);
        WaitableByte count = new WaitableByte("count", log, (byte) 0, lock);
        WaitableChar letter = new WaitableChar("letter", log, 'a', lock);
        List<String> ran = java.util.Collections.synchronizedList(new ArrayList<String>());

        // The waiter blocks in each when call in turn until its condition holds and then runs the
        // command on its own thread, which fixes the order seen in ran.
        java.lang.Thread waiter = new java.lang.Thread(() -> {
            try
            {
                ready.whenTrue("ready", () -> ran.add("ready"));
                count.whenGreaterEqual((byte) 2, "count", () -> ran.add("count"));
                letter.whenEqual('c', "letter", () -> ran.add("letter"));
            }
            catch (InterruptedException e)
            {
                ran.add("interrupted");
            }
        });
        waiter.start();
        // Whether these updates land before or after the waiter starts waiting, the values end up
        // meeting every condition: count 0 + 1 + 1 = 2 and letter 'a' + 2 = 'c'.
        ready.set(true);
        count.increment();
        count.add((byte) 1);
        letter.add((char) 2);
        // The join is bounded, so a missed wakeup fails the test rather than hanging it.
        waiter.join(10000);
        assertFalse(waiter.isAlive());
        assertEquals(List.of("ready", "count", "letter"), ran);

        // count is 2, so a commit that expects 0 fails; null arguments to whenFalse throw
        // NullPointerException.
        assertFalse(count.commit((byte) 0, (byte) 1));
        assertThrows(NullPointerException.class, () -> ready.whenFalse(null, null));

        java.lang.Thread blocked = new java.lang.Thread(() -> {
            try
            {
                // No byte is less than Byte.MIN_VALUE, so this waits until it is interrupted and
                // the catch records it.
                count.whenLess(Byte.MIN_VALUE, "never", () -> ran.add("never"));
            }
            catch (InterruptedException e)
            {
                ran.add("interrupted");
            }
        });
        blocked.start();
        blocked.interrupt();
        blocked.join(10000);
        assertEquals(List.of("ready", "count", "letter", "interrupted"), ran);
    }
}
