package com.cisco.app;

import com.cisco.event.EventListener;
import com.cisco.manager.Manager;
import com.cisco.services.Services;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFTask;

import java.util.Iterator;

/**
 * The Application Manager is responsible for the high level operations
 * of the application API: validating and invoking applications, handling
 * listener registrations and managing the application tasks.
 *
 * <p>
 * The static application API is bridged to the registered manager through
 * {@link #setManager(ApplicationManager)}.
 *
 * @see com.cisco.app.ApplicationBridge
 * @see com.cisco.app.Application
 */
public abstract class ApplicationManager extends Manager {

    /**
     * Called to bridge the Application Manager into this static
     * component
     * @exception  SecurityException  if the permission denies this operation
     */
    protected static final ApplicationBridge setManager(
                    ApplicationManager manager) throws SecurityException {

        // The manager is registered before the bridge is created, so if registration throws
        // SecurityException no bridge is returned and a bridge never exists without a registered
        // manager.
        Application.setManager(manager);
        // Each call creates a new bridge instance.
        return new ApplicationBridge();
    }

    /**
     * Returns the bridge to the application API.
     */
    public abstract ApplicationBridge getApplicationBridge();

    /**
     * Unregisters this manager from the application API and destroys it.
     */
    protected void destroy() {

        // The static API, such as ApplicationTask.currentTask() and ApplicationTask.sleep(),
        // reaches the manager through Application.getManager(). Clearing the registration first
        // stops those calls from reaching a manager while it is being torn down.
        Application.setManager2Null();
        // The base class teardown runs only after the static registration has been cleared.
        super.destroy();
    }

    /**
     * Returns the services used by this manager.
     */
    public abstract Services getServices();

    //
    // Specific Support Methods
    //

    /**
     * Returns <code>true</code> if this application is in a valid state.
     */
    public abstract boolean isValid(Application application);

    /**
     * Validate an application
     */
    public abstract void validate(Application application)
                    throws ApplicationException;

    /**
     * Subinvoke a task for the current application task
     */
    public abstract void subinvoke(Application application, WFTask task)
                    throws WFException, InterruptedException;

    /**
     * Invoke default for the application
     */
    public abstract void invokeDefault(Application application)
                    throws WFException, InterruptedException;

    /**
     * Invoke a task for an application with the given trigger and contact
     * timeout
     */
    public abstract ApplicationTask invoke(Application application, 
                    ApplicationTrigger trigger, long timeout, boolean force)
                    throws InterruptedException, WFException;

    /**
     * Invoke default for the application with the given trigger
     */
    public abstract ApplicationTask invokeDefault(Application application,
                    ApplicationTrigger trigger, boolean force)
                    throws InterruptedException, WFException;

    /**
     * Invoke the system default task with the given trigger
     */
    public abstract ApplicationTask invokeSystemDefault(
                    ApplicationTrigger trigger, boolean force)
                    throws InterruptedException, WFException;

    /**
     * Returns the default contact timeout value
     */
    public abstract long getDefaultContactTimeout();

    /**
     * Gets all the configured applications.
     *
     * @see com.cisco.app.Application
     */
    public abstract Iterator getApplications();

    /**
     * Gets a given application by name
     *
     * @see com.cisco.app.Application
     */
    public abstract Application getApplication(String appId)
                    throws ApplicationNotFoundException,
                           InvalidApplicationException;

    /**
     * Gets an application by its numeric identifier.
     *
     * @param appId the application identifier
     */
    public abstract Application getApplication(int appId);

    /**
     * Reloads an application.
     *
     * @param appId the application
     *
     * @exception ApplicationNotFoundException if the application cannot
     *                    be found
     * @exception InvalidApplicationException if the application is invalid
     */
    public abstract void reload(Application appId)
                    throws ApplicationNotFoundException,
                           InvalidApplicationException;

    /**
     * Adds the specified ApplicationListener
     *
     * @param listener ApplicationListener
     */
    public abstract void addApplicationListener(EventListener listener,
                    Class eventClass);

    /**
     * Adds the specified ApplicationListener for the given application
     *
     * @param listener ApplicationListener
     */
    public abstract void addApplicationListener(EventListener listener,
                    Class eventClass, Application application);

    /**
     * Remove the specified ApplicationListener
     *
     * @param listener ApplicationListener
     */
    public abstract boolean removeApplicationListener(EventListener listener,
                    Class eventClass);

    /**
     * Remove the specified ApplicationListener for the given application
     *
     * @param listener ApplicationListener
     */
    public abstract boolean removeApplicationListener(EventListener listener,
                    Class eventClass, Application application);

    /**
     * Returns the current Application Task.
     */
    public abstract ApplicationTask currentTask();

    /**
     * Suspends the calling Task for a specified amount of time.
     */
    public abstract void sleep(long ms) throws InterruptedException, 
                                               ApplicationException, 
                                               ApplicationInterruption;

    /**
     * Returns an iterator of all of the Application Tasks.
     */
    public abstract Iterator getTasks();

    /**
     * Returns Application Task
     */
    public abstract ApplicationTask getTask(long applicationTaskId);

    /**
     * Clears the given interruption from the task.
     */
    public abstract void clear(ApplicationTask task, ApplicationInterruption i);

    /**
     * Adds Initializer
     */
    public abstract void addInitializer(ApplicationTaskInitializer init);

    /**
     * Removes Initializer
     */
    public abstract boolean removeInitializer(ApplicationTaskInitializer init);

    /**
     * Adds the specified ApplicationTaskListener
     *
     * @param listener EventListener
     */
    public abstract void addApplicationTaskListener(EventListener listener,
                    Class eventClass);

    /**
     * Adds the specified ApplicationTaskListener
     *
     * @param listener EventListener
     */
    public abstract void addApplicationTaskListener(EventListener listener,
                    Class eventClass, ApplicationTask task);

    /**
     * Remove the specified ApplicationTaskListener
     *
     * @param listener EventListener
     */
    public abstract boolean removeApplicationTaskListener(
                    EventListener listener, Class eventClass);

    /**
     * Remove the specified ApplicationTaskListener
     *
     * @param listener EventListener
     */
    public abstract boolean removeApplicationTaskListener(
                    EventListener listener, Class eventClass,
                    ApplicationTask task);
}
