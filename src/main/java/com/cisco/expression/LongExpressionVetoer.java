package com.cisco.expression;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
  * An expression vetoer to ensure that the long expression results 
  * are within a specific range.
  *
  */
public class LongExpressionVetoer implements ExpressionVetoer, Serializable {
  /**
    * Serialization constant.
    */
  static final long serialVersionUID = -5051836272675202922L;
  
  /**
    * Current version identification constant.
    */
  private final static int CURRENT_VERSION = 1;

  /**
    * The minimum long value. A value of zero indicates invalid negative values.
    * The initial value is zero.
    */
  private long min = 0;
  
  /**
    * The maximum long value. A value of zero indicates invalid positive values.
    * The initial value is zero.
    */
  private long max = 0;
  
  /**
    * The strict type flag. The initial value is <i>false</i>.
    */
  private boolean strict = false;
    
  /**
    * Creates a new <code>LongExpressionVetoer</code>. The default 
    * constructor is not allowed.
    */
  public LongExpressionVetoer() {
    // Always throws, so every instance must set its bounds through the three-argument constructor.
    // Deserialization does not call this constructor, because Object is the first non-serializable
    // superclass.
    throw new IllegalStateException("invalid constructor");
  }
  
  /**
    * Creates a new <code>LongExpressionVetoer</code>.
    *
    * @param       min the minimum value allowed.
    * @param       max the maximum value allowed.
    * @param       strict <I>true</I> if the raw result is a <CODE>Long</CODE>; <I>false</I>
    *              if the raw result is a <CODE>Long</CODE> or <CODE>Number</CODE>.
    */
  public LongExpressionVetoer(long min, long max, boolean strict) {
    this.min = min;
    this.max = max;
    this.strict = strict;
  }
  
  /**
    * Sets the minimum long value.
    *
    * @param       min the minimum value allowed.
    */
  public void setMinimum(long min) {
    this.min = min;
  }
  
  /**
    * Sets the maximum long value.
    *
    * @param       max the maximum value allowed.
    */
  public void setMaximum(long max) {
    this.max = max;
  }
  
  /**
    * Vetoes an expression.
    *
    * @param       expr an {@link Expression Expression}.
    * @param       result the {@link Expression Expression} result.
    * @exception   ExpressionVetoException if the expression is unacceptable.
    */
  public void veto(Expression expr, Object result) throws ExpressionVetoException {
    // Nodes and selections are not numbers yet and are never range-checked here.
    if ((result instanceof Node) || (result instanceof Selection)) {
      return;
    }
    long lResult;
    // In strict mode only Long results are checked; Integer, Double and other values pass
    // unchecked.
    if (strict) {
      if (!(result instanceof Long)) {
	return;
      }
      lResult = ((Long)result).longValue();
    } else {
      if (!(result instanceof Number)) {
	return;
      }
      // longValue drops any fraction, so with max 2 a Double 2.9 becomes 2 and passes.
      lResult = ((Number)result).longValue();
    }
    // Both bounds are inclusive: with min 0 and max 10, both 0 and 10 pass.
    if (lResult < min) {
      // A zero bound gets a sign message instead of the bound. For example, min 0 with result -3
      // reports "invalid negative result: -3".
      if (min == 0) {
        throw new ExpressionVetoException("invalid negative result: " + lResult);
      } else {
        throw new ExpressionVetoException("result is out of bound; expecting minimum of: " + min);
      }
    }
    if (lResult > max) {
      if (max == 0) {
        throw new ExpressionVetoException("invalid positive result: " + lResult);
      } else {
        throw new ExpressionVetoException("result is out of bound; expecting maximum of: " + max);
      }
    }
  }
  
  /**
    * Gets the version identifier used for serialization.
    *
    * @return      version identification number.
    */
  private static int getVersionID() {
    return CURRENT_VERSION;
  }
  
  /**
    * Reads the content of the stream.
    *
    * @param       in an {@link ObjectInputStream ObjectInputStream}.
    * @exception   IOException if an I/O error occurs while reading data
    *              from the input stream.
    * @exception   ClassNotFoundException if the class type is not found.
    */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    int version = in.readInt();
    if (version == getVersionID()) {
      readObjectCurrentVersion(in);
    } else {
      readObjectIncompatibleVersion(version, in);
    }
  }
  
  /**
    * Writes the content of the stream.
    *
    * @param       out an {@link ObjectOutputStream ObjectOutputStream}.
    * @exception   IOException if an I/O error occurs while writing to the output stream.
    */
  private void writeObject(ObjectOutputStream out) throws IOException {
    // The version must be written before the fields, because readObject reads it first to pick the
    // format.
    out.writeInt(getVersionID());
    writeObjectCurrentVersion(out);
  }
  
  /**
    * Reads the content of the stream using the current version.
    *
    * @param       in an {@link ObjectInputStream ObjectInputStream}.
    * @exception   IOException if an I/O error occurs while reading data
    *              from the input stream.
    * @exception   ClassNotFoundException if the class type is not found.
    */
  private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
    // The read order min, max, strict must match writeObjectCurrentVersion exactly.
    min = in.readLong();
    max = in.readLong();
    strict = in.readBoolean();
  }
  
  /**
    * Writes the content of the stream using the current version.
    *
    * @param       out an {@link ObjectOutputStream ObjectOutputStream}.
    * @exception   IOException if an I/O error occurs while writing to the output stream.
    */
  private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
    out.writeLong(min);
    out.writeLong(max);
    out.writeBoolean(strict);
  }
  
  /**
    * Reads the content of the stream using an incompatible version.
    *
    * @param       version the version identification code.
    * @param       in an {@link ObjectInputStream ObjectInputStream}.
    * @exception   IOException if an I/O error occurs while reading data
    *              from the input stream.
    * @exception   ClassNotFoundException if the class type is not found.
    */
  private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
    switch (version) {
      default:
        throw new IOException("unsupported version format: " + version);
    }
  }
}
