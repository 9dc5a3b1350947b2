/*
 * Gives empty bodies for both FeatureListener callbacks, so a subclass overrides only the one it
 * needs.
 */
package com.cisco.cluster;

public abstract class FeatureAdapter implements FeatureListener {

	public void featureAdded (FeatureEvent event) {
	}

	public void featureRemoved (FeatureEvent event) {
	}

	}
