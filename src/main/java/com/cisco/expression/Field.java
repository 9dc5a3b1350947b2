package com.cisco.expression;

/**
 * A field node.
 */
public interface Field extends Node {

	/**
	 * Returns the object instance associated with this field.
	 *
	 * @return The object instance associated with this field.
	 */
	public Object getObject();
	
	/**
	 * Returns the object field.
	 *
	 * @return The object field.
	 */
	public java.lang.reflect.Field getField();

} // interface Field
