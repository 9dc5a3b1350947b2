package com.cisco.expression;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
  * An expression validator for supporting simple literals and text expressions.
  * Nodes are not accepted as literals.
  *
  */
public class LiteralExpressionValidator extends ExpressionValidator implements ExpressionReparser {
  /**
    * Serialization constant.
    */
  static final long serialVersionUID = 272737363355500032L;
  
  /**
    * Gets the version identifier used for serialization.
    *
    * @return      version identification number.
    */
  private static int getVersionID() {
    // The value written ahead of the fields by writeObject and checked by readObject; change it
    // only together with readObjectIncompatibleVersion.
    return CURRENT_VERSION;
  }
  
  /**
    * Current version identification constant.
    */
  private final static int CURRENT_VERSION = 1;
  
  /**
    * Creates a new <code>LiteralExpressionValidator</code>.
    */
  public LiteralExpressionValidator() {
    // Object as the result type admits any non-node literal that passes the checks in validate.
    this(Object.class);
  }
  
  /**
    * Creates a new <code>LiteralExpressionValidator</code>.
    *
    * @param       clazz the class type.
    */
  public LiteralExpressionValidator(Class clazz) {
    super(clazz, false, false);
  }
  
  /**
    * Creates a new <code>LiteralExpressionValidator</code>.
    *
    * @param       classes an array of classes.
    */
  public LiteralExpressionValidator(Class[] classes) {
    super(classes, false, false);
  }
  
  /**
    * Validates the results of the specified expression.
    *
    * @param       expression an {@link Expression Expression}.
    * @param       context the parser {@link ExpressionContext ExpressionContext}
    *              or <CODE>null</CODE> if reduced nodes do not need to be validated.
    * @return      the encoded class of the specified expression.
    * @exception   ExpressionSemanticException if the expression is not allowed.
    */
  public Class validate(Expression expression, ExpressionContext context) throws ExpressionSemanticException {
    if (expression == null) {
      throw new NullPointerException("invalid null expression");
    }
    Object result = expression.getResult();
    if (context != null) {
      try {
        // The context's empty result is matched by identity and returns the expression's declared
        // type with no further checks. An ExpressionException while fetching it is ignored, and
        // the result goes through the normal checks.
        if (result == context.getEmptyResult()) {
          return expression.getResultType();
        }
      } catch (ExpressionException except) {}
    }
    // A null literal passes only when the validator supports null, and then no class is reported.
    if (result == null) {
      if (!supportsNull()) {
        throw new ExpressionSemanticException("unexpected null literal");
      }
      return null;
    }
    // Selections are not literals, but they are accepted before the Node check whenever Selection
    // is among the result types.
    if (result instanceof Selection) {
      if (!Expression.isAssignableTo(Selection.class, getResultTypes())) {
        throw new ExpressionSemanticException("unsupported selection: " + result);
      }
      return Selection.class;
    }
    // Any Node result means the expression was not reduced to a plain value, so it is rejected.
    if ((result instanceof Node)) {
      throw new ExpressionSemanticException("not a literal expression: " + result);
    }
    Class type = result.getClass();
    // The compatible flag picks the looser isCompatible test over the instanceof test against the
    // result types.
    if (getCompatible()) {
      if (!expression.isCompatible(getResultTypes())) {
        throw new ExpressionSemanticException("incompatible literal of type: " + Expression.getDefaultContext().compressType(type) + "; expecting " + Expression.getResultTypesString(getResultTypes()));
      }
    } else {
      if (!expression.isInstanceOf(getResultTypes())) {
        throw new ExpressionSemanticException("unassignable literal of type: " + Expression.getDefaultContext().compressType(type) + "; expecting " + Expression.getResultTypesString(getResultTypes()));
      }
    }
    // When an encoder is set, it decides the returned class; otherwise this is the literal's
    // runtime class.
    ExpressionEncoder encoder = getEncoder();
    if (encoder != null) {
      return encoder.validate(expression, context);
    }
    return type;
  }
  
  /**
    * Reparses an expression.
    *
    * @param       expression an {@link Expression Expression}.
    * @param       context the parser {@link ExpressionContext ExpressionContext}
    *              or <CODE>null</CODE> if reduced nodes do not need to be reparsed.
    * @exception   ExpressionException if translation is semantically incorrect.
    */
  protected Object reparse(Expression expression, ExpressionContext context) throws ExpressionException {
    if (expression == null) {
      throw new NullPointerException("invalid null expression");
    }
    // Only text expressions are reparsed; null means "no reparse" for every other case.
    if (expression instanceof TextExpression) {
      Class[] types = getResultTypes();
      if (types != null) {
        boolean character = false;
        for (int index = 0; index < types.length; index ++) {
          // A String result type wins whatever its position in the array, because it returns at
          // once. For example, text "  abc " gives "abc".
          if (String.class.equals(types[index])) {
            String text = ((TextExpression)expression).getText().trim();
            // Quoted text is left to the normal parser. A quote at either end is enough, so "abc"
            // with a trailing quote also returns null.
            if ((text.startsWith("\"")) ||
                (text.startsWith("u\"")) ||
                (text.startsWith("U\"")) ||
                (text.endsWith("\""))) {
              return null;
            }
            // Blank text is not returned as a String; the loop goes on, so a Character type may
            // still be seen.
            if (text.length() > 0) {
              return text;
            }
          } else if (Character.class.equals(types[index])) {
            character = true;
          }
        }
        // Used only when no String type produced a value. Exactly one character after trimming is
        // needed: " x " gives 'x', while "xy" or "'x'" gives null.
        if (character) {
          String text = ((TextExpression)expression).getText().trim();
          if ((text.startsWith("'")) || (text.endsWith("'"))) {
            return null;
          }
          if (text.length() == 1) {
            return text.charAt(0);
          }
        }
      }
    }
    return null;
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
    // This class writes only the version number; it has no fields of its own to store.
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
  }
  
  /**
    * Writes the content of the stream using the current version.
    *
    * @param       out an {@link ObjectOutputStream ObjectOutputStream}.
    * @exception   IOException if an I/O error occurs while writing to the output stream.
    */
  private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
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
    // Only version 1 exists, so any other number in the stream fails the read.
    switch (version) {
      default:
        throw new IOException("unsupported version format: " + version);
    }
  }
}
