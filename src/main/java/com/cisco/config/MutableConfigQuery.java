package com.cisco.config;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A ConfigQuery whose name, configuration implementation class and
 * values can be changed after it has been created.
 *
 * @see ConfigQuery
 */
public class MutableConfigQuery extends ConfigQuery
{
    /**
     * Java serialization checks this value, so changing it makes earlier serialized instances fail
     * with an InvalidClassException.
     */
    static final long serialVersionUID = 8237236235237232322L;
    
    private static final int CURRENT_VERSION = 1;  
    
    /**
     * Both readObject and writeObject take the version from here, so what is written always
     * matches what is accepted.
     */
    private static int getVersionID() { return CURRENT_VERSION; }
    
    /**
     * Not supported; always throws.
     */
    protected MutableConfigQuery()
    {
        // This always throws, so every instance must come from a constructor that supplies a
        // schema or a query.
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Create a Query for the given schema.
     * 
     * @param schema	the required Schema
     */
    public MutableConfigQuery(ConfigSchema schema)
    {
        super(schema);
    }

    /**
     * Create a Query for the given schema.
     * 
     * @param schema	the required Schema
     * @param name		the user specified name
     */
    public MutableConfigQuery(ConfigSchema schema, String name)
    {
        super(schema, name);
    }

    /**
     * Create a Query from the given query.
     * 
     * @param query		the query to clone
     */
    public MutableConfigQuery(ConfigQuery query)
    {
        super(query);
    }

    /**
     * Create a Query from the given query.
     * 
     * @param query		the query to clone
     * @param name		the user specified name
     */
    public MutableConfigQuery(ConfigQuery query, String name)
    {
        super(query, name);
    }
    
    /**
     * Each setter here only delegates to super and adds no checks, so the superclass's rules for
     * names, classes and values apply unchanged.
     */
    @Override
    public void setName(String name)
    {
        super.setName(name);
    }
    
    @Override
    public void setConfigImplClass(Class implClass)
    {
        super.setConfigImplClass(implClass);
    }

	@Override
	public void setValue(int index, Object value)
	{
        super.setValue(index, value);
	}

	@Override
	public void setValue(String name, Object value)
	{
        super.setValue(name, value);
	}

	@Override
	public void setValue(int index, Object value, int operator)
	{
        super.setValue(index, value, operator);
	}

	@Override
	public void setValue(String name, Object value, int operator)
	{
        super.setValue(name, value, operator);
	}

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // Any version other than 1 throws an IOException.
        int v = in.readInt();
        if (v == getVersionID()) readObjectCurrentVersion(in);
        else readObjectIncompatibleVersion(v, in);
    }

    private void writeObject(ObjectOutputStream out)
        throws IOException
    {
        // The serialized form of this class is just this version int, because it adds no fields.
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * A field added later must be read here in the same order that writeObjectCurrentVersion
     * writes it.
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // nothing to do since we don't add anything
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException
    {
        // nothing to do since we don't add anything
    }

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: " + version);
    }
}
