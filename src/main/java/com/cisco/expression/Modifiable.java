package com.cisco.expression;

/**
  * An extended core <i>expression</i> node interface that represents a modifiable node used
  * in sequence expressions.
  *
  */
public interface Modifiable extends Node {
  /**
    * Gets the <code>Modifiable</code> name.
    *
    * @return      the name of the <code>Modifiable</code> instance.
    */
  public String getModifiableName();
  
  /**
    * Gets the <code>Modifiable</code> type.
    *
    * @return      the type of the <code>Modifiable</code> instance.
    */
  public String getModifiableType();
  
  /**
    * Checks if the <code>Modifiable</code> is final.
    *
    * @return      <code>true</code> if the <code>Modifiable</code> is final;
    *              <code>false</code> if modifiable.
    */
  public boolean isFinal();
  
  /**
    * Assigns a value to the <code>Modifiable</code> instance.
    *
    * @param       value an assignable object.
    * @param       context the {@link ExpressionContext ExpressionContext}.
    * @exception   ExpressionException if the value cannot be assigned.
    */
  public void assign(Object value, ExpressionContext context) throws ExpressionException;
  
  /**
    * Increments the value of the <code>Modifiable</code> instance.
    *
    * @param       pre <code>true</code> if the increment operator was
    *              encountered before the modifiable instance; otherwise
    *              false.
    * @param       context the {@link ExpressionContext ExpressionContext}.
    * @exception   ExpressionException if the value cannot be assigned.
    */
  public Number increment(boolean pre, ExpressionContext context) throws ExpressionException;
  
  /**
    * Decrements the value of the <code>Modifiable</code> instance.
    *
    * @param       pre <code>true</code> if the decrement operator was
    *              encountered before the modifiable instance; otherwise
    *              false.
    * @param       context the {@link ExpressionContext ExpressionContext}.
    * @exception   ExpressionException if the value cannot be assigned.
    */
  public Number decrement(boolean pre, ExpressionContext context) throws ExpressionException;
}
