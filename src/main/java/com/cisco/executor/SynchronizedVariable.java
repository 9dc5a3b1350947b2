package com.cisco.executor;

import com.cisco.log.Log;

/**
 * Defines the base class of the synchronized variables: an executor whose
 * commands and value accessors are guarded by a lock, the variable itself
 * unless another lock is supplied.
 */
public class SynchronizedVariable extends Executor
{
    /**
     * The lock guarding the value.
     */
    protected Object lock;


    /**
     * Create and return a synchronized variable locked on itself.
     *
     * @param id the identifier of this variable.
     * @param log the log to use.
     */
    public SynchronizedVariable(String id, Log log)
    {
        lock = this;
        define(id, log);
    }


    /**
     * Create and return a synchronized variable using the supplied lock.
     *
     * @param id the identifier of this variable.
     * @param log the log to use.
     * @param lock the lock guarding the value.
     */
    public SynchronizedVariable(String id, Log log, Object lock)
    {
        if (lock == null)  throw new NullPointerException("invalid null lock");
        this.lock = lock;
        define(id, log);
    }


    /**
     * Create and return a synchronized variable locked on itself.
     *
     * @param id the identifier of this variable.
     * @param facility the log facility name.
     * @param subfacility the log subfacility name.
     */
    public SynchronizedVariable(String id, String facility, String subfacility)
    {
        this(id, Log.getLog(facility, subfacility));
    }


    /**
     * Create and return a synchronized variable using the supplied lock.
     *
     * @param id the identifier of this variable.
     * @param facility the log facility name.
     * @param subfacility the log subfacility name.
     * @param lock the lock guarding the value.
     */
    public SynchronizedVariable(String id, String facility, String subfacility, Object lock)
    {
        this(id, Log.getLog(facility, subfacility), lock);
    }


    /**
     * Create and return a synchronized variable locked on itself.
     *
     * @param id the identifier of this variable.
     * @param subfacility the log subfacility name.
     */
    public SynchronizedVariable(String id, String subfacility)
    {
        this(id, Log.getLog(subfacility));
    }


    /**
     * Create and return a synchronized variable using the supplied lock.
     *
     * @param id the identifier of this variable.
     * @param subfacility the log subfacility name.
     * @param lock the lock guarding the value.
     */
    public SynchronizedVariable(String id, String subfacility, Object lock)
    {
        this(id, Log.getLog(subfacility), lock);
    }


    /**
     * Defines the stub of this variable with the manager, handing it the lock.
     */
    private void define(String id, Log log)
    {
        if (id == null)  throw new NullPointerException("invalid null identifier");
        if (log == null)  throw new NullPointerException("invalid null log");
        stub = Executor.getManager().defineStub(this, id, log, lock);
    }


    /**
     * Return a copy of this variable with a stub cloned by the manager. A copy
     * of a variable locked on itself is locked on the copy.
     */
    protected Object clone() throws CloneNotSupportedException
    {
        SynchronizedVariable var = (SynchronizedVariable) super.clone();
        if (lock == this)
        {
            var.lock = var;
        }
        var.stub = Executor.getManager().cloneStub((SynchronizedVariableStub) stub, var, var.lock);
        return var;
    }
}
