package com.cisco.script;

import com.cisco.doc.Document;
import com.cisco.doc.DocumentIOException;
import com.cisco.net.CrtpURLConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Represents a workflow script identified by its name in a script repository.
 */
public abstract class NameScript extends Script {

    /**
     * name holds the repository-relative script name. readObject accepts only CURRENT_VERSION, so
     * raising it makes streams written earlier unreadable.
     */
    static final long serialVersionUID = 5552222200029284387L;

    private static final int CURRENT_VERSION = 1;
    
    private static int getVersionID() {
    	return CURRENT_VERSION;
    }
    
    private String name;

    /**
     * Creates a script using the CRTP URL connection provided.
     *
     * @param conn the connection whose URL names the repository and script.
     *
     * @return a user or system script for the URL of the connection.
     */
    public static NameScript create(CrtpURLConnection conn) throws MalformedURLException {

        if (conn == null) {
            throw new NullPointerException("invalid null connection");
        }

        // The URL host selects the repository and the path gives the name. A host of "Scripts"
        // with path "/dir/main" yields a UserScript named "dir/main". The host comparison is
        // case-sensitive.
        URL url = conn.getURL();
        String repos = url.getHost();
        String filename = url.getPath();

        if ("Scripts".equals(repos)) {
            return new UserScript(filename);
        }
        if ("SScripts".equals(repos)) {
            return new SystemScript(filename);
        }

        // Any other host, including an empty one, ends here.
        throw new MalformedURLException("unknown script repository: " + repos);
    }

    /**
     * This constructor is intentionally declared package private to ensure that
     * it is not mistakenly used in applications and helpers.
     */
    NameScript() {
        // Deserialization does not run this constructor. It only stops subclasses from calling
        // super() without a name.
        throw new IllegalStateException("invalid constructor");
    }
    
    /**
     * Creates a name script with the name of the workflow script specified.
     *
     * @param name The name of the script associated with this object.
     */
    NameScript(String name) {
        
        // Only one leading slash is removed: "/dir/main" becomes "dir/main" and "//dir" becomes
        // "/dir". setName stores its argument without this step.
        if (name == null) {
            throw new NullPointerException("invalid null user prompt name");
        }

        // normalize relative name
        if (name.startsWith("/")) {
            name = name.substring(1);
        }
        
        this.name = name;
    }
    
    /**
     * Returns the name of a subflow, resolving relative names against the
     * folder of this script.
     * 
     * @param script the requested subflow name.
     * @return the resolved subflow name.
     */
    protected String getSubflowName(String script) {
    	if (script == null) {
    		throw new NullPointerException("invalid null script name");
    	}
    	// if requested name is a full path then use it
    	if (script.startsWith("/")) {
    		// An absolute name is returned unchanged, with its leading slash in place.
    		return script;
    	}
    	// name requested is relative so preprend with relative parent
    	String pname = this.getName();
		// The folder part of the parent, up to and including the last slash, prefixes the relative
		// name. Parent "dir/sub/main" with "other" gives "dir/sub/other".
		int i = pname.lastIndexOf("/");
		if (i == -1) {
			// parent has no folder, so use the name as provided
		    return script;
		}
		return pname.substring(0, i + 1) + script;
    }
    
    /**
     * Specifies the name of the script to be loaded.
     *
     * @param name The name of the script to be loaded.
     */
    public void setName(String name) {
        
        if (name == null) {
            throw new NullPointerException("invalid null user script name");
        }
        
        this.name = name;
    }

    /**
     * Returns the name of the script to be loaded.
     *
     * @return The name of the script to be loaded.
     */
    public String getName() {
        return this.name;
    }
    
    /**
     * Returns a document that refers to the resource in its original form.
     * 
     * @return a document that refers to the resource in its original form.
     * @throws ScriptException
     * @throws DocumentIOException
     */
    public final Document getDocument() throws ScriptException, DocumentIOException {
    	// Both this method and getStream need the shared manager. getStream resolves through it on
    	// every call, and nothing is cached here.
    	return getManager().getDocumentFor(this);
    }
    
    /**
     * Returns an input stream to the script content.
     * 
     * @return an input stream to the script content.
     */
    @Override
    public InputStream getStream() throws ScriptException {
        return getManager().resolve(this).getStream();
    }
    
    /**
     * Returns a displayable name of the script.
     * 
     * @return a displayable name of the script.
     */
    public String getDisplayName() {
        return toString();
    }
    
    /**
     * Returns a hash code for this object.
     *
     * @return a hash code for the script.
     */
    public int hashCode() {
        // The runtime class hash from Script is combined with the name hash.
        return super.hashCode() ^ name.hashCode();
    }
    
    /**
     * Compares this object to the provided object.
     *
     * @return boolean object equality.
     */
    public boolean equals(Object object) {
        if (super.equals(object)) {
            // both objects are name scripts
            if (object instanceof NameScript) {
                return this.name.equals(((NameScript)object).name);
            }
        }
        return false;
    }
    
    /**
     * Returns the string representation of this object.
     *
     * @return String representing the script.
     */
    public String toString() {
        return name;
    }
    
    /**
     * Provides persistence of this object when it is being serialized to
     * an {@link ObjectInputStream object input stream}. This method is
     * intentionally implemented privately, and therefore it is only accessible
     * through reflection.
     *
     * @param in The object input stream to read from during serialize.
     *
     * @exception IOException A problem occurred reading from the stream.
     *
     * @exception ClassNotFoundException A problem occurred reading a definition
     * of a object that is being serialized.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        
        // The version int precedes the name, and any other value is rejected with an IOException.
        int v = in.readInt();
        if (v == getVersionID()) {
            readObjectCurrentVersion(in);
        }else {
            readObjectIncompatibleVersion(v, in);
        }
    }
    
    /**
     * Provides persistence of this object when it is being serialized to
     * an {@link ObjectOutputStream object output stream}. This method is
     * intentionally implemented privately, and therefore it is only accessible
     * through reflection.
     *
     * @param out The object output stream to write object to during serialize.
     *
     * @exception IOException A problem occurred writing to the stream.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }
    
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // locator information for this script
        this.name = (String)in.readObject();
    }
    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        // locator information for this script
        out.writeObject(this.name);
    }
    // rejects serialized formats of any other version
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }
    
}
