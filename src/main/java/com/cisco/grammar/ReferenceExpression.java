/*
 * Models a reference to a named rule, with an optional variable name that binds the reference.
 * Every instance built through the shown constructors has a non-null rule. That rule takes part in
 * equals, hashCode and paramString, while the variable is compared and hashed null-safely.
 * Serialization writes a version number followed by the rule and the variable.
 */
package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
An expression that references a rule, optionally bound to a variable.
*/
public class ReferenceExpression extends Expression {

    static final long serialVersionUID = -599558840561281742L;
    static private final int CURRENT_VERSION = 1;

    /**
     Return class version id for serialization.
    */
    static private int getVersionID() { return 1; }

    private String rule = null;
    private String variable = null;

    /**
     * Throws so that no subclass can be built without a rule name.
     */
    protected ReferenceExpression() {
	throw new IllegalStateException("invalid constructor");
    }

    public ReferenceExpression(String rule) {
	this(rule, null);
    }

    /**
     * The rule must be non-null because equals and hashCode dereference it; the variable may be
     * null.
     */
    public ReferenceExpression(String rule, String variable) {
        if (rule == null)
            throw new NullPointerException("invlaid null rule name");
	this.rule = rule;
	this.variable = variable;
    }

    /**
     Return the rule name.
    */
    public String getRule() {
	return rule;
    }

    /**
     Return the variable name or null.
    */
    public String getVariable() {
	return variable;
    }

    /**
     Set the variable name.
    */
    public void setVariable(String variable) {
	this.variable = variable;
    }

    /**
     Return equality.

     @param object the object to compare with
     @see Expression#paramString
    */
    public boolean equals(Object object) {
	if ((object instanceof ReferenceExpression) && super.equals(object)) {
	    ReferenceExpression ref = (ReferenceExpression)object;
	    // Rules must match exactly; variables match when both are null or equal.
	    if (!rule.equals(ref.rule)) return false;
	    return (variable == null)
		? ref.variable == null
		: variable.equals(ref.variable);
	}
	return false;
    }

    /**
     Return hash code.
    */
    public int hashCode() {
	// XORs in the variable's hash only when a variable is set, in line with equals.
	int h = super.hashCode() ^ rule.hashCode();
	return (variable == null) ? h : h ^ variable.hashCode();
    }

    public String toString() {
	return "ReferenceExpression[" + paramString() + "]";
    }

    /**
     Return a param-string for an expression. 
    */
    public String paramString() {
	return super.paramString() + ",rule=" + rule + ",variable=" + variable;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int v = in.readInt();
        if(v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    /**
     * Writes version 1 first, then rule and variable in the order readObjectCurrentVersion reads
     * them back.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
        this.rule = (String)in.readObject();
        this.variable = (String)in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        out.writeObject(this.rule);
        out.writeObject(this.variable);
    }

    /**
     * Only version 1 is readable; any other number throws IOException.
     */
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        switch (version) {
        default:
            throw new IOException("unsupported version format: " + version);
        }
    }
}
