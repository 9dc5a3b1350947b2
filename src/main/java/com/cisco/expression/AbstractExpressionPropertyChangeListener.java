package com.cisco.expression;

import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * PropertyChangeListener registered on an {@link ExpressionComponent} on
 * behalf of a target object that it holds weakly, so that the target can be
 * collected while the listener is still registered.
 */
abstract class AbstractExpressionPropertyChangeListener implements PropertyChangeListener {

    /** The weakly held target. */
    private final WeakReference ref;

    /** The component this listener is registered on. */
    private final ExpressionComponent source;

    /**
     * Creates a listener for the specified target, registered on the
     * specified component.
     * @param target the target, held weakly
     * @param source the component the listener is registered on
     */
    AbstractExpressionPropertyChangeListener(Object target, ExpressionComponent source) {
        this.ref = new WeakReference(target);
        this.source = source;
    }

    /**
     * Returns the target. Once the target is gone, this listener removes
     * itself from its component and <code>null</code> is returned.
     * @return the target, or <code>null</code> if it was collected
     */
    protected Object getTarget() {
        Object target = ref.get();
        if (target == null) {
            source.removePropertyChangeListener(this);
        }
        return target;
    }
}
