package com.cisco.config;

import com.cisco.io.InvalidClassException;
import com.cisco.io.NativeInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

/**
 * Configuration record implementation for imported records.
 * <p>
 * The values in the record are either actual objects or encoded strings. 
 * They are accessed using the typed read methods. Object values are returned 
 * as they are, string values are decoded by the schema column. Each value
 * column can only be read once.</p>
 *
 * @see ConfigExportRecord
 */
public final class ConfigImportRecord extends ConfigRecord {

	/**
	 * Unique serial version identifier.
	 */
	static final long serialVersionUID = 1738372627235363636L;

	private static final int CURRENT_VERSION = 1;
	private transient boolean vread[]; // values read

	private static final int getVersionID() {
		return CURRENT_VERSION;
	}

	/**
	 * Constructor for a <code>ConfigImportRecord</code> complete with fields
	 * saved in native format.
	 *
	 * @param in
	 *			   the native input stream.
	 */
	ConfigImportRecord(ConfigNativeInputStream in) {
		super(in);
	}

	/**
	 * Not supported.
	 *
	 * @exception IllegalStateException
	 *				always.
	 */
	protected ConfigImportRecord() {
		throw new IllegalStateException("invalid constructor");
	}

	/**
	 * Constructor for a <code>ConfigImportRecord</code> from an export.
	 *
	 * @param schema 
	 *			   the schema implementation information.
	 * @param time
	 *			   the time the object was encoded.
	 * @param id
	 *			   the record id.
	 * @param implClass
	 *			   the implementation class.
	 * @param description
	 *			   the description.
	 * @param values
	 *			   the encoded value fields.
	 * @param blob
	 *			   the blob field.
	 * @exception IllegalArgumentException
	 *				if there are too many values.
	 */
	public ConfigImportRecord(ConfigSchema schema, Date time, int id,
			Class implClass, String description, String values[], byte blob[]) {
		super(schema, time, id, implClass, description);
		if (values == null) {
			this.evalues = null;
			this.values = null;
			this.vread = null;
		}
		else {
			if (values.length > (32 - 1)) {
				throw new IllegalArgumentException("too " + 
					"many values: " + values.length);
			}
			this.values = null;
			this.evalues = new String[32 - 1];
			this.vread = new boolean[32 - 1];
			System.arraycopy(values, 0, this.evalues, 0, values.length);
		}
		if (blob != null) {
			this.blob = blob;
		}
		else {
			this.blob = new byte[0];
		}
	}

	/**
    	 * Constructor for a <code>ConfigImportRecord</code>.
    	 *
	 * @param schema 
	 *			   the schema implementation information.
	 * @param time
	 *			   the time the object was encoded.
	 * @param id
	 *			   the record id.
	 * @param implClass
	 *			   the implementation class.
	 * @param description
	 *			   the description.
	 * @param values
	 *			   the value fields.
	 * @param blob
	 *			   the blob field.
    	 * @exception IllegalArgumentException
    	 *           if there are too many values.
     	 */
	public ConfigImportRecord(ConfigSchema schema, Date time, int id,
			Class implClass, String description, Object values[], byte blob[]) {
		super(schema, time, id, implClass, description);
		if (values == null) {
			this.evalues = null;
			this.values = null;
			this.vread = null;
		}
		else {
			if (values.length > (32 - 1)) {
				throw new IllegalArgumentException("too " + 
					"many values: " + values.length);
			}
			this.evalues = null;
			this.values = new Object[32 - 1];
			this.vread = new boolean[32 - 1];
			System.arraycopy(values, 0, this.values, 0, values.length);
		}
		if (blob != null) {
			this.blob = blob;
		}
		else {
			this.blob = new byte[0];
		}
	}

	/**
    	 * Constructor for a <code>ConfigImportRecord</code>.
    	 *
	 * @param schema 
	 *			   the schema implementation information.
	 * @param time
	 *			   the time the object was encoded.
	 * @param id
	 *			   the record id.
	 * @param implClass
	 *			   the implementation class.
	 * @param description
	 *			   the description.
	 * @param values
	 *			   the encoded value fields.
	 * @param csqvalues
	 *			   the value fields used in CSQ
	 * @param blob
	 *			   the blob field.
    	 * @exception IllegalArgumentException
    	 *           if there are too many values.
     	 */
	public ConfigImportRecord(ConfigSchema schema, Date time, int id,
			Class implClass, String description, String values[], String csqvalues[], byte blob[]) {
		super(schema, time, id, implClass, description);
		if (values == null) {
			this.evalues = null;
			this.values = null;
			this.vread = null;
		}
		else {
			if (values.length > (32 - 1)) {
				throw new IllegalArgumentException("too " + 
					"many values: " + values.length);
			}
			this.values = null;
			this.evalues = new String[32 - 1];
			this.vread = new boolean[32 - 1];
			System.arraycopy(values, 0, this.evalues, 0, values.length);
			this.csqvalues = csqvalues;
		}
		if (blob != null) {
			this.blob = blob;
		}
		else {
			this.blob = new byte[0];
		}
	}

	/**
	 * Constructor the reverts an <code>ConfigExportRecord</code> to a 
	 * <code>ConfigImportRecord</code>.
	 *
	 * @param ecr
	 *			   the export record.
	 * @exception IllegalStateException
         *            if the export record is not closed.
	 */
	protected ConfigImportRecord(ConfigExportRecord ecr) {
		super(ecr);
		if (!ecr.isClosed()) {
			throw new IllegalStateException("record not closed");
		} 
		else if ((this.values == null) && (this.evalues == null)) {
			// no values
			this.vread = null;
		}
		else {
			this.vread = new boolean[32 - 1];
		}
	}

	/**
	 * Copy constructor for the <code>ConfigImportRecord</code> object.
	 *
	 * @param cir
	 *               the <code>ConfigImportRecord</code> object to copy.
	 */
	protected ConfigImportRecord(ConfigImportRecord cir) {
		super(cir);
		if ((this.values == null) && (this.evalues == null)) {
			// no values
			this.vread = null;
		}
		else {
			this.vread = new boolean[32 - 1];
		}
	}

	/**
	 * The configuration object import method.
	 * <p>
	 * Creates an instance of the record's implementation class and then, for
	 * each class of its class layout, invokes the available import methods
	 * with this record and with the blob stream (java serialisation, native
	 * or plain input stream depending on the schema blob type). The record
	 * is closed afterwards.</p>
	 *
	 * @return 
	 *             the reconstructed configuration object.
	 * @throws IOException 
	 *             if and I/O error occurred. 
	 * @throws ClassNotFoundException 
	 *             if the class for an object could not be found.
	 */
	final Config importObject()
			throws IOException, ClassNotFoundException {
		checkClosed();

		ConfigClass crc = ConfigClass.get(getConfigImplClass());
		crc.checkNewInstance();
		Config cfg;
		ConfigClass classes[];
		ByteArrayInputStream bais = null;
		ObjectInputStream ois = null;
		NativeInputStream nis = null;
		try {
			cfg = (Config)crc.newInstance();
		}
		catch (Exception e) {
			// not constructible
			throw new InvalidClassException(crc.getName(), 
				"unable to create instance", e);
		}
		try {
			// load the object
			bais = new ByteArrayInputStream(blob);
			if (schema.getBlobType() == 1) {
				// java native serilization
				ois = new ObjectInputStream(bais);
			}
			else if (schema.getBlobType() == 2) {
				// cisco native support
				nis = new NativeInputStream(bais);
			}
			// import objects
			classes = crc.getClassLayout();
			for (int i = 0; i < classes.length; i++) {
				crc = classes[i];
				if (crc.hasImportRecordMethod()) {
					crc.invokeImportRecord(cfg, this);
				}
				if (ois != null) {
					if (crc.hasImportOISMethod()) {
						crc.invokeImportOIS(cfg, ois);
					}
				}
				else if (nis != null) {
					if (crc.hasImportNISMethod()) {
						crc.invokeImportNIS(cfg, nis);
					}
				}
				else {
					if (crc.hasImportISMethod()) {
						crc.invokeImportIS(cfg, bais);
					}
				}
			}
			close();
		}
		finally {
			if (nis != null) {
				try { nis.close(); } catch (IOException e) {}
			}
			if (ois != null) {
				try { ois.close(); } catch (IOException e) {}
			}
			if (bais != null) {
				try { bais.close(); } catch (IOException e) {}
			}
		}
		return cfg;
	}

	/**
	 * Method to read a value as an <code>Object</code>.
	 * <p>
	 * The method uses <code>column.decode()</code> on the string value and is 
	 * expensive in both CPU and memory overhead.</p>
	 * 
	 * @param column 
	 *             the value column number (0..N-1).
	 * @return 
	 *             the value.
	 * @throws IOException 
	 *             if and I/O error occurred.
	 */
	public Object readObject(int column)
			throws IOException {
		checkClosed();
		ConfigSchema.Column c = schema.getColumn(column);
		if (c != null) {
			if (values != null) {
				// try values
				if (vread[column]) {
					throw new IOException("column already read: " + column);
				}
				else if (values[column] != null) {
					vread[column] = true;
					return values[column];
				}
			}
			else if (evalues != null) {
				// try strings
				if (vread[column]) {
					throw new IOException("column already read: " + column);
				}
				else if (evalues[column] != null) {
					try {
						vread[column] = true;
						return c.decode(evalues[column]);
					}
					catch (Exception e) {
						throw new com.cisco.io.IOException(
							"unable to decode value: " + evalues[column], e);
					}
				}
			}
			throw new IOException(
				"column not exported: " + column);
		}
		throw new IOException("column not defined: " + column);
	}

	/**
	 * Method to read a value as an <code>Object</code>.
	 * <p>
	 * The method uses <code>column.decode()</code> on the string value and is 
	 * expensive in both CPU and memory overhead.</p>
	 * 
	 * @param name 
	 *             the value column name.
	 * @return 
	 *             the value.
	 * @throws IOException 
	 *             if and I/O error occurred.
	 */
	public Object readObject(String name)
			throws IOException {
		checkClosed();
		ConfigSchema.Column c = schema.getColumn(name);
		if (c != null) {
			int column = c.getIndex();
			if (values != null) {
				// try values
				if (vread[column]) {
					throw new IOException("column already read: " + name);
				}
				else if (values[column] != null) {
					vread[column] = true;
					return values[column];
				}
			}
			else if (evalues != null) {
				// try strings
				if (vread[column]) {
					throw new IOException("column already read: " + name);
				}
				else if (evalues[column] != null) {
					try {
						vread[column] = true;
						return c.decode(evalues[column]);
					}
					catch (Exception e) {
						throw new com.cisco.io.IOException(
							"unable to decode value: " + evalues[column], e);
					}
				}
			}
			throw new IOException(
				"column not exported: " + name);
		}
		throw new IOException("column not defined: " + name);
	}

	/**
	 * Method to read a value as a <code>boolean</code>.
	 * <p>
	 * The method uses <code>readObject(column)</code> and is expensive in 
	 * both CPU and memory overhead.</p>
	 * 
	 * @param column 
	 *             the value column number (0..N-1).
	 * @return 
	 *             the value.
	 * @throws IOException 
	 *             if and I/O error occurred.
	 */
	public boolean readBoolean(int column)
			throws IOException {
		return ((Boolean)readObject(column)).booleanValue();
	}

	/**
	 * Method to read a value as a <code>boolean</code>.
	 * <p>
	 * The method uses <code>readObject(name)</code> and is expensive in 
	 * both CPU and memory overhead.</p>
	 * 
	 * @param name 
	 *             the value column name.
	 * @return 
	 *             the value.
	 * @throws IOException 
	 *             if and I/O error occurred.
	 */
	public boolean readBoolean(String name)
			throws IOException {
		return ((Boolean)readObject(name)).booleanValue();
	}

	/**
	 * Method to read a value as a <code>byte</code>.
	 * <p>
	 * The method uses <code>readObject(column)</code> and is expensive in 
	 * both CPU and memory overhead.</p>
	 * 
	 * @param column 
	 *             the value column number (0..N-1).
	 * @return 
	 *             the value.
	 * @throws IOException 
	 *             if and I/O error occurred.
	 */
	public byte readByte(int column)
			throws IOException {
		return ((Byte)readObject(column)).byteValue();
	}

	/**
	 * Method to read a value as a <code>byte</code>.
	 * <p>
	 * The method uses <code>readObject(name)</code> and is expensive in 
	 * both CPU and memory overhead.</p>
	 * 
	 * @param name 
	 *             the value column name.
	 * @return 
	 *             the value.
	 * @throws IOException 
	 *             if and I/O error occurred.
	 */
	public byte readByte(String name)
			throws IOException {
		return ((Byte)readObject(name)).byteValue();
	}

	/**
	 * Method to read a value as a <code>char</code>.
	 * <p>
	 * The method uses <code>readObject(column)</code> and is expensive in 
	 * both CPU and memory overhead.</p>
	 * 
	 * @param column 
	 *             the value column number (0..N-1).
	 * @return 
	 *             the value.
	 * @throws IOException 
	 *             if and I/O error occurred.
	 */
	public char readChar(int column)
			throws IOException {
		return ((Character)readObject(column)).charValue();
	}

	/**
	 * Method to read a value as a <code>char</code>.
	 * <p>
	 * The method uses <code>readObject(name)</code> and is expensive in 
	 * both CPU and memory overhead.</p>
	 * 
	 * @param name 
	 *             the value column name.
	 * @return 
	 *             the value.
	 * @throws IOException 
	 *             if and I/O error occurred.
	 */
	public char readChar(String name)
			throws IOException {
		return ((Character)readObject(name)).charValue();
	}

	/**
	 * Method to read a value as a <code>short</code>.
	 * <p>
	 * The method uses <code>readObject(column)</code> and is expensive in 
	 * both CPU and memory overhead.</p>
	 * 
	 * @param column 
	 *             the value column number (0..N-1).
	 * @return 
	 *             the value.
	 * @throws IOException 
	 *             if and I/O error occurred.
	 */
	public short readShort(int column)
			throws IOException {
		return ((Short)readObject(column)).shortValue();
	}

	/**
	 * Method to read a value as a <code>short</code>.
	 * <p>
	 * The method uses <code>readObject(name)</code> and is expensive in 
	 * both CPU and memory overhead.</p>
	 * 
	 * @param name 
	 *             the value column name.
	 * @return 
	 *             the value.
	 * @throws IOException 
	 *             if and I/O error occurred.
	 */
	public short readShort(String name)
			throws IOException {
		return ((Short)readObject(name)).shortValue();
	}

	/**
	 * Method to read a value as a <code>int</code>.
	 * <p>
	 * The method uses <code>readObject(column)</code> and is expensive in 
	 * both CPU and memory overhead.</p>
	 * 
	 * @param column 
	 *             the value column number (0..N-1).
	 * @return 
	 *             the value.
	 * @throws IOException 
	 *             if and I/O error occurred.
	 */
	public int readInt(int column)
			throws IOException {
		return ((Integer)readObject(column)).intValue();
	}

	/**
	 * Method to read a value as a <code>int</code>.
	 * <p>
	 * The method uses <code>readObject(name)</code> and is expensive in 
	 * both CPU and memory overhead.</p>
	 * 
	 * @param name 
	 *             the value column name.
	 * @return 
	 *             the value.
	 * @throws IOException 
	 *             if and I/O error occurred.
	 */
	public int readInt(String name)
			throws IOException {
		return ((Integer)readObject(name)).intValue();
	}

	/**
	 * Method to read a value as a <code>long</code>.
	 * <p>
	 * The method uses <code>readObject(column)</code> and is expensive in 
	 * both CPU and memory overhead.</p>
	 * 
	 * @param column 
	 *             the value column number (0..N-1).
	 * @return 
	 *             the value.
	 * @throws IOException 
	 *             if and I/O error occurred.
	 */
	public long readLong(int column)
			throws IOException {
		return ((Long)readObject(column)).longValue();
	}

	/**
	 * Method to read a value as a <code>long</code>.
	 * <p>
	 * The method uses <code>readObject(name)</code> and is expensive in 
	 * both CPU and memory overhead.</p>
	 * 
	 * @param name 
	 *             the value column name.
	 * @return 
	 *             the value.
	 * @throws IOException 
	 *             if and I/O error occurred.
	 */
	public long readLong(String name)
			throws IOException {
		return ((Long)readObject(name)).longValue();
	}

	/**
	 * Method to read a value as a <code>float</code>.
	 * <p>
	 * The method uses <code>readObject(column)</code> and is expensive in 
	 * both CPU and memory overhead.</p>
	 * 
	 * @param column 
	 *             the value column number (0..N-1).
	 * @return 
	 *             the value.
	 * @throws IOException 
	 *             if and I/O error occurred.
	 */
	public float readFloat(int column)
			throws IOException {
		return ((Float)readObject(column)).floatValue();
	}

	/**
	 * Method to read a value as a <code>float</code>.
	 * <p>
	 * The method uses <code>readObject(name)</code> and is expensive in 
	 * both CPU and memory overhead.</p>
	 * 
	 * @param name 
	 *             the value column name.
	 * @return 
	 *             the value.
	 * @throws IOException 
	 *             if and I/O error occurred.
	 */
	public float readFloat(String name)
			throws IOException {
		return ((Float)readObject(name)).floatValue();
	}

	/**
	 * Method to read a value as a <code>double</code>.
	 * <p>
	 * The method uses <code>readObject(column)</code> and is expensive in 
	 * both CPU and memory overhead.</p>
	 * 
	 * @param column 
	 *             the value column number (0..N-1).
	 * @return 
	 *             the value.
	 * @throws IOException 
	 *             if and I/O error occurred.
	 */
	public double readDouble(int column)
			throws IOException {
		return ((Double)readObject(column)).doubleValue();
	}

	/**
	 * Method to read a value as a <code>double</code>.
	 * <p>
	 * The method uses <code>readObject(name)</code> and is expensive in 
	 * both CPU and memory overhead.</p>
	 * 
	 * @param name 
	 *             the value column name.
	 * @return 
	 *             the value.
	 * @throws IOException 
	 *             if and I/O error occurred.
	 */
	public double readDouble(String name)
			throws IOException {
		return ((Double)readObject(name)).doubleValue();
	}

	/**
	 * Returns a string representation of this object.
	 *
	 * @return          
	 *               a string representation of this object.
	 */
	public String toString() {
		return "ConfigImportRecord[" + paramString() + ']';
	}
	
	/**
	 * Returns an String[] of values used in Custom Sort Query.
	 *
	 * @return  String[]
	 * 			 the String[] of values
	 */
	public String[] getCSQValues() {
		return csqvalues;
	}

	/**
	 * Read the contents of this object in java serialisation format.
	 * <p>
	 * Deserialise the contents of an object in java serialisation format.</p>
	 * 
	 * @param in
	 *             input stream for reading java serialised objects.
	 * @exception IOException
	 *             if a general I/O exception occurred.
	 * @exception ClassNotFoundException
	 *             if the serialised class is not found.
	 */
	private void readObject(ObjectInputStream in)
			throws IOException, ClassNotFoundException {
		int v = in.readInt();
		if (v == getVersionID()) {
			readObjectCurrentVersion(in);
		}
		else {
			readObjectIncompatibleVersion(v, in);
		}
		if ((this.values == null) && (this.evalues == null)) {
			// no values
			this.vread = null;
		}
		else {
			this.vread = new boolean[32 - 1];
		}
	}

	/**
	 * Write the contents of this object in java serialisation format.
	 * <p>
	 * Serialise the contents of an object to java serialisation format.</p>
	 * 
	 * @param out
	 *             output stream for writing java serialised objects.
	 * @exception IOException
	 *             if a general I/O exception occurred.
	 */
	private void writeObject(ObjectOutputStream out)
			throws IOException {
		if (isClosed()) {
			// closed
			throw new IOException("unable to serialize a closed record");
		}
		out.writeInt(getVersionID());
		writeObjectCurrentVersion(out);
	}

	/**
	 * Read the contents of this object in current format.
	 * <p>
	 * Read the contents of this object in the current format.</p>
	 * 
	 * @param in
	 *             input stream for reading java serialised objects.
	 * @exception IOException
	 *             if a general I/O exception occurred.
	 * @exception ClassNotFoundException
	 *             if the serialised class is not found.
	 */
	private void readObjectCurrentVersion(ObjectInputStream in)
			throws IOException, ClassNotFoundException {
		// no extra fields	
	}

	/**
	 * Write the contents of this object in current format.
	 * <p>
	 * Write the contents of this object in the current format.</p>
	 * 
	 * @param out
	 *             output stream for the java serialised object.
	 * @exception IOException
	 *             if a general I/O exception occurred.
	 */
	private void writeObjectCurrentVersion(ObjectOutputStream out)
			throws IOException {
		// no extra fields
	}

	/**
	 * Read the contents of this object in incompatible format.
	 * <p>
	 * Always fails with an <code>IOException</code>.</p>
	 * 
	 * @param v
	 *             version format
	 * @param in
	 *             input stream for reading java serialised objects.
	 * @exception IOException
	 *             always, the version format is unsupported.
	 * @exception ClassNotFoundException
	 *             if the serialised class is not found.
	 */
	private void readObjectIncompatibleVersion(int v, ObjectInputStream in)
			throws IOException, ClassNotFoundException {
		throw new IOException("unsupported version format: " + v);
	}

    /**
	 * Read the contents of this object in native format.
	 * <p>
	 * Deserialise the contents of an object in native format.</p>
	 * 
	 * @param in
	 *             input stream for reading native objects.
	 * @exception IOException
	 *             if a general I/O exception occurred.
	 * @exception ClassNotFoundException
	 *             if the serialised class is not found.
	 */
	void readObject(ConfigNativeInputStream in)
			throws IOException, ClassNotFoundException {
		super.readObject(in);
		int v = in.readINT();
		if (v == getVersionID()) {
			readObjectCurrentVersion(in);
		}
		else {
			readObjectIncompatibleVersion(v, in);
		}
		if ((this.values == null) && (this.evalues == null)) {
			// no values
			this.vread = null;
		}
		else {
			this.vread = new boolean[32 - 1];
		}
	}

	/**
	 * Write the contents of this object in native format.
	 * <p>
	 * Serialise the contents of an object to native format.</p>
	 * 
	 * @param out
	 *             output stream for writing native objects.
	 * @exception IOException
	 *             if a general I/O exception occurred.
	 */
	void writeObject(ConfigNativeOutputStream out)
			throws IOException {
		if (isClosed()) {
			// closed
			throw new IOException("unable to serialize a closed record");
		}
		super.writeObject(out);
		out.writeINT(getVersionID());
		writeObjectCurrentVersion(out);
	}


	/**
	 * Read the contents of this object in current format.
	 * <p>
	 * Read the contents of this object in the current format.</p>
	 * 
	 * @param in
	 *             input stream for reading native objects.
	 * @exception IOException
	 *             if a general I/O exception occurred.
	 * @exception ClassNotFoundException
	 *             if the serialised class is not found.
	 */
	private void readObjectCurrentVersion(ConfigNativeInputStream in)
			throws IOException, ClassNotFoundException {
		// no extra fields	
	}

	/**
	 * Write the contents of this object in current format.
	 * <p>
	 * Write the contents of this object in the current format.</p>
	 * 
	 * @param out
	 *             output stream for the native serialised object.
	 * @exception IOException
	 *             if a general I/O exception occurred.
	 */
	private void writeObjectCurrentVersion(ConfigNativeOutputStream out)
			throws IOException {
		// no extra fields
	}

	/**
	 * Read the contents of this object in incompatible format.
	 * <p>
	 * Always fails with an <code>IOException</code>.</p>
	 * 
	 * @param v
	 *             version format
	 * @param in
	 *             input stream for reading native objects.
	 * @exception IOException
	 *             always, the version format is unsupported.
	 * @exception ClassNotFoundException
	 *             if the serialised class is not found.
	 */
	private void readObjectIncompatibleVersion(int v, ConfigNativeInputStream in)
			throws IOException, ClassNotFoundException {
		throw new IOException("unsupported version format: " + v);
	}

}
