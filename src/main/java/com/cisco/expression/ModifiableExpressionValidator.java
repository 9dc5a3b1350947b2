package com.cisco.expression;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
  * An expression validator for supporting modifiable expressions.
  * Only an <code>ExpressionDecoder</code> may be used to encode
  * modifiable expressions.
  *
  */
public class ModifiableExpressionValidator extends ExpressionValidator {
  /**
    * Serialization constant.
    */
  static final long serialVersionUID = 167363222020022636L;
  
  /**
    * This option specifies to accept any expression type that can be
    * assigned to <I>or</I> from any classOfResult specified in the
    * ModifiableExpressionValidator constructor.
    */
  public static final int ALL_DERIVED_AND_SUPER_CLASSES = -1;

  /**
    * This option specifies to accept any expression type that can be
    * assigned to any classOfResult specified in the
    * ModifiableExpressionValidator constructor.
    */
  public static final int ALL_SUPER_CLASSES = 0;

  /**
    * This option specifies to accept any expression type that can be
    * assigned from any classOfResult specified in the
    * ModifiableExpressionValidator constructor.
    */
  public static final int ALL_DERIVED_CLASSES = 1;
  
  /**
    * This option specifies to accept any expression type.
    */
  public static final int ALL_CLASSES = 2;

  /**
    * Gets the version identifier used for serialization.
    *
    * @return      version identification number.
    */
  private static int getVersionID() {
    // Version 4 is the first format that carries acceptFinal; older formats are mapped in
    // readObjectIncompatibleVersion.
    return CURRENT_VERSION;
  }
  
  /**
    * Current version identification constant.
    */
  private final static int CURRENT_VERSION = 4;
  
  /**
    * The expression class option mode. The initial value 
    * is <CODE>ALL_SUPER_CLASSES</CODE>.
    */
  private int option = ALL_SUPER_CLASSES;

  /**
    * The final expression acceptance flag. The initial
    * value is <CODE>false</CODE>.
    */
  private boolean acceptFinal = false;
  
  /**
    * Creates a new <code>ModifiableExpressionValidator</code> with the default
    * class type <code>Object</code> and option <code>ALL_CLASSES</code>.
    */
  public ModifiableExpressionValidator() {
    this(false);
  }
  
  /**
    * Creates a new <code>ModifiableExpressionValidator</code> with the default
    * class type <code>Object</code> and option <code>ALL_CLASSES</code>.
    *
    * @param       acceptFinal <CODE>true</CODE> if final expressions are allowed;
    *              <CODE>false</CODE> otherwise.
    */
  public ModifiableExpressionValidator(boolean acceptFinal) {
    // ALL_CLASSES means validate skips the type check entirely, so any modifiable passes unless it
    // is final and finals are refused.
    super(Object.class, false, false);
    this.option = ALL_CLASSES;
    this.acceptFinal = acceptFinal;
  }
  
  /**
    * Creates a new <code>ModifiableExpressionValidator</code> with the
    * option <code>ALL_SUPER_CLASSES</code>.
    *
    * @param       decoder the expression decoder.
    * @exception   NullPointerException if the specified decoder is <code>null</code>.
    */
  public ModifiableExpressionValidator(ExpressionDecoder decoder) {
    // The decoder reaches the superclass before the null check, because the super call must come
    // first.
    super(decoder, false, false);
    if (decoder == null) {
      throw new NullPointerException("invalid null decoder");
    }
    // acceptFinal keeps its initial false, so final modifiables are refused with this constructor.
    this.option = ALL_SUPER_CLASSES;
  }
  
  /**
    * Creates a new <code>ModifiableExpressionValidator</code> with the default
    * option <code>ALL_SUPER_CLASSES</code>.
    *
    * @param       clazz the class type.
    */
  public ModifiableExpressionValidator(Class clazz) {
    this(clazz, ALL_SUPER_CLASSES);
  }
  
  /**
    * Creates a new <code>ModifiableExpressionValidator</code>.
    *
    * @param       clazz the class type.
    * @param       option the {@link ModifiableExpressionValidator ModifiableExpressionValidator}.
    */
  public ModifiableExpressionValidator(Class clazz, int option) {
    this(clazz, option, false);
  }
  
  /**
    * Creates a new <code>ModifiableExpressionValidator</code>.
    *
    * @param       clazz the class type.
    * @param       option the {@link ModifiableExpressionValidator ModifiableExpressionValidator}.
    * @param       acceptFinal <CODE>true</CODE> if final expressions are allowed;
    *              <CODE>false</CODE> otherwise.
    */
  public ModifiableExpressionValidator(Class clazz, int option, boolean acceptFinal) {
    super(clazz, false, false);
    // The accepted range -1 to 2 is exactly the four option constants; any new option must widen
    // this check and the one below.
    if ((option < -1) || (option > 2)) {
      throw new IllegalArgumentException("invalid option: " + option);
    }
    this.option = option;
    this.acceptFinal = acceptFinal;
  }
  
  /**
    * Creates a new <code>ModifiableExpressionValidator</code> with the default
    * option <code>ALL_SUPER_CLASSES</code>.
    *
    * @param       classes an array of classes.
    */
  public ModifiableExpressionValidator(Class[] classes) {
    this(classes, ALL_SUPER_CLASSES);
  }
  
  /**
    * Creates a new <code>ModifiableExpressionValidator</code>.
    *
    * @param       classes an array of classes.
    * @param       option the {@link ModifiableExpressionValidator ModifiableExpressionValidator}.
    */
  public ModifiableExpressionValidator(Class[] classes, int option) {
    this(classes, option, false);
  }
  
  /**
    * Creates a new <code>ModifiableExpressionValidator</code>.
    *
    * @param       classes an array of classes.
    * @param       option the {@link ModifiableExpressionValidator ModifiableExpressionValidator}.
    * @param       acceptFinal <CODE>true</CODE> if final expressions are allowed;
    *              <CODE>false</CODE> otherwise.
    */
  public ModifiableExpressionValidator(Class[] classes, int option, boolean acceptFinal) {
    super(classes, false, false);
    if ((option < -1) || (option > 2)) {
      throw new IllegalArgumentException("invalid option: " + option);
    }
    this.option = option;
    this.acceptFinal = acceptFinal;
  }
  
  /**
    * Gets the {@link ModifiableExpressionValidator ModifiableExpressionValidator} option.
    *
    * @return      the option enumeration constant.
    */
  public int getOptionType() {
    return option;
  }

  /**
    * Gets the final expression acceptance flag.
    *
    * @return      <CODE>true</CODE> if final expressions are allowed;
    *              <CODE>false</CODE> otherwise.
    */
  public boolean getAcceptFinal() {
    return acceptFinal;
  }

  /**
    * Sets the expression encoder.
    *
    * @param       encoder the expression encoder; or <code>null</code> to
    *              only allow assignable expressions.
    * @exception   IllegalArgumentException if the specified encoder is not
    *              an <code>ExpressionDecoder</code>.
    */
  public void setEncoder(ExpressionEncoder encoder) {
    // Only decoders may encode modifiable expressions. Null is allowed and removes the encoder.
    if (encoder != null) {
      if (!(encoder instanceof ExpressionDecoder)) {
	throw new IllegalArgumentException("encoders are not supported");
      }
    }
    super.setEncoder(encoder, false);
  }
  
  /**
    * Sets the <code>ExpressionDecoder</code>.
    *
    * @param       decoder the expression decoder; or <CODE>null</CODE> to
    *              only allow assignable expressions.
    */
  public void setDecoder(ExpressionDecoder decoder) {
    super.setEncoder(decoder, false);
  }
  
  /**
    * Gets the <code>ExpressionDecoder</code>.
    *
    * @return      the expression decoder; <CODE>null</CODE> if only 
    *              assignable expressions are allowed.
    */
  public ExpressionDecoder getDecoder() {
    // The cast holds when the encoder was set through setEncoder or setDecoder here, since both
    // admit only decoders or null.
    return (ExpressionDecoder)getEncoder();
  }
  
  /**
    * Validates the expression. If the expression represents a 
    * <CODE>Modifiable</CODE> instance; and assignable class or
    * encoded node type is returned.
    *
    * @param       expression an {@link Expression Expression}.
    * @param       context the parser {@link ExpressionContext ExpressionContext}
    *              or <CODE>null</CODE> if reduced nodes do not need to be validated.
    * @return      the assignable class type of the expression.
    * @exception   ExpressionSemanticException if the expression is not valid.
    */
  public Class validate(Expression expression, ExpressionContext context) throws ExpressionSemanticException {
    if (expression == null) {
      throw new NullPointerException("invalid null expression");
    }
    Object result = expression.getResult();
    if (context != null) {
      try {
        // The context's empty result is matched by identity and skips every later check, including
        // the final check.
        if (result == context.getEmptyResult()) {
          return expression.getResultType();
        }
      } catch (ExpressionException except) {}
    }
    if (result == null) {
      if (!supportsNull()) {
        throw new ExpressionSemanticException("unexpected null literal");
      }
      return null;
    }
    if (result instanceof Selection) {
      if (!Expression.isAssignableTo(Selection.class, getResultTypes())) {
        throw new ExpressionSemanticException("unsupported selection: " + result);
      }
      return Selection.class;
    }
    // Only Modifiable results are accepted; plain values and other nodes are rejected.
    if (!(result instanceof Modifiable)) {
      throw new ExpressionSemanticException("unassignable expression: " + result);
    }
    
    Modifiable m = (Modifiable)result;
    // The final check runs before the type check, so a final modifiable of a matching type is
    // still refused.
    if (!acceptFinal && m.isFinal()) {
      throw new ExpressionSemanticException("invalid final " + m.getModifiableType() + ": " + m.getModifiableName());
    }
    
    Class type = m.getType();
    // This option accepts an assignment in either direction between the modifiable's type and the
    // result types.
    if (option == ALL_DERIVED_AND_SUPER_CLASSES) {
      if (!Expression.isAssignableTo(getResultTypes(), type) && !Expression.isAssignableTo(type, getResultTypes())) {
        throw new ExpressionSemanticException("unassignable " + m.getModifiableType() + " of type: " + Expression.getDefaultContext().compressType(type) + "; expecting " + Expression.getResultTypesString(getResultTypes()));
      }
    } else if (option == ALL_SUPER_CLASSES) {
      if (!Expression.isAssignableTo(getResultTypes(), type)) {
        throw new ExpressionSemanticException("unassignable " + m.getModifiableType() + " of type: " + Expression.getDefaultContext().compressType(type) + "; expecting " + Expression.getResultTypesString(getResultTypes()));
      }
    } else if (option == ALL_DERIVED_CLASSES) {
      if (!Expression.isAssignableTo(type, getResultTypes())) {
        throw new ExpressionSemanticException("unassignable " + m.getModifiableType() + " of type: " + Expression.getDefaultContext().compressType(type) + "; expecting " + Expression.getResultTypesString(getResultTypes()));
      }
    }
    
    // A decoder, when set, decides the returned class instead of the modifiable's own type.
    ExpressionEncoder encoder = getEncoder();
    if (encoder != null) {
      return encoder.validate(expression, context);
    }
    return type;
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
    // The read order option, acceptFinal must match writeObjectCurrentVersion. The stored option
    // is taken as read.
    option = in.readInt();
    acceptFinal = in.readBoolean();
  }
  
  /**
    * Writes the content of the stream using the current version.
    *
    * @param       out an {@link ObjectOutputStream ObjectOutputStream}.
    * @exception   IOException if an I/O error occurs while writing to the output stream.
    */
  private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
    out.writeInt(option);
    out.writeBoolean(acceptFinal);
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
    // Older formats are upgraded here. Version 1 stored nothing and becomes ALL_SUPER_CLASSES.
    // Version 2 stored a boolean meaning ALL_CLASSES when true and ALL_SUPER_CLASSES otherwise.
    // Version 3 stored the option. None of these stored acceptFinal, so it is set to false.
    switch (version) {
      case 1:
        option = 0;
        acceptFinal = false;
	break;
      case 2:
	boolean all = in.readBoolean();
        if (all) {
	  option = 2;
	} else {
	  option = 0;
	}
	acceptFinal = false;
        break;
      case 3:
	option = in.readInt();
	acceptFinal = false;
        break;
      default:
        throw new IOException("unsupported version format: " + version);
    }
  }
}
