package com.cisco.app;

import com.cisco.event.EventListener;

/**
 * Interface for receiving Application Task state events.
 *
 * @see ApplicationTaskEvent
 * @see ApplicationTaskAdapter
 */

public interface ApplicationTaskListener extends EventListener {

    /**
     * Notifies the <code>ApplicationTaskListener</code> that an 
     * application task has started.
     *
     * @param ev  The application task event
     */
    public void taskStarted(ApplicationTaskEvent ev);

    /**
     * Notifies the <code>ApplicationTaskListener</code> that an 
     * application task has ended.
     *
     * @param ev  The application task event
     */
    public void taskEnded(ApplicationTaskEvent ev);

    /**
     * Notifies the <code>ApplicationTaskListener</code> that an 
     * application task has been aborted.
     *
     * @param ev  The application task event
     */
    public void taskAborted(ApplicationTaskEvent ev);

    /**
     * Notifies the <code>ApplicationTaskListener</code> that
     * an application task is aborting. 
     *
     * @param ev  The application task event
     */
    public void taskAborting(ApplicationTaskEvent ev);

    /**
     * Notifies the <code>ApplicationTaskListener</code> that channels
     * have been added to the application task.
     *
     * @param ev  The application task event
     */
    public void taskChannelsAdded(ApplicationTaskEvent ev);

    /**
     * Notifies the <code>ApplicationTaskListener</code> that channels
     * have been removed from the application task. 
     *
     * @param ev  The application task event
     */
    public void taskChannelsRemoved(ApplicationTaskEvent ev);

}
