package com.cisco.script.remote.rmi;

import com.cisco.script.RemoteScript;
import com.cisco.script.Script;
import com.cisco.script.ScriptException;
import com.cisco.script.remote.RemoteScriptWrapper;
import com.cisco.user.User;
import com.cisco.wfapi.WFWorkflow;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.rmi.server.Unreferenced;

/** RMIScriptWrapperImpl is a skeletal implementation of RMIScriptWrapper.
 * <br><br>
 * 
 * @see RMIScriptWrapper
 * 
 */


public class RMIScriptWrapperImpl
extends UnicastRemoteObject
implements RMIScriptWrapper, Unreferenced {

	/** real Script being wrapped. */
	protected transient Script local;
    /**
     * Port and socket factories are kept so that every child wrapper created by get is exported
     * the same way as this one. The defaults, 0 and null, mean an anonymous port and the default
     * factories.
     */
    private transient int port = 0;
    private transient RMIClientSocketFactory csf = null;
    private transient RMIServerSocketFactory ssf = null;
	
	/** Not supported; a Script to wrap is required. */
	protected RMIScriptWrapperImpl() throws RemoteException {
		super();
		// Always throws, so a wrapper is never built without a Script.
		throw new IllegalStateException ("invalid constructor");
	}
	
    public RMIScriptWrapperImpl (Script local) 
    throws RemoteException
    {   
        // This constructor leaves port at 0 and both factories null, so its children use an
        // anonymous port and default sockets.
        super();
        // Once construction completes, local is non-null for every method below.
        if (local == null)
            throw new NullPointerException ("invalid null local");
        this.local = local;
    }
    
    /**
     * Creates and exports a new RMIScriptWrapperImpl object using the
     * particular supplied port.
     *
     * @param port the port number on which the remote object receives calls
     * (if <code>port</code> is zero, an anonymous port is chosen)
     */
    public RMIScriptWrapperImpl (Script local, int port)
    throws RemoteException {
        super(port);
        if (local == null)
            throw new NullPointerException ("invalid null local");
        this.local = local;           
        this.port = port;   
    }

    /** Creates and export a new RMIScriptWrapperImpl object using the
     * particular supplied port and socket factories
     * 
     * @param port the port number on which the remote object receives calls
     * (if <code>port</code> is zero, an anonymous port is chosen)
     *
     * @param csf the client-side socket factory for making calls to the
     * remote object
     *
     * @param ssf the server-side socket factory for receiving remote calls
     */
    
    public RMIScriptWrapperImpl (Script local, int port,
								 RMIClientSocketFactory csf,
								 RMIServerSocketFactory ssf)
    throws RemoteException {
        super(port, csf, ssf);
        if (local == null)
            throw new NullPointerException ("invalid null local");
        this.local = local;           
        this.port = port;
        this.csf = csf;   
        this.ssf = ssf;   
    }
	
    /** wrap the given Script for remote access using the given port, csf, 
     * and ssf */
    protected RemoteScriptWrapper wrap (Script s, int port,
                                        RMIClientSocketFactory csf,
                                        RMIServerSocketFactory ssf)
    throws RemoteException {
        // Both get methods create child wrappers through this method, so a subclass can override
        // it to wrap children in its own type.
        return new RMIScriptWrapperImpl (s, port, csf, ssf);
    }
    
    /** Return the Script wrapped by this Wrapper. */
    public Script getScript ()
    throws RemoteException {
        return local;
    }
    
    /** Returns the compiled version of the current script on the server, for the client to save locally. 
     * 
     * @return byte[] Returns compiled version of the current script.
     */
    public byte[] getBytes()
    throws ScriptException, RemoteException {
        return local.getBytes();
    }

	/** Resolve child script relative to this Script using the passed in filePath.
	 * <br><br>
	 * Returns null if the wrapped Script cannot resolve the filePath; otherwise
	 * returns a RemoteScript wrapping the resolved child script.
	 * <br>
     * @param filePath String identifying the file name
	 * 
	 */
    public Script get (String filePath)
    throws NullPointerException, ScriptException, RemoteException {
        // Each resolved child gets a newly exported wrapper, and the caller receives a
        // RemoteScript around it. A null from the wrapped Script is passed back as null.
        Script s = local.get(filePath);
        if (s != null)
            return new RemoteScript (wrap (s, port, csf, ssf));
        else
            return null;
    }
    
	/** Resolve child script relative to this Script using the passed in script.
	 * <br><br>
	 * Returns null if the wrapped Script cannot resolve the script; otherwise
	 * returns a RemoteScript wrapping the resolved child script.
	 * <br>
     * 
	 * @param script Script identifying the child Script to load
	 * 
	 */
    public Script get (Script script)
    throws NullPointerException, ScriptException, RemoteException {
        Script s = local.get (script);
        if (s != null)
            return new RemoteScript (wrap (s, port, csf, ssf));
        else
            return null;
    }
    
	/** Saves the wrapped script.
	 * <br><br>
	 * 
	 * @param wf WFWorkflow updating this Script
	 * <br>
	 * 
	 * @param user User who is saving
	 * 
	 */
    public void save (WFWorkflow wf, User user)
    throws NullPointerException, ScriptException, SecurityException, RemoteException {
        local.save (wf, user);
    }
    
    /** handle the unreferenced request */
    public void unreferenced() {
        try {
            // Called by the RMI runtime once no client holds a reference. With false, the object
            // is not unexported while calls are still pending. NoSuchObjectException means it is
            // already unexported, so it is ignored.
            UnicastRemoteObject.unexportObject (this, false);
        } catch (NoSuchObjectException e) {
        }
    }
    
}
