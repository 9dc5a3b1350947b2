package com.cisco.config;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

/**
* Header information for configuration records: schema, time, record id,
* implementation class, description and the exported column values.
*/
public final class ConfigRecordHeader implements Serializable
{
	/**
	 * The format is also checked by the version number written in writeObject, so a change to the
	 * field layout needs a new version number as well.
	 */
	static final long serialVersionUID = 6367262637333333333L;

	/**
	 * This number is written ahead of the fields. A reader that finds any other number rejects the
	 * stream with IOException.
	 */
	private static int getVersionID()
	{
		return 1;
	}

	private ConfigSchema schema;
	private Date time;
	private int id;
	private Class implClass;
	private String description;
	private String[] evalues = null;
	private Object[] values = null;

	/**
	 * Leaves every field at its default; they are filled only by
	 * readObject(ConfigNativeInputStream).
	 */
	ConfigRecordHeader(ConfigNativeInputStream in)
	{
		if(in == null) throw new NullPointerException("invalid null stream");
	}

	/**
	 * Java deserialization of this Serializable class does not run its constructors, so this guard
	 * does not block readObject.
	 */
	private ConfigRecordHeader()
	{
		throw new IllegalStateException("invalid constructor");
	}

	ConfigRecordHeader(ConfigRecord record)
	{
		if(record == null) throw new NullPointerException("invalid null record");
		this.schema = record.schema;
		
		this.time = record.getTime();
		this.id = record.getRecordId();
		this.implClass = record.implClass;
		this.description = record.getDescription();
		String[] revalues = record.getEncodedValues();
		if(revalues != null)
		{
			// Always sized to 31 slots whatever the source length, to match the 31-column loops in
			// matches; System.arraycopy throws IndexOutOfBoundsException if the record supplies
			// more than 31.
			evalues = new String[31];
			System.arraycopy(revalues,0,evalues,0,revalues.length);
		}
		Object[] rvalues = record.getValues();
		if(rvalues != null)
		{
			values = new Object[31];
			System.arraycopy(rvalues,0,values,0,rvalues.length);
		}
	}

	/**
	 * Shares the evalues and values arrays with the source header rather than copying them, so a
	 * later updateId on either header is seen by both.
	 */
	ConfigRecordHeader(ConfigRecordHeader header)
	{
		this.schema = header.schema;
		this.time = header.time;
		this.id = header.id;
		this.implClass = header.implClass;
		this.description = header.description;
		this.evalues = header.evalues;
		this.values = header.values;
	}

	final Object[] getKey()
	{
		// The raw key holds column indexes, and each one is resolved through getObject, so a key
		// column that was not exported throws NullPointerException.
		int[] key = schema.getRawKey();
		Object[] k = new Object[key.length];
		for(int i = 0;i < key.length;i++)
		{
			int index = key[i];
			k[i] = getObject(index);
		}
		return k;
	}
	
	final String[] getEncodedValues()
	{
		return evalues;
	}

	final Object[] getValues()
	{
		return values;
	}
	
	/**
	* Returns schema for configuration record.
	*/
	public final ConfigSchema getSchema()
	{
		return schema;
	}
	
	/**
	* Returns time of configuration record.
	*/
	public final Date getTime()
	{
		return time;
	}
	
	/**
	* Returns record id
	*/
	public final int getRecordId()
	{
		return id;
	}
	
	/**
	* Returns Configuration object implementation class of the record
	*/
	public final Class getConfigImplClass()
	{
		return implClass;
	}
	
	/**
	* Returns record description
	*/
	public final String getDescription()
	{
		return this.description;
	}
	
	/**
	* Returns object at column index of configuration record.
	* @throw NullPointerException when column not exported.
	*/
	public Object getObject(int index)
	{
		ConfigSchema.Column c = schema.getColumn(index);
		if(c != null)
		{
			// When values is present, evalues is never consulted, so a null slot here reports the
			// column as not exported even if evalues holds text for it.
			if(values != null)
			{
				if(values[index] != null) return values[index];
			}
			else if(evalues != null)
			{
				if(evalues[index] != null)
				{
					try
					{
						return c.decode(evalues[index]);
					}
					catch(Exception e)
					{
						// Keeps the encoded text and the cause so the failing column value can be
						// traced.
						throw new com.cisco.lang.IllegalArgumentException("unable to decode value: " + evalues[index],e);
					}
				}
			}
			throw new NullPointerException("column not exported: " + index);
		}
		throw new NullPointerException("column not defined: " + index);
	}

	/**
	* Returns object of configuration record at column name.
	* @throw NullPointerException when column not exported.
	*/
	public Object getObject(String name)
	{
		ConfigSchema.Column c = schema.getColumn(name);
		if(c != null)
		{
			int index = c.getIndex();
			if(values != null)
			{
				if(values[index] != null) return values[index];
			}
			else if(evalues != null)
			{
				if(evalues[index] != null)
				{
					try
					{
						return c.decode(evalues[index]);
					}
					catch(Exception e)
					{
						throw new com.cisco.lang.IllegalArgumentException("unable to decode value: " + evalues[index],e);
					}
				}
			}
			throw new NullPointerException("column not exported: " + name);
		}
		throw new NullPointerException("column not defined: " + name);
	}

	/**
	* Returns boolean value of configuration record at column index
	*/
	public boolean getBoolean(int index)
	{
		// Unboxing cast: a column of another type throws ClassCastException, and a null value is
		// reported by getObject before it gets here.
		return (Boolean)getObject(index);
	}
	
	/**
	* Returns boolean value of configuration record at column name
	*/
	public boolean getBoolean(String name)
	{
		return (Boolean)getObject(name);
	}
	
	/**
	* Returns byte value of configuration record at column index
	*/
	public byte getByte(int index)
	{
		return (Byte)getObject(index);
	}
	
	/**
	* Returns byte value of configuration record at column name
	*/
	public byte getByte(String name)
	{
		return (Byte)getObject(name);
	}
	
	/**
	* Returns char value of configuration record at column index
	*/
	public char getChar(int index)
	{
		return (Character)getObject(index);
	}
	
	/**
	* Returns char value of configuration record at column name
	*/
	public char getChar(String name)
	{
		return (Character)getObject(name);
	}
	
	/**
	* Returns short value of configuration record at column index
	*/
	public short getShort(int index)
	{
		return (Short)getObject(index);
	}
	
	/**
	* Returns short value of configuration record at column name
	*/
	public short getShort(String name)
	{
		return (Short)getObject(name);
	}
	
	/**
	* Returns int value of configuration record at column index
	*/
	public int getInt(int index)
	{
		return (Integer)getObject(index);
	}
	
	/**
	* Returns int value of configuration record at column name
	*/
	public int getInt(String name)
	{
		return (Integer)getObject(name);
	}

	/**
	* Returns long value of configuration record at column index
	*/
	public long getLong(int index)
	{
		return (Long)getObject(index);
	}
	
	/**
	* Returns long value of configuration record at column name
	*/
	public long getLong(String name)
	{
		return (Long)getObject(name);
	}
	
	/**
	* Returns float value of configuration record at column index
	*/
	public float getFloat(int index)
	{
		return (Float)getObject(index);
	}
	
	/**
	* Returns float value of configuration record at column name
	*/
	public float getFloat(String name)
	{
		return (Float)getObject(name);
	}

	/**
	* Returns double value of configuration record at column index
	*/
	public double getDouble(int index)
	{
		return (Double)getObject(index);
	}
	
	/**
	* Returns double value of configuration record at column name
	*/
	public double getDouble(String name)
	{
		return (Double)getObject(name);
	}
	
	/**
	* Create query with matching configuration class
	*/
	public ConfigQuery createQuery(String expression)
	{
		return Config.createQuery(this,expression);
	}
	
	/**
	* Checks if configuration record matches query.
	* @param query Configuration record query.
	* @return true if query matches, otherwise false.
	* @see ConfigSchema
	*/
	public boolean matches(ConfigQuery query)
	{
		if(query == null) return false;
		
		// check if schema is the same
		
		if(this.schema.getConfigClass() != query.getSchema().getConfigClass())
		{
			return false;
		}
		
		// check config implementation
		
		Class clazz = query.getConfigImplClass();
		// A null query implementation class accepts any record; otherwise this record's class must
		// be that class or a subclass of it.
		if(clazz != null && !clazz.isAssignableFrom(this.implClass))
		{
			return false;
		}
		
		// With equal schema versions, query column i is column i here; otherwise columns are
		// matched by name and read at this schema's index.
		if(this.schema.getVersion() == query.getSchema().getVersion())
		{
			if(values != null)
			{
				for(int i = 0;i < 31;i++)
				{
					Object val = query.getValue(i);
					// A null query value puts no condition on column i.
					if(val != null && !ConfigQuery.matches(values[i],0,val,query.getOperator(i)))
					{
						return false;
					}
				}
				return true;
			}
			else if(evalues != null)
			{
				for(int i = 0;i < 31;i++)
				{
					Object val = query.getValue(i);
					if(val != null)
					{
						Object values_i;
						try
						{
							values_i = getObject(i);
						}
						catch(IllegalArgumentException e)
						{
							return false;
						}
						catch(NullPointerException e)
						{
							values_i = null;
						}
						if(!ConfigQuery.matches(values_i,0,val,query.getOperator(i)))
						{
							return false;
						}
					}
				}
				return true;
			} 
		}
		else
		{
			// schema versions differ: map query columns by name
			if(values != null)
			{
				for(int i = 0;i < 31;i++)
				{
					Object val = query.getValue(i);
					if(val != null)
					{
						ConfigSchema.Column qc = query.getSchema().getColumn(i);
						ConfigSchema.Column hc = this.schema.getColumn(qc.getName());
						// A queried column that this schema version lacks means no match.
						if(hc == null) return false;
						if(!ConfigQuery.matches(values[hc.getIndex()],0,val,query.getOperator(i)))
						{
							return false;
						}
					}
				}
				return true;
			}
			else if(evalues != null)
			{
				for(int i = 0;i < 31;i++)
				{
					Object val = query.getValue(i);
					if(val != null)
					{
						ConfigSchema.Column qc = query.getSchema().getColumn(i);
						ConfigSchema.Column hc = this.schema.getColumn(qc.getName());
						Object values_i;
						if(hc == null) return false;
						try
						{
							values_i = hc.decode(evalues[hc.getIndex()]);
						}
						catch(Exception e)
						{
							return false;
						}
						if(!ConfigQuery.matches(values_i,0,val,query.getOperator(i)))
						{
							return false;
						}
					}
				}
				return true;
			}
		}
		// Reached only when both value arrays are null, so such a header matches no query.
		return false;
	}
	
	/**
	* Get hashcode value of configuration record
	*/
	public int hashCode()
	{
		// Uses only the id. This stays consistent with equals, because equal headers must have
		// equal ids.
		return id;
	}
	
	/**
	* Check if configuration records are equal.
	*/
	public boolean equals(Object object)
	{
			
			if(object instanceof ConfigRecordHeader)
			{
				ConfigRecordHeader h = (ConfigRecordHeader)object;
				if( this.schema.equals(h.schema) &&
				this.time.equals(h.time) &&
				this.id == h.id &&
				this.implClass.equals(h.implClass) &&
				this.description.equals(h.description) &&
				((values != null || h.values == null)  && (values == null || h.values != null))&&
				((evalues != null || h.evalues == null)  && (evalues == null || h.evalues != null)))
				{
					if(values != null)
					{
						for(int i = 0;i < values.length;i++)
						{
							if(values[i] != null ? !values[i].equals(h.values[i]) : h.values[i] != null)
							{
								return false;
							}
						}
					}
					if(evalues != null)
					{
						for(int i = 0;i < evalues.length;i++)
						{
							if(evalues[i] != null ? !evalues[i].equals(h.evalues[i]) : h.evalues[i] != null)
							{
								return false;
							}
						}
					}
					return true;
				}
			}
		return false;
	}
	
	/**
	* Return string representation of configuration record.
	*/
	public String toString()
	{
		StringBuffer buf = new StringBuffer(256);
		buf.append(this.schema.getName()).append(",")
		.append("time=").append(this.time).append(",")
		.append("recordId=").append(this.id).append(",")
		.append("impl=").append(this.implClass).append(",")
		.append("desc=").append(this.description).append(",");
		
		// dump columns
		
		buf.append("key[");
		// Prints the encoded form when it exists. The key is printed by resolving each key column
		// index against the same array.
		if(evalues != null)
		{
			int keydef[] = schema.getRawKey();
			// key values
			for(int i = 0;i < keydef.length;i++)
			{
				if(i != 0) buf.append(',');
				buf.append(evalues[keydef[i]]);
			}
			buf.append("],columns[");
			// column values
			for(int i = 0;i < evalues.length;i++)
			{
				if(i != 0) buf.append(',');
				buf.append(evalues[i]);
			}
		}
		else if(values != null)
		{
			int keydef[] = schema.getRawKey();
			// key values
			for(int i = 0;i < keydef.length;i++)
			{
				if(i != 0) buf.append(',');
				buf.append(values[keydef[i]]);
			}
			buf.append("],columns[");
			// column values
			for(int i = 0;i < values.length;i++)
			{
				if(i != 0) buf.append(',');
				buf.append(values[i]);
			}
		}
		buf.append(']');
		return buf.toString();
	}
	
	/**
	* Java serialized object implementation
	*/
	private void readObject(ObjectInputStream in) throws IOException,ClassNotFoundException
	{
		int v = in.readInt();
		if(v == ConfigRecordHeader.getVersionID())
		{
			readObjectCurrentVersion(in);
		}
		else
		{
			readObjectIncompatibleVersion(v,in);
		}
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		// The version number must come first, because readObject reads it before choosing a
		// layout.
		out.writeInt(ConfigRecordHeader.getVersionID());
		writeObjectCurrentVersion(out);
	}
	
	@SuppressWarnings("unchecked")
	private void readObjectCurrentVersion(ObjectInputStream in) throws IOException,ClassNotFoundException
	{
		// Fields must be read in exactly the order writeObjectCurrentVersion writes them: schema,
		// time, id, class, description, evalues, values.
		this.schema = (ConfigSchema)in.readObject();
		this.time = (Date)in.readObject();
		this.id = in.readInt();
		this.implClass = (Class)in.readObject();
		this.description = (String)in.readObject();
		this.evalues = (String[])in.readObject();
		this.values = (Object[])in.readObject();
	}
	
	private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException
	{
		out.writeObject(this.schema);
		out.writeObject(this.time);
		out.writeInt(this.id);
		out.writeObject(this.implClass);
		out.writeObject(this.description);
		out.writeObject(this.evalues);
		out.writeObject(this.values);
	}
	
	private void readObjectIncompatibleVersion(int version,ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		throw new IOException("unsupported version format: " + version);
	}

	/**
	* Serialization through the native configuration streams
	*/
	void readObject(ConfigNativeInputStream in) throws IOException,ClassNotFoundException
	{
		// The native stream uses the same layout as Java serialization: a version number, then the
		// same seven fields in the same order.
		int v = in.readINT();
		if(v == ConfigRecordHeader.getVersionID())
		{
			readObjectCurrentVersion(in);
		}
		else
		{
			readObjectIncompatibleVersion(v,in);
		}
	}

	void writeObject(ConfigNativeOutputStream out) throws IOException
	{
		out.writeINT(ConfigRecordHeader.getVersionID());
		writeObjectCurrentVersion(out);
	}
	
	@SuppressWarnings("unchecked")
	private void readObjectCurrentVersion(ConfigNativeInputStream in) throws IOException,ClassNotFoundException
	{
		// The read order must mirror writeObjectCurrentVersion(ConfigNativeOutputStream).
		this.schema = (ConfigSchema)in.readOBJECT();
		this.time = (Date)in.readOBJECT();
		this.id = in.readINT();
		this.implClass = (Class)in.readOBJECT();
		this.description = (String)in.readOBJECT();
		this.evalues = (String[])in.readOBJECT();
		this.values = (Object[])in.readOBJECT();
	}
	
	private void writeObjectCurrentVersion(ConfigNativeOutputStream out) throws IOException
	{
		out.writeOBJECT(this.schema);
		out.writeOBJECT(this.time);
		out.writeINT(this.id);
		out.writeOBJECT(this.implClass);
		out.writeOBJECT(this.description);
		out.writeOBJECT(this.evalues);
		out.writeOBJECT(this.values);
	}
	
	private void readObjectIncompatibleVersion(int version,ConfigNativeInputStream in) throws IOException, ClassNotFoundException
	{
		throw new IOException("unsupported version format: " + version);
	}

public void updateId(int id)
{
	// Writes the new id into column 0 of both arrays, as text in evalues and as a boxed Integer in
	// values; both arrays must be non-null. The id field is left unchanged, so getRecordId and
	// hashCode still return the old value.
	evalues[0] = String.valueOf(id);
	values[0] = id;
}
}
