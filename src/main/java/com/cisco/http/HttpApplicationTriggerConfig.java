package com.cisco.http;

import com.cisco.app.ApplicationTriggerConfig;
import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.MutableConfigQuery;
import com.cisco.contact.ContactApplicationTriggerConfig;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class HttpApplicationTriggerConfig extends ContactApplicationTriggerConfig
{
   // serialize support

   static final long serialVersionUID = 8837383733003274382L;

   private static final int CURRENT_SERIAL_VERSION = 1;
   private static final int CURRENT_EXPORT_VERSION = 1;

   // public static final constants

   public static final String URI_COL = "misc.1";

   // protected static final constants

   protected static final int URI_INDEX = 7;

   // public static methods

/**
 * Retrieves an array of configuration objects representing existing Application
 * Trigger of this type whose trigger matches the specified URI.
 *
 * <p>If a UI is exposed to work with this application trigger it might guarantee that
 * uniqueness is enforced. However, XML configuration import and direct XML file
 * modification do not guarantee uniqueness. Thus, it is possible that multiple
 * triggers will match the specified URI.
 *
 * @param       uri  the trigger URI used to match against existing application
 * triggers.
 * 
 * @return      an array of configuration objects representing existing HTTP
 * Application Trigger Configurations whose URI matches the specified value.
 *
 * @throws      ConfigException if the configuration cannot be queried.
 *
 * @throws      IOException if an I/O problem occurs while reading configuration.
 * 
 * @throws      ClassNotFoundException if the classloader for the HTTP Trigger
 * Configuration object cannot be located while reading configuration objects.
 * 
 * @throws      NullPointerException if uri is null.
 */
public static Config[] getAllHttpAppTriggers(String uri)
	throws ConfigException, IOException, ClassNotFoundException
{
	if (uri == null) {
		throw new NullPointerException("invalid null http uri");
	}

	MutableConfigQuery cq = new MutableConfigQuery(ApplicationTriggerConfig.SCHEMA, uri);
	cq.setValue(URI_INDEX, uri);
	return Config.getAll(cq);
}

// protected constructors

/**
 * No-argument constructor for HTTP Application Trigger Configuration. Always
 * throws; instances must be created with one of the public constructors.
 */
protected HttpApplicationTriggerConfig()
{
	throw new IllegalStateException("invalid constructor");
}

// public constructors

/**
 * Creates an HTTP Application Trigger Configuration object to represent a new
 * HTTP application trigger channel for the specified Application Configuration
 * type and with the specified maximum number of channels.
 *
 * @param name the name of this application trigger.
 * @param type the application configuration type under which this
 * HTTP Application Trigger Configuration exists.
 * @param maxCapacity the maximum number of simultaneous application channels to
 * allow for this Application Trigger Configuration.
 */
public HttpApplicationTriggerConfig(String name, String type, int maxCapacity)
{
	super(HttpControlChannel.class, name, type, maxCapacity);
}

/**
 * Creates an HTTP Application Trigger Configuration object to represent a new
 * HTTP application trigger channel for the specified Application Configuration
 * type and with the specified maximum number of channels.
 *
 * @param name the name of this application trigger.
 * @param type the application configuration type under which this
 * HTTP Application Trigger Configuration exists.
 * @param description a comment describing the HTTP Application Trigger
 * configuration.
 * @param maxCapacity the maximum number of simultaneous application channels to
 * allow for this Application Trigger Configuration.
 */
public HttpApplicationTriggerConfig(String name, String type, String description, int maxCapacity)
{
	super(HttpControlChannel.class, name, type, description, maxCapacity);
}

// public abstract methods

/**
 * Identifies the URI this trigger applies to.
 *
 * <p>If a UI is exposed to work with this application trigger it might guarantee that
 * uniqueness is enforced. However, XML configuration import and direct XML file
 * modification do not guarantee uniqueness. Thus, it is possible that multiple
 * triggers will match the specified URI.
 *
 * @return a string used to trigger this application.
 */
public abstract String getURI();

// public methods

/**
 * @return	a single string representation of this object.
 * @see paramString
 */
public String toString()
{
	return "HttpApplicationTriggerConfig[" + paramString() + ']';
}

// private methods

/**
 * Reads Application Trigger Configuration data from a serialized object
 * input source in a version dependent manner.
 *
 * @param       in object input stream.
 *
 * @throws      IOException if an I/O problem occurs while reading, or if the
 * input stream contains data from an unknown version.
 *
 * @throws      ClassNotFoundException if the classloader for an object read
 * cannot be located.
 */
private void importObject(ObjectInputStream in)
	throws IOException, ClassNotFoundException
{
	int version = in.readInt();
	if (version == 1) {
		importObjectCurrentVersion(in);
	}
	else{
		importObjectIncompatibleVersion(version, in);
	}
}

/**
 * Writes Application Trigger Configuration data to a serialized object
 * output source in the current version.
 *
 * @param       out object output stream to which object data is written.
 *
 * @throws      IOException if an I/O problem occurs while attempting to write
 * the object data.
 */
private void exportObject(ObjectOutputStream out)
	throws IOException
{
	out.writeInt(CURRENT_EXPORT_VERSION);
	exportObjectCurrentVersion(out);
}

/**
 * Reads Application Trigger Configuration data from a serialized object
 * input source.
 *
 * @param       in object input stream.
 *
 * @throws      IOException if an I/O problem occurs while reading, or if the
 * input stream contains data from an unknown version.
 *
 * @throws      ClassNotFoundException if the classloader for an object read
 * cannot be located.
 */
private void importObjectCurrentVersion(ObjectInputStream in)
	throws IOException, ClassNotFoundException
{
	// no data
}

/**
 * Writes Application Trigger Configuration data to a serialized object
 * output source.
 *
 * @param       out object output stream to which object data is written.
 *
 * @throws      IOException if an I/O problem occurs while attempting to write
 * the object data.
 */
private void exportObjectCurrentVersion(ObjectOutputStream out)
	throws IOException
{
	// no data
}

/**
 * Handles Application Trigger Configuration data of an unsupported version.
 *
 * @param version version number of the serial data format in the input stream.
 * @param       in object input stream.
 *
 * @throws      IOException always, since the version is unknown.
 *
 * @throws      ClassNotFoundException if the classloader for an object read
 * cannot be located.
 */
private void importObjectIncompatibleVersion(int version, ObjectInputStream in)
	throws IOException, ClassNotFoundException
{
	throw new IOException("unsupported version format: " + version);

}

/**
 * Reads Application Trigger Configuration data from a serialized object input
 * source.
 *
 * @param       in object input stream from which object data is read.
 *
 * @throws      IOException if an I/O problem occurs while reading, or if the
 * input stream contains data from an unknown version.
 *
 * @throws      ClassNotFoundException if the classloader for an object read
 * cannot be located.
 */
private void readObject(ObjectInputStream in)
	throws IOException, ClassNotFoundException
{
	int version = in.readInt();
	if (version == 1) {
		readObjectCurrentVersion(in);
	}
	else{
		readObjectIncompatibleVersion(version, in);
	}
	importObject(in);
}

/**
 * Writes Application Trigger Configuration data to a serialized object output
 * source in the current version.
 *
 * @param       out object output stream to which object data is written.
 *
 * @throws      IOException if an I/O problem occurs while attempting to write
 * the object data.
 */
private void writeObject(ObjectOutputStream out)
	throws IOException
{
	out.writeInt(CURRENT_SERIAL_VERSION);
	writeObjectCurrentVersion(out);
	exportObject(out);
}

/**
 * Reads Application Trigger Configuration data from a serialized object input
 * source with the current version.
 *
 * @param       in object input stream from which object data is read.
 *
 * @throws      IOException if an I/O problem occurs while reading, or if the
 * input stream contains data from an unknown version.
 *
 * @throws      ClassNotFoundException in not applicable for the current implementation.
 */
private void readObjectCurrentVersion(ObjectInputStream in)
		throws IOException, ClassNotFoundException
{
	// no data
}

/**
 * Writes Application Trigger Configuration data to a serialized object output
 * source.
 *
 * @param       out object output stream to which object data is written.
 *
 * @throws      IOException if an I/O problem occurs while attempting to write
 * the object data.
 */
private void writeObjectCurrentVersion(ObjectOutputStream out)
	throws IOException
{
	// no data
}

/**
 * Handles Application Trigger Configuration data of an unsupported version.
 *
 * @param version version number of the serial data format in the input stream.
 * @param       in object input stream from which object data is read.
 *
 * @throws      IOException always, since the version is unknown.
 *
 * @throws      ClassNotFoundException in not applicable for the expected version.
 */
private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
		throws IOException, ClassNotFoundException
{
	throw new IOException("unsupported version format: " + version);
}
}
