package com.cisco.contact;

import com.cisco.channel.GroupConfig;
import com.cisco.config.Config;
import com.cisco.config.ConfigException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * An abstract class for configuring contact control groups.  The
 * configured channel class must be a contact control channel class.
 *
 * @see #getAllContactControlGroups()
 * @see ContactControlGroup
 *
 */
public abstract class ContactControlGroupConfig extends GroupConfig
{
    /**
     * @serial Unique identifier for serialization
     */
    static final long serialVersionUID = 7777363636363644444L;
    
    /**
     * Format versions written ahead of the serialized and exported
     * data.
     */
    private static final int CURRENT_SERIAL_VERSION = 1;
    /**
     * Both numbers are written ahead of their blocks and checked on read. Any other value causes
     * an IOException.
     */
    private static final int CURRENT_EXPORT_VERSION = 1;

    /**
     * Gets all the contact control group configuration objects
     * among the registered group configurations.
     *
     * @return an array containing all
     * 		the registered contact control group configuration
     * 		objects
     *
     * @exception ConfigException if a configuration system error
     * 		occurred
     *
     * @exception IOException if an I/O error occurs
     *
     * @exception ClassNotFoundException if classes cannot be loaded
     *
     * @see ContactControlGroup
     *
     */
    public static Config[] getAllContactControlGroups() throws ConfigException, IOException, ClassNotFoundException {
	// Only contact control group configurations are kept, in the order returned by getAllGroups().
	// If there are none, the result is an empty array.
	Config[] gs = GroupConfig.getAllGroups();
	List ccgs = new ArrayList(gs.length);
	for (int i = 0; i < gs.length; ++i) {
	    if (gs[i] instanceof ContactControlGroupConfig) {
                ccgs.add(gs[i]);
            }
	}
	// The array's runtime type is ContactControlGroupConfig[]. Callers may cast it to that type,
	// but storing any other Config in it throws ArrayStoreException.
	return (Config[]) ccgs.toArray(new ContactControlGroupConfig[ccgs.size()]);
    }
    
    /**
     * Not supported; always throws.
     *
     * @exception IllegalStateException always
     *
     */
    protected ContactControlGroupConfig() {
	throw new IllegalStateException("invalid constructor");
    }

    /**
     * Creates a contact control group configuration object. The
     * configuration is automatically configured with the
     * specified identifying configuration parameters.
     *
     * @param clazz the channel class of the group
     *
     * @param id the identifier of the group
     *
     * @param name the group type name
     *
     * @param channels the number of channels on the group
     *
     * @exception IllegalArgumentException if <code>clazz</code> is
     * 		not a contact control channel class
     *
     * @see #ContactControlGroupConfig(Class,int,String,int,String)
     *
     */
    public ContactControlGroupConfig(Class clazz, int id, String name, int channels) {
	// The superclass is built before the class check runs. If the superclass accepts a null clazz,
	// isAssignableFrom() then throws NullPointerException.
	super(clazz, id, name, channels);

	// Unlike ContactControlGroup, this check also accepts ContactControlChannel itself, not only
	// its subclasses.
	if (!ContactControlChannel.class.isAssignableFrom(clazz)) {
            throw new IllegalArgumentException("invalid contact control channel class: " + clazz);
        }
    }

    /**
     * Creates a contact control group configuration object. The
     * configuration is automatically configured with the
     * specified identifying and descriptive configuration
     * parameters.
     *
     * @param clazz the channel class of the group
     *
     * @param id the identifier of the group
     *
     * @param name the group type name
     *
     * @param channels the number of channels on the group
     *
     * @param description the text description of the group
     *
     * @exception IllegalArgumentException if <code>clazz</code> is
     * 		not a contact control channel class
     *
     * @see #ContactControlGroupConfig(Class,int,String,int)
     *
     */
    public ContactControlGroupConfig(Class clazz, int id, String name, int channels, String description) {
	super(clazz, id, name, channels, description);

	if (!ContactControlChannel.class.isAssignableFrom(clazz)) {
            throw new IllegalArgumentException("invalid contact control channel class: " + clazz);
        }
    }
    
    /**
     * Returns the string representation of the contact control
     * group configuration. The string representation of the
     * configuration is a comma-separated list of the
     * configuration's parameters enclosed in square brackets
     * (<code>[]</code>).
     *
     * @return a string representation of the contact control group
     * 		configuration
     *
     */
    public String toString() {
	return "ContactControlGroupConfig[" + paramString() + ']';
    }
    
    /**
     * The export version is read and checked before anything else. An unknown value throws, and
     * nothing after it is consumed.
     */
    private void importObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int v = in.readInt();
        
        if (v == CURRENT_EXPORT_VERSION) {
            importObjectCurrentVersion(in);
        } else {
            importObjectIncompatibleVersion(v, in);
        }
    }
    
    private void exportObject(ObjectOutputStream out)throws IOException {
        out.writeInt(CURRENT_EXPORT_VERSION);
        exportObjectCurrentVersion(out);
    }

    /**
     * The export block holds only its version number, because this class adds no fields of its
     * own.
     */
    private void importObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {}

    private void exportObjectCurrentVersion(ObjectOutputStream out) throws IOException {}

    private void importObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }
    
    /**
     * The read order must mirror writeObject(): serial version, serial fields, then the export
     * block.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int v = in.readInt();
        
        if (v == CURRENT_SERIAL_VERSION) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
        importObject(in);
    }
    
    /**
     * Both sections are written even though they contain only version numbers, so that
     * readObject() finds the layout it expects.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(CURRENT_SERIAL_VERSION);
        writeObjectCurrentVersion(out);
        exportObject(out);
    }
    
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {}

    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {}

    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }
}
