/*
 * A NameScript whose only addition is its type. Subflow lookups yield another SystemScript, and
 * equality requires both sides to be SystemScript. Serialization writes a single version int for
 * this class's part of the stream.
 */
package com.cisco.script;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class SystemScript extends NameScript {
	static final long serialVersionUID = 7373263232222003000L;

	private static final int CURRENT_VERSION = 1;

	private static int getVersionID() {
		return CURRENT_VERSION;
	}

	private SystemScript() {
	}

	public SystemScript(String name) {
		super(name);
	}

	/**
	 * Resolves the name through the inherited getSubflowName and keeps the result a SystemScript.
	 */
	public Script get(String subflowName) throws ScriptException {
		return new SystemScript(getSubflowName(subflowName));
	}

	public boolean equals(Object object) {
		// The instanceof check makes a UserScript with the same name unequal.
		return object instanceof SystemScript && super.equals(object);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		int v = in.readInt();
		// Version 1 is the only format accepted; any other int fails with an IOException.
		if (v == getVersionID())
			readObjectCurrentVersion(in);
		else
			readObjectIncompatibleVersion(v,in);
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(getVersionID());
		writeObjectCurrentVersion(out);
	}

	/**
	 * Version 1 has no fields of its own, so nothing is read or written after the version int.
	 */
	private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
	}

	private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
	}

	private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException,ClassNotFoundException {
		throw new IOException("unsupported version format: "+version);
	}
}
