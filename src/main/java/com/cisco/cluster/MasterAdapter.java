/*
 * Gives empty bodies for all three MasterListener callbacks, so a subclass overrides only the ones
 * it needs.
 */
package com.cisco.cluster;

public abstract class MasterAdapter implements MasterListener {

	public void masterDropped (MasterEvent event) {
	}

	public void masterElected (MasterEvent event) {
	}

	public void masterRemoved (MasterEvent event) {
	}

	}
