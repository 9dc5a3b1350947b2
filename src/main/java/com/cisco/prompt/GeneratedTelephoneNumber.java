package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Represents a dynamically specified telephone number. The type of a
 * dynamic telephone number is <code>telephone.number</code>.
 * This type takes the telephone number as a String argument.
 *
 * @see GeneratedPrompt#getGenerators()
*/

public class GeneratedTelephoneNumber extends GeneratedPrompt {
    /**
     * The generator's type
     */
    public static final String TYPE = "telephone.number";

    /**
     * The only constructor available
     */
    public static final String DEFAULT_CTOR = "default";

    // Object serialization
    static final long serialVersionUID = 1403739230933284756L;
    /**
     * This id covers only this class's own section of the stream. Inherited state is versioned by
     * GeneratedPrompt.
     */
    private static final int CURRENT_VERSION = 1;
    private static int getVersionID() {
	return CURRENT_VERSION;
    }
    

    /**
     * Returns an array of constructors for this Generator.
     *
     * @return an <code>Array</code> of <code>Constructor</code>s
     */
    public static final GeneratedPrompt.Constructor[] getConstructors() {
	// A single constructor named "default" that takes the number as a String.
	return new GeneratedPrompt.Constructor[]{
	    new GeneratedPrompt.Constructor(TYPE, DEFAULT_CTOR,
		new GeneratedPrompt.Field("number", String.class)),
	};
    }
    
    // 
    // constructors
    // 
    
    /**
     * Creates a prompt for a telephone number given as a String.
     */
    public GeneratedTelephoneNumber(String tel) {
	// A null number reaches the inherited one-argument constructor, which stores null args.
	super(TYPE, tel);
    }

    /**
     * Creates a prompt for a telephone number generator.
     *
     */
    public GeneratedTelephoneNumber(Object[] args) {
	super(TYPE, args);
    }
    
    //
    // convenience methods
    //
    
    /**
     * Sets arguments (the <code>String</code>, telephone number)
     * for this generated resource.
     *
     * @param tel the <code>String</code> representing the telephone number
     */
    public void setArgs(String tel) { 
	// Always stores a one-element array, even {null}, because this goes through the final
	// setArgs(Object[]).
	setArgs(new Object[] {tel});
    }
    
    // serialization helpers
 
    private void readObject(ObjectInputStream in)
	throws IOException, ClassNotFoundException {
	int v = in.readInt(); 

	if (v == getVersionID()) {
	    readObjectCurrentVersion(in);
	} else {
	    readObjectIncompatibleVersion(v, in);
	}
    }


    private void writeObject(ObjectOutputStream out)
	throws IOException {
	// Only the version id is written, since this class adds no state of its own.
	out.writeInt(getVersionID());
	writeObjectCurrentVersion(out);
    }
    

    private void readObjectCurrentVersion(ObjectInputStream in) 
	throws IOException, ClassNotFoundException {
	// no state of its own
    }
    
    
    private void writeObjectCurrentVersion(ObjectOutputStream out) 
	throws IOException {
	// no state of its own
    }
    
    

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
	throws IOException, ClassNotFoundException {
	throw new IOException("unsupported version format: "+version);
    }
}
