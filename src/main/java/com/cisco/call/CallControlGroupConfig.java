/*
 * Persistent configuration record for a group of call control channels, stored in Config under the
 * GroupConfig schema and keyed by the CallControlChannel class plus an integer id. The static
 * helpers fetch one group, delete one and listen for changes through that same class key, while
 * listing and refreshing go through the prebuilt QUERY. Java serialization is customised:
 * writeObject emits a serial-format version and then an export-format version. readObject reads
 * them back in that exact order and rejects any version other than 1 with an IOException.
 */
package com.cisco.call;

import com.cisco.channel.GroupConfig;
import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigListener;
import com.cisco.config.ConfigQuery;
import com.cisco.config.ConfigSchemaNotFoundException;
import com.cisco.contact.ContactControlGroupConfig;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class CallControlGroupConfig extends ContactControlGroupConfig
{
    static final long serialVersionUID = 6633330003093000000L;
    private static final int CURRENT_SERIAL_VERSION = 1;
    private static final int CURRENT_EXPORT_VERSION = 1;

    /**
     * An anonymous subclass whose instance initializer narrows the schema query to records whose
     * class value is CallControlChannel, so getAll and refreshAll see only call control groups.
     */
    private static final ConfigQuery QUERY =
        new ConfigQuery(GroupConfig.SCHEMA, CallControlGroupConfig.class.getName()) {{
            setValue("class", CallControlChannel.class);
        }};

    public static CallControlGroupConfig getCallControlGroup(int id) throws
        ConfigException, IOException, ClassNotFoundException
    {
        // The cast assumes the record stored under this key is a CallControlGroupConfig; any other
        // type stored there throws ClassCastException.
        return (CallControlGroupConfig)Config.get(GroupConfig.class, CallControlChannel.class, new Integer(id));
    }

    public static Config[] getAllCallControlGroups() throws
        ConfigException, IOException, ClassNotFoundException
    {
        return Config.getAll(QUERY);
    }

    public static void delete(int id) throws ConfigException
    {
        Config.delete(GroupConfig.class, CallControlChannel.class, new Integer(id));
    }

    public static void refreshAll() throws ConfigException
    {
        Config.refreshAll(QUERY);
    }

    public static void addConfigListener(ConfigListener l) throws ConfigException
    {
        try {
            Config.addConfigListener(GroupConfig.class, CallControlChannel.class, l);
        } catch(ConfigSchemaNotFoundException e) {
            // A missing schema is surfaced as an unchecked state error instead of a
            // ConfigException, with the original kept as its cause.
            throw new com.cisco.lang.IllegalStateException(e.getMessage(), e);
        }
    }

    protected CallControlGroupConfig()
    {
        // Any subclass constructor that chains here fails at once, so only the public constructors
        // can build an instance.
        throw new IllegalStateException("invalid constructor");
    }

    public CallControlGroupConfig(int id, String pkg, int size)
    {
        // Fixes the channel class to CallControlChannel, the same key the static lookups use.
        super(CallControlChannel.class, id, pkg, size);
    }

    public CallControlGroupConfig(int id, String pkg, int size, String desc)
    {
        super(CallControlChannel.class, id, pkg, size, desc);
    }

    public String toString()
    {
        return "CallControlGroupConfig[" + paramString() + ']';
    }


    private void importObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        final int v = in.readInt();

        // Only version 1 is understood; any other value goes to the incompatible-version handler,
        // which throws.
        if (v == 1) {
            importObjectCurrentVersion(in);

        } else {
            importObjectIncompatibleVersion(v, in);

        }
    }

    private void exportObject(ObjectOutputStream out) throws IOException
    {
        out.writeInt(CURRENT_EXPORT_VERSION);

        exportObjectCurrentVersion(out);

    }

    /**
     * These current-version hooks read and write nothing, so this class adds only the two version
     * ints to the stream.
     */
    private void importObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
    }

    private void exportObjectCurrentVersion(ObjectOutputStream out) throws IOException
    {
    }

    private void importObjectIncompatibleVersion(final int version, ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: " + version);
    }


    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // The read order must mirror writeObject: the serial version int, then this class's
        // fields, then importObject reads the export version. For example, a stream written here
        // holds 1 then 1, while reading 1 then 2 fails in importObject with "unsupported version
        // format: 2".
        final int v = in.readInt();

        if (v == 1) {
            readObjectCurrentVersion(in);

        } else {
            readObjectIncompatibleVersion(v, in);

        }

        importObject(in);
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.writeInt(CURRENT_SERIAL_VERSION);

        writeObjectCurrentVersion(out);

        exportObject(out);
    }

    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException
    {
    }

    private void readObjectIncompatibleVersion(final int version, ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: " + version);
    }
}
