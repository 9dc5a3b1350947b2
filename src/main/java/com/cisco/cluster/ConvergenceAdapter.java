package com.cisco.cluster;

/** Convergence listener adapter.
 * This class provides a mechanism to create partial ConvergenceListener.
 * The default implementation does nothing for all ConvergenceListener methods.
 *
 * @see ConvergenceListener
 */
public abstract class ConvergenceAdapter implements ConvergenceListener {

    // ConvergenceListener

    /** {@inheritDoc} */
    public void convergenceStarted(ConvergenceEvent event) {
    }

    /** {@inheritDoc} */
    public void convergenceCompleted(ConvergenceEvent event) {
    }
    
    /** {@inheritDoc} */
    public void convergenceRemoved(ConvergenceEvent event) {
    }
}
