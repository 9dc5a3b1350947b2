package com.cisco.expression;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Represents a java encoding node. The result of the wrapped node is
 * converted to the encoding result type.
 */
class EncodingNode implements Node {
    /**
     * Fields are serialized explicitly in the order node, type, info. Reading must follow the same
     * order.
     */
    static final long serialVersionUID = 337327355646433342L;
    private static final int CURRENT_VERSION = 1;
    private static int getVersionID() { return CURRENT_VERSION; }

    protected Node node;
    protected Class type;
    protected String info;

    /**
     * Constructs an encoding node with specified node and result type.
     * @param node the node to encode
     * @param type the result type
     * @param info the encoding option
     */
    public EncodingNode(Node node, Class type, String info) {
        // No argument is checked. A null node fails on first use, including in equals and
        // hashCode.
        this.node = node;
        this.type = type;
        this.info = info;
    }

    /**
     * Returns the encoding node.
     * @return the encoding node
     */
    final Node getEncodedNode() {
        return node;
    }

    /**
     * Returns the encoding result type. If this operation is successful,
     * then the result type can be accessed using the {@code getType()}
     * method.
     * @param context the expression context containing encoders
     * @exception ExpressionSemanticException if encoding result type is unassignable
     */
    protected Class validate(ExpressionContext context) throws ExpressionSemanticException {
        // verify source type
        Class ntype = node.getType();
        // A node whose type is unknown is accepted only without an encoding option.
        if (ntype == null) { // unknown type
            if (info != null) {
                throw new ExpressionEncodingException("unsupported encoding option: " + info);
            }
            return getType();
        }
        // The node type must be assignable to one of the source types registered for the target
        // type.
        Class[] classes = Expression.getManager().getEncodingSourceTypes(type);
        if (!Expression.isAssignableTo(ntype, classes)) {
            throw new ExpressionSemanticException("unassignable type: " + Expression.getDefaultContext().compressType(ntype) + "; expecting " + Expression.getResultTypesString(classes));
        }
        // verify result info
        String infos[] = Expression.getManager().getEncodingInfo(type, ntype);
        // With no registered options, only a null option is valid. Otherwise the option must equal
        // a listed entry. With {"a","b"}, "b" passes, "c" is unsupported and null is missing.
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
            throw new ExpressionEncodingException("unsupported encoding option: " + info);
        }
        throw new ExpressionEncodingException("missing encoding option");
    }

    /**
     * Returns the encoding result type.
     * @return the node result type
     */
    public Class getType() {
        return type;
    }

    /**
     * Processes the expression using the specified expression context. If
     * the expression result is known at compile time, it is returned as a 
     * constant expression. Otherwise an expression node is returned.
     * @param context the expression context
     * @return the expression result (Node, constant)
     */
    public Object reduce(ExpressionContext context) throws ExpressionException {
        // A reduced node replaces the wrapped node while this wrapper is kept, so conversion still
        // happens at evaluation. A constant is converted now.
        Object result = node.reduce(context);
        if (result instanceof Node) {
            node = (Node)result; // node
            return this; // cannot simplify expression
        } else { // constant
            return Expression.convert(result, type, info);
        }
    }

    /**
     * Preprocesses the wrapped node using the specified expression context.
     * @param context the expression context
     */
    public void preprocess(ExpressionContext context) throws ExpressionException {
        node.preprocess(context);
    }

    /**
     * Evaluates the node using the specified expression context.
     * @param context the expression context to evaluate
     * @return the result of evaluation
     */
    public Object evaluate(ExpressionContext context) throws ExpressionException {
        // The conversion, including the option, is applied on every evaluation.
        Object result = node.evaluate(context);
        return Expression.convert(result, type, info);
    }

    /**
     * Evaluates the node using the specified expression context and
     * arguments.
     * @param context the expression context to evaluate
     * @param args the method arguments
     * @return the result of evaluation
     */
    public Object evaluate(ExpressionContext context, Object[] args) throws ExpressionException {
        Object result = node.evaluate(context, args);
        return Expression.convert(result, type, info);
    }

    /*
     * Compares this object against the specified object. Two nodes are
     * considered equal if their wrapped nodes, types and options are equal.
     */
    public boolean equals(Object object) {
        if (object instanceof EncodingNode) {
            EncodingNode en = (EncodingNode)object;
            // The node must be non-null. type and info are compared null-safely.
            return this.node.equals(en.node) && 
                   ((this.type != null) ? this.type.equals(en.type) : 
                     (en.type == null)) &&
                   ((this.info != null) ? this.info.equals(en.info) : 
                     (en.info == null));
        }
        return false;
    }

    /*
     * Returns the hash value for this object.
     */
    public int hashCode() {
        // Only the node is used, which stays consistent with equals because equal objects have
        // equal nodes.
        return node.hashCode();
    }

    /**
     * Returns the string representing the wrapped expression node.
     * @param parent passed on to the wrapped node
     * @return the expression string representation
     */
    public String toString(boolean parent) {
        // The string shows only the wrapped node; the encoding does not appear.
        return node.toString(parent);
    }

    /**
     * Returns the string representing the wrapped expression node.
     * @return the expression string representation
     */
    public String toString() {
        return node.toString();
    }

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

    /**
     * This order must match writeObjectCurrentVersion.
     */
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
        node = (Node)in.readObject();
        type = (Class)in.readObject();
        info = (String)in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        out.writeObject(node);
        out.writeObject(type);
        out.writeObject(info);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        switch (version) {
          default: // unsupported version format
            throw new IOException("unsupported version format: " + version);
        }
    }
}
