/*
 * Script exception for I/O failures, marked WFNonDisplayableException; ScriptNotFoundException
 * extends it for missing resources.
 */
package com.cisco.script;

public class ScriptIOException extends ScriptException implements com.cisco.wfapi.WFNonDisplayableException {
	static final long serialVersionUID = -7363723637436410122L;

	public ScriptIOException() {
	}

	public ScriptIOException(String message) {
		super(message);
	}

	public ScriptIOException(String message, Throwable cause) {
		super(message,cause);
	}
}
