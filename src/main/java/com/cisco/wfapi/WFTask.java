package com.cisco.wfapi;

/**
 * A task run by the workflow engine.
 */
public interface WFTask
{
    /**
     * Returns the identifier of this task.
     *
     * @return the task identifier
     */
    public long getID();

    /**
     * Returns the time this task started.
     *
     * @return the start time in milliseconds
     */
    public long getStartTimeMillis();

    /**
     * Adds a listener to this task.
     *
     * @param listener the task listener
     */
    public void addTaskListener(WFTaskListener listener);

    /**
     * Removes a listener from this task.
     *
     * @param listener the task listener
     * @return <code>true</code> if the listener was removed
     */
    public boolean removeTaskListener(WFTaskListener listener);
}
