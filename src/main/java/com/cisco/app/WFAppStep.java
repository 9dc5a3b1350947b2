package com.cisco.app;

import com.cisco.wfapi.WFExecutionException;

/**
 * An application step that runs within a WFWorkflowAppTask.
 *
 * @see WFJBAppStep
 */
public interface WFAppStep
{
    /**
     * Handles an application interruption for this step.
     *
     * @param task the currently executing application workflow task
     * @param interruption the application interruption being handled
     * @return the result of the step execution
     * @exception WFExecutionException for severe application errors
     */
    public int interrupt(WFWorkflowAppTask task, ApplicationInterruption interruption)
        throws WFExecutionException;

    /**
     * Gets a property of the step by its id.
     *
     * @param task the currently executing application workflow task
     * @param id the id of the requested property
     * @return the property, or null if none
     */
    public Object getStepProperty(WFWorkflowAppTask task, int id);
}
