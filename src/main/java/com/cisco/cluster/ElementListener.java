/*
 * ElementEvent.dispatchEvent calls exactly one of these nine methods per listener, chosen by the
 * event id, so an implementer must provide all of them.
 */
package com.cisco.cluster;

import com.cisco.event.EventListener;

public interface ElementListener extends EventListener {

	public void elementInitializing (ElementEvent event);

	public void elementInService (ElementEvent event);

	public void elementPartialService (ElementEvent event);

	public void elementOutOfService (ElementEvent event);

	public void elementShuttingDown (ElementEvent event);

	public void elementShutdown (ElementEvent event);

	public void elementDisabled (ElementEvent event);

	public void elementRemoved (ElementEvent event);

	public void elementUnknown (ElementEvent event);

	}
