package com.cisco.expression;

import java.util.List;

/**
  * A core <i>expression</i> node that represents a method.
  *
  */
public interface Method extends Node {
  /**
    * Gets the instance object.
    *
    * @return      the object instance.
    */
  public Object getObject();
  
  /**
    * Gets the method arguments.
    *
    * @return      the argument nodes.
    */
  public List getArguments();
  
  /**
    * Gets the method.
    *
    * @return      the method instance.
    */
  public java.lang.reflect.Method getMethod();
}
