/*
 * Names a user-owned script, optionally qualified by a domain string. The domain carries into
 * subflows, equality, hashing, display and saving. Saving goes through Script.getManager() with an
 * explicit domain, or with this script's own domain when none is given. Serialization writes a
 * version int followed by the domain.
 */
package com.cisco.script;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class UserScript extends NameScript {
	static final long serialVersionUID = 7373263232222003000L;

	private static final int CURRENT_VERSION = 1;

	private static int getVersionID() {
		return CURRENT_VERSION;
	}

	/**
	 * Null means no domain; equals, hashCode and toString each handle that case on its own.
	 */
	private String domain = null;

	private UserScript() {
	}

	public UserScript(String name) {
		super(name);
	}

	public UserScript(String domain, String name) {
		super(name);
		this.domain = domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getDomain() {
		return domain;
	}

	public Script get(String subflowName) throws ScriptException {
		// Subflows inherit this script's domain.
		return new UserScript(domain,getSubflowName(subflowName));
	}

	public final void save(com.cisco.wfapi.WFWorkflow wf, com.cisco.user.User user) throws ScriptException {
		// The null domain makes the three-argument save fall back to this.domain.
		save(null,wf,user);
	}

	public final void save(String domain, com.cisco.wfapi.WFWorkflow wf, com.cisco.user.User user) throws ScriptException {
		if (wf == null)
			throw new NullPointerException("invalid null workflow");
		// An explicit domain overrides the stored one for this save only; the field itself is left
		// unchanged.
		if (domain == null)
			domain = this.domain;
		Script.getManager().save(this,domain,wf,user);
	}

	public boolean equals( Object object ) {
		if (object instanceof UserScript && super.equals(object)) {
			UserScript us = (UserScript)object;
			String domain = this.domain;
			String usdomain = us.domain;
			// Null-safe comparison: two null domains match, but a null and a non-null domain do
			// not.
			return domain != null ? domain.equals(usdomain) : usdomain == null;
		}
		return false;
	}

	public int hashCode() {
		int h = super.hashCode();
		String domain = this.domain;
		// A null domain leaves the inherited hash unchanged, which stays consistent with equals
		// treating two null domains as equal.
		if (domain != null)
			h ^= domain.hashCode();
		return h;
	}

	public String toString() {
		String name = super.getName();
		if (domain == null)
			return name;
		// Avoids a doubled backslash: with domain d, both the name \a and the name a give \d\a.
		if (name.startsWith("\\"))
			return '\\' + domain + name;
		return '\\' + domain + '\\' + name;
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		int v = in.readInt();
		if (v == getVersionID())
			readObjectCurrentVersion(in);
		else
			readObjectIncompatibleVersion(v,in);
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(getVersionID());
		writeObjectCurrentVersion(out);
	}

	private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Reads the domain written by writeObjectCurrentVersion; a null domain round-trips as
		// null.
		domain = (String)in.readObject();
	}

	private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
		out.writeObject(domain);
	}

	private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException,ClassNotFoundException {
		throw new IOException("unsupported version format: "+version);
	}
}
