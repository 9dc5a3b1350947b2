/*
 * Subtype of ScriptPreprocessException, so it inherits the WFNonDisplayableException marker; the
 * constructors pass message and cause straight up.
 */
package com.cisco.script;

public class ScriptLicensingException extends ScriptPreprocessException {
	static final long serialVersionUID = -4774646464646464622L;

	public ScriptLicensingException() {
	}

	public ScriptLicensingException(String message) {
		super(message);
	}

	public ScriptLicensingException(String message, Throwable cause) {
		super(message,cause);
	}
}
