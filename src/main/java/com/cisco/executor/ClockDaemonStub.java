/*
 * Back end of ClockDaemon, which obtains it from the executor manager and forwards each call after
 * rejecting null arguments and non-positive periods.
 */
package com.cisco.executor;

import java.util.Date;

/**
 * Defines a client interface for clock daemons. 
 */
public interface ClockDaemonStub extends ExecutorStub {
    long getKeepAliveTime();
    void setKeepAliveTime(long msecs);
	Thread getThread();
	void restart();
    void shutDown();
	int size();
	Object executeAt(String mnemonic, Date date, Runnable command);
	Object executeAfterDelay(String mnemonic, long delay, Runnable command);
	Object executePeriodically(String mnemonic, long period, Runnable command, boolean startNow);
	Object executeDaily(String mnemonic, Date time, Runnable command, boolean startNow);
    Object executeWeekly(String mnemonic, Date date, Runnable command, boolean startNow);
    /**
     * Takes the handle that one of the execute methods returned.
     */
    void cancel(Object handle);
}
