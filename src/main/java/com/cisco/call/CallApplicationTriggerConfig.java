package com.cisco.call;

import com.cisco.app.ApplicationTriggerConfig;
import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.MutableConfigQuery;
import com.cisco.contact.ContactApplicationTriggerConfig;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A call application trigger configuration.
 */
public abstract class CallApplicationTriggerConfig
        extends ContactApplicationTriggerConfig {

    static final long serialVersionUID = 2323737373330393872L;

    /**
     * The serial format and the export format are versioned separately. Each version is written as
     * an int ahead of its data, and readers reject any value other than these.
     */
    private static final int CURRENT_SERIAL_VERSION = 1;
    private static final int CURRENT_EXPORT_VERSION = 1;

    //
    // Directory number column.
    //

    public static final String DN_COL = "misc.1";
    /**
     * Position of the directory number column (DN_COL) in the trigger schema; the query below sets
     * the value at this index.
     */
    protected static final int DN_INDEX = 7;

    //
    // Get all application triggers query methods.
    //

    public static Config[] getAllCallAppTriggers(String dn)
            throws ConfigException, IOException, ClassNotFoundException {
        //
        // Validate directory number.
        //
        if (dn == null)
            throw new NullPointerException("invalid null directory number");
        //
        // Create partial query.
        //
        MutableConfigQuery cq =
                new MutableConfigQuery(ApplicationTriggerConfig.SCHEMA, dn);
        // Only the DN column is set, so the partial query matches every trigger with this
        // directory number whatever the other columns hold.
        cq.setValue(DN_INDEX, dn);
        //
        // Query for all configured application triggers.
        //
        return Config.getAll(cq);
    }

    /**
     * Filters all application triggers down to the call triggers. If none match, the result is an
     * empty array.
     */
    public static Config[] getAllCallAppTriggers()
            throws ConfigException, IOException, ClassNotFoundException {
        Config[] appTriggers = ApplicationTriggerConfig.getAllAppTriggers();
        List callTriggers = new ArrayList(appTriggers.length);
        for (int i = 0; i < appTriggers.length; ++i) {
            if (appTriggers[i] instanceof CallApplicationTriggerConfig) {
                callTriggers.add(appTriggers[i]);
            }
        }
        // The runtime array type is CallApplicationTriggerConfig[], so callers may cast the result
        // to that type.
        return (Config[])
                callTriggers.toArray(new CallApplicationTriggerConfig[callTriggers.size()]);
    }

    //////////////////////////////////////////////////////
    //
    // CallApplicationTriggerConfig class.
    //
    //////////////////////////////////////////////////////

    /**
     * Not supported; always throws IllegalStateException.
     */
    protected CallApplicationTriggerConfig() {
        // Any subclass that chains to this constructor fails during construction.
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Constructs a call application trigger.
     *
     * @param name     The name of the trigger.
     * @param type     The trigger type.
     * @param sessions The maximum number of concurrent sessions.
     */
    public CallApplicationTriggerConfig(String name, String type,
                                        int sessions) {
        // Every call trigger binds to CallControlChannel, so the channel class is fixed here and
        // not taken from callers.
        super(CallControlChannel.class, name, type, sessions);
    }

    /**
     * Constructs a call application trigger.
     *
     * @param name     The name of the trigger.
     * @param type     The trigger type.
     * @param desc     The trigger description.
     * @param sessions The maximum number of concurrent sessions.
     */
    public CallApplicationTriggerConfig(String name, String type,
                                        String desc, int sessions) {
        super(CallControlChannel.class, name, type, desc, sessions);
    }

    //
    // Accessors:
    //

    /**
     * Returns this trigger's directory number.
     * @return The trigger's directory number.
     */
    public abstract String getDN();

    /**
     * Returns a string identifying this config.
     */
    public String toString() {
        return "CallApplicationTriggerConfig[" + paramString() + ']';
    }

    //
    // CallApplicationTriggerConfig unique data import/export
    // methods for externalization and versioning.
    //

    /**
     * Called by readObject to load the export format data.
     *
     * @param oi Object input stream.
     * @see readObjectCurrentVersion
     */
    private void importObject(ObjectInputStream oi)
            throws IOException, ClassNotFoundException {
        // Import proprietary export format data.
        int v = oi.readInt();
        // Any other export version, older or newer, ends deserialization with an IOException.
        if (v == CURRENT_EXPORT_VERSION) importObjectCurrentVersion(oi);
        else
            importObjectIncompatibleVersion(v, oi);
    }

    /**
     * Called by writeObject to save the export format data
     * with the current export version.
     *
     * @param oo Object output stream.
     * @see writeObjectCurrentVersion
     */
    private void exportObject(ObjectOutputStream oo)
            throws IOException {
        // The version int must come before the data so importObject can pick the matching reader.
        oo.writeInt(CURRENT_EXPORT_VERSION);
        exportObjectCurrentVersion(oo);
    }

    /**
     * Load object data from input stream with current export
     * version format.
     *
     * @param oi Object stream in current format.
     */
    private void importObjectCurrentVersion(ObjectInputStream oi)
            throws IOException, ClassNotFoundException {
        // no unique data.
    }

    /**
     * Write object data to output stream with current export
     * version format.
     *
     * @param oo Object stream in current format.
     */
    private void exportObjectCurrentVersion(ObjectOutputStream oo)
            throws IOException {
        // no unique data.
    }

    private void importObjectIncompatibleVersion(int version,
                                                 ObjectInputStream oi)
            throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }

    //
    // CallApplicationTriggerConfig unique data read/write methods for
    // externalization and versioning.
    //

    /**
     * Load stream data: the serial version, the data in that
     * version's format, then the export format data.
     */
    private void readObject(ObjectInputStream oi)
            throws IOException, ClassNotFoundException {
        // Import version format.
        int v = oi.readInt();
        // The read order must mirror writeObject: serial version, that version's data, then the
        // export version and export data. A mismatch misreads every later field.
        if (v == CURRENT_SERIAL_VERSION) readObjectCurrentVersion(oi);
        else
            readObjectIncompatibleVersion(v, oi);
        // Import proprietary export format data.
        importObject(oi);
    }

    /**
     * Write stream data using the current serial version.
     */
    private void writeObject(ObjectOutputStream oo)
            throws IOException {
        // Write the serial version format.
        oo.writeInt(CURRENT_SERIAL_VERSION);
        // Write the data using the specified format.
        writeObjectCurrentVersion(oo);
        // Export proprietary export format data.
        exportObject(oo);
    }

    /**
     * Import stream data using the current serial version format.
     */
    private void readObjectCurrentVersion(ObjectInputStream oi)
            throws IOException, ClassNotFoundException {
        // no unique data.
    }

    /**
     * Export data using the current serial version format.
     */
    private void writeObjectCurrentVersion(ObjectOutputStream oo)
            throws IOException {
        // no unique data.
    }

    /**
     * Handle the case of an object being deserialized
     * with an unsupported serial version format.
     */
    private void readObjectIncompatibleVersion(int version,
                                               ObjectInputStream oi)
            throws IOException, ClassNotFoundException {
        throw new IOException("unsupported version format: " + version);
    }
}
