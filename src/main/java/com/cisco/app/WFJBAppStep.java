package com.cisco.app;

import com.cisco.wfapi.WFExecutionException;
import com.cisco.wfapi.WFWorkflowTask;
import com.cisco.wfapi.step.jbstep.WFJBStep;

/**
 * An application step that runs only inside a WFWorkflowAppTask and by default handles an
 * interruption by running execute again.
 */
public abstract class WFJBAppStep
extends WFJBStep
implements WFAppStep
{
  /**
   * Handles an application interruption for this step. The default
   * implementation clears the interruption and executes the step again.
   *
   * @param      task currently executing application workflow task.
   * @param      interruption the application interruption being handled.
   * @return     the result of the step execution.
   * @exception  WFExecutionException for severe application errors.
   * @see         ApplicationInterruption
   */
  @Override  
  public int interrupt(
		    WFWorkflowAppTask task,
		    ApplicationInterruption interruption
  ) throws WFExecutionException
  {
	 // The interruption is cleared before the step runs again.
	 interruption.clear();
    return execute( task );
  }

  /**
   * This method is used by the execution engine when attempting to determine a
   * appropriated property for a step. The property is retrieved
   * using an integer ID.
   *
   * @param	  id A unique id that defines the property being requested.
   * @return	 The requested state if present; this implementation always
   *             returns <code>null</code>.
   */
  @Override
  public Object getStepProperty( WFWorkflowAppTask task, int id )
  {
    // No property is returned for any id.
    return null;
  }

  /**
   * Executes a task step and returns a value indicating the next step to be 
   * executed.
   *
   * @param      task Currently executing workflow task which is the control 
   *             context for this step execution.
   * @return     the result of the application step execution.
   * @exception  WFExecutionException if the task is not an application
   *             workflow task.
   */
  public final int execute( WFWorkflowTask task )
    throws WFExecutionException
  {
    // Any other task type fails with a WFExecutionException naming this step, so the cast below
    // cannot fail.
    if ( task instanceof WFWorkflowAppTask )
    {
      //
      //  Forward this method call as-is:
      //
      return execute( (WFWorkflowAppTask) task );
    }
    throw new WFExecutionException(
      "not invoked from an application workflow task, current step: " +
      getDescription()
    );
  }

  /**
   * Executes an application task step.
   *
   * Intended for overriding by application step developers; the default
   * implementation returns 0.
   *
   * @param task Currently executing application workflow task which is the 
   *             control context for this step execution.
   * @return The result of the step execution.
   * @exception  com.cisco.wfapi.WFExecutionException for severe errors.
   * @see         ApplicationInterruption
   */
  public int execute( WFWorkflowAppTask task )
    throws WFExecutionException
  {
    // Returns 0 unless a subclass overrides it.
    return 0;
  }
}
