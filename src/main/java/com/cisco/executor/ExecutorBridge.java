package com.cisco.executor;

/**
 * Creates the threads for the executor stubs.
 * This class cannot be extended.
 */
public final class ExecutorBridge {


	/**
	 * Package-private, so a bridge can only be obtained through ExecutorManager.setManager.
	 */
	ExecutorBridge() {
	}



	/**
	 * Create a new thread.
	 */
	public Thread createThread(ThreadStub stub) {
		// The new thread runs the stub itself as its Runnable. It is not started here.
		return new Thread(stub);
	}

}
