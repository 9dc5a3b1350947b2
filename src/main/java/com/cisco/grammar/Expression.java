package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A top-level expression abstract grammar. Do not use.
 *
 * <P>EXPRESSION [implements {@link java.io.Serializable
 * java.io.Serializable}] is the base class for parse tree expression elements.
 * Expression has attributes for associating weight, optional, and valid commands.
 *
 * <P>Sub-Class Hierarchy:
 * <UL>
 * <LI>{@link com.cisco.grammar.ContainerExpression ContainerExpression}: all
 *     expressions that have children must be derived from this class.
 * <LI>{@link com.cisco.grammar.DocumentElement DocumentElement}: all
 *     document elements are especially designed for tree search to return
 *     results.
 * <LI>{@link com.cisco.grammar.ParentExpression ParentExpression}: all
 *     expressions that maintain a pointer to itself must be derived
 *     from this class.
 * <LI>{@link com.cisco.grammar.Symbol Symbol}: all terminal expressions
 *     must be derived from this class and make no reference to itself.
 * </UL>
 *
 * @see com.cisco.grammar.AbstractSyntaxTree
 * @see java.io.Serializable
 */
public abstract class Expression
        implements Serializable, Cloneable {

    /** Serial version UID. @serial */
    static final long serialVersionUID = 6247067514639349118L;

    /** Current class version format. */
    private static final int CURRENT_VERSION = 1;

    // serialization overrides /////////////////////////////////////////////////

    /**
     * Returns the expected (current) stream version format.
     *
     * @return  the expected version format
     */
    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    // variables ///////////////////////////////////////////////////////////////

    /**
     * The parent container for this expression. Package protected so that
     * subclasses in this package can access it directly.
     */
    Expression parent = null;

    /** The optional flag. @serial */
    private boolean optional = false;

    /** The weight associated with this expression. @serial */
    private Float weight = null;

    /** The command object associated with this expression. @serial */
    private Command command = null;

    // loop checking ///////////////////////////////////////////////////////////

    /**
     * Checks for self-parenting loops in grammar tree.
     *
     * @param expression  the expression to traverse
     *
     * @return true if this object is parent of itself
     */
    protected final boolean wouldBeParentOfItself(Expression expression) {
        // Only ContainerExpression and ParentExpression instances are checked. Any other
        // expression returns false without walking the chain.
        if (expression instanceof ContainerExpression ||
            expression instanceof ParentExpression) {
            // walk up the parent chain looking for the expression
            for (Expression e = this; e != null; e = e.parent) {
                // True when expression is this object or one of its ancestors, meaning that adding
                // it as a child here would form a cycle. The walk ends at the root, whose parent
                // is null.
                if (e == expression) {
                    return true;
                }
            }
        }
        return false;
    }

    // optional ////////////////////////////////////////////////////////////////

    /**
     * Returns true if symbol is optional.
     *
     * @see #setOptional
     *
     * @return true if symbol is optional
     */
    public boolean isOptional() {
        return optional;
    }

    /**
     * Sets optional flag.
     *
     * @param optional true if symbol is optional
     *
     * @see #isOptional
     */
    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    // weight //////////////////////////////////////////////////////////////////

    /**
     * Returns the value of the weight (if specified) or null.
     *
     * @see #setWeight
     * @see #hasWeight
     *
     * @return the value of the weight or null
     */
    public Float getWeight() {
        return weight;
    }

    /**
     * Sets weight value associated with this expression.
     *
     * @param weight weight value associated with this expression
     *
     * @see #getWeight
     * @see #hasWeight
     */
    public void setWeight(Float weight) {
        this.weight = weight;
    }

    /**
     * Returns true if this expression has an associated weight value.
     *
     * @see #getWeight
     * @see #setWeight
     *
     * @return  true if this expression has an associated weight value
     */
    public boolean hasWeight() {
        return weight != null;
    }

    // commands ////////////////////////////////////////////////////////////////

    /**
     * Returns the command object associated with this expression or null.
     *
     * @see #setCommand
     *
     * @return the command object associated with this expression or null
     */
    public Command getCommand() {
        return command;
    }

    /**
     * Sets command associated with this expression.
     *
     * @param command command associated with this expression
     *
     * @see #getCommand
     */
    public void setCommand(Command command) {
        this.command = command;
    }

    // Object //////////////////////////////////////////////////////////////////

    /**
     * Compares this expression against the specified object. The result is
     * <code>true</code> if and only if the argument is not <code>null</code>
     * and is a <code>Expression</code> object has the same value as this
     * object.
     *
     * @param object The object to compare against.
     *
     * @return  <code>true</code> if the objects are the same;
     * <code>false</code> otherwise.
     */
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object instanceof Expression) {
            Expression e = (Expression)object;
            // parent is not compared, so equal expressions may sit in different trees.
            if (optional != e.optional) return false;
            // Float.equals treats NaN as equal to NaN and 0.0 as different from -0.0.
            if (weight == null ? e.weight != null : !weight.equals(e.weight)) return false;
            return command == null ? e.command == null : command.equals(e.command);
        }
        return false;
    }

    /**
     * Returns a hashcode for this object.
     *
     * @return  a hash code value for this object.
     */
    public int hashCode() {
        // Uses the same three fields as equals and leaves out parent, so equal objects get equal
        // hashes. Example: optional with no weight or command hashes to 1.
        int h = optional ? 1 : 0;
        if (weight != null) {
            h ^= weight.hashCode();
        }
        return command == null ? h : h ^ command.hashCode();
    }

    /**
     * Clones this expression. The command is cloned as well and the
     * parent of the clone is reset to null.
     *
     * @return  a clone of this expression.
     */
    public Object clone() {
        try {
            // super.clone is shallow. weight is an immutable Float and can be shared, but command
            // is cloned so changes to the copy's command do not reach the original.
            Expression expression = (Expression)super.clone();
            // The copy starts detached from any container, so it can be added elsewhere without
            // the loop check matching the original's ancestors.
            expression.parent = null;
            if (command != null) {
                expression.command = (Command)command.clone();
            }
            return expression;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because this class implements Cloneable.
            throw new InternalError(e.getMessage());
        }
    }

    /**
     * Returns a string representation of this expression. This method
     * prints the results of {@link #paramString paramString()} and is
     * recommended to be used in classes to be consistent printing.
     *
     * @return string representation of this expression.
     */
    public String toString() {
        return "Expression["+paramString()+"]";
    }

    /**
     * Returns a string representation of the invariant state of this
     * expression. This method does not reveal the object type. Each
     * sub-class should return its own parameter string concanting
     * the value of this expression with {@link #paramString
     * paramString()}. This method is primarily used for debugging
     * purposes.
     *
     * @return string representation of the parameters of this object.
     */
    public String paramString() {
        // Subclasses append their own fields to this string. Example output:
        // "optional=false,weight=null,command=null".
        return
            "optional="+optional+
            ",weight="+weight+
            ",command="+command;
    }

    // Serializable methods ////////////////////////////////////////////////////

    /**
     * Override for the default deserialization method. Creates the
     * object and verifies that the stream version format is the same
     * as the current format.
     *
     * @param in the input stream
     *
     * @throws IOException if an I/O error occurs
     * @throws ClassNotFoundException if a class was not found
     *
     * @see #writeObject
     * @see #readObjectCurrentVersion
     * @see #readObjectIncompatibleVersion
     * @see #writeObjectCurrentVersion
     */
    private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException {

        // read version format
        int v = in.readInt();

        // verifies version format is the same as current
        if (v == getVersionID()) {
            // Each class in the hierarchy writes its own version int before its fields. Only
            // version 1 is accepted.
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }

    }

    /**
     * Override for the default serialization method. Writes a version
     * format followed by the class object.
     * <P>
     * Older version formats should be handled by the
     * {@link #readObjectIncompatibleVersion
     * readObjectIncompatibleVersion(int,ObjectInputStream)} method.
     *
     * @param out the output stream
     *
     * @throws IOException if an I/O error occurs
     *
     * @see #writeObject
     * @see #readObjectCurrentVersion
     * @see #readObjectIncompatibleVersion
     * @see #writeObjectCurrentVersion
     */
    private void writeObject(ObjectOutputStream out)
    throws IOException {

        // write current version format
        out.writeInt(getVersionID());

        // write object
        writeObjectCurrentVersion(out);

    }

    /**
     * Reads object data with the current version format.
     *
     * @param in the input stream
     *
     * @throws IOException if an I/O error occurs
     * @throws ClassNotFoundException if a class was not found
     *
     * @see #writeObjectCurrentVersion
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
    throws IOException, ClassNotFoundException {

        // read class data
        parent   = (Expression)in.readObject();
        // Fields are read in the order they are written: parent, optional, weight, command.
        // Changing one side without the other corrupts the stream.
        optional = in.readBoolean();
        weight   = (Float)in.readObject();
        command  = (Command)in.readObject();

    }

    /**
     * Writes object data with the current version format.
     *
     * @param out the output stream
     *
     * @throws IOException if an I/O error occurs
     *
     * @see #readObjectCurrentVersion
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
    throws IOException {

        // write class data
        out.writeObject(parent);
        // The parent is written too, so serializing an expression also serializes its chain of
        // parents.
        out.writeBoolean(optional);
        out.writeObject(weight);
        out.writeObject(command);

    }

    /**
     * Reads object data with old incompatible format versions.
     *
     * @param version the version identifier
     * @param in the input stream
     *
     * @throws IOException if an I/O error occurs
     * @throws ClassNotFoundException if a class was not found
     *
     * @see #readObjectCurrentVersion
     * @see #writeObjectCurrentVersion
     */
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
    throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }

} // class Expression
