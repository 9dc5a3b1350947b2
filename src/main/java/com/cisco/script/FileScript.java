package com.cisco.script;

import com.cisco.user.User;
import com.cisco.wfapi.WFWorkflow;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Represents a workflow script that resides on the local disk.
 *
 */
public class FileScript extends Script {
    
    /**
     * The version identifier of the serializable class. This will
     * allow the local virtual machine to identify compatible versions
     * of the serializable object. This should only be changed if
     * backwards compatibility is not supported by the new serializable
     * format.
     */
    static final long serialVersionUID = 7263533300032121111L;
    
    /**
     * Every class in the hierarchy writes its own version ahead of its fields. readObject accepts
     * only this value, so raising it makes streams written earlier unreadable.
     */
    private static final int CURRENT_VERSION = 1;
    
    private static int getVersionID() {
    	return CURRENT_VERSION;
    }
    
    private File file;
    
    /**
     * This constructor is intentionally declared protected to ensure that
     * it is not mistakenly used in applications and helpers.
     */
    protected FileScript() {
        // Deserialization does not run this constructor. It only stops subclasses from calling
        // super() without a file.
        throw new IllegalStateException("invalid constructor");
    }
    
    /**
     * Constructs a file script for the file provided.
     * 
     * @param file the file for this script.
     */
    public FileScript(File file) {
        
        // file is never set to null by the constructor or setFile, since hashCode, equals,
        // toString and getDisplayName dereference it unchecked.
        if (file == null) {
            throw new NullPointerException("invalid null file");
        }
        
        this.file = file;
    }
    
    /**
     * Returns an input stream to the script content.
     * 
     * @return an input stream to the script content.
     */
    @Override
    protected InputStream getStream() throws ScriptException {
        
        try {
        	// Each call opens a new FileInputStream that the caller must close. Script.getBytes
        	// does so in its finally block.
        	return new FileInputStream(file);
        }catch (FileNotFoundException exp) {
            throw new ScriptNotFoundException(exp.getMessage(), exp);
        }
    }
    
    /**
     * Specifies the file of the script to be loaded.
     *
     */
    public void setFile(File file) {
        
        if (file == null) {
            throw new NullPointerException("invalid null file");
        }
        
        this.file = file;
    }

    /**
     * Returns the file of the script to be loaded.
     *
     */
    public File getFile() {
        return this.file;
    }
        
    /**
     * Returns a displayable name of the script.
     * 
     * @return a displayable name of the script.
     */
    public String getDisplayName() {
        return this.file.getAbsolutePath();
    }
    
    /**
     * Return a new script
     * 
     * @param name the name of the subflow.
     * @return a new script
     * @throws ScriptException
     */
    public Script get(String name) throws ScriptException {
    	
    	if (name == null) {
    		throw new NullPointerException("invalid null script name");
    	}
    	
        // Subflows resolve against this file's directory, so "/opt/flows/main" with "sub" gives
        // "/opt/flows/sub". For a file without a parent, getParent() is null and the result is
        // just name, relative to the working directory.
        return new FileScript(new File(file.getParent(), name));
    }
    
    /**
     * Saves the workflow through the script manager.
     *
     * @param wf The workflow to be saved into its appropriate repository or form.
     */
    public final void save(WFWorkflow wf, User user) throws ScriptException {
        
        if (wf == null) {
            throw new NullPointerException("invalid null workflow");
        }
        
    	// The user argument is ignored, and the shared manager must already be set.
    	getManager().save(this, wf);
    }
    
    /**
     * Returns a hash code for this object.
     *
     * @return a hash code for the script.
     */
    public int hashCode() {
        // The runtime class hash from Script is combined with the file hash.
        return super.hashCode() ^ file.hashCode();
    }
    
    /**
     * Compares this object to the provided object.
     *
     * @return boolean object equality.
     */
    public boolean equals(Object object) {
        if (super.equals(object)) {
            // both objects are file scripts
            if (object instanceof FileScript) {
                return this.file.equals(((FileScript)object).file);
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
        return file.toString();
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
        
        // The version int precedes the file, and any other value is rejected with an IOException.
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
        this.file = (File)in.readObject();
    }
    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        // locator information for this script
        out.writeObject(this.file);
    }
    // rejects serialized formats of any other version
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }

}
