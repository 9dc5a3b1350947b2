package com.cisco.cluster;

/** Element listener adapter.
 * This class provides a mechanism to create partial ElementListener.
 * The default implementation does nothing for all ElementListener methods.
 *
 * @see ElementListener
 */
public abstract class ElementAdapter implements ElementListener {


    // ElementListener

    public void elementInitializing(ElementEvent evt) {
    }
 
    /**
     * Every method, elementInitializing included, is an empty no-op; a subclass overrides only the
     * transitions it needs.
     */
    public void elementInService(ElementEvent evt) {
    }
 
    public void elementPartialService(ElementEvent evt) {
    }
     
    public void elementOutOfService(ElementEvent evt) {
    }
     
    public void elementShuttingDown(ElementEvent evt) {
    }
     
    public void elementShutdown(ElementEvent evt) {
    }
     
    public void elementDisabled(ElementEvent evt) {
    }

    public void elementRemoved(ElementEvent evt) {
    }

    /**
     * Empty like the rest, so events for the unknown state are ignored unless this method is
     * overridden.
     */
    public void elementUnknown(ElementEvent evt) {
    }
  
}
