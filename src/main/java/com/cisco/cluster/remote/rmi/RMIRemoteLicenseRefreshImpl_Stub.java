/*
 * Proxy that forwards refresh calls through a RemoteRef to the exported refresh object. The Method
 * is resolved once at class load and reused for every call.
 */
package com.cisco.cluster.remote.rmi;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class RMIRemoteLicenseRefreshImpl_Stub
	extends RemoteStub
	implements RMIRemoteLicenseRefresh, Remote {

	private static final long serialVersionUID = 2;
	
	private static Method $method_refresh_0;
	
	static {
		try {
			$method_refresh_0 = (classForName("com.cisco.cluster.remote.RemoteLicenseRefresh")).getMethod("refresh", new Class[] {});
		} catch (NoSuchMethodException e) {
			// If RemoteLicenseRefresh has no refresh method, class initialization fails outright.
			throw new NoSuchMethodError("stub class initialization failed");
		}
	}
	
	// constructors
	public RMIRemoteLicenseRefreshImpl_Stub(RemoteRef ref) {
		super(ref);
	}
	
	static Class classForName(String s) {
		try {
			return Class.forName(s);
		} catch(ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
	
	public void refresh() throws RemoteException {
		try {
			// The result is discarded since refresh returns void, and the null arguments match its
			// empty parameter list.
			ref.invoke(this, $method_refresh_0, null, -1839555486148286050L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (Exception ex) {
			// Other checked exceptions are wrapped because refresh may only throw RemoteException.
			throw new UnexpectedException("undeclared checked exception", ex);
		}
	}
}
