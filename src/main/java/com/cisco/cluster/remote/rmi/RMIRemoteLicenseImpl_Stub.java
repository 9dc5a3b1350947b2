/*
 * Client proxy that forwards getTable calls through a RemoteRef to the exported license object.
 * The static initializer looks up the reflective Method once at class load. Each call then hands
 * that Method to ref.invoke and casts the reply to Hashtable.
 */
package com.cisco.cluster.remote.rmi;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Hashtable;

public final class RMIRemoteLicenseImpl_Stub
	extends RemoteStub
	implements RMIRemoteLicense, Remote {

	private static final long serialVersionUID = 2;
	
	private static Method $method_getTable_0;
	
	static {
		try {
			$method_getTable_0 = (classForName("com.cisco.cluster.remote.RemoteLicense")).getMethod("getTable", new Class[] {});
		} catch (NoSuchMethodException e) {
			// If RemoteLicense has no getTable method, class loading fails, so the stub never
			// exists without a method to invoke.
			throw new NoSuchMethodError("stub class initialization failed");
		}
	}
	
	// constructors
	public RMIRemoteLicenseImpl_Stub(RemoteRef ref) {
		super(ref);
	}
	
	static Class classForName(String s) {
		try {
			return Class.forName(s);
		} catch(ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
	
	public Hashtable getTable() throws RemoteException {
		try {
			// The argument array is null because getTable takes no parameters.
			Object $result = ref.invoke(this, $method_getTable_0, null, -3732163929062587893L);
			return ((Hashtable) $result);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception ex) {
			// getTable declares only RemoteException, so any other checked exception is wrapped
			// here.
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}
}
