/*
 * ScriptIOException subtype that URLScript.getStream throws when opening the URL raises
 * FileNotFoundException, kept as the cause.
 */
package com.cisco.script;

public class ScriptNotFoundException extends ScriptIOException {
	static final long serialVersionUID = -5656565678000949499L;

	public ScriptNotFoundException() {
	}

	public ScriptNotFoundException(String message) {
		super(message);
	}

	public ScriptNotFoundException(String message, Throwable cause) {
		super(message,cause);
	}
}
