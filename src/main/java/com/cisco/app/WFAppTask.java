package com.cisco.app;

import com.cisco.wfapi.WFTask;

/**
 * A workflow task that runs within an application.
 *
 * @see WFAbstractAppTask
 * @see WFWorkflowAppTask
 */
public interface WFAppTask extends WFTask
{
    /**
     * Gets the application the task runs in.
     *
     * @return the application
     */
    public Application getApplication();

    /**
     * Gets the trigger that started the application.
     *
     * @return the application trigger
     */
    public ApplicationTrigger getTrigger();

    /**
     * Gets the application task the workflow task belongs to.
     *
     * @return the application task
     */
    public ApplicationTask getTask();
}
