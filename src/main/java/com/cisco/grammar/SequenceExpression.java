package com.cisco.grammar;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The class to encapsulate a sequence relationship between a set of
 * grammar expressions.
 */

public class SequenceExpression extends ContainerExpression {
    /**
     * Fixed so streams stay readable across builds; the layout of this class's own data follows
     * CURRENT_VERSION.
     */
    static final long serialVersionUID = 2494546948981048932L;
    
    /**
     * Only version 1 is accepted. Any other number in the stream makes readObject throw
     * IOException.
     */
    private static final int CURRENT_VERSION = 1;
    private static int getVersionID() {return CURRENT_VERSION;}

    
    /**
     * Compares this object with <code>object</code> to 
     * ascertain equality.  The result is <code>true</code> 
     * if and only if the argument is not <code>null</code> 
     * and represents a <code>SequenceExpression</code> and 
     * the two objects share the same parameter 
     * values.
     *
     * @param object non-<code>null</code> reference to another object.
     *
     * @return <code>true</code> if and only if the objects
     *	are equal as described.
     */

    public boolean equals (Object object) {
    	// The container comparison must pass first. The type check then keeps a container of
    	// another kind with the same contents from matching.
    	if (super.equals(object) == false)
	    return false;
    
	return object instanceof SequenceExpression;
    } // equals


    /** 
     * Returns a string describing this grammar object.
     * The exact format of the string is for information purposes
     * and is subject to modification without notice.
     */

    public String toString () {
	return "SequenceExpression[" + paramString() + "]";
    } // toString
    

    private void readObject (
        ObjectInputStream in
    ) throws IOException, ClassNotFoundException {        
        int	v;
        
	// Retrieve version number of object to be deserialized
	v = in.readInt();

	// Handle version
	if (v == getVersionID()) 
	    readObjectCurrentVersion(in);
	else
	    readObjectIncompatibleVersion(v, in);
    } // readObject


    private void writeObject (
        ObjectOutputStream in
    ) throws IOException {  
        // Write current version number to object
    	in.writeInt(getVersionID());
	    
	// Handle current version
	writeObjectCurrentVersion(in);
    } // writeObject


    /**
     * The class has no fields of its own, so the stream holds only the version number.
     */
    private void readObjectCurrentVersion (
    	ObjectInputStream in
    ) throws IOException, ClassNotFoundException {
    } // readObjectCurrentVersion


    private void writeObjectCurrentVersion (
    	ObjectOutputStream in
    ) throws IOException {
    } // writeObjectCurrentVersion


   private void readObjectIncompatibleVersion (
        int v, 
        ObjectInputStream in
    ) throws IOException, ClassNotFoundException {
        throw new IOException(
            "unsupported version format: " + v
        ); 
    } // readObjectIncompatibleVersion
   
} // SequenceExpression
