/*
 * Serves as the abstract base for persistent configuration objects and as a static entry point
 * that sends queries and bulk operations to one process-wide ConfigManager. Static methods turn a
 * class, or an existing query plus optional key values, into a ConfigQuery, then delegate reads,
 * counts, iteration, deletes and listeners to the manager. The schema is found by walking the
 * class hierarchy and registering a static SCHEMA field when one is found. Each instance holds a
 * transient stub from the manager, which carries its schema and base record, plus a description of
 * at most 128 characters; instance create, store, replace, delete and refresh forward to that
 * stub. The manager must be installed with setManager before construction, deserialization or any
 * query, and the class also builds Swing customizer tabs and serializes itself behind a version
 * number.
 */
package com.cisco.config;

import com.cisco.expression.ExpressionContext;
import com.cisco.expression.ExpressionPanel;
import com.cisco.expression.SimpleExpressionContext;
import com.cisco.expression.StringLengthExpressionVetoer;
import com.cisco.io.InvalidClassException;
import com.cisco.io.NativeInputStream;
import com.cisco.io.NativeOutputStream;
import com.cisco.util.Properties;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The Config class is the top level class from which all configuration objects
 * are derived from. All classes that wish to use the configuration management
 * facilities must extend this class.
 */

public abstract class Config
    implements Serializable
{
    /**
     * Defines the maximum length of a configuration class name.
     */
    public static final int MAX_CLASS_LENGTH = 512;

    /**
     * Defines the maximum length of a configuration object description.
     */
    public static final int MAX_DESCRIPTION_LENGTH = 128;

    /**
     * Shared expression context, created by getContext on its first call and reused by every later
     * call.
     */
    private static ExpressionContext context = null;
    /**
     * Second shared context, built by getEmptyContext with a null argument instead of the
     * no-argument constructor; it is also created once, on demand.
     */
    private static ExpressionContext emptyContext = null;

    /**
     * Not supported at this level: a call on any instance that does not override it throws
     * UnsupportedOperationException.
     */
    public String getCallManager(){
    	throw new UnsupportedOperationException("unsupported operation");
    }
    /**
     * The per-node variant behaves the same way and throws for every node id unless a subclass
     * overrides it.
     */
    public String getCallManager(int nodeId){
    	throw new UnsupportedOperationException("unsupported operation");	
    }
    /**
     * Define serialVersionUID for interoperability.
     */

    static final long serialVersionUID = 3732823723238232333L;

    /**
     * Define the version of the underlying implementation.
     */

    private static final int CURRENT_VERSION = 1;

    /**
     * Returns the format number that writeObject puts at the head of the stream and readObject
     * compares against; only a stream carrying exactly this number is read.
     */
    private static int getVersionID()
    {
        return CURRENT_VERSION;
    }

    /**
     * Single process-wide manager behind every static and instance operation; it stays null until
     * setManager runs, and getManager refuses to hand out null.
     */
    private static ConfigManager manager = null;

    /**
     * Every operation goes through this accessor, and it throws IllegalStateException instead of
     * returning null, so calls made before setManager fail at once, including constructors and
     * deserialization.
     */
    static final ConfigManager getManager() {
        if (manager == null) {
            throw new IllegalStateException("config manager is not initialized");
        }
        return manager;
    }

    /**
     * Allows one installation only: a second call while a manager is present throws
     * SecurityException and keeps the first manager, until setManager2Null clears it.
     */
    static final void setManager(ConfigManager manager) throws SecurityException {
    	if (Config.manager != null) {
    		throw new SecurityException("config manager is already defined");
    	}
    	Config.manager = manager;
    }

    /**
     * Clears the installed manager so that setManager may be called again; until then getManager
     * throws.
     */
    static final void setManager2Null() {
    	manager = null;
    }

    /**
     * Accepts only proper subclasses of Config: Config itself, unrelated classes and any class
     * whose fully qualified name exceeds 512 characters are rejected. A null class gives
     * NullPointerException, not IllegalArgumentException.
     */
    static final void checkConfigClass(Class clazz) {
        if (clazz == null) {
            throw new NullPointerException("invalid null class");
        }
        // isAssignableFrom also holds for Config itself, so the identity test is what excludes the
        // base class.
        if (Config.class.isAssignableFrom(clazz) && (Config.class != clazz)) {
            if (clazz.getName().length() > MAX_CLASS_LENGTH) {
                throw new IllegalArgumentException("configuration class too long: " + clazz);
            }
            return;
        }
        throw new IllegalArgumentException("invalid configuration class: " + clazz);
    }

    /**
     * Creates the instance through ConfigClass rather than a schema constructor, then attaches a
     * new stub for the given schema, stamped with the current time, and an empty description. The
     * class must be the schema's configuration class or one of its subclasses.
     */
    static final Config newInstance(ConfigSchema schema, Class clazz) throws InstantiationException, InvocationTargetException, UnsupportedOperationException {
        if (schema == null) {
            throw new NullPointerException("invalid null schema");
        }
        if (clazz == null) {
            throw new NullPointerException("invalid null class");
        }
        // Example: a schema for class A accepts A or a subclass B of A, but a superclass of A
        // fails here before any instance is made.
        if (!schema.getConfigClass().isAssignableFrom(clazz)) {
            throw new IllegalArgumentException("incompatible class: " + clazz.getName() + "; expecting an instance of " + schema.getConfigClass());
        }
        ConfigClass crc = ConfigClass.get(clazz);
        Config cfg = (Config) crc.newInstance();
        // The stub is assigned directly here because the schema-taking constructor, which normally
        // defines it, is not run on this path.
        cfg.stub = getManager().defineStub(cfg, schema, new Date());
        cfg.description = "";
        return cfg;
    }

    /**
     * Walks from the given class up toward Config, stopping before Config itself, and returns the
     * first schema the manager knows for a class on that path. When a level has none registered,
     * it reads that class's own static SCHEMA field, registers the value and asks again. Returns
     * null if no level yields a schema.
     */
    private static ConfigSchema findSchema(Class clazz) {
        checkConfigClass(clazz);
        // The subclass is checked first, so a schema registered for a subclass wins over one
        // registered for its superclass.
        for (; clazz != Config.class; clazz = clazz.getSuperclass()) {
            ConfigSchema cs = getManager().getSchema(clazz);
            if (cs != null) {
                return cs;
            }
            try {
                // try to register the schema declared by the class itself
                Field schemaField = clazz.getDeclaredField("SCHEMA");
                // A missing field, a non-static or inaccessible field, a null value or a value of
                // another type throws here and is caught below, so the walk moves on to the
                // superclass.
                register((ConfigSchema) schemaField.get(null));
                cs = getManager().getSchema(clazz);
                // The registered schema may belong to a class other than the current one; the
                // lookup then fails, and the loop continues with the superclass.
                if (cs == null) {
                    continue;
                }
                return cs;
            }
            catch (Exception ex) {
                ;
            }
        }
        return null;
    }

    /**
     * Builds a query on the class's schema and fills key columns in schema order, with key[i]
     * going to the column at position keydef[i]. Example: raw key positions {0, 2, 3} and key
     * {"a", "b"} set column 0 to "a" and column 2 to "b", leaving column 3 open. A null or empty
     * key array gives a query with no key values.
     */
    private static ConfigQuery createQuery(Class clazz, Object[] key, String name) throws ConfigSchemaNotFoundException {
        ConfigSchema cs = findSchema(clazz);
        if (cs == null) {
            // Thrown when neither the class nor any superclass below Config has a registered or
            // declared schema.
            throw new ConfigSchemaNotFoundException("no schema found for: " + clazz);
        }
        ConfigQuery cq = new ConfigQuery(cs, name);
        if ((key != null) && (key.length > 0)) {
            int[] keydef = cs.getRawKey();
            // More key values than key columns are rejected; fewer are allowed and simply narrow
            // the query less.
            if (keydef.length < key.length) {
                throw new IllegalArgumentException("invalid key length: " + key.length);
            }
            for (int i = 0; i < key.length; i++) {
                Object value = key[i];
                // A null entry is rejected, so a null Object passed through the pkey wrappers ends
                // here with invalid null key 0 rather than matching everything.
                if (value == null) {
                    throw new NullPointerException("invalid null key: " + i);
                }
                ConfigSchema.Column c = cs.getColumn(keydef[i]);
                cq.setValue(c, value);
            }
        }
        return cq;
    }

    /**
     * Narrows an existing query: key values fill, in order, only the key columns the given query
     * leaves empty. Example: raw key positions {0, 2, 3}, column 2 already set, key {"a", "b"}:
     * "a" goes to column 0, column 2 is skipped, and "b" goes to column 3. With a null or empty
     * key, the same query object is returned.
     */
    private static ConfigQuery createQuery(ConfigQuery query, Object[] key, String name) {
        if (query == null) {
            throw new NullPointerException("invalid null query");
        }
        if ((key != null) && (key.length > 0)) {
            String qname = query.getName();
            if (qname != null) {
                // Query names are chained with a dot, so a query named "users" narrowed by getAll
                // becomes "users.getAll"; an unnamed query stays unnamed.
                qname = new StringBuffer(qname).append('.').append(name).toString();
            }
            ConfigQuery cq = new ConfigQuery(query, qname);
            ConfigSchema cs = cq.getSchema();
            int[] keydef = cs.getRawKey();
            // This first test compares only against the total number of key columns; the test
            // after the loop also accounts for the columns the original query already fixes.
            if (keydef.length < key.length) {
                throw new IllegalArgumentException("invalid key length: " + key.length);
            }
            int j = 0;
            for (int i = 0; (i < keydef.length) && (j != key.length); i++) {
                int index = keydef[i];
                if (cq.getValue(index) == null) {
                    Object value = key[j];
                    if (value == null) {
                        throw new NullPointerException("invalid null key: " + j);
                    }
                    ConfigSchema.Column c = cs.getColumn(index);
                    cq.setValue(c, value);
                    j++;
                }
            }
            // Too few free key columns leave j short: with three key columns, one already set and
            // three values supplied, only two values are used and this throws.
            if (j != key.length) {
                throw new IllegalArgumentException("invalid key length: " + key.length);
            }
            return cq;
        }
        return query;
    }

    /**
     * Builds a query pinned to every key column of the header's schema, using the header's encoded
     * and decoded values. Both arrays are indexed by column position, not by key order. Unlike the
     * other builders, it requires a value for every key column.
     */
    static ConfigQuery createQuery(ConfigRecordHeader header, String name) {
        if (header == null) {
            throw new NullPointerException("invalid null record header");
        }
        ConfigSchema cs = header.getSchema();
        ConfigQuery cq = new ConfigQuery(cs, name);
        int[] keydef = cs.getRawKey();
        String[] hevalues = header.getEncodedValues();
        Object[] hvalues = header.getValues();
        for (int i = 0; i < keydef.length; i++) {
            int index = keydef[i];
            String evalue = ((hevalues != null) ? hevalues[index] : null);
            Object value = ((hvalues != null) ? hvalues[index] : null);
            // The message reports the column position, not the key's ordinal.
            if ((evalue == null) && (value == null)) {
                throw new NullPointerException("invalid null key: " + index);
            }
            ConfigSchema.Column c = cs.getColumn(index);
            // A decoded value alone is set directly; when an encoded form exists, both are passed,
            // and a missing decoded value is first taken from header.getObject for that column.
            if (evalue == null) {
                cq.setValue(c, value);
            }
            else {
                if (value == null) {
                    value = header.getObject(index);
                }
                cq.setValue(c, value, evalue);
            }
        }
        return cq;
    }

    protected static final ExpressionContext getContext() {
        if (context == null) {
            context = new SimpleExpressionContext();
        }
        return context;
    }

    protected static final ExpressionContext getEmptyContext() {
        if (emptyContext == null) {
            emptyContext = new SimpleExpressionContext(null);
        }
        return emptyContext;
    }

    /**
     * Rejects a null name before the manager is asked; a missing entry comes back as
     * ConfigNotFoundException from the manager.
     */
    public static Properties getProperties(String name) throws ConfigNotFoundException {
        if (name == null) {
            throw new NullPointerException("invalid null name");
        }
        return getManager().getProperties(name);
    }

    /**
     * Like getProperties, but without the checked not-found exception; the lookup goes to the
     * manager's getTempProperties.
     */
    public static Properties getTempProperties(String name) {
        if (name == null) {
            throw new NullPointerException("invalid null name");
        }
        return getManager().getTempProperties(name);
    }

    public static String getProfileName() {
        return getManager().getProfileName();
    }

    /**
     * Registers with the manager; findSchema also calls this when it discovers a SCHEMA field.
     */
    public static void register(ConfigSchema schema) {
        if (schema == null) {
            throw new NullPointerException("invalid null schema");
        }
        getManager().register(schema);
    }

    /**
     * Asks the manager only about exactly this class; unlike findSchema, it neither walks
     * superclasses nor reads a SCHEMA field.
     */
    public static ConfigSchema getSchema(Class clazz) {
        checkConfigClass(clazz);
        return getManager().getSchema(clazz);
    }

    public static Iterator getAllSchemas() {
        return getManager().getAllSchemas();
    }

    /**
     * The null Object[] builds a query without key values, so exactly one object of the class must
     * exist for this to succeed.
     */
    public static Config get(Class clazz) throws ConfigException, IOException, ClassNotFoundException {
        return get(clazz, (Object[]) null);
    }

    /**
     * Wraps the single key in a one-element array, so a null pkey fails in createQuery instead of
     * meaning no key.
     */
    public static Config get(Class clazz, Object pkey) throws ConfigException, IOException, ClassNotFoundException {
        return get(clazz, new Object[] { pkey });
    }

    public static Config get(Class clazz, Object pkey, Object skey) throws ConfigException, IOException, ClassNotFoundException {
        return get(clazz, new Object[] { pkey, skey });
    }

    /**
     * More than one match throws ConfigObjectNotUniqueException and none ConfigNotFoundException;
     * exactly one match returns it.
     */
    public static Config get(Class clazz, Object[] key) throws ConfigException, IOException, ClassNotFoundException {
        // All matches are fetched through getAll before they are counted.
        Config[] cfgs = getAll(clazz, key);
        if (cfgs.length > 1) {
            throw new ConfigObjectNotUniqueException("query matched " + cfgs.length + " objects");
        }
        else if (cfgs.length == 0) {
            throw new ConfigNotFoundException("query matched no object");
        }
        return cfgs[0];
    }
    /**
     * Returns the last of all configurations of the given class.
     */
    public static Config getLatestConfig(Class clazz) throws ConfigException, IOException, ClassNotFoundException {
    	// Latest means the last element in the order the manager's getAll returns; no time
    	// comparison is made here. With matches {A, B, C} the result is C.
    	Config [] cfgs = getAll(clazz,(Object[])null);
    	if (cfgs.length == 0) {
    		throw new ConfigNotFoundException("query matched no object");
    	}
    	return cfgs[cfgs.length -1];
    }
    /**
     * Returns the first match without the uniqueness test done by get(Class, Object[]), so several
     * matches are not an error here.
     */
    public static Config get(ConfigRecordHeader header) throws ConfigException, IOException, ClassNotFoundException {
        Config[] cfgs = getAll(createQuery(header, "get"));
        if (cfgs.length == 0) {
            throw new ConfigNotFoundException("query matched no object");
        }
        return cfgs[0];
    }
    /**
     * Returns the last of all configurations matching the given record header.
     */
    public static Config getLatestConfig(ConfigRecordHeader header) throws ConfigException, IOException, ClassNotFoundException {
    	// Same header query as get(ConfigRecordHeader), but takes the last element of the
    	// manager's order instead of the first.
    	Config[] cfgs = getAll(createQuery(header, "get"));
    	if (cfgs.length == 0) {
    		throw new ConfigNotFoundException("query matched no object");
    	}
    	Config cfg = cfgs[cfgs.length -1 ];
    	return cfg;
    }

    public static Config[] getAll(Class clazz) throws ConfigException, IOException, ClassNotFoundException {
        return getAll(clazz, (Object[]) null);
    }

    public static Config[] getAll(Class clazz, Object pkey) throws ConfigException, IOException, ClassNotFoundException {
        return getAll(clazz, new Object[] { pkey });
    }

    public static Config[] getAll(Class clazz, Object pkey, Object skey) throws ConfigException, IOException, ClassNotFoundException {
        return getAll(clazz, new Object[] { pkey, skey });
    }

    /**
     * Each Class-based read, count, iteration, delete and listener call goes through createQuery,
     * with a short operation name that becomes the query name.
     */
    public static Config[] getAll(Class clazz, Object[] key) throws ConfigException, IOException, ClassNotFoundException {
        return getManager().getAll(createQuery(clazz, key, "getAll"));
    }

    /**
     * The literal null resolves to the more specific Object[] overload, so the query goes on
     * unchanged instead of being wrapped as a null key.
     */
    public static Config[] getAll(ConfigQuery query) throws ConfigException, IOException, ClassNotFoundException {
        return getAll(query, null);
    }

    /**
     * Unlike the literal null above, a pkey argument is wrapped in an array, so a null value here
     * fails with invalid null key 0.
     */
    public static Config[] getAll(ConfigQuery query, Object pkey) throws ConfigException, IOException, ClassNotFoundException {
        return getAll(query, new Object[] { pkey });
    }

    public static Config[] getAll(ConfigQuery query, Object pkey, Object skey) throws ConfigException, IOException, ClassNotFoundException {
        return getAll(query, new Object[] { pkey, skey });
    }

    /**
     * Key values are set on a new ConfigQuery built from the caller's query, not on the caller's
     * object itself.
     */
    public static Config[] getAll(ConfigQuery query, Object[] key) throws ConfigException, IOException, ClassNotFoundException {
        return getManager().getAll(createQuery(query, key, "getAll"));
    }

    public static ConfigIterator iterator(Class clazz) throws ConfigException, IOException, ClassNotFoundException {
        return iterator(clazz, (Object[]) null);
    }

    public static ConfigIterator iterator(Class clazz, Object pkey) throws ConfigException, IOException, ClassNotFoundException {
        return iterator(clazz, new Object[] { pkey });
    }

    public static ConfigIterator iterator(Class clazz, Object pkey, Object skey) throws ConfigException, IOException, ClassNotFoundException {
        return iterator(clazz, new Object[] { pkey, skey });
    }

    /**
     * Same query construction as getAll, but the manager returns an iterator instead of a full
     * array.
     */
    public static ConfigIterator iterator(Class clazz, Object[] key) throws ConfigException, IOException, ClassNotFoundException {
        return getManager().iterator(createQuery(clazz, key, "iterator"));
    }

    /**
     * As with getAll, the literal null selects the Object[] overload and leaves the query as
     * given.
     */
    public static ConfigIterator iterator(ConfigQuery query) throws ConfigException, IOException, ClassNotFoundException {
        return iterator(query, null);
    }

    public static ConfigIterator iterator(ConfigQuery query, Object pkey) throws ConfigException, IOException, ClassNotFoundException {
        return iterator(query, new Object[] { pkey });
    }

    public static ConfigIterator iterator(ConfigQuery query, Object pkey, Object skey) throws ConfigException, IOException, ClassNotFoundException {
        return iterator(query, new Object[] { pkey, skey });
    }

    public static ConfigIterator iterator(ConfigQuery query, Object[] key) throws ConfigException, IOException, ClassNotFoundException {
        return getManager().iterator(createQuery(query, key, "iterator"));
    }

    public static int size(Class clazz) throws ConfigException {
        return size(clazz, (Object[]) null);
    }

    public static int size(Class clazz, Object pkey) throws ConfigException {
        return size(clazz, new Object[] { pkey });
    }

    public static int size(Class clazz, Object pkey, Object skey) throws ConfigException {
        return size(clazz, new Object[] { pkey, skey });
    }

    /**
     * Declared without IOException, unlike getAll and iterator.
     */
    public static int size(Class clazz, Object[] key) throws ConfigException {
        return getManager().size(createQuery(clazz, key, "size"));
    }

    /**
     * The literal null picks the Object[] overload, so the query is counted as given.
     */
    public static int size(ConfigQuery query) throws ConfigException {
        return size(query, null);
    }

    public static int size(ConfigQuery query, Object pkey) throws ConfigException {
        return size(query, new Object[] { pkey });
    }

    public static int size(ConfigQuery query, Object pkey, Object skey) throws ConfigException {
        return size(query, new Object[] { pkey, skey });
    }

    public static int size(ConfigQuery query, Object[] key) throws ConfigException {
        return getManager().size(createQuery(query, key, "size"));
    }

    /**
     * Collects the stubs of the non-null entries in their order and hands them to the manager in
     * one call; a null array does nothing. Example: {A, null, B} sends {stub A, stub B}.
     */
    public static void create(Config[] cfgs) throws IOException, ConfigException {
        if (cfgs != null) {
            ConfigStub[] stubs = new ConfigStub[cfgs.length];
            int j = 0;
            Config cfg;
            for (int i = 0; i < cfgs.length; i++) {
                cfg = cfgs[i];
                if (cfg != null) {
                    stubs[j++] = cfg.stub;
                }
            }
            // The array is trimmed only when some entries were null, so the manager never receives
            // null stubs.
            if (j != cfgs.length) {
                ConfigStub[] nstubs = new ConfigStub[j];
                System.arraycopy(stubs, 0, nstubs, 0, j);
                stubs = nstubs;
            }
            getManager().create(stubs);
        }
    }

    /**
     * Stores the non-null entries in one manager call and returns an array aligned with the input:
     * each non-null position gets the manager's result, and null positions stay null. Example: {A,
     * null, B} sends two stubs, gets {A', B'} back and returns {A', null, B'}. A null input
     * returns null.
     */
    public static Config[] store(Config[] cfgs) throws IOException, ClassNotFoundException, ConfigException {
        if (cfgs != null) {
            ConfigStub[] stubs = new ConfigStub[cfgs.length];
            int j = 0;
            Config cfg;
            for (int i = 0; i < cfgs.length; i++) {
                cfg = cfgs[i];
                if (cfg != null) {
                    stubs[j++] = cfg.stub;
                }
            }
            if (j != cfgs.length) {
                ConfigStub[] nstubs = new ConfigStub[j];
                System.arraycopy(stubs, 0, nstubs, 0, j);
                stubs = nstubs;
            }
            Config[] rcfgs = getManager().store(stubs);
            Config[] ncfgs = new Config[cfgs.length];
            j = 0;
            // The mapping counts on the manager returning one result per stub, in the order the
            // stubs were sent.
            for (int i = 0; i < ncfgs.length; i++) {
                cfg = cfgs[i];
                if (cfg != null) {
                    ncfgs[i] = rcfgs[j++];
                }
            }
            // A new array is returned; the caller's array is left unmodified.
            cfgs = ncfgs;
        }
        return cfgs;
    }

    /**
     * Same null filtering as create, followed by a single replace call on the manager.
     */
    public static void replace(Config[] cfgs) throws IOException, ConfigException {
        if (cfgs != null) {
            ConfigStub[] stubs = new ConfigStub[cfgs.length];
            int j = 0;
            Config cfg;
            for (int i = 0; i < cfgs.length; i++) {
                cfg = cfgs[i];
                if (cfg != null) {
                    stubs[j++] = cfg.stub;
                }
            }
            if (j != cfgs.length) {
                ConfigStub[] nstubs = new ConfigStub[j];
                System.arraycopy(stubs, 0, nstubs, 0, j);
                stubs = nstubs;
            }
            getManager().replace(stubs);
        }
    }

    /**
     * Without key values the query covers every stored object of the class.
     */
    public static void delete(Class clazz) throws ConfigException {
        delete(clazz, (Object[]) null);
    }

    public static void delete(Class clazz, Object pkey) throws ConfigException {
        delete(clazz, new Object[] { pkey });
    }

    public static void delete(Class clazz, Object pkey, Object skey) throws ConfigException {
        delete(clazz, new Object[] { pkey, skey });
    }

    /**
     * Deletes by query; the loaded check of delete(Config[]) does not apply here.
     */
    public static void delete(Class clazz, Object[] key) throws ConfigException {
        getManager().delete(createQuery(clazz, key, "delete"));
    }

    /**
     * The literal null chooses the Object[] overload, so the query is deleted as given.
     */
    public static void delete(ConfigQuery query) throws ConfigException {
        delete(query, null);
    }

    public static void delete(ConfigQuery query, Object pkey) throws ConfigException {
        delete(query, new Object[] { pkey });
    }

    public static void delete(ConfigQuery query, Object pkey, Object skey) throws ConfigException {
        delete(query, new Object[] { pkey, skey });
    }

    public static void delete(ConfigQuery query, Object[] key) throws ConfigException {
        getManager().delete(createQuery(query, key, "delete"));
    }

    /**
     * Every non-null entry must have been loaded; the first one that was not stops the call with
     * ConfigModifiedException before the manager is called, so nothing is deleted. The reported
     * number is the position in the original array, nulls included.
     */
    public static void delete(Config[] cfgs) throws IOException, ConfigException {
        if (cfgs != null) {
            ConfigStub[] stubs = new ConfigStub[cfgs.length];
            int j = 0;
            Config cfg;
            for (int i = 0; i < cfgs.length; i++) {
                cfg = cfgs[i];
                if (cfg != null) {
                    if (!cfg.wasLoaded()) {
                        throw new ConfigModifiedException("configuration #" + i + " was not loaded");
                    }
                    stubs[j++] = cfg.stub;
                }
            }
            if (j != cfgs.length) {
                ConfigStub[] nstubs = new ConfigStub[j];
                System.arraycopy(stubs, 0, nstubs, 0, j);
                stubs = nstubs;
            }
            getManager().delete(stubs);
        }
    }

    /**
     * Refreshes everything of the class through a query without key values.
     */
    public static void refreshAll(Class clazz) throws ConfigException {
        getManager().refreshAll(createQuery(clazz, null, "refreshAll"));
    }

    /**
     * Hands the query to the manager as is, without the null test or narrowing that createQuery
     * gives the other query methods.
     */
    public static void refreshAll(ConfigQuery query) throws ConfigException {
        getManager().refreshAll(query);
    }

    /**
     * Refreshes the entries one at a time; an unloaded entry throws IllegalStateException from
     * refresh, leaving earlier entries refreshed and later ones untouched.
     */
    public static void refreshAll(Config[] cfgs) throws ConfigException {
        if (cfgs != null) {
            Config cfg;
            for (int i = 0; i < cfgs.length; i++) {
                cfg = cfgs[i];
                if (cfg != null) {
                    cfg.refresh();
                }
            }
        }
    }

    /**
     * Listens on every object of the class; the operation name "listener" becomes the query name.
     */
    public static void addConfigListener(Class clazz, ConfigListener l) throws ConfigException {
        addConfigListener(clazz, (Object[]) null, l);
    }

    public static void addConfigListener(Class clazz, Object pkey, ConfigListener l) throws ConfigException {
        addConfigListener(clazz, new Object[] { pkey }, l);
    }

    public static void addConfigListener(Class clazz, Object pkey, Object skey, ConfigListener l) throws ConfigException {
        addConfigListener(clazz, new Object[] { pkey, skey }, l);
    }

    public static void addConfigListener(Class clazz, Object[] key, ConfigListener l) throws ConfigException {
        getManager().addConfigListener(createQuery(clazz, key, "listener"), l);
    }

    /**
     * The literal null picks the Object[] overload, so the listener is attached to the query as
     * given.
     */
    public static void addConfigListener(ConfigQuery query, ConfigListener l) throws ConfigException {
        addConfigListener(query, null, l);
    }

    public static void addConfigListener(ConfigQuery query, Object pkey, ConfigListener l) throws ConfigException {
        addConfigListener(query, new Object[] { pkey }, l);
    }

    public static void addConfigListener(ConfigQuery query, Object pkey, Object skey, ConfigListener l) throws ConfigException {
        addConfigListener(query, new Object[] { pkey, skey }, l);
    }

    public static void addConfigListener(ConfigQuery query, Object[] key, ConfigListener l) throws ConfigException {
        getManager().addConfigListener(createQuery(query, key, "listener"), l);
    }

    public static final boolean removeConfigListener(ConfigListener l) {
        return getManager().removeConfigListener(l);
    }

    /**
     * Link to the manager that holds this object's schema, base record and change state. It is
     * transient, so default serialization skips it, and readObjectCurrentVersion builds a fresh
     * one.
     */
    transient ConfigStub stub = null;

    /**
     * Assigned either the empty string or a value passed through setDescription, so it is never
     * null and at most 128 characters.
     */
    private String description;

    /**
     * Always throws, so a subclass constructor has to chain to a schema-taking constructor.
     */
    protected Config() {
        throw new IllegalStateException("invalid constructor");
    }

    protected Config(ConfigSchema schema) {
        this(schema, "");
    }

    /**
     * Checks that this object is an instance of the schema's class and that its class name fits in
     * 512 characters, then defines the stub with the current time. The stub exists before
     * setDescription runs, and the manager must already be installed.
     */
    protected Config(ConfigSchema schema, String description) {
        if (schema == null) {
            throw new NullPointerException("invalid null schema");
        }
        if (!schema.getConfigClass().isInstance(this)) {
            throw new IllegalArgumentException("incompatible class: " + getClass() + "; expecting an instance of " + schema.getConfigClass());
        }
        if (getClass().getName().length() > MAX_CLASS_LENGTH) {
            throw new IllegalArgumentException("configuration class too long: " + getClass());
        }
        stub = getManager().defineStub(this, schema, new Date());
        setDescription(description);
    }

    /**
     * Builds the merge result as a new instance of this object's class, then lets each class in
     * the layout that has a merge method contribute, passing the new object, the source, this
     * object's base and this object as destination. When the layout holds a single class, no merge
     * method runs and the new instance is returned as created.
     */
    final Config mergeObject(Config src) throws IOException, ClassNotFoundException, ConfigMergeException {
        ConfigClass crc = ConfigClass.get(getClass());
        // Instantiation is checked first, so an unusable class fails before any merge step.
        crc.checkNewInstance();
        Config cfg;
        try {
            cfg = (Config) crc.newInstance();
        }
        catch (Exception ex) {
            // Any failure while constructing is wrapped in InvalidClassException carrying the
            // class name.
            throw new InvalidClassException(crc.getName(), "unable to create instance", ex);
        }
        ConfigClass[] classes = crc.getClassLayout();
        if (classes.length > 1) {
            // The base is imported from the stored record once and shared by every layout step; it
            // is null when this object has no base record.
            Config base = getBase();
            for (int i = 0; i < classes.length; i++) {
                crc = classes[i];
                if (crc.hasMergeMethod()) {
                    crc.invokeMerge(cfg, src, base, this);
                }
            }
        }
        return cfg;
    }

    /**
     * Adds one tab per layout class whose customizer method returns a non-null component, so the
     * pane can be empty. A tab's title is the component's name, or that class's configuration
     * class name when the name is unset.
     */
    final JTabbedPane getCustomizers() {
        JTabbedPane customizers = new JTabbedPane();
        ConfigClass crc = ConfigClass.get(getClass());
        ConfigClass[] classes = crc.getClassLayout();
        for (int i = 0; i < classes.length; i++) {
            crc = classes[i];
            if (crc.hasGetCustMethod()) {
                JComponent c = crc.invokeGetCustomizer(this);
                if (c != null) {
                    String name = c.getName();
                    if (name == null) {
                        name = crc.getConfigClass().getName();
                    }
                    customizers.addTab(name, c);
                }
            }
        }
        return customizers;
    }

    /**
     * The new schema must be compatible with the current one before the stub takes it.
     */
    protected void setSchema(ConfigSchema schema) {
        if (schema == null) {
            throw new NullPointerException("invalid null schema");
        }
        if (!schema.isCompatible(getSchema())) {
            throw new IllegalArgumentException("incompatible schema");
        }
        stub.setSchema(schema);
    }

    /**
     * Key values come from the base record, so an object without one throws IllegalStateException.
     */
    public final Object[] getKey() {
        ConfigRecord record = stub.getBaseRecord();
        if (record == null) {
            throw new IllegalStateException("configuration was not loaded");
        }
        return record.getKey();
    }

    public final ConfigSchema getSchema() {
        return stub.getSchema();
    }

    public final Class getConfigClass() {
        return getSchema().getConfigClass();
    }

    /**
     * Returns null for an object without a base record.
     */
    public final Date getTime() {
        ConfigRecord record = stub.getBaseRecord();
        if (record == null) {
            return null;
        }
        return record.getTime();
    }

    /**
     * Returns -1 for an object without a base record, as getSecondaryId does.
     */
    public final int getRecordId() {
        ConfigRecord record = stub.getBaseRecord();
        if (record == null) {
            return -1;
        }
        return record.getRecordId();
    }

    public final int getSecondaryId() {
        ConfigRecord record = stub.getBaseRecord();
        return ((record != null) ? record.getSecondaryId() : -1);
    }

    public final String getDescription() {
        return description;
    }

    /**
     * Null becomes the empty string, and longer text is cut to its first 128 characters, so a
     * 200-character text keeps characters 0 through 127.
     */
    public final void setDescription(String description) {
        if (description == null) {
            this.description = "";
        }
        else if (description.length() > MAX_DESCRIPTION_LENGTH) {
            this.description = description.substring(0, MAX_DESCRIPTION_LENGTH);
        }
        else {
            this.description = description;
        }
    }

    /**
     * Loaded means the stub holds a base record.
     */
    public final boolean wasLoaded() {
        return (stub.getBaseRecord() != null);
    }

    public final boolean hasChanged() {
        return stub.hasChanged();
    }

    /**
     * Rebuilds the loaded state as a new object on each call by importing the base record; an
     * export record is first wrapped into an import record. Returns null when there is no base
     * record.
     */
    public final Config getBase() throws IOException, ClassNotFoundException {
        ConfigRecord record = stub.getBaseRecord();
        if (record instanceof ConfigExportRecord) {
            return new ConfigImportRecord((ConfigExportRecord) record).importObject();
        }
        if (record != null) {
            return new ConfigImportRecord((ConfigImportRecord) record).importObject();
        }
        return null;
    }

    public void create() throws IOException, ConfigException {
        stub.create();
    }

    /**
     * Returns the Config produced by the stub's store; the static store gathers results of the
     * same kind from the manager.
     */
    public final Config store() throws IOException, ClassNotFoundException, ConfigException {
        return stub.store();
    }

    public void replace() throws IOException, ConfigException {
        stub.replace();
    }

    /**
     * An unloaded object cannot be deleted and raises ConfigModifiedException, the same type used
     * by delete(Config[]).
     */
    public void delete() throws ConfigException {
        if (!wasLoaded()) {
            throw new ConfigModifiedException("configuration was not loaded");
        }
        stub.delete();
    }

    /**
     * Unlike delete, an unloaded object gives IllegalStateException here.
     */
    public void refresh() throws ConfigException {
        if (!wasLoaded()) {
            throw new IllegalStateException("configuration was not loaded");
        }
        stub.refresh();
    }

    @Override
    public String toString() {
        return "Config[" + paramString() + ']';
    }

    /**
     * Reads the schema through the stub; time and record id appear as null and -1 for an object
     * without a base record.
     */
    public String paramString() {
        return "schema=" + getSchema().getName() + ",time=" + getTime() + ",recordId=" + getRecordId() + ",desc=" + description;
    }

    /**
     * The base implementation returns an empty, immutable map.
     */
    public Map<String, String> getConfigProperties() {
        return Collections.emptyMap();
    }

    /**
     * Builds a panel with read-only fields for the class, the implementation class, the schema
     * version, the time and the record id, plus an editable description expression limited to 0 to
     * 128 characters.
     */
    private JComponent getCustomizer() {
        return new ConfigCustomizerPanel() {

            private final JTextField cfgClass = newTextField("Config Class", false, Config.this.getConfigClass().getName());

            private final JTextField cfgImplClass = newTextField("Impl Class", false, Config.this.getClass().getName());

            private final JTextField schemaVersion = newTextField("Schema Version", false, Config.this.getSchema().getVersion());

            private final JTextField time = newTextField("Time", false, Config.this.getTime());

            private final JTextField recordId = newTextField("Record Id", false, Config.this.getRecordId());

            private final ExpressionPanel descr = newExpressionPanel("Description", String.class, true, Config.this.getDescription(), new StringLengthExpressionVetoer(0, MAX_DESCRIPTION_LENGTH));

            // Assigned in the initializer below, because computing its text needs a try block.
            private final JTextArea toString;
            {
                String ts;
                // A subclass's toString may fail: OutOfMemoryError, StackOverflowError and
                // ThreadDeath are rethrown, and any other throwable shows "<unknown>" so the panel
                // still builds.
                try {
                    ts = Config.this.toString();
                }
                catch (OutOfMemoryError ex) {
                    throw ex;
                }
                catch (StackOverflowError ex) {
                    throw ex;
                }
                catch (ThreadDeath t) {
                    throw t;
                }
                catch (Throwable t) {
                    ts = "<unknown>";
                }
                toString = newTextArea("toString()", false, 6, 60, ts);
                add(new JComponent[] { cfgClass, cfgImplClass, schemaVersion, time, recordId, descr, toString });
            }

            // Closing is allowed only when all fields parse and the description evaluates; on
            // success the value goes back through setDescription, which also applies the null and
            // length rules.
            @Override
            public boolean canClose() {
                if (!parseAll()) {
                    return false;
                }
                Object d = descr.evaluate();
                if (d == ExpressionPanel.ERROR) {
                    return false;
                }
                Config.this.setDescription((String) d);
                return true;
            }
        };
    }

    /**
     * The merged object gets a fresh stub of the destination's schema, as newInstance gives one.
     * The description follows the field rule of the subclasses: the source's when the
     * destination kept the base's, otherwise the destination's.
     */
    private void mergeObject(Config src, Config base, Config dest) throws ConfigMergeException {
        // The argument order matches the invokeMerge call in mergeObject(Config): new object,
        // source, base, destination.
        stub = getManager().defineStub(this, dest.getSchema(), new Date());
        // Example: base "x", destination "x", source "y" gives "y"; destination "z" gives "z";
        // with no base, the destination's text is kept.
        setDescription(base != null && dest.description.equals(base.description) ? src.description : dest.description);
    }

    /**
     * Rebuilds the stub from an imported record and takes its description, subject to
     * setDescription's rules.
     */
    private void importObject(ConfigImportRecord record) throws IOException, ClassNotFoundException {
        stub = getManager().defineStub(this, record);
        setDescription(record.getDescription());
    }

    /**
     * Copies time, record id and description into an export record; an object without a base
     * record exports a null time and record id -1.
     */
    private void exportObject(ConfigExportRecord record) throws IOException {
        record.setTime(getTime());
        record.setRecordId(getRecordId());
        record.setDescription(description);
    }

    private void importObject(InputStream in) throws IOException, ClassNotFoundException {
    }

    private void exportObject(OutputStream out) throws IOException {
    }

    private void importObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    }

    private void exportObject(ObjectOutputStream out) throws IOException {
    }

    private void importObject(NativeInputStream in) throws IOException, ClassNotFoundException {
    }

    private void exportObject(NativeOutputStream out) throws IOException {
    }

    /**
     * Reads the version number written by writeObject and dispatches on it; only version 1 is
     * readable.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        int v = in.readInt();
        if (v == getVersionID()) {
            readObjectCurrentVersion(in);
        }
        else {
            readObjectIncompatibleVersion(v, in);
        }
    }

    /**
     * Writes the version first, so readObject can choose a reader before any object data.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Rebuilds the transient stub from the schema and time read from the stream, so the manager
     * must be installed at deserialization time. Fields are read in the order
     * writeObjectCurrentVersion writes them.
     */
    private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
        ConfigSchema schema = (ConfigSchema) in.readObject();
        Date time = (Date) in.readObject();
        stub = getManager().defineStub(this, schema, time);
        setDescription((String) in.readObject());
    }

    /**
     * The order is schema, time, description, matching readObjectCurrentVersion; for an object
     * without a base record, the written time is null.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
        out.writeObject(getSchema());
        out.writeObject(getTime());
        out.writeObject(description);
    }

    /**
     * Every version other than the current one is refused with IOException.
     */
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }
}
