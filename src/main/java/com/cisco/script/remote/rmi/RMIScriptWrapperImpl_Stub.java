/*
 * Client-side proxy for RMIScriptWrapper that forwards each call through the RemoteRef given at
 * construction to the exported RMIScriptWrapperImpl and returns the result unmarshalled from the
 * reply. The static initializer looks up the Method objects for the five RemoteScriptWrapper
 * methods once, and every instance shares them. Each method passes its Method, its arguments and a
 * fixed long to ref.invoke, and then sorts what is thrown. Declared exceptions pass through
 * unchanged, and any other checked exception is wrapped in UnexpectedException.
 */
package com.cisco.script.remote.rmi;

import com.cisco.script.Script;
import com.cisco.script.ScriptException;

import java.rmi.Remote;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/** The RMIScriptWrapperImpl_Stub is a stub class for RMIScriptWrapperImpl.
 * <br><br>
 * 
 * The RMIScriptWrapperImpl_Stub class will make the remote calls to 
 * RMIScriptWrapperImpl using the RMI Java technology.
 * <br><br>
 * 
 * @see RMIScriptWrapper
 * @see RMIScriptWrapperImpl
 * 
 */

public final class RMIScriptWrapperImpl_Stub
    extends RemoteStub
    implements RMIScriptWrapper, Remote
{
    /**
     * The stub is serialized and sent to clients, so this value must stay the same on both ends
     * for deserialization to succeed.
     */
    private static final long serialVersionUID = 2L;
	/**
	 * The field suffixes do not match the overloads: _30 is get(Script) and _31 is get(String), so
	 * a swapped lookup would call the wrong remote overload.
	 */
	private static java.lang.reflect.Method $method_get_30;
	private static java.lang.reflect.Method $method_get_31;
	private static java.lang.reflect.Method $method_getBytes_22;
	private static java.lang.reflect.Method $method_getScript_23;
	private static java.lang.reflect.Method $method_save_32;

	static {
		// If any lookup fails, class initialization fails with NoSuchMethodError, so no stub can
		// exist while one of these fields is null.
		try {
			$method_get_30 = com.cisco.script.remote.RemoteScriptWrapper.class
				.getMethod("get", new java.lang.Class[] { classForName("com.cisco.script.Script") });
			$method_get_31 = com.cisco.script.remote.RemoteScriptWrapper.class
				.getMethod("get", new java.lang.Class[] { classForName("java.lang.String") });
			$method_getBytes_22 = com.cisco.script.remote.RemoteScriptWrapper.class
				.getMethod("getBytes", new java.lang.Class[] {});
			$method_getScript_23 = com.cisco.script.remote.RemoteScriptWrapper.class
				.getMethod("getScript", new java.lang.Class[] {});
			$method_save_32 = com.cisco.script.remote.RemoteScriptWrapper.class
				.getMethod("save", new java.lang.Class[] { classForName("com.cisco.wfapi.WFWorkflow"),
					classForName("com.cisco.user.User") });
		} catch (java.lang.NoSuchMethodException $nsm) {
			throw new java.lang.NoSuchMethodError("stub class initialization failed");
		}
	}

	/**
	 * Constructs a stub for the given remote reference.
	 */
	public RMIScriptWrapperImpl_Stub(RemoteRef ref) {
		// RemoteStub keeps this reference as the inherited field ref, which every remote method
		// below uses.
		super(ref);
	}

	/**
	 * Internal method to help map from a class name to a class 
	 */
	static java.lang.Class classForName(java.lang.String className) {
		// Turns ClassNotFoundException into an Error, so the call can be used inside the static
		// initializer without its own try block.
		try {
			return java.lang.Class.forName(className);
		} catch (java.lang.ClassNotFoundException $ex) {
			throw new java.lang.NoClassDefFoundError($ex.getMessage());
		}
	}
	/**
	 * Resolve a child script relative to the remote Script. 
	 */
	public Script get(Script $param_Script_1)
		throws ScriptException, NullPointerException, java.rmi.RemoteException {
		try {
			// Catch order matters: RemoteException and ScriptException must be caught before
			// Exception, or they would be wrapped instead of rethrown.
			Object $result = ref.invoke(this, $method_get_30, new java.lang.Object[] { $param_Script_1 }, -7352571693946842612L);
			return ((Script) $result);
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (ScriptException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}
	public Script get(String $param_String_1)
		throws ScriptException, NullPointerException, java.rmi.RemoteException {
		try {
			// A null filePath is sent unchanged, and a NullPointerException raised on the server
			// comes back here as a RuntimeException.
			Object $result = ref.invoke(this, $method_get_31, new java.lang.Object[] { $param_String_1 }, 8738383854267974754L);
			return ((Script) $result);
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (ScriptException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}
	/**
	 * Returns the compiled version of the current script on the server, for the client to save locally. 
	 */
	public byte[] getBytes()
		throws ScriptException, java.rmi.RemoteException {
		try {
			// A method with no parameters passes null rather than an empty array.
			Object $result = ref.invoke(this, $method_getBytes_22, null, -3253966584540728054L);
			return ((byte []) $result);
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (ScriptException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}
	/**
	 * Return the Script wrapped by this Wrapper. 
	 */
	public Script getScript()
		throws java.rmi.RemoteException {
		try {
			// getScript declares no ScriptException, so a ScriptException from the server falls
			// through to the last catch and reaches the caller wrapped in UnexpectedException.
			Object $result = ref.invoke(this, $method_getScript_23, null, -674976100389603033L);
			return ((Script) $result);
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}
	/**
	 * Saves the remote script.
	 */
	public void save(com.cisco.wfapi.WFWorkflow $param_WFWorkflow_1, com.cisco.user.User $param_User_2)
		throws ScriptException, NullPointerException, SecurityException, java.rmi.RemoteException {
		try {
			// save returns nothing, so the reply value is discarded.
			ref.invoke(this, $method_save_32, new java.lang.Object[] { $param_WFWorkflow_1, $param_User_2 }, -883190916314023233L);
		} catch (java.lang.RuntimeException $ex) {
			throw $ex;
		} catch (java.rmi.RemoteException $ex) {
			throw $ex;
		} catch (ScriptException $ex) {
			throw $ex;
		} catch (java.lang.Exception $ex) {
			throw new java.rmi.UnexpectedException("undeclared checked exception", $ex);
		}
	}
}
