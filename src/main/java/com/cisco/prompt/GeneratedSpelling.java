package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Generates a prompt for a dynamically specified spelling.  The type of a
 * dynamic spelling is <code>spelling</code>.  This type takes a String
 * or object argument, optionally with a punctuation flag.
 * @see GeneratedPrompt#getGenerators()
*/

public class GeneratedSpelling extends GeneratedPrompt {
    /**
     * The generator's type
     */
    public static final String TYPE = "spelling";

    /**
     * The default constructor name
     */
    public static final String DEFAULT_CTOR = "default";

    // Object serialization
    static final long serialVersionUID = -7326926507176935501L;
    /**
     * This id covers only this class's own section of the stream, which holds no fields. The
     * inherited state is versioned by GeneratedPrompt.
     */
    private static final int CURRENT_VERSION = 1;
    private static int getVersionID() {
	return CURRENT_VERSION;
    }
    

    /**
     * Returns the array of constructors for this Generator.
     *
     * @return an <code>Array</code> of <code>Constructor</code>s
     */
    public static final GeneratedPrompt.Constructor[] getConstructors() {
	// Fresh Field instances are created for each Constructor, so every Field's back-reference
	// points at its own Constructor. getConstructor maps the name "object" to "default", so a
	// lookup of "object" by name returns the first entry here.
	return new GeneratedPrompt.Constructor[]{
	    new GeneratedPrompt.Constructor(TYPE, DEFAULT_CTOR,
		new GeneratedPrompt.Field("string", String.class)),
	    new GeneratedPrompt.Constructor(TYPE, "punctuation",  
		new GeneratedPrompt.Field[]{
		    new GeneratedPrompt.Field("string", String.class),
		    new GeneratedPrompt.Field("punctuation", Boolean.class)}),
	    new GeneratedPrompt.Constructor(TYPE, "object", 
		new GeneratedPrompt.Field("object", Object.class)),
	    new GeneratedPrompt.Constructor(TYPE, "object.punctuation",
		new GeneratedPrompt.Field[]{
		    new GeneratedPrompt.Field("object", Object.class),
		    new GeneratedPrompt.Field("punctuation", Boolean.class)})
	};
    }
    
    // 
    // constructors
    // 
    
    /**
     * Creates a phonetically spelled prompt for a String.
     */
    public GeneratedSpelling(String s) {
	// A null string reaches the inherited one-argument constructor, which stores null args rather
	// than a one-element array.
	super(TYPE, s);
    }

    /**
     * Creates a phonetically spelled prompt for a String with a
     * punctuation flag.
     */
    public GeneratedSpelling(String s, boolean spaces) { 
	// The flag is boxed so it can travel as the second element of the Object[] args.
	super(TYPE, s, Boolean.valueOf(spaces));
    }
    
    /**
     * Creates a phonetically spelled prompt for a String with a
     * punctuation flag.
     */
    public GeneratedSpelling(String s, Boolean spaces) {
	// A null Boolean is kept as a null second argument.
	super(TYPE, s, spaces);
    }

    /**
     * Creates a phonetically spelled prompt for an object.
     */
    public GeneratedSpelling(Object o) {
	super(TYPE, o);
    }
    
    /**
     * Creates a phonetically spelled prompt for an object with a
     * punctuation flag.
     */
    public GeneratedSpelling(Object o, boolean spaces) { 
	super(TYPE, o, Boolean.valueOf(spaces));
    }
    
    /**
     * Creates a phonetically spelled prompt for an object with a
     * punctuation flag.
     */
    public GeneratedSpelling(Object o, Boolean spaces) {
	super(TYPE, o, spaces);
    }
    
    /**
     * Creates a spelling prompt with the given arguments.
     */
    public GeneratedSpelling(Object[] args) {
	super(TYPE, args);
    }
    
    //
    // convenience methods
    //
    
    /**
     * Sets arguments (the String to spell)
     * for this generated resource.
     *
     * @param s the String 
     */
    public void setArgs(String s) { 
	// Always stores a one-element array, even {null}, unlike the inherited single-argument setter.
	super.setArgs(new Object[] {s});
    }
    
    /**
     * Sets arguments (the String to spell and a punctuation flag)
     * for this generated resource.
     *
     * @param s the String 
     * @param spaces true or false
     */
    public void setArgs(String s, boolean spaces) {
	super.setArgs(new Object[] {s, Boolean.valueOf(spaces)});
    }
    
    /**
     * Sets arguments (the String to spell and a punctuation flag)
     * for this generated resource.
     *
     * @param s the String 
     * @param spaces true or false
     */
    public void setArgs(String s, Boolean spaces) {
	super.setArgs(new Object[] {s, spaces});
    }
    
    /**
     * Sets arguments (the Object to spell)
     * for this generated resource.
     *
     * @param o the Object 
     */
    @Override
    public void setArgs(Object o) {
	// Unlike the inherited setArgs(Object), this wraps a null as {null} instead of clearing args.
	super.setArgs(new Object[] {o});
    }

    /**
     * Sets arguments (the Object to spell and a punctuation flag)
     * for this generated resource.
     *
     * @param o the Object 
     * @param spaces true or false
     */
    public void setArgs(Object o, boolean spaces) { 
	super.setArgs(new Object[] {o, Boolean.valueOf(spaces)});
    }
    
    /**
     * Sets arguments (the Object to spell and a punctuation flag)
     * for this generated resource.
     *
     * @param o the Object 
     * @param spaces true or false
     */
    public void setArgs(Object o, Boolean spaces) {
	super.setArgs(new Object[] {o, spaces});
    }
    

    // serialization helpers
 
    private void readObject(ObjectInputStream in)
	throws IOException, ClassNotFoundException {
	// Reads the id written by writeObject; any other value fails with IOException.
	int v = in.readInt(); 

	if (v == getVersionID()) {
	    readObjectCurrentVersion(in);
	} else {
	    readObjectIncompatibleVersion(v, in);
	}
    }


    private void writeObject(ObjectOutputStream out)
	throws IOException {
	out.writeInt(getVersionID());
	writeObjectCurrentVersion(out);
    }
    

    /**
     * Nothing follows the version id in this section, so no further reads are needed.
     */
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
