package com.cisco.channel;

import com.cisco.call.CallControlChannel;
import com.cisco.config.Config;
import com.cisco.config.ConfigCustomizerPanel;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigExportRecord;
import com.cisco.config.ConfigImportRecord;
import com.cisco.config.ConfigMergeException;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.config.ConfigSchema;
import com.cisco.dialog.DialogChannel;
import com.cisco.email.EmailControlChannel;
import com.cisco.expression.ClassExpressionVetoer;
import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionPanel;
import com.cisco.expression.ExpressionVetoException;
import com.cisco.expression.ExpressionVetoer;
import com.cisco.expression.IntegerExpressionVetoer;
import com.cisco.expression.Node;
import com.cisco.expression.Selection;
import com.cisco.expression.StringLengthExpressionVetoer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.JComponent;

/**
 * Channel group configuration class. This class defines the schema for
 * configuration channel groups. The <tt>Config</tt> class methods are used
 * to access the list of channel groups.
 * <p>
 * The columns associated with this configuration are as follows:
 * <ul>
 * <li>class    - the type of channel in the group. This value is guaranteed
 *                to be a <tt>Class</tt> object that is assignable to the
 *                <tt>Channel</tt> class.
 * <li>id       - the group identifier. This value is guaranteed to be a value
 *                between 0 and 65535.
 * <li>type     - the group type. This value is guaranteed to have a maximum
 *                length of 128 characters.
 * <li>enabled  - a boolean value indicating if this group is enabled.
 * <li>channels - the number of channels in the group. This value is
 *                guaranteed to be value between 0 and 65535.
 * </ul>
 */
@edu.umd.cs.findbugs.annotations.SuppressWarnings("UPM_UNCALLED_PRIVATE_METHOD")
public abstract class GroupConfig extends com.cisco.config.Config {


    /**
     * The maximum allowed length of a channel class name. 
     */
    public static final int MAX_CLASS_LENGTH = 512;


    /**
     * The maximum allowed length of a channel group type. 
     */
    public static final int MAX_TYPE_LENGTH = 128;


    /**
     * The class column.
     */
    public static final String CLASS_COL = "class";


    /**
     * The identifier column.
     */
    public static final String ID_COL = "id";


    /**
     * The type column
     */
    public static final String TYPE_COL = "type";


    /**
     * The enabled column
     */
    public static final String ENABLED_COL = "enabled";


    /**
     * The chanels column.
     */
    public static final String CHANNELS_COL = "channels";


    /**
     * The class key column index.
     */
    private static final int CLASS_INDEX = 0;


    /**
     * The id key column index.
     */
    private static final int ID_INDEX = 1;


    /**
     * The type column index.
     */
    private static final int TYPE_INDEX = 2;


    /**
     * The enabled column index.
     */
    private static final int ENABLED_INDEX = 3;


    /**
     * The channels column index.
     */
    private static final int CHANNELS_INDEX = 4;


    /**
     * The configuration schema for this class.
     */
    public static final ConfigSchema SCHEMA = 
        new ConfigSchema(GroupConfig.class, 1,
            new ConfigSchema.Column[] {
                new ConfigSchema.Column(CLASS_COL, Class.class),
                new ConfigSchema.Column(ID_COL, Integer.class),
                new ConfigSchema.Column(TYPE_COL, String.class),
                new ConfigSchema.Column(ENABLED_COL, Boolean.class),
                new ConfigSchema.Column(CHANNELS_COL, Integer.class),
            }, new int[] { CLASS_INDEX, ID_INDEX }, 1);


    /**
     * The serial version UID for serializing ObjectMaps of this type.
     */
    static final long serialVersionUID = 2323282828238888884L;


    /**
     * The latest version of the serialized structure used when reading or
     * writing as standard Java object.
     */
    private static final int CURRENT_SERIAL_VERSION = 1;


    /**
     * The latest version of the exported structure used when exporting an
     * object map.
     */
    private static final int CURRENT_EXPORT_VERSION = 1;


    /**
     * The channel class that this group supports.
     */
    private Class clazz;


    /**
     * The unique group identifier.
     */
    private int id;


    /**
     * The type of the group.
     */
    private String type;


    /**
     * Returns the group configuration for the specified channel group class
     * and identifier.
     *
     * @param clazz the channel group class.
     * @param id the group identifier.
     * @return the associated group configuration.
     * @exception ConfigNotFoundException if the group identifier could not
     *            be found.
     * @exception IOException if an I/O error occurred.
     * @exception ClassNotFoundException if a class definition could not
     *            be found.
     * @exception NullPointerException if the specified class is <tt>null</tt>.
     * @exception IllegalArgumentException if the specified class does not
     *            implement the <tt>Channel</tt> interface.
     */
    public static GroupConfig getGroup(Class clazz, int id)
      throws com.cisco.config.ConfigException, IOException,
             ClassNotFoundException {
        // Checked first so a null class fails with this message rather than inside
        // isAssignableFrom. The same two checks open every class-keyed method in this file.
        if (clazz == null) {
            throw new NullPointerException("invalid null channel class");
        }
        // Only Channel subtypes can key a group. The constructor enforces the same rule, so a
        // lookup with any other class could never match a stored group.
        if (!Channel.class.isAssignableFrom(clazz)) {
            throw new IllegalArgumentException("invalid channel class: " + 
                                               clazz);
        }
        // The lookup key follows the SCHEMA key columns in order, class then id. The id is boxed
        // to match the Integer type of the ID column, and it is not range-checked here.
        return (GroupConfig) com.cisco.config.Config.get(GroupConfig.class,
                                                         clazz,
                                                         Integer.valueOf(id));
    }


    /**
     * Returns an array of all known channel group configurations. If no
     * groups are configured, this method returns a zero-length array.
     *
     * @return an array of all known groups.
     * @exception IOException if an I/O error occurred.
     * @exception ClassNotFoundException if a class definition could not
     *            be found.
     */
    public static com.cisco.config.Config[] getAllGroups() 
      throws com.cisco.config.ConfigException, IOException,
             ClassNotFoundException {
        // If no groups are configured, this returns a zero-length array, not null.
        return com.cisco.config.Config.getAll(GroupConfig.class);
    }


    /**
     * Returns an array of all known channel group configurations for the
     * specified channel class. If no groups are configured for the specified
     * class, this method returns a zero-length array.
     *
     * @param clazz the channel class.
     * @return an array of all known groups for the specified channel class.
     * @exception IOException if an I/O error occurred.
     * @exception ClassNotFoundException if a class definition could not
     *            be found.
     * @exception NullPointerException if the specified class is <tt>null</tt>.
     * @exception IllegalArgumentException if the specified class does not
     *            implement the <tt>Channel</tt> interface.
     */
    public static com.cisco.config.Config[] getAllGroups(Class clazz) 
      throws com.cisco.config.ConfigException, IOException,
             ClassNotFoundException {
        if (clazz == null) {
            throw new NullPointerException("invalid null channel class");
        }
        if (!Channel.class.isAssignableFrom(clazz)) {
            throw new IllegalArgumentException("invalid channel class: " + 
                                               clazz);
        }
        // This filters on the class key column only, so every id of that channel class is
        // returned.
        return com.cisco.config.Config.getAll(GroupConfig.class, clazz);
    }


    /**
     * Returns an array of all known channel group configurations for the
     * specified group type. If no groups are configured for the specified
     * type, this method returns a zero-length array.
     *
     * @param type the group type.
     * @return an array of all known groups for the specified group type.
     * @exception IOException if an I/O error occurred.
     * @exception ClassNotFoundException if a class definition could not
     *            be found.
     * @exception NullPointerException if the specified group type is
     *            <tt>null</tt>.
     */
    public static com.cisco.config.Config[] getAllGroups(String type) 
      throws com.cisco.config.ConfigException, IOException,
             ClassNotFoundException {
        // A null type would otherwise become the query value for the type column.
        if (type == null) {
            throw new NullPointerException("invalid null group type");
        }
        com.cisco.config.MutableConfigQuery cq = 
            new com.cisco.config.MutableConfigQuery(SCHEMA, type);

        // Only the type column is set, so the query matches groups of that type across all channel
        // classes and ids. The type is not checked for emptiness or length here.
        cq.setValue(TYPE_INDEX, type);
        return com.cisco.config.Config.getAll(cq);
    }


    /**
     * Deletes the configuration for the specified class and identifier.
     * Requests to delete the configuration of a non-existent group are
     * ignored.
     *
     * @param clazz the channel group class.
     * @param id the group identifier.
     * @exception com.cisco.config.ConfigException if an error occurred while accessing
     *            the configuration database.
     * @exception NullPointerException if the specified class is <tt>null</tt>.
     * @exception IllegalArgumentException if the specified class does not
     *            implement the <tt>Channel</tt> interface.
     */
    public static void delete(Class clazz, int id)
      throws com.cisco.config.ConfigException {
        if (clazz == null) {
            throw new NullPointerException("invalid null channel class");
        }
        if (!Channel.class.isAssignableFrom(clazz)) {
            throw new IllegalArgumentException("invalid channel class: " + 
                                               clazz);
        }
        // Key arguments go in the same order as in getGroup: class, then boxed id.
        com.cisco.config.Config.delete(GroupConfig.class, clazz, 
                                       Integer.valueOf(id));
    }


    /**
     * Requests that all cached group configurations be refreshed from the
     * configuration database. All newly added and removed configurations will
     * result in global configuration notification events being dispatched
     * one at a time through the global configuration event dispatcher.
     *
     * @exception com.cisco.config.ConfigException if an error occurred while accessing
     *            the configuration database.
     */
    public static void refreshAll() throws com.cisco.config.ConfigException {
        // This refreshes every group regardless of class or type.
        com.cisco.config.Config.refreshAll(GroupConfig.class);
    }


    /**
     * Requests that all cached group configurations for the specified
     * channel class be refreshed from the configuration database. All newly
     * added and removed configurations will result in global configuration
     * notification events being dispatched one at a time through the global
     * configuration event dispatcher.
     *
     * @param clazz the channel class.
     * @exception com.cisco.config.ConfigException if an error occurred while accessing
     *            the configuration database.
     * @exception NullPointerException if the specified class is <tt>null</tt>.
     * @exception IllegalArgumentException if the specified class does not
     *            implement the <tt>Channel</tt> interface.
     */
    public static void refreshAll(Class clazz)
      throws com.cisco.config.ConfigException {
        if (clazz == null) {
            throw new NullPointerException("invalid null channel class");
        }
        if (!Channel.class.isAssignableFrom(clazz)) {
            throw new IllegalArgumentException("invalid channel class: " + 
                                               clazz);
        }
        com.cisco.config.MutableConfigQuery cq = 
            new com.cisco.config.MutableConfigQuery(SCHEMA, clazz.getName());

        // Only the class column is constrained, so groups of every id and type for that class are
        // refreshed.
        cq.setValue(CLASS_INDEX, clazz);
        com.cisco.config.Config.refreshAll(cq);
    }


    /**
     * Requests that all cached group configurations for the specified
     * group type be refreshed from the configuration database. All newly
     * added and removed configurations will result in global configuration
     * notification events being dispatched one at a time through the global
     * configuration event dispatcher.
     *
     * @param type the group type.
     * @exception com.cisco.config.ConfigException if an error occurred while accessing
     *            the configuration database.
     * @exception NullPointerException if the specified group type is
     *            <tt>null</tt>.
     */
    public static void refreshAll(String type)
      throws com.cisco.config.ConfigException {
        if (type == null) {
            throw new NullPointerException("invalid null group type");
        }
        com.cisco.config.MutableConfigQuery cq = 
            new com.cisco.config.MutableConfigQuery(SCHEMA, type);

        // Same query shape as getAllGroups(String): only the type column is set.
        cq.setValue(TYPE_INDEX, type);
        com.cisco.config.Config.refreshAll(cq);
    }


    /**
     * Adds a persistent configuration listener of the specified channel
     * class. The configuration listener will receive notification of whenever
     * any configuration value changes for all groups of the specified
     * channel class provided <tt>Config.refreshAll</tt> are called. Use
     * this method for notification of another application's modification of
     * group configuration.
     *
     * @param clazz the class of the channel.
     * @param l the listener to be added.
     * @exception ConfigException if an I/O error occurred.
     * @exception NullPointerException if the specified class is <tt>null</tt>.
     * @exception IllegalArgumentException if the specified class is not
     *            assignable to <tt>Channel</tt>.
     * @see com.cisco.config.Config#refreshAll
     */
    public static void addConfigListener(Class clazz,
                                         com.cisco.config.ConfigListener l)
      throws com.cisco.config.ConfigException {
        if (clazz == null) {
            throw new NullPointerException("invalid null channel class");
        }
        if (!Channel.class.isAssignableFrom(clazz)) {
            throw new IllegalArgumentException("invalid channel class: " + 
                                               clazz);
        }
        try {
            // A missing schema is rethrown as an unchecked exception, so callers declare only
            // ConfigException.
            com.cisco.config.Config.addConfigListener(GroupConfig.class, 
                                                      clazz, l);

        // The schema for this class must be registered
        } catch (com.cisco.config.ConfigSchemaNotFoundException e) {
            throw new com.cisco.lang.IllegalStateException(e.getMessage(), e);
        }
    }


    /**
     * Adds a persistent configuration listener for groups of the specified
     * group type. The configuration listener will receive notification of
     * whenever any configuration value changes for all groups of
     * the specified group type provided <tt>Config.refreshAll</tt> are called.
     * Use this method for notification of another application's modification
     * of group configuration.
     *
     * @param type the group type.
     * @param l the listener to be added.
     * @exception ConfigException if an I/O error occurred.
     * @exception NullPointerException if the specified group type is
     *            <tt>null</tt>.
     * @see com.cisco.config.Config#refreshAll
     */
    public static void addConfigListener(String type, 
                                         com.cisco.config.ConfigListener l)
      throws com.cisco.config.ConfigException {
        if (type == null) {
            throw new NullPointerException("invalid null group type");
        }
        com.cisco.config.MutableConfigQuery cq = 
            new com.cisco.config.MutableConfigQuery(SCHEMA, type);

        cq.setValue(TYPE_INDEX, type);
        // Unlike the class-keyed overloads, this one translates no schema-not-found exception.
        com.cisco.config.Config.addConfigListener(cq, l);
    }


    /**
     * Adds a persistent configuration listener for all channel groups.
     * The configuration listener will receive notification of whenever any
     * configuration value changes for all groups provided
     * <tt>Config.refreshAll</tt> are called. Use this method for
     * notification of another application's modification of group
     * configuration.
     *
     * @param l the listener to be added.
     * @exception ConfigException if an I/O error occurred.
     * @see com.cisco.config.Config#refreshAll
     */
    public static void addConfigListener(com.cisco.config.ConfigListener l)
      throws com.cisco.config.ConfigException {
        try {
            // The listener covers every group, with no class or type filter.
            com.cisco.config.Config.addConfigListener(GroupConfig.class, l);

        // The schema for this class must be registered
        } catch (com.cisco.config.ConfigSchemaNotFoundException e) {
            throw new com.cisco.lang.IllegalStateException(e.getMessage(), e);
        }
    }


    /**
     * Flag indicating if this group is enabled.
     */
    private boolean enabled = true;


    /**
     * The number of channels in the group.
     */
    private int channels;


    // Register the configuration schema.
    static {
        // This runs when the class initializes. It sits after the SCHEMA declaration, so SCHEMA is
        // already assigned here. Moving this block above that field would register null.
        com.cisco.config.Config.register(SCHEMA);
    }


    /**
     * Prevent default constructor.
     */
    protected GroupConfig() {
        // A subclass constructor that omits an explicit call to a validating super constructor
        // ends up here and fails. So every instance passes the checks below.
        throw new IllegalStateException("invalid constructor");
    }


    /**
     * Creates a new GroupConfig with the specified channel class, group
     * identifier, group type, and number of channels. The group type is
     * also used as the description.
     *
     * @param clazz the channel class for the group.
     * @param id the identifier for the group.
     * @param type the group type.
     * @param num the number of channels in the group.
     * @exception NullPointerException if the specified class is <tt>null
     *            </tt>.
     * @exception IllegalArgumentException if the specified class does not
     *            implement the <tt>Channel</tt> interface.
     * @exception IllegalArgumentException if the group identifier is less
     *            than 0 or greater than 65535.
     * @exception NullPointerException if the specified group type is
     *            <tt>null</tt>.
     * @exception IllegalArgumentException if the group type is an empty string.
     * @exception IllegalArgumentException if the group type has a length
     *            greater than 128 characters.
     * @exception IllegalArgumentException if the number of channels has
     *            a value less than 0 or greater than 65535.
     */
    public GroupConfig(
        Class clazz,
        int id,
        String type,
        int num) {
        // The type doubles as the description. All validation happens in the five-argument
        // constructor.
        this(clazz, id, type, num, type);
    }


    /**
     * Creates a new GroupConfig with the specified channel class, group
     * identifier, group type, number of channels, and description.
     *
     * @param clazz the channel class for the group.
     * @param id the identifier for the group.
     * @param type the group type.
     * @param num the number of channels in the group.
     * @param desc the description of the configuration.
     * @exception NullPointerException if the specified class is <tt>null
     *            </tt>.
     * @exception IllegalArgumentException if the specified class does not
     *            implement the <tt>Channel</tt> interface.
     * @exception IllegalArgumentException if the channel class has a name
     *            greater than 512 characters.
     * @exception IllegalArgumentException if the group identifier is less
     *            than 0 or greater than 65535.
     * @exception NullPointerException if the group type is <tt>null</tt>.
     * @exception IllegalArgumentException if the group type is an empty
     *            string or longer than 128 characters.
     * @exception IllegalArgumentException if the number of channels has
     *            a value less than 0 or greater than 65535.
     */
    public GroupConfig(
        Class clazz,
        int id,
        String type,
        int num,
        String desc) {
        // The super call must come first, so the description reaches Config before any argument
        // below is checked. With the four-argument constructor, a null type is handed to Config
        // before the null check at line 572.
        super(SCHEMA, desc);
        if (clazz == null) {
            throw new NullPointerException("invalid null channel class");
        }
        if (!Channel.class.isAssignableFrom(clazz)) {
            throw new IllegalArgumentException(
                "invalid channel class: " + clazz);
        }
        // This measures the fully qualified name: "a.b.C" counts as 5. It is the same limit the
        // customizer's class vetoer applies.
        if (clazz.getName().length() > MAX_CLASS_LENGTH) {
            throw new IllegalArgumentException(
                "channel class too long: " + clazz);
        }
        // The id must fit in 16 unsigned bits, 0 through 65535 inclusive. The customizer's
        // IntegerExpressionVetoer uses the same bounds.
        if (id < 0 || id > 65535) {
            throw new IllegalArgumentException(
                "invalid group identifier: " + id);
        }
        if (type == null) {
            throw new NullPointerException("invalid null group type");
        }
        // An empty type is rejected. The customizer's StringLengthExpressionVetoer minimum of 1
        // matches this.
        if (type.length() == 0) {
            throw new IllegalArgumentException("invalid empty group type");
        }
        if (type.length() > MAX_TYPE_LENGTH) {
            throw new IllegalArgumentException(
                "group type too long: " + type);
        }
        // Same range as setNumChannels and the customizer's channel vetoer.
        if (num < 0 || num > 65535) {
            throw new IllegalArgumentException(
                "invalid number of channels: " + num);
        }
        // Fields are set only after every check has passed. The enabled field keeps its default of
        // true.
        this.clazz = clazz;
        this.id = id;
        this.type = type;
        this.channels = num;
    }


    /**
     * Returns the channel class of this group.
     *
     * @return the channel class of this group.
     */
    public Class getChannelClass() {
        return clazz;
    }


    /**
     * Returns the identifier of this group.
     *
     * @return the identifier of this group.
     */
    public int getId() {
        return id;
    }


    /**
     * Returns the type of this group.
     *
     * @return the type of this group.
     */
    public String getType() {
        return type;
    }


    /**
     * Set the enable flag of this group.
     *
     * @param flag the enable state of this group.
     */
    public void setEnabled(boolean flag) {
        // Any value is accepted; there is nothing to validate.
        enabled = flag;
    }


    /**
     * Returns the enable state of this group.
     *
     * @return the enabled state of this group.
     */
    public boolean isEnabled() {
        return enabled;
    }


    /**
     * Set the number of channels for this group.
     *
     * @param num the number of channels.
     * @exception IllegalArgumentException if the number of channels has
     *            a value less than 0 or greater than 65535.
     */
    public void setNumChannels(int num) {
        // The range matches the constructor: 0 through 65535 inclusive.
        if (num < 0 || num > 65535) {
            throw new IllegalArgumentException(
                "invalid number of channels: " + num);
        }
        this.channels = num;
    }


    /**
     * Returns the number of channels in this group.
     *
     * @return the number of channels in this group.
     */
    public int getNumChannels() {
        return channels;
    }


    /**
     * Returns a string representation of this configuration.
     *
     * @return a string representation of this configuration.
     */
    public String toString() {
        return "GroupConfig[" + paramString() + ']';
    }


    /**
     * Returns a parameter string for this configuration.
     *
     * @return a parameter string for this configuration.
     */
    public String paramString() {
        // clazz is non-null for any constructed instance. Channels is read through getNumChannels,
        // so a subclass override of that method shows here.
        return super.paramString() + 
               ",clazz=" + clazz.getName() + 
               ",id=" + id + 
               ",type=" + type + 
               ",enabled=" + enabled +
               ",channels=" + getNumChannels() ;
    }


    //--------------------- Begin ConfigCustomizer Methods --------------------


    /**
     * Returns the customizer component for this configuration.
     *
     * @return the customizer component for this configuration.
     */
    private JComponent getCustomizer() {
        // The anonymous panel writes edited values straight into the enclosing GroupConfig, and
        // only when canClose succeeds.
        return new ConfigCustomizerPanel() {

            // The class must be a Channel subtype, and its name must not exceed MAX_CLASS_LENGTH,
            // the same two rules as the constructor.
            private final ExpressionPanel clazz =
                newExpressionPanel("Channel Class", Class.class, false,
                                   getChannelClass(),
                                   new ExpressionVetoer[] {
                                       new ClassExpressionVetoer(Channel.class),
                                       new ExpressionVetoer() {
                                           public void veto(Expression expr,
                                                            Object result)
                                             throws ExpressionVetoException {
                                               try {
                                                   // Node and Selection results pass without a length
                                                   // check. Only a Class result is measured.
                                                   if (result instanceof Node ||
                                                       result instanceof Selection) {
                                                        return;
                                                   }
                                                   if (result instanceof Class) {
                                                       // Same measure as the constructor: the fully
                                                       // qualified name length.
                                                       int length = ((Class) result).getName().length();
                                                        if (length > MAX_CLASS_LENGTH) {
                                                            throw new ExpressionVetoException("result of invalid length; expecting maximum length of: " + MAX_CLASS_LENGTH);
                                                        }
                                                   }
                                               } catch (ExpressionVetoException e) {
                                                   // This is rethrown unchanged, so the length message
                                                   // is not wrapped by the generic catch below.
                                                   throw e;
                                               } catch (Exception e) {
                                                   // Any other failure while inspecting the result
                                                   // becomes a veto instead of escaping the panel.
                                                   throw 
                                                       new ExpressionVetoException("unable to compare result", e);
                                               }
                                           }
                                       }
                                   });

            // Same 0 to 65535 bounds as the constructor's id check.
            private final ExpressionPanel id = 
                newExpressionPanel("Id", Integer.class, false,
                                   Integer.valueOf(getId()),
                                   new IntegerExpressionVetoer(0, 65535, false));

            // A minimum of 1 mirrors the constructor's rejection of an empty type.
            private final ExpressionPanel type = 
                newExpressionPanel("Type", String.class, false,
                                   getType(),
                                   new StringLengthExpressionVetoer(1, MAX_TYPE_LENGTH));

            // There is no vetoer because a Boolean has no range to enforce.
            private final ExpressionPanel enabled = 
                newExpressionPanel("Enabled", Boolean.class, false,
                                   GroupConfig.this.isEnabled() ? Boolean.TRUE : Boolean.FALSE);

            private final ExpressionPanel channels =
                newExpressionPanel("Num Channels", Integer.class, false,
                                   Integer.valueOf(getNumChannels()),
                                   new IntegerExpressionVetoer(0, 65535, false));

            {
                // Preloads the three known channel classes as choices in the class panel.
                clazz.addItems(new Object[] { CallControlChannel.class,
                                              DialogChannel.class,
                                              EmailControlChannel.class });

                // The properties resource is optional. If it is not found, the type panel is left
                // without them and the customizer still opens.
                try {
                    type.setProperties(
                        Config.getProperties("GroupConfig.type.properties"));
                } catch (ConfigNotFoundException e) { }
                // Panels are added in schema column order, class through channels.
                add(new JComponent[] { clazz, id, type, enabled, channels });
            }

            // A false return leaves every field of this configuration untouched.
            public boolean canClose() {

                // Delegate to parse each panel
                if (!parseAll()) {
                    return false;
                }

                // All values are valid, update this configuration
                Object c = clazz.evaluate();
                Object i = id.evaluate();
                Object t = type.evaluate();
                Object e = enabled.evaluate();
                Object n = channels.evaluate();
                // All five values must evaluate. If any one is ERROR, nothing is written, so the
                // configuration is never half updated from the panel.
                if (c != ExpressionPanel.ERROR &&
                    i != ExpressionPanel.ERROR &&
                    t != ExpressionPanel.ERROR &&
                    e != ExpressionPanel.ERROR &&
                    n != ExpressionPanel.ERROR) {
                    // The values reaching here have passed the panel vetoers, which enforce the
                    // same ranges as the constructor.
                    GroupConfig.this.clazz = (Class) c;
                    GroupConfig.this.id = ((Integer) i).intValue();
                    GroupConfig.this.type = (String) t;
                    GroupConfig.this.setEnabled(((Boolean) e).booleanValue());
                    GroupConfig.this.setNumChannels(((Integer) n).intValue());
                    return true;
                }
                return false;
            }

        };
    }


    //---------------------- End ConfigCustomizer Methods ---------------------


    //---------------------- Start Merge Method -------------------------------


    /**
     * Copies all changed items from the parent into the base if such items
     * have been changed by any other child as well as this child. If the parent
     * changes the item and this child has not changed the item, then the
     * change is applied to the child. If the child and parent both change the
     * item, then this member is called to resolve the ambiguity. This class
     * requires no special merge resolution.
     *
     * @param src the source child with the updated values. This is not
     *            <tt>null</tt>.
     * @param base the base original values of the config. This value may
     *             be <tt>null</tt>.
     * @param dest the destination parent with the values to be changed.
     *            This is not <tt>null</tt>.
     * @exception ConfigMergeException if a resolution could not be reached.
     */
    private void mergeObject(Config src,
                             Config base,
                             Config dest)
      throws ConfigMergeException {
   }


    //---------------------- End Merge Method ---------------------------------


    //--------------------- Begin Import/Export Methods -----------------------


    /**
     * Imports the object from the specified channel group configuration
     * import record.
     *
     * @param record the channel group configuration import record.
     * @exception IOException if an I/O exception occurred while reading
     *            the configuration record.
     * @exception ClassNotFoundException if a class could not be located.
     */
    private void importObject(ConfigImportRecord record)
      throws IOException, ClassNotFoundException {
        // The version comes from the record's schema, not from SCHEMA, so an older stored record
        // can be detected.
        int v = record.getSchema().getVersion();
        if (v == SCHEMA.getVersion()) {
            // The versions match, so the columns are read directly with no translation.
            importObjectCurrentVersion(record);
        } else {
            importObjectIncompatibleVersion(v, record);
            // This runs only if the translation returns normally, and it marks the object as
            // holding current-schema data.
            super.setSchema(SCHEMA);
        }
    }


    /**
     * Exports this channel configuration to the specified channel
     * configuration export record.
     *
     * @param record the channel configuration export record.
     * @exception IOException if an I/O error occurred while writing the
     *            configuration record.
     */
    private void exportObject(ConfigExportRecord record) throws IOException {
        // Each column index and write type must match importObjectCurrentVersion: Object, int,
        // Object, boolean, int.
        record.writeObject(CLASS_INDEX, clazz);
        record.writeInt(ID_INDEX, id);
        record.writeObject(TYPE_INDEX, type);
        record.writeBoolean(ENABLED_INDEX, enabled);
        record.writeInt(CHANNELS_INDEX, channels);
    }


    /**
     * Imports the object from the specified channel group configuration
     * import record. This method supports the latest version in which to
     * import the object. In general, importing objects using a version
     * that is different from the current requires translation between the
     * older and current versions.
     *
     * @param record the channel group configuration import record.
     * @exception IOException if an I/O exception occurred while reading
     *            the configuration record.
     * @exception ClassNotFoundException if a class could not be located.
     */
    private void importObjectCurrentVersion(ConfigImportRecord record)
      throws IOException, ClassNotFoundException {
        // The reads mirror exportObject index for index and type for type. No range or null checks
        // from the constructor are applied to the values read.
        clazz = (Class) record.readObject(CLASS_INDEX);
        id = record.readInt(ID_INDEX);
        type = (String) record.readObject(TYPE_INDEX);
        enabled = record.readBoolean(ENABLED_INDEX);
        channels = record.readInt(CHANNELS_INDEX);
    }


    /**
     * Imports the object from the specified channel group configuration
     * import record. This method supports importing objects using a
     * schema version that is different from the current version.
     *
     * @param version the schema version.
     * @param record the channel group configuration import record.
     * @exception IOException if an I/O exception occurred while reading
     *            the configuration record.
     * @exception ClassNotFoundException if a class could not be located.
     */
    private void importObjectIncompatibleVersion(int version,
                                                 ConfigImportRecord record)
      throws IOException, ClassNotFoundException {

        // Only the current schema version is supported
        throw new IOException("unsupported schema version: " + version);
    }


    //---------------------- End Import/Export Methods ------------------------


    //--------------------- Begin Object Stream Methods -----------------------


    /**
     * Imports the object from the specified object input stream. The object's
     * fields are read in the same order and type as when they are written.
     *
     * @param in the object input stream.
     * @exception IOException if an I/O error has occurred.
     * @exception ClassNotFoundException if a class was not found.
     */
    private void importObject(ObjectInputStream in)
      throws IOException, ClassNotFoundException {
        // The version int precedes any data in this block.
        int v = in.readInt();
        if (v == CURRENT_SERIAL_VERSION) {
            importObjectCurrentVersion(in);
        } else {
            // Every version other than the current one ends in an IOException.
            importObjectIncompatibleVersion(v, in);
        }
    }


    /**
     * Exports the object to the specified object output stream. The object's
     * fields are written. This method should export fields in the same order
     * and type as required when imported. It is only necessary to save object
     * state that must be remembered.
     *
     * @param out the object output stream.
     * @exception IOException if an I/O error has occurred.
     */
    private void exportObject(ObjectOutputStream out)
      throws IOException {
        // The version is written first so that importObject can read it before anything else.
        out.writeInt(CURRENT_EXPORT_VERSION);
        exportObjectCurrentVersion(out);
    }


    /**
     * Imports the object from the specified object input stream. The object's
     * fields are read in the same order and type as when they are written.
     * This method handles the default (current) object version.
     *
     * @param in the object input stream.
     * @exception IOException if an I/O error has occurred.
     * @exception ClassNotFoundException if a class was not found.
     */
    private void importObjectCurrentVersion(ObjectInputStream in)
      throws IOException, ClassNotFoundException {
    }


    /**
     * Exports the object fields to the specified object output stream. The
     * object's fields are written in the same order and type as when they are
     * imported. This method handles the default (current) object version.
     *
     * @param out the object output stream.
     * @exception IOException if an I/O error has occurred.
     */
    private void exportObjectCurrentVersion(ObjectOutputStream out)
      throws IOException {
    }


    /**
     * Imports the object from the specified object input stream. This method
     * handles reading objects using version formats other than the default
     * (current) version.
     *
     * @param version the object version format.
     * @param in the object input stream.
     * @exception IOException if an I/O error has occurred.
     * @exception ClassNotFoundException if a class was not found.
     */
    private void importObjectIncompatibleVersion(int version,
                                                 ObjectInputStream in)
      throws IOException, ClassNotFoundException {

        // Only the current version format is supported
        throw new IOException("unsupported version format: " + version);
   }


    /**
     * Imports the object from the specified input stream. The version
     * format is read first, followed by the fields of this class and
     * the exported object data.
     *
     * @param in the object input stream.
     * @exception IOException if an I/O error has occurred.
     * @exception ClassNotFoundException if a class was not found.
     * @see java.io.Serializable
     */
    private void readObject(ObjectInputStream in)
      throws IOException, ClassNotFoundException {
        // The stream layout is the serial version, the five fields, then the export block. For id
        // 7 that is: int 1, Class, int 7, String, boolean, int channels, int 1.
        int v = in.readInt();
        if (v == CURRENT_SERIAL_VERSION) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
        // This must come after the fields, mirroring the order in writeObject, or the field reads
        // would consume the wrong data.
        importObject(in);
    }


    /**
     * Exports the object to the specified output stream. All objects
     * must provide a special writer to save the object state.
     *
     * @param out the object output stream.
     * @exception IOException if an I/O error has occurred.
     * @see java.io.Serializable
     */
    private void writeObject(ObjectOutputStream out)
      throws IOException {
        // The order must stay version, fields, export block, because readObject consumes the
        // stream in exactly this sequence.
        out.writeInt(CURRENT_SERIAL_VERSION);
        writeObjectCurrentVersion(out);
        exportObject(out);
    }


    /**
     * Imports the object from the specified input stream using the latest
     * (current) format.
     *
     * @param in the object input stream.
     * @exception IOException if an I/O error has occurred.
     * @exception ClassNotFoundException if a class was not found.
     * @see java.io.Serializable
     */
    private void readObjectCurrentVersion(ObjectInputStream in) 
      throws IOException, ClassNotFoundException {
        // The reads mirror writeObjectCurrentVersion: Object, int, Object, boolean, int. The
        // values are not checked against the constructor ranges.
        clazz = (Class) in.readObject();
        id = in.readInt();
        type = (String) in.readObject();
        enabled = in.readBoolean();
        channels = in.readInt();
    }


    /**
     * Exports the object to the specified output stream using the latest
     * (current) format. All objects must provide a special writer to save
     * the object state.
     *
     * @param out the object output stream.
     * @exception IOException if an I/O error has occurred.
     * @see java.io.Serializable
     */
    private void writeObjectCurrentVersion(ObjectOutputStream out) 
      throws IOException {
        // Changing this order or any type breaks readObjectCurrentVersion for every stored stream.
        out.writeObject(clazz);
        out.writeInt(id);
        out.writeObject(type);
        out.writeBoolean(enabled);
        out.writeInt(channels);
    }


    /**
     * Imports the object from the specified object input stream using a
     * format other than the default (current) format.
     *
     * @param version the version format.
     * @param in the object input stream.
     * @exception IOException if an I/O error has occurred.
     * @exception ClassNotFoundException if a class was not found.
     */
    private void readObjectIncompatibleVersion(int version,
                                               ObjectInputStream in)
      throws IOException, ClassNotFoundException {

        // Only the current version format is supported
        throw new IOException("unsupported version format: " + version);
   }

    //---------------------- End Object Stream Methods ------------------------


}
