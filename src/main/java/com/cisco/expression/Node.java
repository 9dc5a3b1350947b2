package com.cisco.expression;

import java.io.Serializable;

/**
  * A parser <i>expression</i> node that represents an executable type.
  *
  */
public interface Node extends Serializable {
  /**
    * Gets the object type.
    *
    * @return      the type of object that will be resolved
    *              when the node is evaluated.
    * @see         #evaluate
    */
  public Class getType();
  
  /**
    * Reduces a node. Simple reducible nodes are substituted with 
    * equivalent non-reducible nodes. Reducing parsed expressions
    * is one way to optimize processing.
    *
    * @param       context the parser {@link ExpressionContext ExpressionContext}.
    * @return		the reduction representation.
    * @exception	ExpressionException if an evaluation error occurs.
    * @see         #preprocess
    */
  public Object reduce(ExpressionContext context) throws ExpressionException;
  
  /**
    * Requests prior execution. Preprocessable nodes should reduce
    * operations where possible without affecting the runtime behavior.
    *
    * @param       context the parser {@link ExpressionContext ExpressionContext}.
    * @exception	ExpressionException if an evaluation error occurs.
    * @see         #reduce
    */
  public void preprocess(ExpressionContext context) throws ExpressionException;
  
  /**
    * Evaluates the result described by the node.
    *
    * @param       context the parser {@link ExpressionContext ExpressionContext}.
    * @return      the returned result.
    * @exception   ExpressionException if an evaluation error occurs.
    */
  public Object evaluate(ExpressionContext context) throws ExpressionException;
  
  /**
    * Evaluates the result described by the node with the specified arguments.
    *
    * @param       context the parser {@link ExpressionContext ExpressionContext}.
    * @param       arguments the underlying <I>method</I> execution
    *              arguments; or <CODE>null</CODE> to evaluate the method result.
    * @return      the returned result.
    * @exception   ExpressionException if an evaluation error occurs.
    * @see	#evaluate
    * @see	Method
    */
  public Object evaluate(ExpressionContext context, Object[] arguments) throws ExpressionException;
  
  /**
    * Gets the string representation of the node.
    *
    * @param       verbose <I>true</I> to include context specific information;
    *              <i>false</i> otherwise.
    * @return      the string representation.
    */
  public String toString(boolean verbose);

}
