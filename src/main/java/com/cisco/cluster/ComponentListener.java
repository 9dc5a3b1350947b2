package com.cisco.cluster;

import com.cisco.event.EventListener;

/**
 * Listener for {@link ComponentEvent component event}.
 *
 * @see Component
 * @see ComponentEvent
 */
public interface ComponentListener extends EventListener {
    
    /**
     * A component was added to the cluster.
     *
     * @param event the <CODE>ComponentEvent</CODE> containing the 
     *         component information.
     *
     * @see Component
     * @see InstalledElement
     * @see Cluster
     */
    void componentAdded(ComponentEvent event);
    
    /**
     * the component was enabled; this transitions the component
     * from the disabled to enabled state.
     *
     * @param event the <CODE>ComponentEvent</CODE> containing the 
     *         component information.
     *
     * @see Component
     */
    void componentEnabled(ComponentEvent event);
 
    /**
     * Component was disabled (held) on the device. The disabled state is
     * faulted out to external devices. 
     *
     * @param event the <CODE>ComponentEvent</CODE> containing the 
     *         component information.
     *
     * @see Component
     */
    void componentDisabled(ComponentEvent event);

    /**
     * A new component child was added. The new child can be obtained
     * by calling {@link ComponentEvent#getChild()}.
     *
     * @param event the <CODE>ComponentEvent</CODE> containing the 
     *         component information.
     *
     * @see Component
     * @see #componentChildRemoved(ComponentEvent)
     * @see ComponentEvent#getChild()
     */
    void componentChildAdded(ComponentEvent event);

    /**
     * A previous component child was removed. The removed child can be
     * obtained by calling {@link ComponentEvent#getChild()}.
     *
     * @param event the <CODE>ComponentEvent</CODE> containing the 
     *         component information.
     *
     * @see Component
     * @see #componentChildAdded(ComponentEvent)
     * @see ComponentEvent#getChild()
     */
    void componentChildRemoved(ComponentEvent event);
 
    /**
     * A component was removed from the cluster. All connected listeners
     * are also removed.
     *
     * @param event the <CODE>ComponentEvent</CODE> containing the 
     *         component information.
     *
     * @see Component
     * @see #componentAdded(ComponentEvent)
     * @see Cluster
     */
    void componentRemoved(ComponentEvent event);
}
