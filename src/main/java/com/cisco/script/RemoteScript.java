package com.cisco.script;

import com.cisco.log.Log;
import com.cisco.net.LocalInetAddress;
import com.cisco.script.remote.RemoteScriptWrapper;
import com.cisco.script.remote.rmi.RMIScriptWrapper;
import com.cisco.services.Services;
import com.cisco.user.User;
import com.cisco.wfapi.WFWorkflow;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.ConnectException;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;

/**
 * Represents a workflow script that resides on a remote server.
 *
 */
public class RemoteScript extends Script {
    
    /**
     * The version identifier of the serializable class. This will
     * allow the local virtual machine to identify compatible versions
     * of the serializable object. This should only be changed if
     * backwards compatibility is not supported by the new serializable
     * format.
     */
    static final long serialVersionUID = 6363746474633121111L;
    
    /**
     * readObject accepts only CURRENT_VERSION. The four fields are written in the fixed order
     * remote, facility, address, script.
     */
    private static final int CURRENT_VERSION = 1;
    
    private static int getVersionID() {
    	return CURRENT_VERSION;
    }
    
    private RemoteScriptWrapper remote;
    private String facility;
    private InetAddress address;
    private Script script;
    
    /**
     * This constructor is intentionally declared protected to ensure that
     * it is not mistakenly used in applications and helpers.
     */
    protected RemoteScript() {
        // Deserialization does not run this constructor. It only stops subclasses from calling
        // super() without a wrapper.
        throw new IllegalStateException("invalid constructor");
    }
    
    /**
     * Constructs a remote script object to identify the location of
     * the remote workflow script being requested. 
     *
     * @param remote The remote script to be accessed through this object.
     */
    public RemoteScript(RemoteScriptWrapper remote) {
        
        if (remote == null) {
            throw new NullPointerException("invalid null remote script");
        }
    	// An RMI wrapper must itself be a RemoteServer. Other RemoteScriptWrapper implementations
    	// are accepted as they are.
    	if (remote instanceof RMIScriptWrapper && !(remote instanceof RemoteServer)) {
    		throw new IllegalArgumentException("invalid RMI server object: " + remote.getClass().getName());
    	}
    	
        this.remote = remote;
        // facility and address describe the local side at construction time and are never
        // refreshed. Both appear in the display name and take part in equals and hashCode.
        this.facility = Log.getDefaultFacility();
        
		try {
	        this.address = LocalInetAddress.getLocalHost();
		}catch (UnknownHostException exp) {
			// we should always be able to determine the local system
			// IP address...would be rare if it didn't occur
			throw new com.cisco.lang.IllegalArgumentException("unable to determine local IP address", exp);
		}
		
		try {
			// The remote script is fetched once here, so getScript, getDisplayName, equals and
			// hashCode never make a remote call. An unreachable server makes construction fail
			// instead of leaving script null.
			this.script = remote.getScript();
		}catch (RemoteException exp) {
			// we should be able to always access the remote
			// server...if not, the server is down
			throw new com.cisco.lang.IllegalArgumentException("unable to access remote script", exp);
		}
    }
    
    /**
     * Returns an input stream to the script content.
     * 
     * @return an input stream to the script content.
     */
    protected InputStream getStream() throws ScriptException {
        // Every read fetches the full content from the server again, and nothing is cached.
        return new ByteArrayInputStream(getBytes());
    }
    
    /**
     * Returns the script as known by the remote server.
     *
     * @return the script as known by the remote server.
     */
    public Script getScript() {
        return script;
    }
    
    private transient String displayName = null;

    /**
     * Returns a displayable name of the script.
     * 
     * @return a displayable name of the script.
     */
    public String getDisplayName() {
		if (displayName == null) {
			displayName = '[' + facility + ':' + address.getHostAddress() + ']' + script.getDisplayName();
		}
		return displayName;
    }
    
    /**
     * Returns the bytes of the script as read from the remote server.
     *
     * @return the bytes of the script.
     *
     * @exception ScriptNotFoundException The remote script could not be reached.
     *
     * @exception ScriptIOException A problem occurred accessing the remote script.
     */
    public byte[] getBytes() throws ScriptException {
    	try {
    		// Connection, missing remote object and unknown host failures become
    		// ScriptNotFoundException, and any other RemoteException becomes ScriptIOException.
    		// The RemoteException catch must stay last because the others are its subclasses. The
    		// RMI UnknownHostException is named in full because the java.net one is imported.
    		return remote.getBytes();
    	}catch (ConnectException exp) {
            throw new ScriptNotFoundException(exp.getMessage(), exp);
    	}catch (NoSuchObjectException exp) {
            throw new ScriptNotFoundException(exp.getMessage(), exp);
    	}catch (java.rmi.UnknownHostException exp) {
            throw new ScriptNotFoundException(exp.getMessage(), exp);
    	}catch (RemoteException exp) {
            throw new ScriptIOException(exp.getMessage(), exp);
    	}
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
    	
        try {
            // The server builds the subflow script, and only a RemoteException is mapped here.
            return remote.get(name);
        }catch (RemoteException exp) {
        	// only thrown if connecting to a remote script server
            throw new ScriptIOException(exp.getMessage(), exp);
        }
    }
    
    /**
     * Returns an absolute script
     * 
     * @param script the script of the subflow.
     * @return a new script
     * @throws ScriptException
     */
    public Script get(Script script) throws ScriptException {
        
    	if (script == null) {
    		throw new NullPointerException("invalid null script");
    	}
    	
        try {
            return remote.get(script);
        }catch (RemoteException exp) {
        	// only thrown if connecting to a remote script server
            throw new ScriptIOException(exp.getMessage(), exp);
        }
    }
    
    /**
     * Saves the workflow by uploading it to the remote server.
     *
     * @param wf The workflow to be saved into its appropriate repository or form.
     */
    public void save(WFWorkflow wf, User user) throws ScriptException {
        
        if (wf == null) {
            throw new NullPointerException("invalid null workflow");
        }
        
        // assume default user associated with the service if necessary
        if (user == null) {
        	// A null user falls back to the service default user. If there is none, or the user is
        	// not authenticated, a SecurityException is thrown and nothing is sent.
        	user = Services.getServices().getDefaultUser();
        }
        if (user == null) {
        	throw new SecurityException("logged on anonymously");
        }
        if (!user.isAuthenticated()) {
        	throw new SecurityException("user '" + user.getId() + "' is not authenticated");
        }
        
    	try {
			remote.save(wf, user);
		}catch (RemoteException exp) {
			throw new ScriptIOException(exp.getMessage(), exp);
		}
    }
    
    /**
     * Returns a hash code for this object.
     *
     * @return a hash code for the script.
     */
    public int hashCode() {
        // Neither the wrapper nor the class hash from Script is included. Scripts with the same
        // facility, address and remote script compare equal even when reached through different
        // wrappers.
        return facility.hashCode() ^ address.hashCode() ^ script.hashCode();
    }
    
    /**
     * Compares this object to the provided object.
     *
     * @return boolean object equality.
     */
    public boolean equals(Object object) {
        if (super.equals(object)) {
            // both objects are remote scripts
            if (object instanceof RemoteScript) {
                RemoteScript rs = (RemoteScript)object;
                return (this.facility.equals(rs.facility)
                        && this.address.equals(rs.address)
                        && this.script.equals(rs.script));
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
        return getDisplayName();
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
     * Fields are read in the order writeObjectCurrentVersion writes them. Changing either side
     * requires changing the other and CURRENT_VERSION.
     */
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // locator information for this specific script
        this.remote = (RemoteScriptWrapper)in.readObject();
        this.facility = (String)in.readObject();
        this.address = (InetAddress)in.readObject();
        this.script = (Script)in.readObject();
    }
    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        // locator information for this specific script
        out.writeObject(this.remote);
        out.writeObject(this.facility);
        out.writeObject(this.address);
        out.writeObject(this.script);
    }
    // rejects serialized formats of any other version
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }
}
