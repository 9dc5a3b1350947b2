package com.cisco.config;

import com.cisco.prompt.Playable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

/**
 * Example server configuration object that doesn't use NativeInputStream
 * and NativeOutputStream; its non-schema state is imported and exported
 * through ObjectInputStream and ObjectOutputStream during serialization.<p>
 * 
 * See {@link ExampleConfigNOS} for an example of a configuration object that
 * uses NativeInputStream and NativeOutputStream.<p>
 * 
 * Only schema version 1 is supported; any other schema version is rejected
 * on import.<p>
 * 
 * The prompt reference is declared as Playable, so any object that
 * implements it can be stored with this configuration.<p>
 * 
 * The serialized form starts with a version number followed by the schema
 * attributes, then a second version number followed by the prompt.
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("UPM_UNCALLED_PRIVATE_METHOD")
public class ExampleConfigOOS extends Config
{

	/**
	 * Column names. Each must sit in SCHEMA at the position given by its matching index constant
	 * below.
	 */
	public static final String ID_COL = "id";
	public static final String ENABLED_COL = "enabled";
	public static final String COUNT_COL = "count";
	public static final String TYPE_COL = "type";
	public static final String START_COL = "start";

	/**
	 * These are positions in SCHEMA's column array. Record reads and writes address values by
	 * them, so they must be renumbered whenever the columns are reordered.
	 */
	private static final int ID_INDEX = 0;
	private static final int ENABLED_INDEX = 1;
	private static final int COUNT_INDEX = 2;
	private static final int TYPE_INDEX = 3;
	private static final int START_INDEX = 4;
	
	/**
	 * importObject(ConfigImportRecord) accepts only schema version 1 and rejects anything else
	 * with an IOException. The sort keys are listed type first, then id.
	 */
	public static final ConfigSchema SCHEMA = new ConfigSchema(
		ExampleConfigOOS.class,
		1,
		new ConfigSchema.Column[]
		{
			new ConfigSchema.Column(ID_COL, String.class),
			new ConfigSchema.Column(ENABLED_COL, Boolean.class),
			new ConfigSchema.Column(COUNT_COL, Integer.class),
			new ConfigSchema.Column(TYPE_COL, String.class),
			new ConfigSchema.Column(START_COL, Date.class)
		},
		new int[]
		{
			// sort based on type and id; these indexes
			// need to match the columns declared above
			TYPE_INDEX, ID_INDEX
		},
		1
	);

    /**
     * Java serialization checks this value, so changing it makes earlier serialized instances fail
     * with an InvalidClassException.
     */
    static final long serialVersionUID = 1111111111111111111L;

    /**
     * This leads the serialized form. The readObject switch tests the literal 1, so this constant
     * and that case must change together.
     */
    private static final int CURRENT_SERIAL_VERSION = 1;
    /**
     * exportObject writes this second version int after the schema attributes, and
     * importObject(ObjectInputStream) checks it.
     */
    private static final int CURRENT_EXPORT_VERSION = 1;

	private String id;
	private String type;

	private boolean enabled = true;
	private int count;
	private Date start;
	/**
	 * prompt is not a SCHEMA column and is serialized by exportObject. A non-null value must be
	 * Serializable at runtime, or writing fails with a NotSerializableException.
	 */
	private Playable prompt;

	protected ExampleConfigOOS()
	{
		// This always throws, so every instance must come from a constructor that supplies an id
		// and a type.
		throw new IllegalStateException("invalid constructor");
	}

	/**
	 * Create a ExampleConfig with defaults using the specified
	 * id and type.
	 * 
	 * @param id		the required id
	 * @param type		the required type
	 * @throws NullPointerException if id or type are null
	 */
	public ExampleConfigOOS(String id, String type)
	{
		// Defaults are enabled, a count of 1, a start of the construction time, no prompt and no
		// description.
		this(id, type, true, 1, new Date(), null, null);
	}

	/**
	 * Create a ExampleConfig containing all of the specified information.
	 * 
	 * @param id		the required id
	 * @param type		the required type
	 * @param enabled	indicates if the example is enabled
	 * @param count		the example count
	 * @param start		the example's start date
	 * @param prompt	the example's prompt
	 * @param description	the example description
	 * @throws NullPointerException if id or type are null
	 */
	public ExampleConfigOOS(String id, String type, boolean enabled, int count,
			Date start, Playable prompt, String description)
	{
        // The superclass constructor must run first, so the null checks below come after it has
        // run.
        super(SCHEMA, description);

		// Only the constructors enforce non-null. readObject, the imports and mergeObject assign
		// id and type unchecked.
		if (id == null)
			throw new NullPointerException("invalid null identifier");
		if (type == null)
			throw new NullPointerException("invalid null type");

        this.id = id;
        this.type = type;
		this.enabled = enabled;
		this.count = count;
		// start and prompt are stored by reference, so the caller and this object share the same
		// instances.
		this.start = start;
		this.prompt = prompt;
	}

	/**
	 * Returns this configuration's id attribute
	 * 
	 * @return	this configuration's id
	 */
	public String getId()
	{
		return id;
	}

	/**
	 * Returns this configuration's type
	 * 
	 * @return	this configuration's type
	 */
	public String getType()
	{
        return type;
	}
    
	/**
	 * Set the enabled state of this configuration
	 * 
	 * @param enabled	true to enable this example
	 */
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	/**
	 * Tests if this example is enabled
	 * 
	 * @return	true if the example is enabled, false otherwise
	 */
	public boolean isEnabled()
	{
		return this.enabled;
	}

	/**
	 * Returns the count of this configuration
	 * 
	 * @return	the example count
	 */
	public int getCount()
	{
		return this.count;
	}

	/**
	 * Sets this example's count
	 * 
	 * @param count	the example's count
	 */
	public void setCount(int count)
	{
		this.count = count;
	}

	/**
	 * Returns the start date of this configuration
	 * 
	 * @return	the example start date
	 */
	public Date getStart()
	{
		return this.start;
	}

	/**
	 * Sets this example's start date
	 * 
	 * @param start	the example's start date
	 */
	public void setStart(Date start)
	{
		this.start = start;
	}

	/**
	 * Returns this example's prompt
	 * 
	 * @return	this example's prompt
	 */
	public Playable getPrompt()
	{
        return this.prompt;
	}

	/**
	 * Sets this example's prompt
	 * 
	 * @param prompt	this example's prompt
	 */
	public void setPrompt(Playable prompt)
	{
        this.prompt = prompt;
	}

	/**
	 * Returns the string representation of the example
	 */
	@Override
	public String toString()
	{
		return "ExampleConfigOOS[" + paramString() + "]";
	}

	/**
	 * Returns a string representation of attribute values set in
	 * the superclass and attribute values set for this subclass
	 * 
	 * @return String describing the example attributes
	 */
	@Override
	public String paramString()
	{
		return super.paramString() +
			",id=" + id +
			",type=" + type +
			",enabled=" + enabled +
			",count=" + count +
			",start=" + start +
			",prompt=" + prompt;
	}

	/**
	 * Attempt to merge two versions of the example into a single version
	 * 
	 * @param src		the source version
	 * @param base		the common base version
	 * @param dest		the destination version
	 * @throws ConfigMergeException if the merge is not possible
	 */
	private void mergeObject(Config src, Config base, Config dest)
		throws ConfigMergeException
	{
		// without a base version no merge is possible
		if (base == null)
		{
			throw new ConfigMergeException("unable to merge local data");
		}
		// ensure all objects passed are of the type we are expecting here
		if (!(src instanceof ExampleConfigOOS))
			throw new ConfigMergeException("unknown configuration type");
		else if (!(dest instanceof ExampleConfigOOS))
			throw new ConfigMergeException("unknown configuration type");
		else if (!(base instanceof ExampleConfigOOS))
			throw new ConfigMergeException("unknown configuration type");

		// Every check above runs before any assignment, so a rejected merge changes nothing. A
		// null src or dest fails instanceof and is reported as an unknown type.
		ExampleConfigOOS esrc = (ExampleConfigOOS)src;
		ExampleConfigOOS ebase = (ExampleConfigOOS)base;
		ExampleConfigOOS edest = (ExampleConfigOOS)dest;

		// always copy id and type from the destination
		this.id = edest.id;
		this.type = edest.type;

		// if the source flag is the same as base, use the destination flag
		// if the destination flag is the same as base, use the source flag
		// otherwise, the destination flag takes priority
		if (esrc.enabled == ebase.enabled)
		{
			// With a boolean, if both sides changed from base they agree, so the last branch
			// matches taking the source.
			this.enabled = edest.enabled;
		}
		else if (edest.enabled == ebase.enabled)
		{
			this.enabled = esrc.enabled;
		}
		else
		{
			this.enabled = edest.enabled;
		}

		// if the source count is the same as base, use the destination count
		// if the destination count is the same as base, use the source count
		// otherwise, use the biggest count
		if (esrc.count == ebase.count)
		{
			this.count = edest.count;
		}
		else if (edest.count == ebase.count)
		{
			this.count = esrc.count;
		}
		else
		{
			// For example, base 5, src 7, dest 9 gives 9; base 5, src 7, dest 5 gives 7; base 5,
			// src 5, dest 3 gives 3.
			this.count = Math.max(esrc.count, edest.count);
		}

		// if only the source start date was changed, use that
		// otherwise, we use the destination value
		if (esrc.start != null ? esrc.start.equals(ebase.start) : ebase.start == null)
		{
			// Date.equals compares millisecond instants, and two nulls count as equal.
			this.start = edest.start;
		}
		else if (edest.start != null ? edest.start.equals(ebase.start) : ebase.start == null)
		{
			this.start = esrc.start;
		}
		else
		{
			this.start = edest.start;
		}

		// if only the source prompt was changed, use that
		// otherwise, we use the destination prompt
		if (esrc.prompt != null ? esrc.prompt.equals(ebase.prompt) : ebase.prompt == null)
		{
			// Equality is whatever the prompt's own equals defines; without an override that is
			// identity.
			this.prompt = edest.prompt;
		}
		else if (edest.prompt != null ? edest.prompt.equals(ebase.prompt) : ebase.prompt == null)
		{
			this.prompt = esrc.prompt;
		}
		else
		{
			// Both sides changed the prompt, and the destination wins.
			this.prompt = edest.prompt;
		}
	}

	/**
	 * Import the object state of this object from a ConfigImportRecord instance
	 * 
	 * @param record	the import record instance
	 * @throws IOException if an IO error occurs
	 * @throws ClassNotFoundException is the object cannot be created
	 */
	private void importObject(ConfigImportRecord record)
		throws IOException, ClassNotFoundException
	{
		// Only the schema version is checked. An unsupported one throws before any field changes.
		int v = record.getSchema().getVersion();
		if (v == SCHEMA.getVersion()) importObjectCurrentVersion(record);
		else importObjectIncompatibleVersion(v, record);
	}

	/**
	 * Export the example object state to a ConfigExportRecord instance
	 * 
	 * @param record	the export record instance
	 * @throws IOException if an IO error occurs
	 */
	private void exportObject(ConfigExportRecord record)
		throws IOException
	{
		// each value is written at the index of its schema column
		record.writeObject(ID_INDEX, id);
		// Import must read each index with the matching typed call. The prompt is not written
		// here.
		record.writeBoolean(ENABLED_INDEX, enabled);
		record.writeInt(COUNT_INDEX, count);
		record.writeObject(TYPE_INDEX, type);
		record.writeObject(START_INDEX, start);
	}
	
	/**
	 * Import the example object state from a ConfigImportRecord instance that
	 * is of the curent version.
	 * 
	 * This method and the exportObject method only manage the fields listed in the current schema.
	 * Any other attributes whose values should be saved need to be managed by custom importObject
	 * and exportObject implementations
	 * 
	 * @param record	the import record instance
	 * @throws IOException if an IO error occurs
	 * @throws ClassNotFoundException is the object cannot be created
	 */
	private void importObjectCurrentVersion(ConfigImportRecord record)
		throws IOException, ClassNotFoundException
	{
		// each value is read from the index of its schema column
		this.id = (String)record.readObject(ID_INDEX);
		this.enabled = record.readBoolean(ENABLED_INDEX);
		this.count = record.readInt(COUNT_INDEX);
		// A value of another type fails this cast with a ClassCastException, after id, enabled and
		// count have already been replaced.
		this.type = (String)record.readObject(TYPE_INDEX);
		this.start = (Date)record.readObject(START_INDEX);
	}
	
	/**
	 * Handle a ConfigImportRecord instance of an unsupported schema version.
	 * 
	 * @param version the version of the object being loaded
	 * @param record	the import record instance
	 * @throws IOException always, as the version is not supported
	 * @throws ClassNotFoundException is the object cannot be created
	 */
	private void importObjectIncompatibleVersion(int version, ConfigImportRecord record)
		throws IOException, ClassNotFoundException
	{
		throw new IOException("unsupported schema version: " + version);
	}
	
	/**
	 * Import the non-schema object state from a objectInputStream instance
	 * 
	 * @param in	the object input stream instance
	 * @throws IOException if an IO error occurs
	 * @throws ClassNotFoundException is the object cannot be created
	 */
	private void importObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{
    	// the format starts with a version number; whenever the format
    	// is changed, the version number is incremented and a case
    	// must be added for each supported older version
        int v = in.readInt();
        // readObject calls this after the schema attributes. An unsupported version throws and the
        // prompt is not read.
        switch (v)
        {
		case CURRENT_EXPORT_VERSION:
			importObjectCurrentVersion(in);
			break;
		default:
			importObjectIncompatibleVersion(v, in);
			break;
        }
	}

	/**
	 * Export the non-schema object state to a objectOutputStream instance
	 * 
	 * @param out	the object output stream instance
	 * @throws IOException if an IO error occurs
	 */
	private void exportObject(ObjectOutputStream out)
		throws IOException
	{
    	// the format starts with a version number; the import selects
    	// how to read the rest based on the value of this number
    	out.writeInt(CURRENT_EXPORT_VERSION);

    	// export corresponding to the current version
		exportObjectCurrentVersion(out);
	}

	/**
	 * Import the
	 * current version of non-schema object state from a objectInputStream
	 * instance
	 * 
	 * @param in	the objectInputStream instance
	 * @throws IOException if an IO error occurs
	 * @throws ClassNotFoundException is the object cannot be created
	 */
	private void importObjectCurrentVersion(ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{
		// A stream object that is not a Playable fails this cast with a ClassCastException. A null
		// prompt reads back as null.
		prompt = (Playable)in.readObject();
	}
	
	/**
	 * Export the
	 * current version of non-schema object state to a objectOutputStream
	 * instance
	 * 
	 * @param out	the objectOutputStream instance
	 * @throws IOException if an IO error occurs
	 */
	private void exportObjectCurrentVersion(ObjectOutputStream out)
		throws IOException
	{
		out.writeObject(prompt);   	
	}

	/**
	 * Handle non-schema object state from a objectInputStream instance
	 * that is of an unsupported version.
	 * 
	 * This method is not called directly but called within the
	 * importObject method.
	 * 
	 * @param version the version of the object being loaded
	 * @param in	the objectInputStream instance
	 * @throws IOException always, as the version is not supported
	 * @throws ClassNotFoundException is the object cannot be created
	 */
	private void importObjectIncompatibleVersion(int version,
		ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		throw new IOException("unsupported version format: " + version);
	}

	/**
	 * Import the the non-schema object state from a objectInputStream
	 * instance.  To support writing configuration versions
	 * that can handle previous versions of data being imported, please follow
	 * the coding pattern that the writeObject uses.
	 *
	 * @param in	the objectInputStream instance
	 * @throws IOException if an IO error occurs
	 * @throws ClassNotFoundException is the object cannot be created
	 */
	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{
		// the serialized form starts with a version number; whenever the
		// format is changed, the version number is incremented
		int v = in.readInt();
		// a different read call is selected
		// based on the value of this number
		switch (v)
		{
			// This must equal CURRENT_SERIAL_VERSION, which writeObject emits, or every stream
			// this class writes is rejected.
			case 1:
				readObjectCurrentVersion(in);
				break;
			default:
				readObjectIncompatibleVersion(v, in);
				break;
		}
		// This reads the second version int and the prompt. It must come after the schema
		// attributes because writeObject emits them in that order, and it is not reached when the
		// first version is unsupported.
		importObject(in);
	}
	
	/**
	 * Export the non-schema object state to a ObjectOutputStream instance
	 * 
	 * @param out	the object output stream instance
	 * @throws IOException if an IO error occurs
	 */
	private void writeObject(ObjectOutputStream out)
		throws IOException
	{
    	// the serialized form starts with a version number; readObject
    	// selects how to read the rest based on the value of this number
    	out.writeInt(CURRENT_SERIAL_VERSION);
    	
    	// write corresponding to the current version
		writeObjectCurrentVersion(out);
		// The full layout is int 1, id, type, enabled, count, start, int 1, prompt.
		exportObject(out);
	}
	
	/**
	 * Import the
	 * current version of non-schema object state from a objectInputStream
	 * instance.
	 * 
	 * @param in	the objectInputStream instance
	 * @throws IOException if an IO error occurs
	 * @throws ClassNotFoundException is the object cannot be created
	 */
	private void readObjectCurrentVersion(ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{
		// The order must match writeObjectCurrentVersion: id, type, enabled, count, start. id and
		// type are not checked for null here.
		id = (String)in.readObject();
		type = (String)in.readObject();

		enabled = in.readBoolean();
		count = in.readInt();
		start = (Date)in.readObject();
	}
	
	/**
	 * Export the
	 * current version of non-schema object state to a objectOutputStream
	 * instance
	 * 
	 * @param out	the objectOutputStream instance
	 * @throws IOException if an IO error occurs
	 */
	private void writeObjectCurrentVersion(ObjectOutputStream out)
		throws IOException
	{
		out.writeObject(id);
		out.writeObject(type);

		out.writeBoolean(enabled);
		out.writeInt(count);
		out.writeObject(start);
	}

	/**
	 * Handle non-schema object state from a objectInputStream
	 * instance that is of an unsupported version.
	 * 
	 * This method is not called directly but called within the
	 * readObject method.
	 * 
	 * @param version the version of the object being loaded
	 * @param in	the objectInputStream instance
	 * @throws IOException always, as the version is not supported
	 * @throws ClassNotFoundException is the object cannot be created
	 */
	private void readObjectIncompatibleVersion(int version,
		ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		throw new IOException("unsupported version format: " + version);
	}	
}
