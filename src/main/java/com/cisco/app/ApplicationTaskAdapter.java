/*
 * Empty implementations of every ApplicationTaskListener callback, so a subclass overrides only
 * the events it needs; each method here ignores its event and returns at once.
 */
package com.cisco.app;

/**
 * Abstract adapter class for receiving Application Task events.
 *
 * @see ApplicationTaskEvent
 */

public abstract class ApplicationTaskAdapter
                      implements ApplicationTaskListener {

    public void taskStarted(ApplicationTaskEvent ev) { ; }
    public void taskEnded(ApplicationTaskEvent ev) { ; }
    public void taskAborted(ApplicationTaskEvent ev) { ; }
    public void taskAborting(ApplicationTaskEvent ev) { ; }
    public void taskChannelsAdded(ApplicationTaskEvent ev) { ; }
    public void taskChannelsRemoved(ApplicationTaskEvent ev) { ; }

}
