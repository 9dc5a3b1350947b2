/*
 * Builds a regex grammar whose pattern text is the entire contents of a file. Both the constructor
 * and setFile read and compile the file before storing it, so the stored file always matches the
 * pattern that was loaded. Serialization stores only the File. Reading an object back calls
 * setFile, which reloads and recompiles the file from disk, so the pattern reflects the file's
 * contents at that moment.
 */
package com.cisco.grammar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringWriter;
import java.util.Locale;

/**
A grammar based on a regular expression read from a file.
*/
public final class RegexFileGrammar extends RegexGrammar {

    static final long serialVersionUID = -8632323823230202342L;
    static private final int CURRENT_VERSION = 1;

    /**
     Return class version id for serialization.
    */
    static private int getVersionID() { return 1; }

    /**
     * Reads the whole file in 1024-character chunks through a FileReader, which uses the platform
     * default charset. The reader is closed in finally, and any error while closing is ignored.
     */
    static private String load(File file) throws IOException {
        if (file == null)
            throw new NullPointerException("invalid null file");
        
        FileReader reader = null;
        try {
            reader = new FileReader(file);
            BufferedReader br = new BufferedReader(reader);
            StringWriter sw = new StringWriter();
            char[] buf = new char[1024];
            int len = 0;
            while ((len=br.read(buf)) != -1) sw.write(buf, 0, len);
            sw.close();
            
            return sw.toString();
            
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                    
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     The associated file.

     @serial
    */
    private File file;

    /**
     * Throws so that no instance exists without a file and a compiled pattern.
     */
    RegexFileGrammar() {
        throw new IllegalStateException("invalid constructor");
    }

    public RegexFileGrammar(File file, String slot)
        throws IOException, GrammarException {
        this(file, slot, null);
    }

    public RegexFileGrammar(File file, String slot, Locale locale)
        throws IOException, GrammarException {
        // The file is loaded and compiled before the superclass is built. A missing file or a bad
        // pattern throws, and no object is created.
        super(RegexPattern.compile(load(file)), slot, locale);
        this.file = file;
    }

    /**
     Set the file to parse.
     @param file the file to parse
    */
    public void setFile(File file) throws IOException, GrammarException {
        // The pattern is compiled first and the file is assigned only afterward, so a load or
        // compile failure leaves the previous file in place.
        setPattern(RegexPattern.compile(load(file)));
        this.file = file;
    }

    /**
     Return the file.
     @return the file to parse
    */
    public File getFile() {
        return file;
    }

    /**
     Return equality.

     @param object the object to compare with
    */
    public boolean equals(Object object) {
	// Besides the superclass comparison, the two File objects must be equal.
	if ((object instanceof RegexFileGrammar) && super.equals(object)) {
	    return file.equals(((RegexFileGrammar)object).file);
	}
	return false;
    }

    /**
     Return hash code.
    */
    public int hashCode() {
	int sh = super.hashCode();
	return sh ^ file.hashCode();
    }

    /**
     Return string representation.
     @return the string
    */
    public String toString() {
	return "Regex[file=" + file + ",pattern=" + getPattern() + "]";
    }

    /**
     * Only version 1 is accepted; any other number throws IOException.
     */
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
        try {
            // Reloads the file from disk. A compile failure becomes an IOException carrying the
            // GrammarException as its cause, and a missing file surfaces as the IOException from
            // load.
            setFile((File)in.readObject());
        } catch (GrammarException e) {
            throw new com.cisco.io.IOException(e.getMessage(), e);
        }
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        out.writeObject(this.file);
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        switch (version) {
        default:
            throw new IOException("unsupported version format: " + version);
        }
    }
}
