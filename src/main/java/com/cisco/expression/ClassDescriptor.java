package com.cisco.expression;

import java.io.Serializable;

/**
 * A java class descriptor is either a primitive class or a complex class.
 */
public interface ClassDescriptor extends Serializable {

    /**
     * Returns the java class represented by the descriptor. This can either
     * be a java primitive or a complex class.
     * @return the java class
     */
    Class getType();

    /**
     * Returns the java class name of the descriptor. This can either be
     * a java primitive or a complex class.
     * @return the java class name
     */
    String getTypeName(ExpressionContext context);

    /**
     * Returns true for a final class descriptor.
     * @return true for a final java class
     */
    boolean isFinal();
}
