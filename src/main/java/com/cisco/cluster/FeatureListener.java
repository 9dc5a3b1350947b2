/*
 * FeatureEvent.dispatchEvent picks one of these two by event id: FEATURE_ADDED or FEATURE_REMOVED.
 */
package com.cisco.cluster;

import com.cisco.event.EventListener;

public interface FeatureListener extends EventListener {

	public void featureAdded (FeatureEvent event); 

	public void featureRemoved (FeatureEvent event); 

	}
