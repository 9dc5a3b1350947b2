package com.cisco.app;

import com.cisco.wfapi.WFRuntimeException;
import com.cisco.wfapi.WFTask;
import com.cisco.wfapi.WFTaskListener;

/**
 * This class provides a default implementation of the
 * <code>com.cisco.app.WFAppTask</code> methods.
 *
 */

public abstract class WFAbstractAppTask implements WFAppTask
  {
  /**
   * Delegate bound by the execution engine. Until it is set, the delegating getters return null or
   * 0 and listener calls do nothing.
   */
  private WFAppTask        task        = null;
  /**
   * Written only by stop() in this class; subclasses may read or set it directly.
   */
  protected boolean        stopping    = false;

  /**
   * These values are held locally rather than delegated to task.
   */
  private WFTask     parent      = null;
  private String           source      = null;
  private String           destination = null;
  private Object           media       = null;
  private boolean          handled     = false;

  //
  //	Constructor and initialization methods
  //

  /**
  * Set the WFAppTask associated with this execution of the step.  This should
  * be called by the execution engine and not by the step implementation.
  * @param task WFAppTask object
  */
  void setTask( WFAppTask task )
    {
    // Package-private, so only code in com.cisco.app can bind the delegate.
    this.task = task;
    }

  //
  //	WFTask Methods
  //

  /**
  * Get the WFTask Application interface
  * @return Application object
  * @see com.cisco.wfapi.WFTask#getApplication
  */
  @Override
  public final Application getApplication()
    {
    // Null while no delegate is bound.
    return task == null ? null : task.getApplication();
    }

  /**
  * Get the WFTask parent trigger interface.
  * @return ApplicationTrigger object
  * @see com.cisco.wfapi.WFTask#getTrigger
  */
  @Override
  public final ApplicationTrigger getTrigger()
    {
    return task == null ? null : task.getTrigger();
    }

  /**
  * Get the WFTask parent task interface.
  * @return ApplicationTask object
  * @see com.cisco.wfapi.WFTask#getTask
  */
  @Override
  public final ApplicationTask getTask()
    {
    return task == null ? null : task.getTask();
    }

  /**
  * Get the identifer for this application task
  * @return long containing the task identifier
  * @see com.cisco.wfapi.WFTask#getID
  */
  @Override
  public final long getID()
    {
    // 0L stands for an unbound task.
    return task == null ? 0L : task.getID();
    }

  /**
  * Get the start time for this application task
  * @return long containing the task start time.
  * @see com.cisco.wfapi.WFTask#getStartTimeMillis
  */
  @Override
  public long getStartTimeMillis()
    {
    // 0L when no delegate is bound, the same as getID.
    return task == null ? 0L : task.getStartTimeMillis();
    }

  /**
  * Find out if a stop request has been issued against the workflow associated
  * with this task.
  * @return <code>true</code> if the workflow is stopping
  * @see com.cisco.wfapi.WFTask#isStopping
  */
  public boolean isStopping()
    {
    // Never reset by this class; once stop() has run, it stays true.
    return stopping;
    }

  /**
  * Attempt to stop or pause the user application task or user application task
  * step.  Set a flag stopping to true.
  * <p><code>NOTE:</code> this method may be overridden by a task to implement
  * better pause behaviour.
  * @see com.cisco.wfapi.WFTask#stop
  */
  public void stop()
    {
    /*
     * The default action is to set the stopping flag to true
     */
    stopping = true;
    }
  
  /**
  * Attempt execute a step associated with this task.  This method is intended
  * to be executed in a background thread if the step execution is expected
  * to take a long time to complete.
  * @see com.cisco.wfapi.WFTask#execute
  */
  public abstract void execute() throws WFRuntimeException;

  /**
  * Set the parent task or step.
  * @param parent the controlling parent task or step
  * @see com.cisco.wfapi.WFTask#setParent
  */
  public void setParent(WFTask parent)  {
    this.parent = parent;
  }
  
  /**
  * Get the parent task or step.
  * @return WFTask object
  * @see com.cisco.wfapi.WFTask#getParent
  */
 public WFTask getParent()  {
    return parent;
  }

    

  /**
  * Set the session source identifier for the current application executing
  * the task.
  * @param source the source identifier
  * @see com.cisco.wfapi.WFTask#setSourceID
  */
  public void setSourceID( String source )
    {
    this.source = source;
    }

  /**
  * Get the source identifier for the session this task belongs
  * @return the source id of the session
  * @see com.cisco.wfapi.WFTask#getSourceID
  */
  public String getSourceID()
    {
    return source;
    }

  /**
  * Set the destination identifier for the session this task belongs
  * @param id the destination identifer for the session
  * @see com.cisco.wfapi.WFTask#setDestinationID
  */
  public void setDestinationID( String id )
    {
    destination = id;
    }

  /**
  * Get the destination identifier for this session
  * @return destination id for this session
  * @see com.cisco.wfapi.WFTask#getDestinationID
  */
  public String getDestinationID()
    {
    return destination;
    }

  /**
  * Set the media instance identifier for the source of this task
  * @param id the media instance identiier
  * @see com.cisco.wfapi.WFTask#setMediaInstanceID
  */
  public void setMediaInstanceID( Object id )
    {
    media = id;
    }

  /**
  * Get the media instance identifer for the source of the task
  * @return the media instance identifier
  * @see com.cisco.wfapi.WFTask#getMediaInstanceID
  */
  public Object getMediaInstanceID()
    {
    return media;
    }

  /**
  * Set whether the session has been handled for this task.  Used by triggers
  * allowing multiple tasks in a stack for a shared session.
  * @param handled <code>true</code> if the session has been handled
  * @see com.cisco.wfapi.WFTask#setSessionHandled
  */
  public void setSessionHandled( boolean handled )
    {
    // Stored only; this class does not act on the flag.
    this.handled = handled;
    }

  /**
  * Find out if the session associated with this task has been marked handled.
  * @return <code>true</code> if the session has been handled
  * @see com.cisco.wfapi.WFTask#isSessionHandled
  */
  public boolean isSessionHandled()
    {
    return handled;
    }

  //
  //	Task Listener support methods
  //

  /**
  * Add a WFTaskListener to this task.
  * @param listener object implementing the WFTaskListener interface
  * @see com.cisco.wfapi.WFTask#addTaskListener
  */
  @Override
  public final void addTaskListener( WFTaskListener listener )
    {
    // Listeners added before setTask are dropped, not queued.
    if ( task != null )
      task.addTaskListener( listener );
    }

  /**
  * Attempt to remove the WFTaskListener from this task.
  * @param listener object implementing the WFTaskListener interface
  * @return <code>true</code> if the listener has been removed
  * @see com.cisco.wfapi.WFTask#removeTaskListener
  */
  @Override
  public final boolean removeTaskListener(WFTaskListener listener)
    {
    // Returns false when unbound, the same as for a listener that was never registered.
    return task != null ? task.removeTaskListener( listener ) : false;
    }
  }
