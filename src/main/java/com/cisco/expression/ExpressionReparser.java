package com.cisco.expression;

/**
 * Marker interface for parsers of user input in the form of expressions.
 */
public interface ExpressionReparser {
    
}
