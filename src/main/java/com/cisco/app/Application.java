package com.cisco.app;

import com.cisco.services.Services;
import com.cisco.util.EmptyIterator;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFTask;

import java.util.Iterator;

/**
 * An abstract base class of all applications.
 * An operation of the class is a transaction with this application.
 * An application state doesn't depend on a transaction state.
 * <p>
 * To gain control during an operation of the class, appliation designer
 * should override following set of methods.
 * <pre>
 *       <font color=red><b>protected abstract WFTask createTask(ApplicationTrigger trigger) throws WFException;</b></font>
 *       <font color=red><b>protected abstract WFTask createDefaultTask(ApplicationTrigger trigger) throws WFException;</b></font>
 *       <font color=red><b>protected void initDefaultTask(WFTask defaultTask, WFTask task) throws WFException;</b></font>
 *       <font color=red><b>protected long getContactTimeout();</b></font>
 * </pre>
 * The class has several final methods for starting transaction with another
 * application:
 * <pre>
 *      protected final void <b><font color=red>subinvoke</font></b>(WFTask task) throws WFException, InterruptedException;
 *      protected final void <b><font color=red>invokeDefault</font></b>() throws WFException, InterruptedException;
 * </pre>
 * The class has several final methods for starting transaction with this
 * application:
 * <pre>
 *      public final ApplicationTask <b><font color=red>invoke</font></b>(ApplicationTrigger trigger) throws InterruptedException, WFException;
 *      public final ApplicationTask <b><font color=red>invoke</font></b>(ApplicationTrigger trigger, long timeout, boolean synch) throws InterruptedException, WFException;
 *      public final ApplicationTask <b><font color=red>invoke</font></b>(ApplicationTrigger trigger, boolean synch) throws InterruptedException, WFException;
 *      public final ApplicationTask <b><font color=red>invoke</font></b>(ApplicationTrigger trigger, long timeout) throws InterruptedException, WFException;
 *      public final ApplicationTask <b><font color=red>invokeDefault</font></b>(ApplicationTrigger trigger) throws InterruptedException, WFException;
 *      public final ApplicationTask <b><font color=red>invokeDefault</font></b>(ApplicationTrigger trigger, boolean synch) throws InterruptedException, WFException;
 * </pre>
 * Static Application methods allow to access any (loaded and a valid) application:
 * <pre>
 *      <b><font color=red>getApplications</font></b>()
 *      <b><font color=red>getApplication</font></b>(String name) throws ApplicationNotFoundException, InvalidApplicationException
 *      <b><font color=red>getApplication</font></b>(int id)
 *      <b><font color=red>invokeSystemDefault</font></b>(trigger[, synch]) throws InterruptedException, WFException
 * </pre>
 * The class has several final methods for starting transaction
 * with another application from a worflow graph:
 * <ul>
 *   <li>protected final void <b><font color=red>subinvoke</font></b>(WFTask task) throws WFException, InterruptedException
 *       - inserts children task into task hierarchy of the current workflow;
 *   <li>protected final void <b><font color=red>invokeDefault</font></b>() throws WFException, InterruptedException
 *       - injects children task, whose appliction is suggested by the current trigger.</ul>
 * <p>
 * The class allows to enlist listeners on ApplicationEvent-s ("ALL")
 * and to remove them:
 * public final void <b>addAllApplicationListener</b>(ApplicationListener listener)
 * public final boolean <b>removeAllApplicationListener</b>(ApplicationListener listener)
 *
 */

public abstract class Application {

    public final static int NULL_ID = -1;

    /**
     * Single manager shared by all applications. Every static and instance operation delegates to
     * it, so nothing works until setManager has run.
     */
    private static ApplicationManager manager = null;

    /**
     *  package level method
     */
    final static void setManager(ApplicationManager manager) throws SecurityException {
	// Only the first manager is accepted; a second call throws until setManager2Null clears the
	// field. Passing null leaves the field unset, so a later call still succeeds.
	if (Application.manager != null) {
	    throw new SecurityException("application manager is already defined");
	}
	Application.manager = manager;
    }

    /**
     *  package level method
     */
    final static ApplicationManager getManager() {
	// Fails with a clear IllegalStateException rather than a NullPointerException inside a
	// delegated call.
	if (manager == null) {
	    throw new IllegalStateException("application manager is not initialized");
	}
	return manager;
    }

    /**
     *  package level method
     */
    final static void setManager2Null() {
	// After this every delegating method throws IllegalStateException until setManager is called
	// again.
	manager = null;
    }

    protected final static Services getServices() {
        return getManager().getServices();
    }

    /**
     * Returns all applications.
     * @return
     */
    public final static Iterator getApplications() {
	return getManager().getApplications();
    }

    /**
     * Returns the application with the specified name.
     * @param name
     * @return application reference
     * @exception ApplicationNotFoundException
     * @exception InvalidApplicationException
     */
    public final static Application getApplication(String name) throws ApplicationNotFoundException, InvalidApplicationException {
	// Null names are rejected here, before the manager lookup is reached.
	if (name == null) {
	    throw new NullPointerException("invalid null application name");
	}
	return getManager().getApplication(name);
    }

    /**
     * Returns the application with the specified id.
     * @param id
     * @return application reference
     */
    public final static Application getApplication(int id) {
	return getManager().getApplication(id);
    }

    /**
     * Fires an asynchronous task for system default application.
     */
    public final static ApplicationTask invokeSystemDefault(ApplicationTrigger trigger) throws InterruptedException, WFException {
	// The short form is always asynchronous: synch is false.
	return invokeSystemDefault(trigger, false);
    }

    /**
     * Fires a synchronous/asynchronous task for system default application.
     * @param trigger
     * @param synch
     * @return application task
     * @exception InterruptedException
     * @exception WFException
     */
    public final static ApplicationTask invokeSystemDefault(ApplicationTrigger trigger, boolean synch) throws InterruptedException, WFException {
	return getManager().invokeSystemDefault(trigger, synch);
    }

    /**
     * Adds an application listener.
     * @param l
     */
    public final static void addAllApplicationListener(ApplicationListener l) {
	getManager().addApplicationListener(l, ApplicationEvent.class);
    }

    /**
     * Removes an application listener.
     * @param l
     * @return true, if the listener was discovered and removed
     */
    public final static boolean removeAllApplicationListener(ApplicationListener l) {
	return getManager().removeApplicationListener(l, ApplicationEvent.class);
    }

    protected Application() {
    }

    /**
     * Spawns a workflow for specified application.
     * @param task
     * @exception WFException
     * @exception InterruptedException
     */
    protected final void subinvoke(WFTask task) throws WFException, InterruptedException {
        getManager().subinvoke(this, task);
    }

    /**
     * Spawns a workflow for the default application.
     * @exception WFException
     * @exception InterruptedException
     */
    protected final void invokeDefault() throws WFException, InterruptedException {
	getManager().invokeDefault(this);
    }

    /**
     * These package-level fields are written through ApplicationBridge. cfg stays null until set,
     * and getName, isEnabled, equals, hashCode and paramString dereference it, so they throw
     * NullPointerException before then.
     */
    Object stub = null;
    ApplicationCfg cfg = null;
    /**
     * Defaults to the runtime class of this instance; ApplicationBridge.setApplicationClass may
     * replace it.
     */
    Class clazz = getClass();

    /**
     * Subclasses may override this; the default is the manager-wide contact timeout.
     */
    protected long getContactTimeout() {
	return getManager().getDefaultContactTimeout();
    }

    /*
     * Creates a top-level task.
     * @param trigger
     * @return workflow task
     * @exception WFException
     */
    protected abstract WFTask createTask(ApplicationTrigger trigger) throws WFException;

    /*
     * Creates a top-level task for default application.
     * @param trigger
     * @return workflow task
     * @exception WFException
     */
    protected abstract WFTask createDefaultTask(ApplicationTrigger trigger) throws WFException;

    /**
     * Performs application specific initialization of the default task.
     * @param defaultTask
     * @param task
     * @exception WFException
     */
    protected void initDefaultTask(WFTask defaultTask, WFTask task) throws WFException {
    }

    /**
     * Performs application specific initialization of the configuration.
     * @exception ApplicationException
     */
    protected void initCfg() throws ApplicationException {
    }

    /**
     * Hook called through ApplicationBridge.reload; the default does nothing.
     */
    protected void reload(String name) throws ApplicationNotFoundException, InvalidApplicationException {
    }

    public final ApplicationCfg getCfg() {
	return cfg;
    }

    public final String getName() {
	return cfg.getName();
    }

    public final Class getApplicationClass() {
	return clazz;
    }

    /**
     * Returns true if the application is enabled.
     * @return true if the application is enabled
     */
    public final boolean isEnabled() {
        return cfg.isEnabled();
    }

    /**
     * Returns true if this application was validated;
     * otherwise try to use method "validate".
     * @return true if valid
     */
    public final boolean isValid() {
	// Validity is held by the manager, not by this object, so it needs an initialized manager.
	return getManager().isValid(this);
    }

    /**
     * Validates and activates this application.
     * @exception ApplicationException
     */
    public final void validate() throws ApplicationException {
	getManager().validate(this);
    }

    /**
     * Reloads this application.
     * @exception ApplicationNotFoundException
     * @exception InvalidApplicationException
     */
    public final void reload() throws ApplicationNotFoundException, InvalidApplicationException {
	getManager().reload(this);
    }

    /**
     * Fires an asynchronous task.
     * @param trigger
     * @return application task
     * @exception InterruptedException
     * @exception WFException
     */
    public final ApplicationTask invoke(ApplicationTrigger trigger) throws InterruptedException, WFException {
	// Overloads without a timeout pass 0; the manager decides what 0 means.
	return invoke(trigger, 0, false);
    }

    /**
     * Fires a synchronous/asynchronous task.
     * @param trigger
     * @return application task
     * @exception InterruptedException
     * @exception WFException
     */
    public final ApplicationTask invoke(ApplicationTrigger trigger, boolean synch) throws InterruptedException, WFException {
	return invoke(trigger, 0, synch);
    }

    /**
     * Fires an asynchronous task with the timeout.
     * @param trigger
     * @param timeout
     * @return application task
     * @exception InterruptedException
     * @exception WFException
     */
    public final ApplicationTask invoke(ApplicationTrigger trigger, long timeout) throws InterruptedException, WFException {
        return invoke(trigger, timeout, false);
    }

    /**
     * Fires a synchronous/asynchronous task with the timeout.
     * @param trigger
     * @return application task
     * @exception InterruptedException
     * @exception WFException
     */
    public final ApplicationTask invoke(ApplicationTrigger trigger, long timeout, boolean synch) throws InterruptedException, WFException {
	return getManager().invoke(this, trigger, timeout, synch);
    }

    /**
     * Fires an asynchronous task for the default application.
     * @param trigger
     * @return application task
     * @exception InterruptedException
     * @exception WFException
     */
    public final ApplicationTask invokeDefault(ApplicationTrigger trigger) throws InterruptedException, WFException {
	return invokeDefault(trigger, false);
    }

    /**
     * Fires a synchronous/asynchronous task for the default application.
     * @param trigger
     * @return application task
     * @exception InterruptedException
     * @exception WFException
     */
    public final ApplicationTask invokeDefault(ApplicationTrigger trigger, boolean synch) throws InterruptedException, WFException {
	return getManager().invokeDefault(this, trigger, synch);
    }

    /**
     * Returns the application workflow iterator.
     * @return the application workflow iterator
     */
    public Iterator getWorkflows() {
	// No workflows by default; subclasses override to expose theirs.
	return EmptyIterator.iterator;
    }

    /**
     * Adds an application listener.
     * @param l
     */
    public final void addApplicationListener(ApplicationListener l) {
	getManager().addApplicationListener(l, ApplicationEvent.class, this);
    }

    /**
     * Removes an application listener.
     * @param l
     * @return true, if with a listener was discovered and removed
     */
    public final boolean removeApplicationListener(ApplicationListener l) {
	return getManager().removeApplicationListener(l, ApplicationEvent.class, this);
    }

    /**
     * Equality uses only the configured name, so two instances with the same name are equal. Both
     * need cfg set, or getName throws.
     */
    public boolean equals(Object object) {
	if (object instanceof Application) {
	    Application app = (Application)object;
	    return getName().equals(app.getName());
	}
	else {
	    return false;
	}
    }

    /**
     * Hashes the same name that equals compares, which keeps the two methods consistent.
     */
    public int hashCode() {
	return getName().hashCode();
    }

    public String toString() {
	return "App[" + paramString() + ']';
    }

    public String paramString() {
	StringBuffer buf = new StringBuffer(256);
	buf.append("name=").append(getName());
	buf.append(",type=").append(cfg.getType());
	buf.append(",id=").append(cfg.getId());
	buf.append(",desc=").append(cfg.getDescription());
	buf.append(",enabled=").append(isEnabled());
	buf.append(",max=").append(cfg.getMaxSessions());
	// isValid goes through the manager, so toString throws IllegalStateException when no manager
	// is set.
	buf.append(",valid=").append(isValid());
	buf.append(",cfg=[").append(cfg).append(']');
	return buf.toString();
    }
}
