/*
 * MasterEvent.dispatchEvent selects one of these by id: dropped, elected or removed.
 */
package com.cisco.cluster;

import com.cisco.event.EventListener;

public interface MasterListener extends EventListener {

	public void masterDropped (MasterEvent event); 

	public void masterElected (MasterEvent event); 

	public void masterRemoved (MasterEvent event); 

	}
