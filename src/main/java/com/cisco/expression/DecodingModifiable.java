package com.cisco.expression;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Represents a {@link Modifiable Modifiable} wrapper. The node result
 * is decoded to another node type.
 */
class DecodingModifiable extends EncodingNode implements Modifiable {
    /**
     * node is declared as Node in EncodingNode. The casts to Modifiable below hold because the
     * constructor accepts only a Modifiable.
     */
    static final long serialVersionUID = 272387237232349399L;
    private static final int CURRENT_VERSION = 1;
    private static int getVersionID() { return CURRENT_VERSION; }

    /**
     * Constructs a decoding node with specified modifiable node and
     * result type.
     * @param node the modifiable node encoded
     * @param type the result type
     * @param info the decoding option
     * @param expr the expression
     */
    public DecodingModifiable(Modifiable node, Class type, String info, Expression expr) {
        // The expr argument is not stored.
        super(node, type, info);
    }

    /**
     * Returns the decoding result type. If this operation is successful,
     * then the result type can be accessed using the {@code getType()}
     * method.
     * @param context the expression context containing decoders
     * @exception ExpressionSemanticException if decoding result type is unassignable
     */
    protected Class validate(ExpressionContext context) throws ExpressionSemanticException {
        // verify result type
        Class ntype = node.getType();
        // A node whose type is unknown is accepted only without a decoding option.
        if (ntype == null) { // unknown type
            if (info != null) {
                throw new ExpressionDecodingException("unsupported decoding option: " + info);
            }
            return getType();
        }
        // The argument order is the reverse of EncodingNode.validate: the decoding result types
        // come first and the node type second.
        Class[] classes = Expression.getManager().getDecodingResultTypes(type);
        if (!Expression.isAssignableTo(classes, ntype)) {
            throw new ExpressionSemanticException("unassignable " + ((Modifiable)node).getModifiableType() + " of type: " + Expression.getDefaultContext().compressType(ntype) + "; expecting " + Expression.getResultTypesString(classes));
        }
        // verify result info
        String[] infos = Expression.getManager().getDecodingInfo(type, ntype);
        // With no registered options, only a null option is valid. Otherwise the option must equal
        // a listed entry, and a null option matches no entry. With options {"a","b"}, "a" passes
        // and null gives "missing decoding option".
        if (infos.length == 0) { // empty info array
            if (info == null) { // no info available
                return getType();
            }
        } else { // valid info array
            for (int i = 0; i < infos.length; i++) {
                if (infos[i].equals(info)) { // found info
                    return getType();
                }
            }
        }
        // invalid info
        if (info != null) {
            throw new ExpressionDecodingException("unsupported decoding option: " + info);
        }
        throw new ExpressionDecodingException("missing decoding option");
    }

    /**
     * Returns the result type of the wrapped node.
     * @return the expression result type
     */
    public Class getType() {
        // Unlike EncodingNode, this returns the wrapped node's type rather than the type field.
        // validate therefore also returns the node's type.
        return node.getType();
    }

    /**
     * Processes the expression using the specified expression context. If
     * the expression result is known at compile time, it is returned as a 
     * constant expression. Otherwise an expression node is returned.
     * @param context the expression context
     * @return the expression result (Node, constant)
     */
    public Object reduce(ExpressionContext context) throws ExpressionException {
        // reduce and both evaluate methods delegate without conversion. Only assign converts its
        // value, using the node's type and the option.
        return node.reduce(context);
    }

    /**
     * The method node is invoked with the specified expression context.
     * @param context the expression context to evaluate
     * @return the result of evaluation
     */
    public Object evaluate(ExpressionContext context) throws ExpressionException {
        return node.evaluate(context);
    }

    /**
     * The method node is invoked with the specified expression context and
     * arguments.
     * @param context the expression context to evaluate
     * @param args the method arguments
     * @return the result of evaluation
     */
    public Object evaluate(ExpressionContext context, Object[] args) throws ExpressionException {
        return node.evaluate(context, args);
    }

    /**
     * Returns the modifiable name.
     * @return the modifiable name
     */
    public String getModifiableName() {
        return ((Modifiable)node).getModifiableName();
    }

    /**
     * Returns the modifiable type.
     * @return the modifiable type
     */
    public String getModifiableType() {
        return ((Modifiable)node).getModifiableType();
    }

    /**
     * Returns true for a final modifiable node.
     * @return true for a final modifiable
     */
    public boolean isFinal() {
        return ((Modifiable)node).isFinal();
    }

    /**
     * Assigns the result of the expression to this decoder. The result value
     * is converted to the type of the wrapped node before assignment.
     * @param result the assignment result
     * @param context the expression context to update
     */
    public void assign(Object result, ExpressionContext context) throws ExpressionException {
        ((Modifiable)node).assign(Expression.convert(result, node.getType(), info), context);
    }

    /**
     * Increments and returns the result of the modifiable.
     * @param post true for a post-increment
     * @param context the expression context
     * @return the incremented result
     */
    public Number increment(boolean post, ExpressionContext context) throws ExpressionException {
        // Increment and decrement go straight to the node with no conversion.
        return ((Modifiable)node).increment(post, context);
    }

    /**
     * Decrements and returns the result of the modifiable.
     * @param post true for a post-decrement
     * @param context the expression context
     * @return the decremented result
     */
    public Number decrement(boolean post, ExpressionContext context) throws ExpressionException {
        return ((Modifiable)node).decrement(post, context);
    }

    /*
     * Compares this object against the specified object. Two nodes are
     * considered equal if their wrapped nodes are equal.
     */
    public boolean equals(Object object) {
        // Only the wrapped nodes are compared; type and info are ignored. The inherited hashCode
        // also uses the node alone.
        if (object instanceof DecodingModifiable) {
            DecodingModifiable dm = (DecodingModifiable)object;
            return this.node.equals(dm.node);
        }
        return false;
    }

    /**
     * node, type and info are written by EncodingNode's own writeObject. This class adds only its
     * version int.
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
