/*
 * Represents a script held at a URL. It opens the script's input stream, builds subflow scripts by
 * resolving names against the URL, and hands saving to the Script manager. For crtp URLs,
 * getStream and save first ask the CrtpURLConnection for its name object and delegate to it when
 * it is a NameScript or UserScript. Equality and hashing use the URL's string form. Serialization
 * writes a version int followed by the URL.
 */
package com.cisco.script;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;

public class URLScript extends Script {
	static final long serialVersionUID = 4411998373622444444L;

	private static final int CURRENT_VERSION = 1;

	private static int getVersionID() {
		return CURRENT_VERSION;
	}

	/**
	 * Always throws; the public constructor and setURL reject null, so the methods dereference url
	 * without checks.
	 */
	protected URLScript() {
		throw new IllegalStateException("invalid constructor");
	}

	public URLScript(URL url) {
		if (url == null)
			throw new NullPointerException("invalid null url");
		this.url = url;
	}

	protected java.io.InputStream getStream() throws ScriptException {
		try {
			// For crtp URLs, a NameScript behind the connection supplies its own stream, and any
			// other object falls through to url.openStream().
			if ("crtp".equals(url.getProtocol())) {
				com.cisco.net.CrtpURLConnection cuc = (com.cisco.net.CrtpURLConnection)url.openConnection();
				Object o = cuc.getNameObject();
				if (o instanceof NameScript)
					return ((NameScript)o).getStream();
			}
			return url.openStream();
		}
		catch (java.io.FileNotFoundException e) {
			throw new ScriptNotFoundException(e.getMessage(),e);
		}
		catch (java.io.IOException e) {
			throw new ScriptIOException(e.getMessage(),e);
		}
	}

	public void setURL(URL url) {
		if (url == null)
			throw new NullPointerException("invalid null url");
		this.url = url;
	}

	public URL getURL() {
		return url;
	}

	public String getDisplayName() {
		return url.toString();
	}

	public Script get(String subflowName) throws ScriptException {
		if (subflowName == null)
			throw new NullPointerException("invalid null script name");
		try {
			// Resolves relative to this URL, so a base ending in dir/main with subflow sub gives
			// dir/sub; a malformed result is wrapped in ScriptException.
			return new URLScript(new URL(url,subflowName));
		}
		catch (Exception e) {
			throw new ScriptException("unable to create subflow script: "+subflowName,e);
		}
	}

	public final void save( com.cisco.wfapi.WFWorkflow wf, com.cisco.user.User user ) throws ScriptException {
		if (wf == null)
			throw new NullPointerException("invalid null workflow");
		// A crtp URL whose name object is a UserScript is saved through the user-script overload
		// with a null domain; anything else uses the URLScript overload.
		if ("crtp".equals(url.getProtocol())) {
			try {
				com.cisco.net.CrtpURLConnection cuc = (com.cisco.net.CrtpURLConnection)url.openConnection();
				Object o = cuc.getNameObject();
				if (o instanceof UserScript) {
					Script.getManager().save((UserScript)o,null,wf,user);
					return;
				}
			}
			catch (java.io.IOException e) {
				throw new ScriptIOException(e.getMessage(),e);
			}
		}
		Script.getManager().save(this,wf);
	}

	public int hashCode() {
		int sh = super.hashCode();
		// Combines the inherited hash with the URL string's hash, which matches equals comparing
		// URL strings rather than calling URL.equals.
		return sh ^ url.toString().hashCode();
	}

	public boolean equals(Object object) {
		if (super.equals(object) && object instanceof URLScript)
			return url.toString().equals(((URLScript)object).url.toString());
		return false; 
	}

	public String toString() {
		return url.toString();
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
		// Reads the object written by writeObjectCurrentVersion, so the two must stay in the same
		// order.
		url = (URL)in.readObject();
	}

	private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
		out.writeObject(url);
	}

	private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException,ClassNotFoundException {
		throw new IOException("unsupported version format: "+version);
	}

	private URL url;
}
