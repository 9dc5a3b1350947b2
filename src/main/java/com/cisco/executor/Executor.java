package com.cisco.executor;

import com.cisco.log.DebugLevel;
import com.cisco.log.Level;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;

/**
 * Defines the interface for the execution of tasks (i.e., Runnable commands).
 */
public abstract class Executor
{
	/**
	 * Log parameter defining the identifier of the executor.
	 */
	public static final LogParameter EXECUTOR_ID = new LogParameter(
		"executor.id",
		"Executor id",
		"String",
		"Identifier of the executor");

	/**
	 * Log parameter defining the type of the executor.
	 */
	public static final LogParameter EXECUTOR_TYPE = new LogParameter(
		"executor.type",
		"Executor type",
		"String",
		"Type of the executor");

	/**
	 * Log parameter defining the class of the executor.
	 */
	public static final LogParameter EXECUTOR_CLASS = new LogParameter(
		"executor.class",
		"Executor class",
		"String",
		"Class of the executor");

	/**
	 * Log parameter defining the name of the original thread, i.e., the thread
	 * that created the runnable.
	 */
	public static final LogParameter ORIG_THREAD_NAME = new LogParameter(
		"orig.thread",
		"Original Thread",
		"String",
		"Original thread name");

	/**
	 * Log parameter defining the priority of the original thread, i.e., the thread
	 * that created the runnable.
	 */
	public static final LogParameter ORIG_THREAD_PRIORITY = new LogParameter(
		"orig.thread.priority",
		"Original thread priority",
		"Int",
		"Original thread priority");

	/**
	 * Log parameter defining the time (ms).
	 */
	public static final LogParameter TIME = new LogParameter(
		"time",
		"Time",
		"Long",
		"Command execution time");


	/**
	 * Defines executor trace log definition.
	 */ 
	static public class DebugLogDefinition extends LogDefinition {

		/**
		 * Disable default constructor.
		 *
		 * Create and raise an illegal state exception.
		 */
		protected DebugLogDefinition() {
			// Always throws. A debug definition must carry an id.
			throw new IllegalStateException("invalid constructor");
		}

		/**
		 * Create and return a debug log definition at extended debug level.
		 *
		 * @param id the log definition suffix id.
		 */
		public DebugLogDefinition(String id) {
			// When no level is given, the definition uses the extended debug level XDEBUG.
			this(id, XDEBUG);
		}

		/**
		 * Create and return a debug log definition.
		 *
		 * @param id the log definition suffix id.
		 * @param level the log debug level.
		 */
		public DebugLogDefinition(String id, DebugLevel level) {
			// The log id is "EXECUTOR_" plus id, for example "QUEUE" gives "EXECUTOR_QUEUE". The
			// null check must come after super, so a null id is first formed into "EXECUTOR_null"
			// and then rejected.
			super(
				"EXECUTOR_" + id, 
				level, 
				"Executor trace",
				"No actions needed", 
				"Executor trace",
				new LogParameter[] {
					new LogParameter("action", "Action", "String", "Action"),
					EXECUTOR_ID,
					LogParameter.MNEMONIC,
					EXECUTOR_TYPE,
					LogParameter.THREAD_NAME,
					LogParameter.THREAD_PRIORITY,
					ORIG_THREAD_NAME,
					ORIG_THREAD_PRIORITY,
					TIME,
					LogParameter.EXCEPTION_REASON});
			if (id == null) throw new NullPointerException("invalid null identifier");
		}
	}

    
	/**
	 * Unhandled exception log definition. 
	 */ 
	static public class UnhandledExceptionLogDefinition extends LogDefinition {

		/**
		 * Default constructor.
		 */
		protected UnhandledExceptionLogDefinition() {
		}

		/**
		 * Create and return an unhandled exception log definition at warning level and default description.
		 *
		 * @param mnemonic the log mnemonic.
		 */
		public UnhandledExceptionLogDefinition(String mnemonic) {
			// When no level is given, the definition uses WARNING.
			this(mnemonic, WARNING);
		}
		
		/**
		 * Create and return an unhandled exception log definition at the specified level and 
		 * default description.
		 *
		 * @param mnemonic the log mnemonic.
		 * @param level the log level.
		 */
		public UnhandledExceptionLogDefinition(String mnemonic, Level level) {
			this(mnemonic, 
				 level,
				 "Un-handled command exception", 
				 "No actions needed", 
				 "The specified command did not handled the specified exception");
		}

		/**
		 * Create and return an unhandled exception log definition with the general descriptions.
		 *
		 * @param mnemonic the log mnemonic.
		 * @param level the log level.
		 * @param description the log description.
		 */
		public UnhandledExceptionLogDefinition(
			String mnemonic, 
			Level level,
			String description) {
			// The action defaults to "No actions needed", and the explanation repeats the
			// description.
			this(mnemonic, level, description, "No actions needed", description);
		}

		/**
		 * Create and return an unhandled exception log definition with the explanation
		 * set to the description.
		 *
		 * @param mnemonic the log mnemonic.
		 * @param level the log level.
		 * @param description the log description.
		 * @param action the log action.
		 */
		public UnhandledExceptionLogDefinition(
			String mnemonic, 
			Level level,
			String description,
			String action) {
			this(mnemonic, level, description, action, description);
		}

		/**
		 * Create and return an unhandled exception log definition with the given parameter.
		 *
		 * @param mnemonic the log mnemonic.
		 * @param level the log level.
		 * @param description the log description.
		 * @param action the log action.
		 * @param explanation the log explanation.
		 */
		public UnhandledExceptionLogDefinition(
			String mnemonic,
			Level level,
			String description,
			String action,
			String explanation) {
			// The log id is the mnemonic plus "_EXCEPTION", for example "POOL" gives
			// "POOL_EXCEPTION". Only the executor id, time and exception reason are logged.
			super(
				mnemonic + "_EXCEPTION", 
				level, 
				description,
				action, 
				explanation,
				new LogParameter[] {
					EXECUTOR_ID,
					TIME,
					LogParameter.EXCEPTION_REASON});
		}
	}


	/**
	 * Static singleton manager of all registered stub.
	 */
	static private ExecutorManager manager;


	/**
	 * Return the executor manager.
	 */
	static final ExecutorManager getManager() {
		// Fails fast until an ExecutorManager registers. Every executor and daemon constructor
		// goes through here to get its stub.
		if (manager == null) throw new IllegalStateException("executor manager is not initialized");
		return manager;
	}


	/**
	 * Set the manager executor manager. This should be done only by the executor manager
	 * implementation.
	 *
	 * @param manager the executor manager to set.
	 */
	static final void setManager(ExecutorManager manager) throws SecurityException {
		// Only one manager may be registered. A second registration throws SecurityException until
		// setManager2Null clears the field.
		if (Executor.manager != null) 
			throw new SecurityException("executor manager is already defined");
		Executor.manager = manager;
	}

	/**
	 * Called from ExecutorManager.destroy, so another manager can register afterwards.
	 */
	static final void setManager2Null() {
		manager = null;
	}


	// Hidden constructor
	Executor() {
	}

	// Stub instance, initialized during the construction of this object.
	ExecutorStub stub = null;


	/**
	* Executor interface command request.
	*/
	public static interface Request extends Runnable, Comparable {
		/**
	 	* Return the time when request was issued.
		*/
		public long getStart();

		/**
		 * Return the mnemonic identifying this command.
		 */
		public String getMnemonic();

		/**
		 * Return the command request.
		 */
		public Runnable getCommand();


		/**
		 * Discard the command request.
		 */
		void discard();


		/**
		 * Run the command request.
		 */
		void run();

		/**
		 * Run in blocked mode. Any exception thrown is propagated.
		 */
		void runBlocked();
	}


	/**
	 * Return the executor integer identifier.
	 */
	public final int getId() {
		// Relies on the subclass constructor having assigned stub. While stub is null, every
		// method below throws NullPointerException.
		return stub.getId();
	}


	/**
	 * Return the executor identifier.
	 */
	public final String getImplId() {
		return stub.getImplId();
	}


	/**
	 * Return the executor caller facility.
	 */
	public final String getFacility() {
		return stub.getFacility();
	}


	/**
	 * Return the executor caller subfacility.
	 */
	public final String getSubFacility() {
		return stub.getSubFacility();
	}


	/**
	 * Return the debug level of this class.
	 */
	public final DebugLevel getDebugLevel() {
		return stub.getDebugLevel();
	}


	/**
	 * Set the debug level of this class.
	 */
	public final void setDebugLevel(DebugLevel level) {
		if (level == null)  throw new NullPointerException("invalid null debug level");
		stub.setDebugLevel(level);
	}


	/**
	 * Execute a runnable.
	 */
	public final void execute(String mnemonic, Runnable command) throws InterruptedException {
		if (mnemonic == null)  throw new NullPointerException("invalid null mnemonic");
		if (command == null)  throw new NullPointerException("invalid null command");
		// Blocking and interruption depend on the stub, which is why InterruptedException is
		// declared.
		stub.execute(mnemonic, command);
	}


	/**
	 * Attempt to execute a runnable in a given amount of time.
	 *
	 * @param mnemonic the command mnemonic identifier.
	 * @param command the command to execute
	 * @param msecs the maximum time to wait in milliseconds
	 * @return false if the command could not be executed in time, otherwise true.
	 */
	public final boolean attempt(
		String mnemonic, 
		Runnable command, 
		long msecs) throws InterruptedException {
		if (mnemonic == null)  throw new NullPointerException("invalid null mnemonic");
		if (command == null)  throw new NullPointerException("invalid null command");
		// msecs is passed on unchecked. The result is false when the command was not accepted in
		// time.
		return stub.attempt(mnemonic, command, msecs);
	}

}
