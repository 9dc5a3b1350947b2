package com.cisco.config;

import com.cisco.manager.Manager;
import com.cisco.util.Properties;

import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The base class for providing a configuration manager.
 * <p>
 * A configuration manager is a class that manages the storing and retrieval 
 * of object that implement the <code>Config</code> interface. Objects that 
 * are stored with this mechanism can then be used by the configuration 
 * toolkit.</p>
 * <p>
 * All managers must extend this class to provide a consistent mechanism for 
 * storing configuration objects, retrieval of object properties, and register
 * for configuration related events.</p>
 */
public abstract class ConfigManager extends Manager {

	/**
	 * Installs the configuration manager and constructs the bridge to it.
	 *
	 * @param manager
	 *             the configuration manager.
	 * @return 
	 *             a new configuration bridge.
	 * @exception SecurityException
	 *             if the calling thread does not have permission to set the 
	 *             manager.
	 */
	protected static final ConfigBridge setManager(ConfigManager manager) 
			throws SecurityException {
		Config.setManager(manager);
		return new ConfigBridge();
	}

	/**
	 * Destroy the configuration manager. Once the method completes the 
	 * configuration manager object is unusable.
	 */
	protected void destroy() {
		Config.setManager2Null();
		super.destroy();
	}

	/**
	 * Returns the configuration profile name.
	 *
	 * @return 
	 *               the configuration profile name.
	 */
	public abstract String getProfileName();

	/**
	 * The method defines the configuration object stub instance using the
	 * supported manager implementation.
	 *
	 * @param cfg
	 *               the configuration object.
	 * @param schema
	 *               the export schema.
	 * @param time 
	 *               the history release time.
	 * @return 
	 *               the configuration object stub instance.
	 */
	public abstract ConfigStub defineStub(Config cfg, ConfigSchema schema, 
		Date time);

	/**
	 * The method defines the configuration object stub instance using the
	 * supported manager implementation.
	 *
	 * @param cfg
	 *               the configuration object.
	 * @param record
	 *               the import object record.
	 * @return 
	 *               the configuration object stub instance.
	 */
	public abstract ConfigStub defineStub(Config cfg, ConfigImportRecord record);

	/**
	 * Returns a configuration management bridge.
	 *
	 * @return 
	 *               a configuration management bridge.
	 */
	public abstract ConfigBridge getConfigBridge();

	/**
	 * Returns the properties of the specified configurable item.
	 *
	 * @param name
	 *               the name of the configurable item.
	 * @return 
	 *               the property set for the configurable item.
	 * @exception ConfigNotFoundException
	 *               if the properties cannot be found.
	 */
	public abstract Properties getProperties(String name) 
		throws ConfigNotFoundException;

	/**
	 * Returns the temporary properties of the specified configurable item.
	 * <p>
	 * They are used during the validation cycle and are independent of the 
	 * currently committed property set.</p>
	 *
	 * @param name
	 *               the name of the configurable item.
	 * @return 
	 *               the temporary property set for the configurable item.
	 */
	public abstract Properties getTempProperties(String name);

	/**
	 * The method performs configuration implementation registration with
	 * the configuration manager. It is through this call that the configuration
	 * manager learns about the different types of configuration objects that
	 * the manager stores.
	 *
	 * @param schema
	 *               the schema information.
	 */
	public abstract void register(ConfigSchema schema);

	/**
	 * The method returns the schema implementation using the specified
     * configuration implementation.
	 * 
	 * @param cls
	 *               the configuration class.
	 * @return 
	 *               the schema information.
	 */
	public abstract ConfigSchema getSchema(Class cls);

	/**
	 * The method returns an iterator of schema implementation objects.
	 *
	 * @return 
	 *               the schema implementation objects.
	 */
	public abstract Iterator getAllSchemas();

	/**
	 * The method returns the schema implementation using the specified
     * configuration implementation and configuration version.
	 * 
	 * @param cls
	 *               the configuration class.
	 * @param version
	 *               the current configuration version.
	 * @return 
	 *               the schema information.
	 */
	public abstract ConfigSchema getSchema(Class cls, int version);

	/**
	 * The method retrieves all configuration objects matching the specified
	 * <code>ConfigQuery</code>.
	 *
	 * @param cq
	 *               the configuration query.
	 * @return 
	 *               the array of configuration objects.
	 * @exception ConfigException
	 *               if an error in the query occurs.
	 * @exception IOException
	 *               if an I/O exception occurs.
	 * @exception ClassNotFoundException
	 *               if the class of the object in the export record cannot 
	 *               be found.
	 */
	public abstract Config[] getAll(ConfigQuery cq) 
		throws ConfigException, IOException, ClassNotFoundException;

	/**
	 * The method performs queries to retrieve the configuration objects.
	 * <p>
	 * This implementation iterates over the array returned by 
	 * <code>getAll</code>.</p>
	 *
	 * @param cq
	 *               the configuration query.
	 * @return 
	 *               the iterator of configuration objects.
	 * @exception ConfigException
	 *               if an error in the query occurs.
	 * @exception IOException
	 *               if an I/O exception occurs.
	 * @exception ClassNotFoundException
	 *               if the class of the object in the export record cannot 
	 *               be found.
	 */
	public ConfigIterator iterator(ConfigQuery cq)
			throws ConfigException, IOException, ClassNotFoundException {
		final Config cfgs[] = getAll(cq);
		return new ConfigIterator() {
			private int index = 0;
			public boolean hasNext() {
				return (index < cfgs.length);
			}
			public Object next() {
				if (!hasNext()) {
					throw new NoSuchElementException("Array Config Iterator");
				}
				return cfgs[index++];
			}
		};
	}

	/**
	 * The method determines how many objects match the specified query.
	 *
	 * @param cq
	 *               the configuration query.
	 * @return 
	 *               the number of matching configuration objects.
	 * @exception ConfigException
	 *               if an error in the query occurs.
	 */
	public abstract int size(ConfigQuery cq) 
		throws ConfigException;

	/**
	 * The method stores the configuration objects in the proper format so 
	 * that the configuration can be retrieved using the supplied query name.
	 * This method adds the object(s) to the internal database.
	 *
	 * @param stubs
	 *               the configuration object stub array.
	 * @exception ConfigException
	 *               if the configuration error occurs.
	 * @exception IOException
	 *               if an I/O exception occurs.
	 */
	public abstract void create(ConfigStub stubs[])
		throws IOException, ConfigException;

	/**
	 * The method stores the configuration objects in the proper format so 
	 * that the configuration can be retrieved using the supplied query name.
	 * This method adds/replaces the object(s) to the internal database.
	 *
	 * @param stubs
	 *               the configuration object stub array.
	 * @return 
	 *               the array of existing configuration objects. 
	 * @exception IOException
	 *               if and I/O error occurred.
	 * @exception ClassNotFoundException
	 *               if the class of the object can not be found.
	 * @exception ConfigException
	 *               if the configuration error occurs.
	 */
	public abstract Config[] store(ConfigStub stubs[])
		throws IOException, ClassNotFoundException, ConfigException;

	/**
	 * The method replaces the existing configurations objects in the internal 
	 * database.
	 *
	 * @param stubs
	 *               the configuration object stubs.
	 * @exception ConfigException
	 *               if the configuration error occurs.
	 * @exception IOException
	 *               if and I/O error occurred.
	 */
	public abstract void replace(ConfigStub stubs[])
		throws IOException, ConfigException;

	/**
	 * The method removes the configuration objects from the database.
	 *
	 * @param cq
	 *               the configuration query.
	 * @exception ConfigException
	 *               if the configuration error occurs.
	 */
	public abstract void delete(ConfigQuery cq) 
		throws ConfigException;

	/**
	 * The method removes the configuration objects from the database.
	 *
	 * @param stubs
	 *               the configuration object stubs.
	 * @exception ConfigException
	 *               if the configuration error occurs.
	 * @exception IOException
	 *               if an I/O exception occurs.
	 */
	public abstract void delete(ConfigStub stubs[])
		throws IOException, ConfigException;

	/**
	 * This method forces a system refresh.
	 *
	 * @param cq 
	 *               the configuration query.
	 * @exception ConfigException
	 *               if the configuration error occurs.
	 */
	public abstract void refreshAll(ConfigQuery cq) 
		throws ConfigException;

	/**
	 * Method adds a <code>ConfigListener</code> to the <code>Config</code> 
 	 * manager to listen for configuration events of the specified query.
	 *
	 * @param cq 
	 *               the configuration query.
	 * @param cl
	 *               the configuration listener.
	 * @exception ConfigException
	 *               if the configuration error occurs.
	 */
	public abstract void addConfigListener(ConfigQuery cq, ConfigListener cl) 
		throws ConfigException;

	/**
	 * Method removes an <code>ConfigListener</code> from the <code>Config</code>
	 * manager and thus removing notification of all <code>ConfigEvent</code>
	 * actions.
	 *
	 * @param cl
	 *               the configuration listener.
	 * @return 
	 *               <code>true</code> if the item could be removed, 
	 *               otherwise <code>false</code>.
	 */
	public abstract boolean removeConfigListener(ConfigListener cl);

}
