/*
 * Script exception marked WFNonDisplayableException and parent of ScriptLicensingException; its
 * constructors only forward message and cause to ScriptException.
 */
package com.cisco.script;

public class ScriptPreprocessException extends ScriptException implements com.cisco.wfapi.WFNonDisplayableException {
	static final long serialVersionUID = -6546463729200798750L;

	public ScriptPreprocessException() {
	}

	public ScriptPreprocessException(String message) {
		super(message);
	}

	public ScriptPreprocessException(String message, Throwable cause) {
		super(message,cause);
	}
}
