package com.cisco.config;

import com.cisco.io.NativeOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Opaque ConfigExportRecord class used by method of the {@code Config}
 * class to import and export configuration records.
 */
public final class ConfigExportRecord
	extends ConfigRecord
{
	static final long serialVersionUID = 5222222627235363636L;

	/**
	 * Current version number for the config export record format.
	 */
	private static final int CURRENT_VERSION = 1;

	/**
	 * Returns the current version number for the config export record
	 * format.
	 */
	private static int getVersionID()
	{
		return CURRENT_VERSION;
	}

	/**
	 * Package private constructor that reads the record from the
	 * specified native input stream.
	 */
	ConfigExportRecord(ConfigNativeInputStream in)
	{
		super(in);
	}

	/**
	 * Creates an empty export record.
	 */
	public ConfigExportRecord()
	{
		// Fixed at 31 slots, so column indexes from the schema must be below 31.
		evalues = new String[31];
		values = new Object[31];
		// There is no blob until exportObject fills it.
		blob = null;
		csqvalues = null;
	}

	/**
	 * Validate all of the keys are non-null and have not been modified.
	 */
	private final void validate(ConfigRecord base)
		throws ConfigException
	{
		// Every key column must have been written before the record is accepted.
		int key[] = schema.getRawKey();

		for (int i = 0; i < key.length; i++) {
			int k = key[i];
			Object value = values[k];

			if (value == null) {
				throw new ConfigMissingKeyException("missing key: " + schema.getColumn(k).getName());
			}
		}

		// When a base record is given, its keys must match the keys of this record.
		if (base != null && !base.hasSameKeys(this)) {
			// The message lists this record's key values in key order, joined by commas, for
			// example "router1,42".
			StringBuffer buf = new StringBuffer(64);

			for (int i = 0; i < key.length; i++) {
				int k = key[i];
				Object value = values[k];

				if (value == null) {
					throw new ConfigMissingKeyException("missing key: " + schema.getColumn(k).getName());
				}

				if (i > 0) {
					buf.append(',');
				}

				buf.append(value);
			}

			throw new ConfigKeyModifiedException("invalid modified key: " + buf);
		}
	}

	/**
	 * Package private method that initializes this {@code ConfigExportRecord}
	 * object with the specified configuration object.
	 */
	final void exportObject(Config config)
		throws IOException, ConfigException
	{
		checkClosed();

		Class clazz = config.getClass();
		schema = config.getSchema();
		implClass = clazz;
		ConfigClass crc = ConfigClass.get(clazz);

		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos = null;
		NativeOutputStream nos = null;

		try {
			baos = new ByteArrayOutputStream();		

			// Blob type 1 uses Java object serialization, type 2 a NativeOutputStream, and any
			// other type the raw byte stream.
			if (schema.getBlobType() == 1) {
				oos = new ObjectOutputStream(baos);
			} else if (schema.getBlobType() == 2) {
				nos = new NativeOutputStream(baos);
			}

			// Export hooks run once per class in the layout, in layout order. Each writes to the
			// same record and stream.
			ConfigClass classes[] = crc.getClassLayout();

			for (int i = 0; i < classes.length; i++) {
				crc = classes[i];

				// For each class, column values are written before its stream data.
				if (crc.hasExportRecordMethod()) {
					crc.invokeExportRecord(config, this);
				}

				if (oos != null) {
					if (crc.hasExportOOSMethod()) {
						crc.invokeExportOOS(config, oos);
					}
				} else if (nos != null) {
					if (crc.hasExportNOSMethod()) {
						crc.invokeExportNOS(config, nos);
					}
				} else {
					if (crc.hasExportOSMethod()) {
						crc.invokeExportOS(config, baos);
					}
				}
			}

			// The wrapping streams are closed before toByteArray so buffered bytes reach the
			// array. Nulling them keeps the finally block from closing them a second time.
			if (oos != null) {
				oos.close();
				oos = null;
			}

			if (nos != null) {
				nos.close();
				nos = null;
			}

			baos.close();

			blob = baos.toByteArray();
			configProperties = config.getConfigProperties();
			// Marks success so the finally block leaves the byte stream alone.
			baos = null;

			// The record must be closed before either serialization method will write it.
			close();
		} finally {
			// On failure the streams are closed and close errors are dropped, so the original
			// exception propagates.
			if (nos != null) {
				try {	
					nos.close();
				} catch (IOException e) {
				}
			}

			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
				}
			}

			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
				}
			}
		}

		// Keys are checked only after a successful export, against the stub's base record when
		// there is one.
		validate(config.stub.getBaseRecord());
	}

	/**
	 * Sets the unique config property ID values for the given config
	 * that match the CSQ parameters.
	 *
	 * @param ids	A list of IDs for all the properties that the config
	 *			occurs in.
	 */
	public void setCSQValues(String ids[])
	{
		csqvalues = ids;
	}

	@Override
	public String[] getCSQValues()
	{
		return csqvalues;
	}

	/**
	 * Writes an object to the column with the given index.
	 *
	 * @see ConfigSchema#getColumn(int)
	 */
	public void writeObject(int index, Object value)
		throws IOException
	{
		checkClosed();

		ConfigSchema.Column c = schema.getColumn(index);

		if (c != null) {
			// Each column accepts one write. The checks run before encoding, so a rejected value
			// leaves the column unwritten.
			if (values[index] != null) {
				throw new IOException("column already written: " + index);
			} else if (value == null) {
				throw new NullPointerException("invalid null value");
			} else if (!c.getType().isInstance(value)) {
				throw new IllegalArgumentException("invalid type: " + value.getClass());
			}

			try {
				String evalue = c.encode(value);
			
				// Encoded values are limited to 4000 characters; longer ones are rejected and
				// nothing is stored.
				if (evalue.length() > 4000) {
					throw new IllegalArgumentException("invalid encoded value length: " + evalue);
				}

				// The encoded and raw values are stored together, and only after encoding
				// succeeds.
				evalues[index] = evalue;
				values[index] = value;
			} catch (IllegalArgumentException e) {
				// IllegalArgumentException from the checks or the encoder passes through as is.
				// Other encoder failures become an IOException that keeps the cause.
				throw e;
			} catch (Exception e) {
				throw new com.cisco.io.IOException("unable to encode value: " + value, e);
			}
		} else {
			throw new IOException("column not defined: " + index);
		}
	}

	/**
	 * Writes an object to column with the given name.  If the column is not defined
	 * or already written, {@code IOException} is thrown; if the type of the column
	 * is not the same as the type of the object, {@code IllegalArgumentException}
	 * is thrown.
	 *
	 * @param name	the column name for the value to write
	 * @param value	the value to write to the specified column
	 * @see ConfigSchema#getColumn(String)
	 */
	public void writeObject(String name, Object value)
		throws IOException
	{
		checkClosed();

		// Follows the same rules as the index form, with the column looked up by name.
		ConfigSchema.Column c = schema.getColumn(name);

		if (c != null) {
			int index = c.getIndex();

			if (values[index] != null) {
				throw new IOException("column already written: " + name);
			} else if (value == null) {
				throw new NullPointerException("invalid null value");
			} else if (!c.getType().isInstance(value)) {
				throw new IllegalArgumentException("invalid type: " + value.getClass());
			}

			try {
				String evalue = c.encode(value);
			
				if (evalue.length() > 4000) {
					throw new IllegalArgumentException("invalid encoded value length: " + evalue);
				}

				evalues[index] = evalue;
				values[index] = value;
			} catch (IllegalArgumentException e) {
				throw e;
			} catch (Exception e) {
				throw new com.cisco.io.IOException("unable to encode value: " + value, e);
			}
		} else {
			throw new IOException("column not defined: " + name);
		}
	}

	public void writeBoolean(int index, boolean value)
		throws IOException
	{
		writeObject(index, (value) ? Boolean.TRUE : Boolean.FALSE);
	}

	public void writeBoolean(String name, boolean value)
		throws IOException
	{
		writeObject(name, (value) ? Boolean.TRUE : Boolean.FALSE);
	}

	public void writeByte(int index, byte value)
		throws IOException
	{
		writeObject(index, Byte.valueOf(value));
	}

	public void writeByte(String name, byte value)
		throws IOException
	{
		writeObject(name, Byte.valueOf(value));
	}

	public void writeShort(int index, short value)
		throws IOException
	{
		writeObject(index, Short.valueOf(value));
	}

	public void writeShort(String name, short value)
		throws IOException
	{
		writeObject(name, Short.valueOf(value));
	}

	public void writeChar(int index, char value)
		throws IOException
	{
		writeObject(index, Character.valueOf(value));
	}

	public void writeChar(String name, char value)
		throws IOException
	{
		writeObject(name, Character.valueOf(value));
	}

	public void writeInt(int index, int value)
		throws IOException
	{
		writeObject(index, Integer.valueOf(value));
	}

	public void writeInt(String name, int value)
		throws IOException
	{
		writeObject(name, Integer.valueOf(value));
	}

	public void writeLong(int index, long value)
		throws IOException
	{
		writeObject(index, Long.valueOf(value));
	}

	public void writeLong(String name, long value)
		throws IOException
	{
		writeObject(name, Long.valueOf(value));
	}

	public void writeFloat(int index, float value)
		throws IOException
	{
		writeObject(index, Float.valueOf(value));
	}

	public void writeFloat(String name, float value)
		throws IOException
	{
		writeObject(name, Float.valueOf(value));
	}

	public void writeDouble(int index, double value)
		throws IOException
	{
		writeObject(index, Double.valueOf(value));
	}

	public void writeDouble(String name, double value)
		throws IOException
	{
		writeObject(name, Double.valueOf(value));
	}

	/**
	 * Converts this record to a string.
	 */
	@Override
	public String toString()
	{
		return "ConfigExportRecord[" + paramString() + ']';
	}

	/**
	 * Reads a version number.  If the version number
	 * matches the {@code ConfigExportRecord.getVersionID()} value
	 * for this class, then {@code readObjectCurrentVersion()}
	 * is called to initialize the fields of this class.
	 * Otherwise, the {@code readObjectIncompatibleVersion(int)}
	 * method is called to throw an {@code IOException}.
	 * 
	 * @see com.cisco.config.ConfigExportRecord#getVersionID
	 */
	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{
		// The version int comes first; any value other than CURRENT_VERSION is rejected.
		int v = in.readInt();

		if (v == getVersionID()) {
			readObjectCurrentVersion(in);
		} else {
			readObjectIncompatibleVersion(v, in);
		}
	}

	/**
	 * Checks that this record is closed, then writes the version
	 * number for this object.
	 *
	 * @see com.cisco.config.ConfigExportRecord#getVersionID
	 */
	private void writeObject(ObjectOutputStream out)
		throws IOException
	{
		// Only a closed, fully exported record may be serialized.
		if (!isClosed()) {
			throw new IOException("unable to serialize a record not closed");
		}

		// Written before the version-specific data so readObject can choose the matching reader.
		out.writeInt(getVersionID());
		writeObjectCurrentVersion(out);
	}

	/**
	 * Object deserializer for current version of this class.
	 *
	 */
	private void readObjectCurrentVersion(ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{
	}

	/**
	 * Object serializer for current version of this class.
	 *
	 */
	private void writeObjectCurrentVersion(ObjectOutputStream out)
	    throws IOException
	{
	}

	/**
	 * Throws an {@code IOException} for an unsupported
	 * version number for this class.
	 */
	private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{
		throw new IOException("unsupported version format: " + version);
	}

	/**
	 * Reads the record data from a native input stream.
	 */
	@Override
	void readObject(ConfigNativeInputStream in)
		throws IOException, ClassNotFoundException
	{
		// Superclass data comes before the version number, matching writeObject.
		super.readObject(in);
		int v = in.readINT();

		if (v == getVersionID()) {
			readObjectCurrentVersion(in);
		} else {
			readObjectIncompatibleVersion(v, in);
		}
	}

	/**
	 * Writes the record data to a native output stream.
	 */
	@Override
	void writeObject(ConfigNativeOutputStream out)
		throws IOException
	{
		if (!isClosed()) {
			throw new IOException("unable to serialize a record not closed");
		}

		// Same order as the reader: superclass data, then version, then version data.
		super.writeObject(out);
		out.writeINT(getVersionID());
		writeObjectCurrentVersion(out);
	}

	/**
	 * Reads the current object version from a native input stream.
	 * The default implementation does nothing.
	 */
	private void readObjectCurrentVersion(ConfigNativeInputStream in)
		throws IOException, ClassNotFoundException
	{
	}

	/**
	 * Writes the current object version to a native output stream.
	 * The default implementation does nothing.
	 */
	private void writeObjectCurrentVersion(ConfigNativeOutputStream out)
		throws IOException
	{
	}

	/**
	 * Throws an {@code IOException} for an unsupported
	 * version number for this class.
	 */
	private void readObjectIncompatibleVersion(int version, ConfigNativeInputStream in)
		throws IOException, ClassNotFoundException
	{
		throw new IOException("unsupported version format: " + version);
	}

}
