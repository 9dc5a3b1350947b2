package com.cisco.expression;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * An expression whose source is a file.
 *
 * @see Expression#parse
 */
public class FileExpression
	extends Expression
	implements Serializable {

	//
	// Constants
	//

	/** Serial version UID. */
	static final long serialVersionUID = 113511589839892731L;

	/** Current version. */
	private static final int CURRENT_VERSION = 1;

	/**
	 * Returns the current version.
	 *
	 * @return CURRENT-VERSION
	 */
	private static int getVersionID() {
		return CURRENT_VERSION;
	} // getVersionID()

	//
	// Data
	//

	/**
	 * The file containing the expression.
	 * @serial 
	 */
	private File file;

	//
	// Constructors
	//

	/**
	 * Default constructor.
	 */
	private FileExpression() {
	} // <init>()

	/**
	 * Constructs a FileExpression from the specified file.
	 *
	 * @param file The file.
	 *
	 * @exception NullPointerException The file is <code>null</code>.
	 */
	public FileExpression(File file) {
		if (file == null) {
			throw new NullPointerException("invalid null file");
		}
		this.file = file;
	} // <init>(File)

	//
	// Public methods
	//

	/** Returns the file which contains the expression. */
	public File getFile() {
		return file;
	} // getFile():File

	/**
	 * Parses the expression contained in the <code>FileExpression</code>
	 * within the specified expression context.
	 *
	 * @param context  The context to validate by. 
	 */
	public final Object parse(ExpressionContext context) throws ExpressionException {
		try {
			// FileReader decodes with the platform default charset. A missing or unreadable file
			// becomes a lexical exception carrying the file name.
			return super.parse(new FileReader(file), context);
		}
		catch (FileNotFoundException e) {
			throw new ExpressionLexicalException("unable to read file: "+file, e);
		}
	} // parse(ExpressionContext):Object

	/** Returns whether two file expressions are equals. */
	public boolean equals(Object object) {
		if (object instanceof FileExpression) {
			if (super.equals(object)) {
				FileExpression expr = (FileExpression)object;
				// The files are compared only when both sides are unparsed. Once either side is
				// parsed, the superclass equality alone decides.
				if (!isParsed() && !expr.isParsed()) {
					return file.equals(expr.file);
				}
				return true;
			}
		}
		return false;
	} // equals(Object):boolean

	/** Returns the hashcode of the file. */
	public int hashCode() {
		return isParsed() ? super.hashCode() : file.hashCode();
	} // hashCode():int

	//
	// Object serialization
	//

	/* Custom deserialization. */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Stream format is an int version, then the File object.
		int v = in.readInt();
		if (v == getVersionID()) {
			readObjectCurrentVersion(in);
		}
		else {
			readObjectIncompatibleVersion(v, in);
		}
	} // readObject(ObjectInputStream)

	/* Custom serialization. */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(getVersionID());
		writeObjectCurrentVersion(out);
	} // writeObject(ObjectOutputStream)

	/* Custom descrialization for the current stream version. */
	private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
		file = (File)in.readObject();
	} // readObjectCurrentVersion(ObjectInputStream)

	/* Custom serialization for the current stream version. */
	private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
		out.writeObject(file);
	} // writeObjectCurrentVersion(ObjectOutputStream)

	/* Custom deserialization for an uknown stream version. */
	private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
		throw new IOException("unsupported version format: "+version);
	} // readObjectIncompatibleVersion(int,ObjectInputStream)

} // class FileExpression
