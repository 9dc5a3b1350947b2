package com.cisco.socket;

import com.cisco.app.ApplicationException;
import com.cisco.wfapi.WFNonDisplayableException;

/**
 * Socket exception within the application's exception framework.
 */
public class SocketException
extends ApplicationException
implements WFNonDisplayableException
{
	/**
	 * Kept fixed so that serialized instances stay readable when the class changes. Changing it
	 * breaks compatibility with existing serialized data.
	 */
	static final long serialVersionUID = -3536365332653320303L;

	/**
	 * Create a new <code>SocketException</code> with no detail message.
	 */
	public SocketException()
	{ }

	/**
	 * Create a new <code>SocketException</code> with the specified detail message.
	 *
	 * @param s The detailed message associated with the exception.
	 */
	public SocketException(String s) {
		super(s);
	}

	/**
	 * Create a new <code>SocketException</code> with the specified detail message and
	 * a root cause.
	 *
	 * @param s The detailed message associated with the exception.
	 * @param e The root cause causing this exception to be thrown.
	 */
	public SocketException(String s, Throwable e) {
		super(s, e);
	}
}
