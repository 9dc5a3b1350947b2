/*
 * Opens package-private members of Application, ApplicationTask, ApplicationTrigger,
 * ApplicationInterruption and the exception classes to code in other packages. Most methods
 * forward a single call to the object passed as their first argument. Only getContactTimeout and
 * getPriority add logic, and reset and rethrow add small steps around their exception. The
 * constructor is package-private, so only code in this package can create a bridge and hand it
 * out.
 */
package com.cisco.app;

import com.cisco.channel.Channel;
import com.cisco.channel.DuplicateChannelException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactInactiveException;
import com.cisco.lang.sync.PermitSet;
import com.cisco.wfapi.WFException;
import com.cisco.wfapi.WFTask;

import java.util.Map;

/**
 *
 * Class ApplicationBridge serves a supplementary class
 * for sharing of package level classes/methods between
 * classes of different implementations.
 *
 */

public final class ApplicationBridge  {

    /**
     * Package-private, so access to the members forwarded below goes only to holders of an
     * instance created inside this package.
     */
    ApplicationBridge() {
    }

    /**
     * Writes the application's package-level stub field, which Application itself never reads;
     * getStub returns it.
     */
    public void setStub(Application application, Object stub) {
	application.stub = stub;
    }

    public Object getStub(Application application) {
	return application.stub;
    }

    /**
     * Replaces the class that getApplicationClass reports, which otherwise is the runtime class
     * captured when the Application was constructed.
     */
    public void setApplicationClass(Application application, Class clazz) {
	application.clazz = clazz;
    }

    /**
     * Must run before getName, isEnabled, equals, hashCode or toString are used, because all of
     * them dereference cfg and fail on null.
     */
    public void setCfg(Application application, ApplicationCfg cfg) {
	application.cfg = cfg;
    }

    public void initCfg(Application application) throws WFException {
	application.initCfg();
    }

    public ApplicationCfg getCfg(ApplicationConfig config) {
	return config.getCfg();
    }

    public WFTask createTask(Application application, ApplicationTrigger trigger) throws WFException {
	return application.createTask(trigger);
    }

    public WFTask createDefaultTask(Application application, ApplicationTrigger trigger) throws WFException {
	return application.createDefaultTask(trigger);
    }

    public void initDefaultTask(Application application, WFTask defaultTask, WFTask task) throws WFException {
	application.initDefaultTask(defaultTask, task);
    }

    public void reload(Application application, String name) throws ApplicationNotFoundException, InvalidApplicationException {
	application.reload(name);
    }

    public long getContactTimeout(Application application) {
	// A null application falls back to the manager's default timeout; getManager throws
	// IllegalStateException if no manager has been set.
	return application == null ? Application.getManager().getDefaultContactTimeout() : application.getContactTimeout();
    }

    public void setTask(WFAbstractAppTask task, WFAppTask real) {
	task.setTask(real);
    }

    public int getPriority(ApplicationInterruption interruption) {
	int p = interruption.getPriority();
	// Clamps the priority into 0..10, for example -3 gives 0, 15 gives 10 and 7 stays 7.
	return p <= 0 ? 0 : p >= 10 ? 10 : p;
    }

    public void setTask(ApplicationInterruption interruption, ApplicationTask task) {
	interruption.setTask(task);
    }

    public void setLock(ApplicationInterruption interruption, Object lock) {
	interruption.setLock(lock);
    }

    public void clearLock(ApplicationInterruption interruption) {
	interruption.clearLock();
    }

    public void setData(ApplicationInterruption interruption, Object data) {
	interruption.setData(data);
    }

    public void terminate(ApplicationTrigger trigger, ApplicationTask task) {
	trigger.terminate(task);
    }

    public final void abort(ApplicationTrigger trigger, ApplicationTask task, ApplicationException reason) {
	trigger.abort(task, reason);
    }

    public final void addContact(ApplicationTask task, Contact contact) {
        task.addContact(contact);
    }

    public final void removeContact(ApplicationTask task, Contact contact, ContactInactiveException e) {
        task.removeContact(contact, e);
    }

    public void addChannels(ApplicationTask task, Map channels, boolean replace) throws DuplicateChannelException {
        task.addChannels(channels, replace);
    }

    public void removeChannel(ApplicationTask task, Channel channel) {
        task.removeChannel(channel);
    }

    public PermitSet getPermitSet(ApplicationTask task) {
	return task.getPermitSet();
    }

    public Object getChannelLock(ApplicationTask task) {
	return task.getChannelLock();
    }

    /**
     * Updates the exception in place and returns the same instance, so a caller can reuse one
     * exception object and throw it directly.
     */
    public ApplicationTaskInactiveException reset(ApplicationTaskInactiveException e, ApplicationTask task, Channel channel) {
	e.reset(task, channel);
	return e;
    }

    /**
     * Never returns normally, because it always throws the exception after resetting it with
     * reset.
     */
    public void rethrow(ApplicationTaskInactiveException e, ApplicationTask task, Channel channel) throws ApplicationTaskInactiveException {
	throw reset(e, task, channel);
    }

    public ApplicationFailoverException newApplicationFailoverException(String m, Throwable t) {
	return new ApplicationFailoverException(m, t);
    }

    public ApplicationShutdownException newApplicationShutdownException(String m, Throwable t) {
	return new ApplicationShutdownException(m, t);
    }

    /**
     * Links reason to seed through reason's package-level linkTo method.
     */
    public void link(ApplicationException reason, ApplicationException seed) {
	reason.linkTo(seed);
    }
}
