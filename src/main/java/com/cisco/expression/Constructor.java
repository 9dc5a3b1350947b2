package com.cisco.expression;

import java.util.List;

/**
 * Represents a constructor expression.
 */
public interface Constructor extends Node {

    /**
     * Returns the list of constructor arguments.
     * @return the list of constructor arguments
     */
    public List getArguments();

    /**
     * Returns the result constructor.
     * @return the constructor
     */
    public java.lang.reflect.Constructor getConstructor();
}
