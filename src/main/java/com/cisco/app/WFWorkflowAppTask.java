package com.cisco.app;

import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFWorkflowTask;

/**
 * A subinterface of WFWorkflowTask; provides access to a superset (the union)
 * of all application task methods.
 *
 */
public interface WFWorkflowAppTask extends WFWorkflowTask, WFAppTask
{
  /**
   * Sets a priority interrupt handler from Step for a given application task
   * interruption.
   *
   * @param interruption The application interruption.
   * @param step The step which will handle that interruption.
   * @exception com.cisco.wfapi.WFRuntimeException for severe application errors.
   * @see ApplicationInterruption, com.cisco.wfapi.WFStep
   */
  public void setHandler(
	   ApplicationInterruption interruption,
    WFAppStep step
  )
  throws WFRuntimeException;

  /**
   * Sets a priority interrupt handler from Step for a given application task
   * interruption.
   *
   * @param interruption The application interruption.
   * @param step The step that will handle that interruption.
   * @param data the step-specific data.
   * @exception com.cisco.wfapi.WFRuntimeException for severe application errors.
   * @see ApplicationInterruption, com.cisco.wfapi.WFStep
   */
  public void setHandler(
	   ApplicationInterruption interruption,
    WFAppStep step,
    Object data
  )
  throws WFRuntimeException;

  /**
   * Clears a priority interrupt handler from Step for a given session
   * interruption.
   *
   * @param interruption The application interruption.
   * @exception com.cisco.wfapi.WFRuntimeException for severe application errors.
   * @see ApplicationInterruption, com.cisco.wfapi.WFStep
   */
  public void clearHandler(
     ApplicationInterruption interruption
  )
  throws WFRuntimeException;
}
