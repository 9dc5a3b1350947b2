package com.cisco.app;

import com.cisco.config.Config;
import com.cisco.config.ConfigCustomizerPanel;
import com.cisco.config.ConfigEvent;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigExportRecord;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigListener;
import com.cisco.config.ConfigMergeException;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.config.ConfigRecordHeader;
import com.cisco.config.ConfigSchema;
import com.cisco.config.ConfigSchemaNotFoundException;
import com.cisco.config.MutableConfigQuery;
import com.cisco.expression.ExpressionPanel;
import com.cisco.expression.IntegerExpressionVetoer;
import com.cisco.expression.StringLengthExpressionVetoer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JComponent;

/**
 * An ApplicationConfig represents the configuration object for all WF applications.
 */

public abstract class ApplicationConfig extends Config
{
    /**
     * The maximum application name length.
     */
    public static final int MAX_NAME_LENGTH = 50;

    /**
     * The maximum application type length.
     */
    public static final int MAX_TYPE_LENGTH = 128;

    /**
     * The maximum application survey name length.
     */
    public static final int MAX_SURVEY_NAME_LENGTH = 128;

    /**
     * The maximum application dispatch id length.
     */
    public static final int MAX_DISPATCH_ID_LENGTH = 24;

    /**
     * The application name column.
     */
    public static final String NAME_COL = "name";

    /**
     * The application type column.
     */
    public static final String TYPE_COL = "type";

    /**
     * The application identifier column.
     */
    public static final String ID_COL = "id";

    /**
     * The application enabled column.
     */
    public static final String ENABLED_COL = "enabled";

    /**
     * The application maximum sessions column.
     */
    public static final String SESSIONS_COL = "sessions";

    /**
     * The application survey name column.
     */
    public static final String SURVEY_COL = "surveyName";

    /**
     * The application dispatch id column.
     */
    public static final String DISPATCH_COL = "dispatchId";

    // ApplicationConfig column indexes
    private static final int NAME_INDEX = 0;
    /**
     * These positions must follow the column order in SCHEMA, because export records, import
     * records and queries address columns by position.
     */
    private static final int TYPE_INDEX = 1;
    private static final int ID_INDEX = 2;
    private static final int ENABLED_INDEX = 3;
    private static final int SESSIONS_INDEX = 4;
    private static final int SURVEY_INDEX = 5;
    private static final int DISPATCH_ID_INDEX = 6;

    /**
     * The ApplicationConfig schema.
     */
    public static final ConfigSchema SCHEMA =
        new ConfigSchema(
            ApplicationConfig.class, 1,
            new ConfigSchema.Column[] {
                new ConfigSchema.Column(NAME_COL, String.class),
                new ConfigSchema.Column(TYPE_COL, String.class),
                new ConfigSchema.Column(ID_COL, Integer.class),
                new ConfigSchema.Column(ENABLED_COL, Boolean.class),
                new ConfigSchema.Column(SESSIONS_COL, Integer.class),
                new ConfigSchema.Column(SURVEY_COL, String.class),
                new ConfigSchema.Column(DISPATCH_COL, String.class),
            },
            new int[] { NAME_INDEX },
            1);

    /** @serial */
    static final long serialVersionUID = 3272373747444440043L;

    // the serial format version
    private static final int CURRENT_SERIAL_VERSION = 1;
    /**
     * This version prefixes the export block inside the serial stream and is checked separately
     * from CURRENT_SERIAL_VERSION.
     */
    private static final int CURRENT_EXPORT_VERSION = 1;

    // static initialization
    static
    {
        // register the ApplicationConfig schema
        register(SCHEMA);
    }

    /**
     * Get an ApplicationConfig in the global shared domain.
     *
     * @param  name  The application name.
     *
     * @return The shared application configuration.
     *
     * @exception ConfigException
     *            If there is an error obtaining the application configuration.
     *
     * @see Config#get(Class,String)
     */
    public static ApplicationConfig getApp(String name)
            throws ConfigException, IOException, ClassNotFoundException
    {
        return (ApplicationConfig) get(ApplicationConfig.class, name);
    }

    /**
     * Get all ApplicationConfigs.
     *
     * @return An array of all application configurations.
     *
     * @exception ConfigException
     *            If there is an error obtaining the application configuration.
     *
     * @see Config#getAll(Class)
     */
    public static Config[] getAllApps()
            throws ConfigException, IOException, ClassNotFoundException
    {
        return getAll(ApplicationConfig.class);
    }

    /**
     * Get all ApplicationConfigs of the given application type.
     *
     * @return An array of all application configurations of the specified
     *         type.
     *
     * @exception ConfigException
     *            If there is an error obtaining the application configuration.
     *
     * @see Config#getAll(ConfigQuery)
     */
    public static Config[] getAllApps(String type)
            throws ConfigException, IOException, ClassNotFoundException
    {
        // Null is rejected before any query is built from it.
        if (type == null)
        {
            throw new NullPointerException("invalid null application type");
        }

        MutableConfigQuery cq = new MutableConfigQuery(SCHEMA, type);

        // Only the type column is given a value in this query.
        cq.setValue(TYPE_INDEX, type);

        return getAll(cq);
    }

    /**
     * Get all ApplicationConfigs with the given application identifier.
     *
     * @return An array of all application configurations with the specified
     *         identifier.
     *
     * @see Config#getAll(ConfigQuery)
     */
    public static Config[] getAllApps(int id)
            throws ConfigException, IOException, ClassNotFoundException
    {
        MutableConfigQuery cq = new MutableConfigQuery(SCHEMA,
                String.valueOf(id));

        // The id column is declared as Integer in SCHEMA, so the int is boxed to match.
        cq.setValue(ID_INDEX, Integer.valueOf(id));

        return getAll(cq);
    }

    /**
     * Delete the ApplicationConfig in the global shared domain.
     *
     * @param  name  The application name.
     *
     * @see Config#delete(Class,String)
     */
    public static void delete(String name)
            throws ConfigException
    {
        delete(ApplicationConfig.class, name);
    }

    /**
     * Refresh all ApplicationConfig in the global shared domain.
     *
     * @see Config#refreshAll(Class)
     */
    public static void refreshAll()
            throws ConfigException
    {
        refreshAll(ApplicationConfig.class);
    }

    /**
     * Refresh all ApplicationConfig in the global shared domain with the
     * specified application type.
     *
     * @param  type  The application type.
     *
     * @exception NullPointerException
     *            If <code>type</code> is <code>null</code>.
     *
     * @see Config#refreshAll(ConfigQuery)
     */
    public static void refreshAll(String type)
            throws ConfigException
    {
        if (type == null)
        {
            throw new NullPointerException("invalid null application type");
        }

        MutableConfigQuery cq = new MutableConfigQuery(SCHEMA, type);

        cq.setValue(TYPE_INDEX, type);

        refreshAll(cq);
    }

    /**
     * Add a ConfigListener for ApplicationConfigs of the given type.
     *
     * @param  type  The application type.
     * @param  l     The listener to be added.
     *
     * @exception NullPointerException
     *            If <code>type</code> is <code>null</code>.
     *
     * @see Config#addConfigListener(ConfigQuery,ConfigListener)
     */
    public static void addConfigListener(String type, ConfigListener l)
        throws ConfigException
    {
        if (type == null)
        {
            throw new NullPointerException("invalid null application type");
        }

        MutableConfigQuery cq = new MutableConfigQuery(SCHEMA, type);

        cq.setValue(TYPE_INDEX, type);

        addConfigListener(cq, l);
    }

    /**
     * Add a ConfigListener for all ApplicationConfigs.
     *
     * @param  l   The ConfigListener to be added.
     *
     * @see Config#addConfigListener(Class,ConfigListener)
     */
    public static void addConfigListener(ConfigListener l)
        throws ConfigException
    {
        try
        {
            addConfigListener(ApplicationConfig.class, l);
        }
        catch (ConfigSchemaNotFoundException e)
        {
            // cannot happen because ApplicationConfig.SCHEMA is registered
            throw new com.cisco.lang.IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Get the name from a configuration event.
     *
     * @param  event  The configuration event.
     *
     * @return The configuration name.
     *
     * @exception NullPointerException
     *            If <code>event</code> is <code>null</code>.
     * @exception IllegalArgumentException
     *            If <code>event</code> does not represent
     *            an ApplicationConfig class.
     */
    public static String getName(ConfigEvent event)
    {
        if (event == null)
        {
            throw new NullPointerException("invalid null event");
        }

        return getName(event.getHeader());
    }

    /**
     * Get the name from a configuration record header.
     *
     * @param  header  The configuration record header.
     *
     * @return The configuration name.
     *
     * @exception NullPointerException
     *            If <code>header</code> is <code>null</code>.
     * @exception IllegalArgumentException
     *            If <code>header</code> does not represent
     *            an ApplicationConfig class.
     */
    public static String getName(ConfigRecordHeader header)
    {
        if (header == null)
        {
            throw new NullPointerException("invalid null header");
        }

        // Headers of any other config class are rejected, because NAME_INDEX has meaning only for
        // this schema.
        if (ApplicationConfig.class != header.getSchema().getConfigClass())
        {
            throw new IllegalArgumentException("invalid application config class: " +
                    header.getSchema().getConfigClass());
        }
        
        // Positional access is used only when the header's schema version equals the current one.
        // Any other version looks the value up by column name, so records with a different column
        // order still resolve.
        if (header.getSchema().getVersion() == SCHEMA.getVersion())
        {
            return (String) header.getObject(NAME_INDEX);
        }
        else
        {
            // older style access by column name
            return (String) header.getObject(NAME_COL);
        }
    }

    /** @serial */
    private String name;

    /** @serial */
    private String type;

    /** @serial */
    private int id;

    /** @serial */
    private boolean enabled = true;

    /** @serial */
    private int sessions;

    /** @serial */
    private String surveyName = "";

    /** @serial */
    private String dispatchId = "";

    /**
     * The protected (disabled) constructor.
     */
    protected ApplicationConfig()
    {
        // Subclasses must call one of the argument constructors, because this one always throws.
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Construct the named ApplicationConfig.
     *
     * @param  name     The application name.
     * @param  type     The application type.
     * @param  sessions The maximum number of application comm sessions.
     *
     * @exception NullPointerException
     *            If <code>name</code> or <code>type</code> is <code>null</code>.
     * @exception IllegalArgumentException
     *            If <code>name</code> or <code>type</code> are too long.
     * @exception IllegalArgumentException
     *            If <code>type</code> is empty.
     * @exception IllegalArgumentException
     *            If <code>sessions</code> is less than zero.
     */
    public ApplicationConfig(String name, String type, int sessions)
    {
        // The name doubles as the description. The id becomes -1 through the four-argument
        // overload that takes a description.
        this(name, type, name, sessions);
    }

    /**
     * Construct the named ApplicationConfig.
     *
     * @param  name     The application name.
     * @param  type     The application type.
     * @param  id       The application identifier.
     * @param  sessions The maximum number of application comm sessions.
     *
     * @exception NullPointerException
     *            If <code>name</code> or <code>type</code> is <code>null</code>.
     * @exception IllegalArgumentException
     *            If <code>name</code> or <code>type</code> are too long.
     * @exception IllegalArgumentException
     *            If <code>type</code> is empty.
     * @exception IllegalArgumentException
     *            If <code>id</code> is not valid.
     * @exception IllegalArgumentException
     *            If <code>sessions</code> is less than zero.
     */
    public ApplicationConfig(String name, String type, int id, int sessions)
    {
        // The name doubles as the description.
        this(name, type, id, name, sessions);
    }

    /**
     * Construct the named ApplicationConfig.
     *
     * @param  name     The application name.
     * @param  type     The application type.
     * @param  desc     The application description.
     * @param  sessions The maximum number of application comm sessions.
     *
     * @exception NullPointerException
     *            If <code>name</code> or <code>type</code> is <code>null</code>.
     * @exception IllegalArgumentException
     *            If <code>name</code> or <code>type</code> are too long.
     * @exception IllegalArgumentException
     *            If <code>type</code> is empty.
     * @exception IllegalArgumentException
     *            If <code>sessions</code> is less than zero.
     */
    public ApplicationConfig(String name, String type, String desc, int sessions)
    {
        // -1 is the id used when none is given. It is the only value outside 0 to 0xFFFF that the
        // id check lets through.
        this(name, type, -1, desc, sessions);
    }
    
    /**
     * Construct the named ApplicationConfig.
     *
     * @param  name     The application name.
     * @param  type     The application type.
     * @param  id       The application identifier.
     * @param  desc     The application description.
     * @param  sessions The maximum number of application comm sessions.
     *
     * @exception NullPointerException
     *            If <code>name</code> or <code>type</code> is <code>null</code>.
     * @exception IllegalArgumentException
     *            If <code>name</code> or <code>type</code> are too long.
     * @exception IllegalArgumentException
     *            If <code>type</code> is empty.
     * @exception IllegalArgumentException
     *            If <code>id</code> is not valid.
     * @exception IllegalArgumentException
     *            If <code>sessions</code> is less than zero.
     */
    public ApplicationConfig(String name, String type, int id, String desc, int sessions)
    {
        // Java requires the super call first, so the Config is built before any argument below is
        // checked.
        super(SCHEMA, desc); // desc not limited in length

        // check for valid type and name
        if (name == null)
        {
            throw new NullPointerException("invalid null application name");
        }

        // An empty name passes. Only null and names longer than 50 characters are rejected.
        if (name.length() > MAX_NAME_LENGTH)
        {
            throw new IllegalArgumentException("application name too long: " + name);
        }

        if (type == null)
        {
            throw new NullPointerException("invalid null application type");
        }

        // An empty type is rejected, unlike an empty name.
        if (type.length() == 0)
        {
            throw new IllegalArgumentException("invalid empty application type");
        }

        if (type.length() > MAX_TYPE_LENGTH)
        {
            throw new IllegalArgumentException("application type too long: " + type);
        }

        // check for valid identifier
        if (id != -1 && (id < 0 || id > 0xFFFF))
        {
            // Accepted ids are -1 or 0 through 0xFFFF (65535). For example, -2 or 70000 ends here.
            throw new IllegalArgumentException("invalid application identifier: " + id);
        }

        // check for valid number of sessions
        if (sessions < 0)
        {
            throw new IllegalArgumentException("invalid number of sessions: " + sessions);
        }

        this.name = name;
        this.type = type;
        this.id = id;
        this.sessions = sessions;
    }
    
    /**
     * Construct the named ApplicationConfig.
     *
     * @param  name     	The application name.
     * @param  type     	The application type.
     * @param  id       	The application identifier.
     * @param  desc     	The application description.
     * @param  sessions 	The maximum number of application comm sessions.
     * @param  surveyName   The name of the survey to be used.
     * @param  dispatchId 	The dispatch id to be used.
     *
     * @exception NullPointerException
     *            If <code>name</code> or <code>type</code> is <code>null</code>.
     * @exception IllegalArgumentException
     *            If <code>name</code> or <code>type</code> are too long.
     * @exception IllegalArgumentException
     *            If <code>type</code> is empty.
     * @exception IllegalArgumentException
     *            If <code>id</code> is not valid.
     * @exception IllegalArgumentException
     *            If <code>sessions</code> is less than zero.
     */
    public ApplicationConfig(String name, String type, int id, String desc,
    							int sessions, String surveyName, String dispatchId)
    {
    	// The survey name and dispatch id are stored as given. Only the customizer panel limits
    	// them, to 128 and 24 characters.
    	this(name, type, id, desc, sessions);
        this.surveyName = surveyName;
    	this.dispatchId = dispatchId;
    	
    }

    /**
     * Get the application configuration.
     */
    protected ApplicationCfg getCfg()
    {
        // A new view is returned on each call. It reads this config when its getters are called,
        // so later changes show through.
        return new Cfg();
    }

    /**
     * Get the application name.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Get the application type.
     */
    public String getType()
    {
        return type;
    }

    /**
     * Set the application identifier.
     *
     * @exception IllegalArgumentException
     *            If <code>id</code> is not valid.
     */
    public void setId(int id)
    {
        // The same range rule as the constructor applies: -1, or 0 through 0xFFFF.
        if (id != -1 && (id < 0 || id > 0xFFFF))
            throw new IllegalArgumentException("invalid application identifier: " + id);
        this.id = id;
    }

    /**
     * Get the application identifier.
     */
    public int getId()
    {
        return id;
    }

    /**
     * Set the application enabled state.
     *
     * @param enabled <code>true</code> if the application is enabled.
     */
    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
    
    /**
     * Set the application survey name.
     *
     * @param surveyName The survey name.
     */
    public void setSurveyName(String surveyName)
    {
        this.surveyName = surveyName;
    }
    
    /**
     * Get the application survey name.
     */
    public String getSurveyName()
    {
        return surveyName;
    }
    
    /**
     * Set the application dispatch id.
     *
     * @param dispatchId The application dispatch id.
     */
    public void setDispatchId(String dispatchId)
    {
        this.dispatchId = dispatchId;
    }
    
    /**
     * Get the application dispatch id.
     */
    public String getDispatchId()
    {
        return dispatchId;
    }

    /**
     * Query for the application enabled state.
     *
     * @return <code>true</code> if the application is enabled.
     */
    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Set the maximum number of application comm sessions.
     *
     * @param sessions The maximum number of application comm sessions.
     *
     * @exception IllegalArgumentException
     *            If <code>sessions</code> is less than zero.
     */
    public void setMaxSessions(int sessions)
    {
        if (sessions < 0)
        {
            throw new IllegalArgumentException("invalid number of sessions: " + sessions);
        }
        this.sessions = sessions;
    }

    /**
     * Get the maximum number of application comm sessions.
     *
     * @return The maximum number of application comm sessions.
     */
    public int getMaxSessions()
    {
        return sessions;
    }

    /**
     * Returns a string representation of this configuration.
     */
    public String toString()
    {
        return "ApplicationConfig[" + paramString() + ']';
    }

    /**
     * Returns the parameter string for this configuration.
     */
    public String paramString()
    {
        return super.paramString() +
               ",name=" + name + ",type=" + type + ",id=" +
               id + ",enabled=" + enabled + ",sessions=" + sessions +
                        ",surveyName=" + surveyName + ",dispatchId=" + dispatchId;
    }

    /**
     * The vetoer ranges mirror the constructor checks: name 0 to 50 characters, type 1 to 128, id
     * -1 to 0xFFFF, sessions 0 upward.
     */
    private JComponent getCustomizer()
    {
        // the ApplicationConfig panel
        return new ConfigCustomizerPanel()
        {
            // the name property field
            private final ExpressionPanel name =
                newExpressionPanel("Name", String.class, false, ApplicationConfig.this.getName(),
                        new StringLengthExpressionVetoer(0, MAX_NAME_LENGTH));

            // the type property field
            private final ExpressionPanel type =
                newExpressionPanel("Type", String.class, false, ApplicationConfig.this.getType(),
                        new StringLengthExpressionVetoer(1, MAX_TYPE_LENGTH));

            // the id property field
            private final ExpressionPanel id =
                newExpressionPanel("Id", Integer.class, true, Integer.valueOf(ApplicationConfig.this.getId()),
                        new IntegerExpressionVetoer(-1, 0xFFFF, false));

            // the enabled property field
            private final ExpressionPanel enabled =
                newExpressionPanel("Enabled", Boolean.class, false,
                        ApplicationConfig.this.isEnabled() ? Boolean.TRUE : Boolean.FALSE);

            // the max sessions property field
            private final ExpressionPanel sessions =
                newExpressionPanel("Max Sessions", Integer.class, false,
                        Integer.valueOf(ApplicationConfig.this.getMaxSessions()),
                        new IntegerExpressionVetoer(0, Integer.MAX_VALUE, false));

            // the survey name property field
           private final ExpressionPanel surveyName =
               newExpressionPanel("Survey Name", String.class, false, ApplicationConfig.this.getSurveyName(),
                  new StringLengthExpressionVetoer(0, MAX_SURVEY_NAME_LENGTH));
           
           // the dispatch id property field
           private final ExpressionPanel dispatchId =
               newExpressionPanel("Dispatch Id", String.class, false, ApplicationConfig.this.getDispatchId(),
                  new StringLengthExpressionVetoer(0, MAX_DISPATCH_ID_LENGTH));
  
            {
                // A missing properties file is ignored, so the panel still opens without those
                // properties.
                try
                {
                    // attempt to load any nls properties
                    name.setProperties(Config.getProperties("ApplicationConfig.name.properties"));
                }
                catch (ConfigNotFoundException e) {}

                try
                {
                    // attempt to load any nls properties
                    type.setProperties(Config.getProperties("ApplicationConfig.type.properties"));
                }
                catch (ConfigNotFoundException e) {}

                // add the property GUI components
                add(new JComponent[] {name,type,id,enabled,sessions, surveyName,dispatchId});
            }

            // called when the possibility of a close is about to occur
            public boolean canClose()
            {
                // Nothing is written back unless every field parses.
                if (!parseAll()) return false;

                Object n = name.evaluate();
                Object t = type.evaluate();
                Object i = id.evaluate();
                Object e = enabled.evaluate();
                Object s = sessions.evaluate();
                Object survey = surveyName.evaluate();
                Object dispatch = dispatchId.evaluate();

                // All seven values are checked before any is assigned, so one bad field leaves the
                // whole config unchanged.
                if (n != ExpressionPanel.ERROR && t != ExpressionPanel.ERROR &&
                    i != ExpressionPanel.ERROR && e != ExpressionPanel.ERROR &&
                    s != ExpressionPanel.ERROR && survey != ExpressionPanel.ERROR && dispatch != ExpressionPanel.ERROR)
                {
                    // Name and type are assigned directly, without the constructor checks. Their
                    // limits come from the panel vetoers.
                    ApplicationConfig.this.name = (String) n;
                    ApplicationConfig.this.type = (String) t;
                    // The id field is the only one built with true, and a null value from it is
                    // stored as -1.
                    ApplicationConfig.this.setId(i != null ? ((Integer) i).intValue() : -1);
                    ApplicationConfig.this.setEnabled(((Boolean) e).booleanValue());
                    // The sessions vetoer keeps the value at 0 or above, which setMaxSessions also
                    // requires.
                    ApplicationConfig.this.setMaxSessions(((Integer) s).intValue());
                    ApplicationConfig.this.surveyName = (String) survey;
                    ApplicationConfig.this.dispatchId = (String) dispatch;

                    return true;
                }
                else
                {
                    return false;
                }
            }
        };
    }

    private void mergeObject(Config src, Config base, Config dest)
            throws ConfigMergeException
    {
    }

    private void importObject(ConfigImportRecord record)
            throws IOException, ClassNotFoundException
    {
        int v = record.getSchema().getVersion();

        if (v == SCHEMA.getVersion())
        {
            importObjectCurrentVersion(record);
        }
        else
        {
            // Any schema version other than the current one ends here with an IOException.
            importObjectIncompatibleVersion(v, record);

            super.setSchema(SCHEMA);
        }
    }

    private void exportObject(ConfigExportRecord record)
            throws IOException
    {
        // The write order and indexes must match importObjectCurrentVersion.
        record.writeObject(NAME_INDEX, name);
        record.writeObject(TYPE_INDEX, type);
        record.writeInt(ID_INDEX, id);
        record.writeBoolean(ENABLED_INDEX, enabled);
        record.writeInt(SESSIONS_INDEX, sessions);
        record.writeObject(SURVEY_INDEX, surveyName);
        record.writeObject(DISPATCH_ID_INDEX, dispatchId);
    }

    private void importObjectCurrentVersion(ConfigImportRecord record)
            throws IOException, ClassNotFoundException
    {
        // This reads by the same indexes exportObject writes, so a change to one must be made in
        // the other.
        name = (String) record.readObject(NAME_INDEX);
        type = (String) record.readObject(TYPE_INDEX);
        id = record.readInt(ID_INDEX);
        enabled = record.readBoolean(ENABLED_INDEX);
        sessions = record.readInt(SESSIONS_INDEX);
        surveyName = (String) record.readObject(SURVEY_INDEX);
        dispatchId = (String) record.readObject(DISPATCH_ID_INDEX);
    }

    private void importObjectIncompatibleVersion(int version, ConfigImportRecord record)
            throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported schema version: " + version);
    }

    private void importObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
        int v = in.readInt();
        
        // Only export version 1 is read. Any other value aborts with an IOException.
        if (v == CURRENT_EXPORT_VERSION)
        {
            importObjectCurrentVersion(in);
        }
        else
        {
            importObjectIncompatibleVersion(v, in);
        }
    }

    private void exportObject(ObjectOutputStream out)
            throws IOException
    {
        // The version int must come first, because importObject reads it before anything else.
        out.writeInt(CURRENT_EXPORT_VERSION);

        exportObjectCurrentVersion(out);
    }

    private void importObjectCurrentVersion(ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
    }

    private void exportObjectCurrentVersion(ObjectOutputStream out)
            throws IOException
    {
    }

    private void importObjectIncompatibleVersion(int version, ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: " + version);
    }

    // ObjectSerializable implementation

    /**
     * Reconstruct an ApplicationConfig from a serialized stream.
     *
     * @param in      The object input stream.
     *
     * @exception IOException
     *            If there is an I/O error during deserialization.
     * @exception ClassNotFoundException
     *            If there is a cast error during deserialization.
     *
     * @serialData Reads the serial format version (integer),
     *             invokes readObjectCurrentVersion, and importObject.
     */
    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
        // read the serial format version
        int v = in.readInt();

        // Only serial version 1 is read. Any other value ends with an IOException before the
        // export block is reached.
        if (v == CURRENT_SERIAL_VERSION)
        {
            readObjectCurrentVersion(in);
        }
        else
        {
            readObjectIncompatibleVersion(v, in);
        }

        // The export block follows the seven fields in the stream, in the order writeObject writes
        // it.
        importObject(in);
    }

    /**
     * Store an ApplicationConfig to a serialized stream.
     *
     * @param out     The object output stream.
     *
     * @exception IOException
     *            If there is an I/O error during serialization.
     *
     * @serialData Writes the serial format version (integer),
     *             invokes writeObjectCurrentVersion, and exportObject.
     */
    private void writeObject(ObjectOutputStream out)
            throws IOException
    {
        // write the serial format version
        out.writeInt(CURRENT_SERIAL_VERSION);

        // write the current object version
        writeObjectCurrentVersion(out);

        // The stream layout is the serial version int, then the seven fields, then the export
        // version int and its block.
        exportObject(out);
    }

    /**
     * Reconstruct an ApplicationConfig from a serialized stream
     * of the current object version.
     *
     * @param in      The object input stream.
     *
     * @exception IOException
     *            If there is an I/O error during deserialization.
     * @exception ClassNotFoundException
     *            If there is a cast error during deserialization.
     *
     * @serialData Reads the object fields.
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
        // Fields are read in exactly the order writeObjectCurrentVersion writes them. Strings are
        // read as objects, and id and sessions as ints.
        name = (String) in.readObject();
        type = (String) in.readObject();
        id = in.readInt();
        enabled = in.readBoolean();
        sessions = in.readInt();
        surveyName = (String) in.readObject();
        dispatchId = (String) in.readObject();
    }

    /**
     * Store an ApplicationConfig to a serialized stream
     * in the current object version.
     *
     * @param out     The object output stream.
     *
     * @exception IOException
     *            If there is an I/O error during serialization.
     *
     * @serialData Writes the object fields.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out)
            throws IOException
    {
        // This order is the serialized form, so reordering breaks reading of existing streams.
        out.writeObject(name);
        out.writeObject(type);
        out.writeInt(id);
        out.writeBoolean(enabled);
        out.writeInt(sessions);
        out.writeObject(surveyName);
        out.writeObject(dispatchId);
    }

    /**
     * Reconstruct an ApplicationConfig from a serialized stream
     * of an incompatible object version.
     *
     * @param version The incompatible object version.
     * @param in      The object input stream.
     *
     * @exception IOException
     *            If there is an I/O error during deserialization.
     * @exception ClassNotFoundException
     *            If there is a cast error during deserialization.
     */
    private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported schema version: " + version);
    }

    /**
     * The application configuration implementation.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("UPM_UNCALLED_PRIVATE_METHOD")
    public class Cfg implements ApplicationCfg
    {
        /**
         * Instances come from getCfg. Every getter delegates to the enclosing config at call time
         * rather than holding a copy.
         */
        protected Cfg()
        {
        }

        public final String getName() { return ApplicationConfig.this.getName(); }
        public final String getType() { return ApplicationConfig.this.getType(); }
        public final int getId() { return ApplicationConfig.this.getId(); }
        public final int getRecordId() { return ApplicationConfig.this.getRecordId(); }
        public final String getDescription() { return ApplicationConfig.this.getDescription(); }
        public final boolean isEnabled() { return ApplicationConfig.this.isEnabled(); }
        public final int getMaxSessions() { return ApplicationConfig.this.getMaxSessions(); }
        public final String getSurveyName() { return ApplicationConfig.this.getSurveyName(); }
        public final String getDispatchId() { return ApplicationConfig.this.getDispatchId(); }

        public String toString()
        {
            return ApplicationConfig.this.toString();
        }
    }
}
