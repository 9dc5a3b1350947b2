/*
 * Script exception marked with WFNonDisplayableException, with no-arg, message, and
 * message-plus-cause constructors that all delegate to ScriptException.
 */
package com.cisco.script;

public class ScriptIncompatibleTypeException extends ScriptException implements com.cisco.wfapi.WFNonDisplayableException {
	static final long serialVersionUID = -6563736372362333333L;

	public ScriptIncompatibleTypeException() {
	}

	public ScriptIncompatibleTypeException(String message) {
		super(message);
	}

	public ScriptIncompatibleTypeException(String message, Throwable cause) {
		super(message,cause);
	}
}
