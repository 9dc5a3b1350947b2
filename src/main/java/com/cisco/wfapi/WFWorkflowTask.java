package com.cisco.wfapi;

/**
 * A task that runs the steps of a workflow.
 */
public interface WFWorkflowTask extends WFTask
{
}
