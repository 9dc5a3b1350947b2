package com.cisco.wfapi;

/**
 * Listener of a workflow task.
 *
 * @see WFTask#addTaskListener
 */
public interface WFTaskListener
{
}
