package com.cisco.wfapi.step.jbstep;

import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFWorkflowTask;

/**
 * Base of the steps of a workflow.
 */
public abstract class WFJBStep
{
    /**
     * Executes this step and returns a value indicating the next step to be
     * executed.
     *
     * @param task the workflow task executing this step
     * @return the result of the step execution
     * @exception WFExecutionException if the step execution fails
     */
    public abstract int execute(WFWorkflowTask task) throws WFExecutionException;

    /**
     * Returns a description of this step. By default the name of its class.
     *
     * @return the step description
     */
    public String getDescription()
    {
        return getClass().getName();
    }
}
