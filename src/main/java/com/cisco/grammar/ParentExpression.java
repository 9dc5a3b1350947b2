package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
A class the represents an expression with children.
*/
public abstract class ParentExpression extends Expression {

    static final long serialVersionUID = -6197511839299212403L;
    static private final int CURRENT_VERSION = 1;

    /**
     Return class version id for serialization.
    */
    static private int getVersionID() { return 1; }

    private Expression expression = null;

    public ParentExpression() {}

    public ParentExpression(Expression expression) {
	this.expression = expression;
    }

    /**
     Return the primary expression.
    */
    public Expression getExpression() {
	return expression;
    }

    /**
     @exception IllegalArgumentException to prevent parent
     from being a child of itself
    */
    public void setExpression(Expression expression) {
	// Null clears the child. A non-null child that would create a cycle is rejected.
	if (expression != null) {
	    if (wouldBeParentOfItself(expression))
		throw new IllegalArgumentException("expression would be a parent of itself");

	    // NOTE - copy child iff it already has a parent
	    if (expression.parent != null) {
		expression = (Expression)expression.clone();
	    }
	    // The link is set after any cloning, so it lands on the object actually stored.
	    expression.parent = this;
	}
	this.expression = expression;
    }

    /**
     Return equality.

     @param object the object to compare with
     @see Expression#paramString
    */
    public boolean equals(Object object) {
	// The superclass check runs first; the children are then compared, with null equal only to
	// null.
	if (!super.equals(object)) {
	    return false;
	} else if (object instanceof ParentExpression) {
	    ParentExpression pe = (ParentExpression)object;
	    return (expression == null)
		? pe.expression == null
		: expression.equals(pe.expression);
	}

	return false;
    }

    /**
     Return hash code.
     @see Expression#paramString
    */
    public int hashCode() {
	int sh = super.hashCode();
	return (expression == null) ? sh : sh ^ expression.hashCode();
    }

    /**
     Return a clone.
     @see Expression#paramString
    */
    public Object clone() {
	ParentExpression parent = (ParentExpression)super.clone();
	if (expression != null) {
	    // The child is cloned as well, so the copy and the original do not share a subtree.
	    parent.expression = (Expression)expression.clone();
	    parent.expression.parent = parent;
	}
	return parent;
    }

    /**
     Return a param-string for an expression. 
     @see Expression#paramString
    */
    public String paramString() {
	return super.paramString() + ",expression=" + expression;
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int v = in.readInt();
        if(v == getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Field order must match writeObjectCurrentVersion.
        this.expression = (Expression)in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        out.writeObject(this.expression);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        switch (version) {
        default:
            throw new IOException("unsupported version format: " + version);
        }
    }
}
