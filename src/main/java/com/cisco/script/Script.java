package com.cisco.script;

import com.cisco.app.Application;
import com.cisco.expression.WFExpressionVariable;
import com.cisco.file.FileSystemView;
import com.cisco.user.User;
import com.cisco.wfapi.WFNameValueTuple;
import com.cisco.wfapi.WFWorkflow;
import com.cisco.wfapi.WFWorkflowTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Base class of all workflow scripts. This class should be used as a top
 * level method to identify and load workflow scripts whose locators
 * are not known in a direct format.
 * 
 */
public abstract class Script implements Serializable {
    
    /**
     * The version identifier of the serializable class. This will
     * allow the local virtual machine to identify compatible versions
     * of the serializable object. This should only be changed if
     * backwards compatibility is not supported by the new serializable
     * format.
     */
    static final long serialVersionUID = 7373666663666666666L;
    
    /**
     * Java serialization calls each class's private readObject and writeObject in turn, superclass
     * first. The stream therefore holds this version int before each subclass's own.
     */
    private static final int CURRENT_VERSION = 1;

    /**
     * Returns the version number of the serialized format.
     * 
     * @return the version number of the serialized format.
     */
    private static int getVersionID() {
        return CURRENT_VERSION;
    }
    
    // single script manager shared by all scripts
    private static ScriptManager manager = null;
    
    /**
     * Sets the current manager for the script. Only the first call is honored,
     * and all subsequent calls throw a security exception.
     * 
     * @param manager the manager to be used by the scripting objects.
     */
    static final void setManager(ScriptManager manager) {
        
		// Only the first non-null manager is kept. A null argument leaves it unset, so a later
		// call can still set it, and replacing a manager requires setManager2Null first.
		if (Script.manager != null) {
			throw new SecurityException("script manager is already defined");
		}    				
    		
        Script.manager = manager;
    }    
    
    /**
     * Returns the current manager for the script. If no manager
     * has been defined, this method throws an IllegalStateException.
     * 
     * @return the current manager for the script.
     */
    static final ScriptManager getManager() {
        // Every static helper here, and load, save and NameScript resolution, throws
        // IllegalStateException until setManager has been called.
        if (manager == null) {
            throw new IllegalStateException("script manager is not initialized");
        }
        return manager;
    }

    /**
     * Sets the manager to NULL so that it can be re-initialized.
     */
    static final void setManager2Null() {
    	// After this, the next setManager call is accepted, and until then every manager-dependent
    	// call throws IllegalStateException.
    	manager = null;
    }
    
    /**
     * Identifies a set of static blank templates that exist on the server.
     * This allows the user interface to return a simple list of workflow
     * script files that are free of data.
     *
     * @param fsv the file system view used to locate the templates.
     *
     * @return An array of all the blank templates that are available on
     *         the server.
     */
    public static File[] getBlankTemplates(FileSystemView fsv) {
        
        if (fsv == null) {
            throw new NullPointerException("invalid null file system view");
        }
        
    	return Script.getManager().getBlankTemplates(fsv);
    }

    /**
     * Returns the byte array of the workflow.
     *
     * @param workflow The workflow to convert into a byte array.
     *
     * @return the byte array of the workflow.
     */
	public static byte[] getBytesFor(WFWorkflow workflow) throws ScriptException {
        
        if (workflow == null) {
            throw new NullPointerException("invalid null workflow");
        }
        
    	return Script.getManager().getBytesFor(workflow);
	}
	
    /**
     * Returns a complete array of all preprocessed script variables without
     * an application.
     * 
     * @param vars the preprocessed script variables of the parent workflow script.
     * @param workflow the workflow to expand for variable preprocessing.
     * @return an array of all preprocessed script variables.
     * @throws ScriptException 
     */
	public static WFExpressionVariable[] preprocess(WFNameValueTuple[] vars, WFWorkflow workflow) throws ScriptException {
		return preprocess(vars, workflow, null);
	}
	
    /**
     * Returns a complete array of all preprocessed script variables.
     * 
     * @param vars the preprocessed script variables of the parent workflow script.
     * @param workflow the workflow to expand for variable preprocessing.
     * @param app the application used during preprocessing, or null.
     * @return an array of all preprocessed script variables.
     * @throws ScriptException 
     */
	public static WFExpressionVariable[] preprocess(WFNameValueTuple[] vars, WFWorkflow workflow, Application app) throws ScriptException {

        if (vars == null) {
            throw new NullPointerException("invalid null variables");
        }
        
        if (workflow == null) {
            throw new NullPointerException("invalid null workflow");
        }

    	return Script.getManager().preprocess(vars, workflow, app);
	}
    
    /**
     * Returns a new task for the workflow provided. This method allows the
     * user to create a new task from the script instead of having to load an
     * already existing workflow from the server.
     * 
     * @param script the workflow to initialize for processing.
     * @return a new task for the workflow.
     * @throws ScriptException 
     */
	public static final WFWorkflowTask createTask(WFWorkflow script) throws ScriptException {

        if (script == null) {
            throw new NullPointerException("invalid null script");
        }

        return Script.getManager().createTask(script);
	}
	
    /**
     * Initializes the task for processing with the variables provided.
     *
     * @param vars the preprocessed script variables of the parent workflow script.
     * @param task the workflow to initialize for processing.
     * @throws ScriptException 
     */
	public static void init(WFExpressionVariable[] vars, WFWorkflowTask task) throws ScriptException {

        if (vars == null) {
            throw new NullPointerException("invalid null variables");
        }

	    if (task == null) {
            throw new NullPointerException("invalid null task");
        }
        
        Script.getManager().init(vars, task);
	}
    
    /**
     * Returns the script identified by the name provided.
     * 
     * @param name the name of the script.
     * @return the script for the name.
     */
    public static final Script getScript(String name) {
        
        if (name == null) {
            throw new NullPointerException("invalid null name");
        }
    	
    	return Script.getManager().getScript(name);
    }
	
    /**
     * Specifies additional script listeners to be notificated of any event triggered
     * by the scripting engine.
     * 
     * @param l the listener to be notificated.
     */
	public static final void addAllScriptListener(ScriptListener l) {
		// The listener goes to the manager as is, with no null check here.
		getManager().addScriptListener(l);
	}

    /**
     * Removes the previously defined scripting listener so that it does not receive
     * any future scripting events.
     * 
     * @param l the listener to be removed.
     * @return true if the listener had been previously defined, false otherwise.
     */
	public static final boolean removeAllScriptListener(ScriptListener l) {
		return getManager().removeScriptListener(l);
	}
    
    /**
     * This constructor is intentionally declared package private so that
     * scripts are only implemented within this package.
     */
    Script() {
    }
    
    /**
     * Returns an input stream to the script content.
     * 
     * @return an input stream to the script content.
     */
    protected abstract InputStream getStream() throws ScriptException;

    /**
     * Returns a displayable name of the script.
     * 
     * @return a displayable name of the script.
     */
    public abstract String getDisplayName();
    
    /**
     * Returns an byte array representing the script.
     * 
     * @return an byte array representing the script.
     * @throws ScriptException
     */
    public byte[] getBytes() throws ScriptException {
        
        // getStream is called before the try, so if it fails there is nothing to close. Once
        // opened, the stream is always closed in the finally block, and close errors are swallowed
        // so they do not replace the result or the ScriptIOException.
        InputStream is = getStream();
        ByteArrayOutputStream baos = null;

        try {
            baos = new ByteArrayOutputStream();
            // The stream is read in chunks of up to 1024 bytes until read returns -1. Empty
            // content gives an empty array, and 2500 bytes take at least three reads (1024, 1024,
            // 452).
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = is.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            baos.close();
            
            buf = baos.toByteArray();
            // Clearing baos after success makes the finally block skip a second close.
            baos = null;
            return buf;
            
        }catch (IOException exp) {
            throw new ScriptIOException(exp.getMessage(), exp);
            
        }finally {
            
            try {
                is.close();
            }catch (IOException exp) { }
            
            if (baos != null) {
                try {
                    baos.close();
                }catch (IOException exp) { }
            }
        }
    }

    /**
     * Loads the workflow that corresponds to the script. The value true is
     * passed in the boolean parameter convert if the conversion is needed.
     * The value false is passed in if no conversion is needed and if the
     * calling application has already done the conversion.
     *
     * @return a workflow.
     */
    public final WFWorkflow load(boolean convert) throws ScriptException {
        // getManager() is evaluated before getStream(), so a missing manager fails before any
        // stream is opened. The stream is handed to the manager and not closed here.
        return getManager().load(this, getStream(), convert);
    }
    
    /**
     * Loads the workflow without conversion.
     *
     * @return a workflow.
     */
    public final WFWorkflow load() throws ScriptException {
        // Equivalent to load(false): the caller has already done any conversion.
        return load(false);
    }
    
    /**
     * Loads the workflow that corresponds to the script using the
     * parent workflow provided.
     *
     * @return a workflow.
     */
    public final WFWorkflow load(WFWorkflow wf) throws ScriptException {
        return getManager().load(this, getStream(), wf);
    }

	/**
	 * Saves the script to its associated file or repository.
	 *
     * @param wf the workflow to be saved as the specified script.
	 */
    public final void save(WFWorkflow wf) throws ScriptException {
        save(wf, null);
    }
    /**
     * Saves the script to its associated file or repository allowing the user
     * to specify optional security credentials.
     *
     * @param wf the workflow to be saved as the specified script.
     * @param user the identity of the current user logged onto the system or
     *             NULL if not logged on.
     */
    public void save(WFWorkflow wf, User user) throws ScriptException {
        
        // A null workflow is rejected before the unsupported-type error, so every script type
        // reports null the same way.
        if (wf == null) {
            throw new NullPointerException("invalid null workflow");
        }
        
		throw new ScriptException("save unsupported for scripts of type: " + getClass().getName());
    }
    
    /**
     * Return a new subflow script
     *
     * @param script the name of the subflow.
     * @return a new subflow script
     */
    public abstract Script get(String script) throws ScriptException;

    /**
     * Return a new absolute subflow script from a template script of the same type.
     * 
     * @return the subflow script
     */
    public Script get(Script template) throws ScriptException {
    	if (template == null) {
    		throw new NullPointerException("invalid null script");
    	}
    	// The template itself is returned, not a copy. RemoteScript overrides this to ask the
    	// server.
    	return template;
    }
    
    /**
     * Compares this object to the specified object. The result is true
     * if and only if the argument object is also a Script object.
     *
     * @param object object the object to compare to.
     * @return true if the specified object is an equivalent Script object.
     */
    public boolean equals(Object object) {
        // Base equality only checks the type. Subclasses call this first and then compare their
        // own locator, while hashCode uses the runtime class.
        return object instanceof Script;
    }
    
    /**
     * Returns a hash code for the Script.
     * 
     * @return a hash code for this Script.
     */
    public int hashCode() {
        return getClass().hashCode();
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
        
        // The version int is the only data Script writes, and any other value is rejected with an
        // IOException.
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
    
    /**
     * Script has no fields of its own. These bodies stay empty, but readers still expect the
     * version int written before them.
     */
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
    }
    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
    }
    // rejects serialized formats of any other version
    private void readObjectIncompatibleVersion(long version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The int version read by readObject is widened to long here.
        throw new IOException("unsupported version format: " + version);
    }
}
