package com.cisco.http;

import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactInactiveException;
import com.cisco.text.ThrowableFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Web Service application triggers only occur once, therefore the application is
 * responsible for sending a response back to the browser. To supply this extended
 * functionality the contact is subclassed to implement the functionality, only
 * available to HTTP applications and is not part of the base contact API.
 *
 * <p>The function of this class is to intercept termination and abort methods to send
 * their associated terminating responses back to the browser.
 *
 * <p>For more information about the concepts used in this class, review the
 * documentation of these classes in the servlet engine's javadoc.
 *
 * @see         Contact
 */

public abstract class HttpContact extends Contact
{
	protected HttpContact()
	{
		super();
	}

	protected HttpContact(String trigger)
	{
		super(trigger);
	}

	protected HttpContact(String trigger, Object triggerId)
	{
		super(trigger, triggerId);
	}

	protected HttpContact(String trigger, Application application)
	{
		super(trigger, application);
	}

	protected HttpContact(String trigger, Object triggerId, Application application)
	{
		super(trigger, triggerId, application);
	}

	protected HttpContact(String trigger, Object triggerId, Application application, long timeStamp)
	{
		super(trigger, triggerId, application, timeStamp);
	}

/**
 * Sets the contact state to terminated and sends any residual HTTP output to the
 * user agent.
 *
 * @param       task operational origin of termination.
 */
	protected void terminate(ApplicationTask task)
	{
		if (isActive()) {
			try {
				HttpControlChannel control =
					(HttpControlChannel) getChannel(HttpControlChannel.class);
				if (control != null) {
					try {
						control.accept(5000);
						control.terminate();
						control.getResponse().flushBuffer();
					}
					catch (Exception e) {
						// ignored
					}
				}
			}
			catch (ContactInactiveException e) {
				return;
			}
			finally {
				if (isActive()) setState(createState(new TerminatedImpl(false)));
			}
		}
	}

/**
 * Sets the contact state to aborted and sends the specified exception stack trace
 * as the output body of a 500 status HTTP response to the user agent.
 *
 * @param       task operational origin of the abort.
 * @param       reason reason that caused contact abort.
 */
	protected void abort(ApplicationTask task, ApplicationException reason)
	{
		if (isActive()) {
			try {
				HttpControlChannel control =
					(HttpControlChannel) getChannel(HttpControlChannel.class);
				if (control != null) {
					try {
						control.accept(5000);
						control.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
							ThrowableFormat.getHtmlStackTrace(reason));
						control.getResponse().flushBuffer();
					}
					catch (Exception e) {
						if (isActive()) {
							try {
								control.terminate();
							}
							catch (ApplicationException ex) {
							}
						}
					}
				}
			}
			catch (ContactInactiveException e) {
				return;
			}
			finally {
				if (isActive()) setState(createState(new AbortedImpl(reason)));
			}
		}
	}

/**
 * @return      the servlet request associated with this contact.
 */
	public abstract HttpServletRequest getRequest();

	public String toString()
	{
		return "HttpContact[" + paramString() + ']';
	}

	public String paramString()
	{
		return super.paramString() + ",req=" + getRequest();
	}
}
