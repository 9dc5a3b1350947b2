package com.cisco.http;

import com.cisco.app.ApplicationException;
import com.cisco.contact.ContactControlChannel;
import com.cisco.doc.Document;

import java.io.Reader;
import java.util.Hashtable;

import javax.servlet.http.HttpServletResponse;

/**
 * Defines the operations normally used to access and manipulate Web Service contact
 * control channels.
 *
 * @see         javax.servlet.http.HttpServletResponse      
 */
public abstract class HttpControlChannel extends ContactControlChannel
{
	protected HttpControlChannel() { }

	protected HttpControlChannel(int type) { super(type); }

	protected HttpControlChannel(String localName, int type) { super(localName, type); }

/**
 * Gets the HttpServletResponse object associated with this control resource. The
 * HttpServletResponse object is used to control the behavior of the servlet engine
 * and to generate the client output.
 *
 * @return      the HttpServletResponse object associated with this control
 * resource.
 *
 * @see         javax.servlet.http.HttpServletResponse      
 */
	public abstract HttpServletResponse getResponse();

/**
 * Redirects the client to the specified URL.
 *
 * <p>If the location is relative without a leading '/' the container interprets it
 * as relative to the current request URL. If the location is relative with a leading
 * '/' the container interprets it as relative to the servlet container root.
 *
 * @param url the redirect URL specified above.
 *
 * @throws      ApplicationException if this control has been terminated, aborted,
 * or the web service container cannot generate a valid redirect header.
 *
 * @see         javax.servlet.http.HttpServletResponse#sendRedirect     
 */
	public abstract void redirect(String url) throws ApplicationException;

/**
 * Sends the specified {@link Document Document} to the client. The representation
 * of the Document is in the format required by the destination client.
 *
 * @param document the object used to create the data to send.
 *
 * @throws      ApplicationException if this control has been terminated, aborted,
 * or output has already been suspended or committed.
 *
 * @see         Document      
 */
	public abstract void send(Document document) throws ApplicationException;

/**
 * Sends the character data of the specified reader to the client using the
 * specified name.
 *
 * @param name the name under which the content is sent to the client.
 * @param reader the {@link Reader Reader} object used to obtain the character data.
 *
 * @throws      ApplicationException if this control has been terminated, aborted,
 * or output has already been suspended or committed.
 */
	public abstract void send(String name, Reader reader) throws ApplicationException;

/**
 * Sets the status of this response.
 *
 * <p>If an error status code is used, and if an error page is declared for that
 * code, the error page is displayed.
 *
 * @param status the values for the status code.
 *
 * @throws      ApplicationException if this control has been terminated or
 * aborted.
 *
 * @see         javax.servlet.http.HttpServletResponse#setStatus
 */
	public abstract void sendStatus(int status) throws ApplicationException;

/**
 * Sends the specified error status to the client.
 *
 * <p>If an error status code is used, and if an error page is declared for that
 * code, the error page is displayed.
 *
 * @param status the values for the status code.
 *
 * @throws      ApplicationException if this control has been terminated or
 * aborted.
 *
 * @see         javax.servlet.http.HttpServletResponse#sendError
 */
	public abstract void sendError(int status) throws ApplicationException;

/**
 * Sends the specified error status and message to the client.
 *
 * <p>If an error status code is used, and if an error page is declared for that
 * code, the error page is displayed.
 *
 * @param status the values for the status code.
 * @param message the error message, or null.
 *
 * @throws      ApplicationException if this control has been terminated or
 * aborted.
 *
 * @see         javax.servlet.http.HttpServletResponse#sendError
 */
	public abstract void sendError(int status, String message) throws ApplicationException;

/**
 * Forwards a client request from this origin context to another origin or servlet
 * context within this web service container.
 *
 * @param path optional relative path of the target document.
 * @param params input document parameters.
 *
 * @throws      ApplicationException if this control has been terminated, aborted,
 * or output has already been suspended or committed.
 *
 * @see         javax.servlet.RequestDispatcher      
 */
	public abstract void forward(String path, Hashtable params)
		throws ApplicationException;
	
/**
 * Includes the content of another origin or servlet resource in the response
 * from this origin context.
 *
 * @param path optional relative path of the target document.
 * @param params input document parameters.
 *
 * @throws      ApplicationException if this control has been terminated, aborted,
 * or output has already been suspended or committed.
 *
 * @see         javax.servlet.RequestDispatcher      
 */
	public abstract void include(String path, Hashtable params)
		throws ApplicationException;
	
	public String toString()
	{
		return "HttpControlChannel[" + paramString() + ']';
	}
}
