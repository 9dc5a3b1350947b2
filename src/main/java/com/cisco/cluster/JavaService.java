/*
 * Abstract Service for a Java process. Each string constant matches one operation its Controller
 * declares; for example DUMP_THREADS matches dumpThreads and CRTL_BRK_TO_JVM matches
 * sendControlBreakToJVM. Subclasses supply properties, the primary flag and a display name.
 */
package com.cisco.cluster;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class JavaService extends Service {

	public static final String DUMP_THREADS = "dumpThreads";
	public static final String DUMP_MEMORY = "dumpMemory";
	public static final String SET_VMPARAMS = "setVmParams";
	public static final String CRTL_BRK_TO_JVM = "sendControlBreakToJVM";
	public static final String SET_PRIMARY = "setPrimary";

	/**
	 * Always throws, so a subclass must call the constructor that takes a name, type and manager.
	 */
	protected JavaService () {
		// do not allow access to default constructor
		throw new IllegalStateException("invalid constructor");
	}

	protected JavaService (String name, String type, ClusterManager manager) {
		super(name, type, manager);
	}

	public abstract Object getProperty (String name);

	public String toString () {
		return "JavaService[" + paramString() + ']';
	}
	
	public abstract boolean isPrimary();

	public abstract String getDisplayName();
	
	/**
	 * Builds a new four-element list on every call, so a caller may change the result without
	 * affecting later calls.
	 */
	public static List<String> getModifiableVmParams()
	{
		List<String> vmParams = new ArrayList<String>(4);
		vmParams.add("PrintGC");
		vmParams.add("PrintGCDetails");
		vmParams.add("PrintGCTimeStamps");
		vmParams.add("PrintClassHistogram");
		return vmParams;
	}

	public static interface Controller extends Service.Controller {

		public JavaService getJavaService ();

		public void dumpThreads() throws ClusterException;

		public void dumpMemory() throws ClusterException;

		public void setVmParams (Map<String, String> map) throws ClusterException;
		
		public void sendControlBreakToJVM() throws ClusterException;
		
		public void setPrimary() throws ClusterException;

		}

	}
