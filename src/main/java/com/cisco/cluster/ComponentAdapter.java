package com.cisco.cluster;

/** Component listener adapter.
 * This class provides a mechanism to create partial ComponentListener.
 * The default implementation does nothing for all ComponentListener methods.
 *
 * @see ComponentListener
 */
public abstract class ComponentAdapter implements ComponentListener {

    // ComponentListener

    public void componentAdded(ComponentEvent event) {
    }
    
    /**
     * Every method here, componentAdded included, is an empty no-op; a subclass overrides only the
     * events it needs.
     */
    public void componentEnabled(ComponentEvent event) {
    }

    public void componentDisabled(ComponentEvent event) {
    }
    
    public void componentChildAdded(ComponentEvent event) {
    }

    public void componentChildRemoved(ComponentEvent event) {
    }

    /**
     * Empty like the rest. Dropping listeners after COMPONENT_REMOVED is done by
     * ComponentEvent.dispatchDone, not here.
     */
    public void componentRemoved(ComponentEvent event) {
    }
}
