package com.cisco.expression;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Modifier;

/**
 * A validator that checks that an expression is a constant.
 */
public class ConstantExpressionValidator extends ExpressionValidator {
    static final long serialVersionUID = 272737363355500032L;
    private static final int CURRENT_VERSION = 1;
    private static int getVersionID() { return CURRENT_VERSION; }

    /**
     * Constructs a constant expression validator with {@code Object} result
     * type.
     */
    public ConstantExpressionValidator() {
        // Object.class accepts a constant of any non-null type.
        this(Object.class);
    }

    /**
     * Constructs a constant expression validator with specified result type.
     * @param clazz the expression result type
     */
    public ConstantExpressionValidator(Class clazz) {
        super(clazz, false, false);
    }

    /**
     * Constructs a constant expression validator with specified result types.
     * @param types the expression result types
     */
    public ConstantExpressionValidator(Class[] types) {
        super(types, false, false);
    }

    /**
     * Validates the specified expression with the expression context and
     * returns the result type.
     * @param expr the expression to evaluate
     * @param context the expression context
     * @return the expression result type
     * @exception NullPointerException on null expression
     * @exception ExpressionSemanticException if the expression is not a valid constant
     */
    public Class validate(Expression expr, ExpressionContext context) throws ExpressionSemanticException {
        if (expr == null) {
            throw new NullPointerException("invalid null expression");
        }
        // expression evaluation
        Object result = expr.getResult();
        // With a null context the empty-result check is skipped. The check compares by identity
        // with the context's empty marker. If fetching that marker fails, validation continues as
        // for a non-empty result.
        if (context != null) {
            try {
                if (result == context.getEmptyResult()) {
                    return expr.getResultType(); // unable to evaluate empty expression
                }
            } catch (ExpressionException ex) {
                // unable to include context empty result
            }
        }
        // expression processing
        if (result == null) { // null constant
            if (supportsNull()) {
                return null;
            }
            throw new ExpressionSemanticException("unexpected null constant");
        } else if (result instanceof Selection) { // selection
            if (Expression.isAssignableTo(Selection.class, getResultTypes())) {
                return Selection.class; // result is assignable
            }
            throw new ExpressionSemanticException("unsupported selection: " + result);
        } else if ((result instanceof Node) && !(result instanceof Identifier) && !(result instanceof Field)) {
            throw new ExpressionSemanticException("not a constant expression: " + result);
        } else { // constant descriptor
            Class type = result.getClass();
            // getCompatible chooses between a compatibility check and a strict instance check
            // against the result types.
            if (getCompatible()) { // if compatible
                if (!expr.isCompatible(getResultTypes())) {
                    throw new ExpressionSemanticException("incompatible constant of type: " + Expression.getDefaultContext().compressType(type) + "; expecting " + Expression.getResultTypesString(getResultTypes()));
                }
            } else { // not compatible
                if (!expr.isInstanceOf(getResultTypes())) {
                    throw new ExpressionSemanticException("unassignable constant of type: " + Expression.getDefaultContext().compressType(type) + "; expecting " + Expression.getResultTypesString(getResultTypes()));
                }
            }
            if (result instanceof Identifier) { // identifier
                Identifier id = (Identifier)result;
                if (!id.isFinal()) {
                    throw new ExpressionSemanticException("not a final variable: " + result);
                }
            } else if (result instanceof Field) { // field
                Field field = (Field)result;
                java.lang.reflect.Field f = field.getField();
                // The field must be both static and final. A final instance field or a non-final
                // static field is rejected.
                if (!Modifier.isFinal(f.getModifiers()) ||
                    !Modifier.isStatic(f.getModifiers())) {
                    throw new ExpressionSemanticException("not a static final class attribute: " + result);
                }
            }
            // expression encoder
            ExpressionEncoder encoder = getEncoder();
            // When an encoder is present, its result type is returned instead of the constant's
            // class.
            if (encoder != null) {
                return encoder.validate(expr, context);
            }
            // expression result
            return type;
        }
    }

    /**
     * No fields of its own are stored; only the version int is written and read.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int version = in.readInt(); // read version
        if (version == getVersionID()) { // read object
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(version, in);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(getVersionID()); // write version
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        switch (version) {
          default: // unsupported version format
            throw new IOException("unsupported version format: " + version);
        }
    }
}
