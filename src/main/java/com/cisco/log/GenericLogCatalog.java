package com.cisco.log;

import java.util.Locale;

/**
 * This class is a concrete implementation of the {@link LogCatalog LogCatalog}
 * that declares generic mnemonics shared by most modules under the
 * {@link #SUBFACILITY GENERIC} sub-facility of the given facility.
 *
 * <p>The generic log catalog defines the following logs: ModuleStart, ModuleStop,
 * ModuleRunTimeFailure, ProcessStart and ProcessStop.
 *
 * @see         LogCatalog
 */
public class GenericLogCatalog extends ListLogCatalog implements LogMnemonics
{
	public static final String SUBFACILITY = "GENERIC";

	public GenericLogCatalog(String facility)
	{
		super(facility,SUBFACILITY,Locale.US);
	}

	protected final LogDefinition[] getContents()
	{
		return new LogDefinition[]
		{
			new ModuleStartLogDefinition(),
			new ModuleStopLogDefinition(),
			new ModuleRuntimeFailureLogDefinition(),
			
			new ProcessStartLogDefinition(),
			new ProcessStopLogDefinition(),
		};
	}
	
	/**
	 * Notification issued when a module has started; cleared by ModuleStop.
	 * 
	 * @see         ModuleStopLogDefinition
	 */
	public static final class ModuleStartLogDefinition extends LogDefinition
	{
		public ModuleStartLogDefinition()
		{
			super("ModuleStart",
				NOTIFY,
				"Module has successfully started",
				"No actions needed",
				"This notification signifies a module has started successfully and transitioned " +
				"into the in-service state",
				LogParameter.MODULE_NAME);
			set("ListedOnly", new String[] {"SNMP Traps", "Sys Log", "Event Log"});
			set("Clear", null, "ModuleStop");
		}
	}
	
	/**
	 * Alert issued when a module has stopped; set against ModuleStart.
	 * 
	 * @see         ModuleStartLogDefinition
	 */
	public static final class ModuleStopLogDefinition extends LogDefinition
	{
		public ModuleStopLogDefinition()
		{
			super("ModuleStop",
				ALERT,
				"Module has stopped",
				"Investigate as required",
				"This notification signifies a module has stopped",
				new LogParameter[] { LogParameter.MODULE_NAME, LogParameter.MODULE_FAILURE_CAUSE });
			set("ListedOnly", new String[] {"SNMP Traps", "Sys Log", "Event Log"});
			set("Set", null, "ModuleStart");
		}
	}
	
	/**
	 * Error issued when a module run-time failure has occurred; carries no state.
	 */
	public static final class ModuleRuntimeFailureLogDefinition extends LogDefinition
	{
		public ModuleRuntimeFailureLogDefinition()
		{
			super("ModuleRunTimeFailure",
				ERROR,
				"Run-time Failure",
				"Investigate as required",
				"This notification signifies a run-time failure has occured",
				new LogParameter[] { LogParameter.MODULE_NAME, LogParameter.MODULE_RUNTIME_FAILURE_CAUSE,
					LogParameter.MODULE_FAILURE_NAME, LogParameter.MODULE_FAILURE_MESSAGE });
			set("ListedOnly", new String[] {"SNMP Traps", "Sys Log"});
			set("NoState", null, null);
		}
	}
	
	/**
	 * Notification issued when a process has started; cleared by ProcessStop.
	 * 
	 * @see         ProcessStopLogDefinition
	 */
	public static final class ProcessStartLogDefinition extends LogDefinition
	{
		public ProcessStartLogDefinition()
		{
			super("ProcessStart",
				NOTIFY,
				"Process Starting",
				"No actions needed",
				"This notification signifies that a process has just started. " +
				"This notification is intended to work in conjunction with the " +
				"ProcessStop notification to notify the start and stop status of " +
				"a particular process.",
				new LogParameter[] { LogParameter.PROCESS_ID, LogParameter.MODULE_NAME });
			set("ListedOnly", new String[] {"SNMP Traps", "Sys Log", "Event Log"});
			set("Clear", null, "ProcessStop");
		}
	}
	
	/**
	 * Alert issued when a process has stopped; set against ProcessStart.
	 * 
	 * @see         ProcessStartLogDefinition
	 */
	public static final class ProcessStopLogDefinition extends LogDefinition
	{
		public ProcessStopLogDefinition()
		{
			super("ProcessStop",
				ALERT,
				"Process Stopped",
				"Investigate as required",
				"This notification signifies that a process has just stopped. " +
				"This notification is intended to work in conjunction with the " +
				"ProcessStart notification to notify the start and stop status of " +
				"a particular process.",
				new LogParameter[] { LogParameter.PROCESS_ID, LogParameter.MODULE_NAME });
			set("ListedOnly", new String[] {"SNMP Traps", "Sys Log", "Event Log"});
			set("Set", null, "ProcessStart");
		}
	}
	
}
