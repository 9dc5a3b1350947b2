/*
 * Forwards property change events to an ExpressionPanel held only through a weak reference, so
 * this listener does not keep the panel reachable.
 */
package com.cisco.expression;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * PropertyChangeListener that forwards property change events to a weakly
 * referenced ExpressionPanel.
 */
class ValidatorPropertyChangeListener implements PropertyChangeListener {

    private WeakReference ref = null;


    ValidatorPropertyChangeListener(ExpressionPanel panel) {
        ref = new WeakReference(panel);
    }


    public void propertyChange(PropertyChangeEvent e) {
        if (ref != null) {
            ExpressionPanel panel = (ExpressionPanel)ref.get();
            if (panel != null) {
                panel.validatorPropertyChange(e);
            } else {
                // Once the panel has been collected, the reference is cleared and later events do
                // nothing.
                ref = null;
            }
        }
    }
}
