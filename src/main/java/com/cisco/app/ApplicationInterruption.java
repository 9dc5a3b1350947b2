package com.cisco.app;

import com.cisco.wfapi.WFNonCatchableException;

/**
 * The <code>ApplicationInterruption</code> class is the abstract
 * base class for all non-catchable application interruptions.
 * <p>
 * This class is thread safe.
 *
 * @see ApplicationException
 */
public abstract class ApplicationInterruption extends ApplicationException
    implements WFNonCatchableException
{
    /**
     * The normal priority of 0.
     */
    public static final int NORMAL_PRIORITY = 0;

    /**
     * The high priority of 10.
     */
    public static final int HIGH_PRIORITY = 10;

    /**
     * Indicator if the interruption has been cleared.
     */
    private transient boolean cleared = false;

    /**
     * The lock used to wait/notify on.
     */
    private transient Object lock = this;

    /**
     * The task with which the interruption is associated.
     */
    private transient ApplicationTask task = null;

    /**
     * The optional data carried by the interruption.
     */
    private transient volatile Object data = null;

    /**
     * Construct an ApplicationInterruption.
     */
    protected ApplicationInterruption()
    {
        super();
    }

    /**
     * Construct an ApplicationInterruption with the specified detail message.
     *
     * @param  s  the detail message
     */
    protected ApplicationInterruption(String s)
    {
        super(s);
    }

    /**
     * Construct an ApplicationInterruption with the specified detail message and cause.
     *
     * @param  s  the detail message
     * @param  t  the cause
     */
    protected ApplicationInterruption(String s, Throwable t)
    {
        super(s, t);
    }

    /**
     * Set the task on which the interruption is associated with.
     */
    final synchronized void setTask(ApplicationTask task)
    {
        // An interruption belongs to one task. A second setTask fails, and nothing in this class
        // resets the task.
        if (this.task != null) throw new IllegalStateException("interruption being used by another task");
        this.task = task;
    }

    /**
     * Set the lock used to wait on.
     */
    final synchronized void setLock(Object lock)
    {
        // clear() notifies whatever lock is set at that moment, so a waiter must wait on the
        // object passed here.
        this.lock = lock;
    }

    /**
     * Clear the lock used to wait on.
     */
    final synchronized void clearLock()
    {
        // The lock falls back to the interruption itself.
        lock = this;
    }

    /**
     * Set the optional data.
     */
    final void setData(Object data)
    {
        this.data = data;
    }

    /**
     * Get the interruption priority.
     */
    int getPriority()
    {
        return ApplicationInterruption.NORMAL_PRIORITY;
    }

    /**
     * Indicates if can be cleared.
     */
    boolean canBeCleared()
    {
        return true;
    }

    /**
     * Determine if the interruption has been already cleared.
     *
     * @return true if the interruption has been cleared.
     */
    public final boolean isCleared()
    {
        return cleared;
    }

    /**
     * Clear the interruption, if it can be cleared, waking a waiter on
     * the current lock and notifying the application manager.
     */
    public final void clear()
    {
        // check if can be cleared.
        if (cleared || !canBeCleared()) return;

        // take the current lock and mark cleared while holding it.
        Object lock = this.lock;

        // The lock is read once into a local, so the notify goes to the same object that was
        // synchronized on, even if setLock runs meanwhile.
        synchronized (lock)
        {
            synchronized (this)
            {
                // This is rechecked under the locks because another thread may have cleared the
                // interruption after the unsynchronized check.
                if (cleared) return;
                cleared = true;
                // notify wakes only one thread waiting on the lock.
                lock.notify();
            }
        }

        // clear the task using this interruption, if any.
        Application.getManager().clear(task, this);
    }

    /**
     * Get the optional data included with the interruption.
     *
     * @return the optional data.
     */
    public final Object getData()
    {
        return data;
    }

    /**
     * Determines whether the given interruption matches this one.
     *
     * @param interruption the interruption to compare with.
     *
     * @return true if the interruptions match.
     */
    public abstract boolean matches(ApplicationInterruption interruption);

    /**
     * Unsupported method.
     */
    public final Object clone() throws CloneNotSupportedException
    {
        // Cloning is refused and the method is final, so the task, lock and cleared state are
        // never duplicated.
        throw new CloneNotSupportedException("not supported");
    }
}
