package com.cisco.cluster;

import com.cisco.event.EventListener;

/**
 * Listener for {@link ConvergenceEvent convergence event}.
 *
 * @see ConvergenceEvent
 * @see Convergence
 */
public interface ConvergenceListener extends EventListener {

    /**
     * Convergence is started.
     * @param event the ConvergenceEvent for CONVERGENCE event type.
     * @see ConvergenceEvent
     * @see Convergence
     */
    void convergenceStarted(ConvergenceEvent event);
   
    /**
     * Convergence is completed.
     * @param event the ConvergenceEvent for CONVERGENCE event type.
     * @see ConvergenceEvent
     * @see Convergence
     */
    void convergenceCompleted(ConvergenceEvent event);

    /**
     * Convergence is removed. 
     * @param event the ConvergenceEvent for CONVERGENCE event type. 
     * @see #convergenceStarted
     * @see ConvergenceEvent
     * @see Convergence
     */
    void convergenceRemoved(ConvergenceEvent event);
}
