package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A function value class represents a Value identified by name and has optional
 * argument.
 *
 * <P>FUNCTION [implements {@link java.io.Serializable
 * java.io.Serializable}] class contains a name and the optional argument.
 * The syntax for calling a function is name(value). For example:
 * <BLOCKQUOTE><CODE>
 * example = formatName(lastName);
 * </CODE></BLOCKQUOTE>
 *
 * @see com.cisco.grammar.Value
 * @see java.io.Serializable
 */
public final class Function
        extends Value {

    /** Serial version UID. @serial */
    static final long serialVersionUID = -7921114471092638408L;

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

    /** The name of the function. @serial */
    private String name;

    /** The argument of the function. @serial */
    private Value argument;

    // constructors ////////////////////////////////////////////////////////////

    /**
     * Constructs a function value class with a function name.
     * This function is the same as calling:
     *
     * <PRE>
     * Function(name,null);
     * </PRE>
     *
     * @param name    the name of the function
     *
     * @throws  NullPointerException if name is null
     */
    public Function(String name) {
        this(name, null);
    }

    /**
     * Constructs a function value class with a function name and argument.
     *
     * @param name    the name of the function
     * @param argument the argument value of the function or null
     *
     * @throws  NullPointerException if name is null
     */
    public Function(String name, Value argument) {

        // states
        if (name == null) {
            // name must stay non-null because equals and hashCode call methods on it without a
            // check. argument may be null.
            throw new NullPointerException("invalid null function name");
        }
        this.name = name;
        // The argument is kept by reference; only clone copies it.
        this.argument = argument;

    }

    // getters /////////////////////////////////////////////////////////////////

    /**
     * Returns the name of this function.
     *
     * @return the name of this function
     *
     * @see #setName
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the argument for this function or null.
     *
     * @see #setArgument
     *
     * @return the argument for this function or null
     */
    public Value getArgument() {
        return argument;
    }

    // setters /////////////////////////////////////////////////////////////////

    /**
     * Sets the name of this function.
     *
     * @param name    the name of this function
     *
     * @throws  NullPointerException if name is null
     *
     * @see #getName
     */
    public void setName(String name) {

        // states
        if (name == null) {
            // Same rule as the constructor. A null name would break equals and hashCode.
            throw new NullPointerException("invalid null function name");
        }
        this.name = name;

    }

    /**
     * Sets the argument for this function.
     *
     * @param argument the argument for this function or null
     *
     * @see #getArgument
     */
    public void setArgument(Value argument) {
        this.argument = argument;
    }

    // Object //////////////////////////////////////////////////////////////////

    /**
     * Compares this expression against the specified object. The result is
     * <code>true</code> if and only if the argument is not <code>null</code>
     * and is a <code>Function</code> object that has the same
     * {@link #paramString() parameters} as this object.
     *
     * @param object  The object to compare this <code>Function</code> against.
     *
     * @return  <code>true</code> if the objects are the same;
     * <code>false</code> otherwise.
     */
    public boolean equals(Object object) {

        // check if the objects are equal
        if (super.equals(object) && object instanceof Function) {
            // Value's own comparison must pass first. Then the name and the argument must match,
            // and a null argument equals only another null argument.
            Function f = (Function)object;
            if (name.equals(f.name) == false) return false;
            return argument == null ? f.argument == null : argument.equals(f.argument);
        }
        return false;

    }

    /**
     * Returns a hashcode for this object.
     *
     * @return  a hash code value for this object.
     */
    public int hashCode() {
        // Example: with no argument the hash is just name.hashCode(). Equal functions have equal
        // names and arguments, so they hash alike.
        int h = name.hashCode();
        return argument == null ? h : h ^ argument.hashCode();
    }

    /**
     * Clones this function. The argument, if any, is cloned as well.
     *
     * @return  a clone of this function.
     */
    public Object clone() {

        // clone expression
        Function f = (Function)super.clone();
        // The argument tree is cloned so the copy and the original do not share it. The name is an
        // immutable String and is shared.
        if (argument != null) {
            f.argument = (Value)argument.clone();
        }
        return f;

    }

    /**
     * Returns a string representation of this expression. This method
     * prints the results of {@link #paramString paramString()} and is
     * recommended to be used in classes to be consistent printing.
     *
     * @return string representation of this expression.
     */
    public String toString() {
        return "Function["+paramString()+"]";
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
        // Example: new Function("formatName") gives "name=formatName,argument=null". A present
        // argument prints through its own toString.
        return
            "name="+name+
            ",argument="+argument;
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
            // This layer writes its own version int, then name and argument. Only version 1 is
            // read.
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
        name     = (String)in.readObject();
        // Read order must match the write order: name first, then argument.
        argument = (Value)in.readObject();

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
        out.writeObject(name);
        out.writeObject(argument);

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

} // class Function
