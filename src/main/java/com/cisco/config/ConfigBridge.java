package com.cisco.config;

import com.cisco.io.NativeInputStream;
import com.cisco.io.NativeOutputStream;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import javax.swing.JTabbedPane;

/**
 * ConfigBridge gives other packages access to package-private features of
 * the com.cisco.config classes.  This class bridges the gap between the
 * protected methods of Config and other agents that need access to these
 * features (e.g., storage modules have read protected records and
 * import/export methods, GUI agents need to customize configs).
 */
public final class ConfigBridge {

    /**
     * Constructor is package-private so only this package can create
     * instances.
     */
    ConfigBridge() {
    }



    /*
    ** visitor/factory methods for com.cisco.config.Config subclasses.
    */

    public Config importObject(ConfigImportRecord record)
            throws IOException, ClassNotFoundException {
        return record.importObject();
    }
    
    public void exportObject(Config obj, ConfigExportRecord record)
            throws IOException, ConfigException {
        record.exportObject(obj);
    }

    public Config newInstance(ConfigSchema schema, Class generated)
            throws InstantiationException,
                   InvocationTargetException,
                   UnsupportedOperationException {
        // Exceptions come straight from Config.newInstance; this adds no handling of its own.
        return Config.newInstance(schema, generated);
    }

    public Config mergeObject(Config updated, Config actual)
            throws IOException,
                   ClassNotFoundException,
                   com.cisco.config.ConfigMergeException {
        // The argument order matters: the call is made on actual, and updated is what gets merged
        // into it.
        return actual.mergeObject(updated);
    }

    public JTabbedPane getCustomizers(com.cisco.config.Config config) {
        return config.getCustomizers();
    }

    /*
    ** access methods for com.cisco.config.ConfigRecord subclasses.
    */

    public String[] getEncodedValues(ConfigRecord record) {
        return record.getEncodedValues();
    }

    public Object[] getValues(ConfigRecord record) {
        return record.getValues();
    }

    public byte[] getBlob(ConfigRecord record) {
        return record.getBlob();
    }

    public ConfigRecordHeader getHeader(ConfigRecord record) {
        // Builds a new header from the record on every call; nothing is cached.
        return new ConfigRecordHeader(record);
    }

    /*
    ** visitor methods for com.cisco.config.ConfigRecord subclasses.
    */

    public ConfigImportRecord clone(ConfigImportRecord src) {
        return new ConfigImportRecord(src);
    }

    public ConfigImportRecord newInstance(ConfigRecord src) {
        // Any record that is not an export record is cast to ConfigImportRecord, so another
        // ConfigRecord subclass throws ClassCastException here.
        if (src instanceof ConfigExportRecord) {
            return new ConfigImportRecord((ConfigExportRecord) src);
        } else {
            return new ConfigImportRecord((ConfigImportRecord) src);
        }
    }

    /*
    ** modifier methods for com.cisco.config.ConfigRecord subclasses.
    */

    public Object[] getKey(ConfigRecord record) {
        return record.getKey();
    }

    public void setTime(ConfigRecord record, Date time) {
        record.setTime(time);
    }

    public void setRecordId(ConfigRecord record, int id) {
        record.setRecordId(id);
    }

    public void setSecondaryId(ConfigRecord record, int id) {
        record.setSecondaryId(id);
    }

    /*
    ** access methods for com.cisco.config.ConfigRecordHeader.
    */

    public Object[] getKey(ConfigRecordHeader record) {
        return record.getKey();
    }

    /*
    ** access methods for com.cisco.config.ConfigSchema.
    */

    public int[] getKey(ConfigSchema schema) {
        // Returns the schema's raw int key, unlike the Object[] keys that records and headers
        // return.
        return schema.getRawKey();
    }

    /*
    ** access methods for com.cisco.config.ConfigQuery.
    */

    /**
     * Implements map interface to query but expects the value to have already
     * been encoded.
     */
    public String getEncodedValue(ConfigQuery query, int idx) {
        return query.getEncodedValue(idx);
    }

    /**
     * Implements map interface to query but expects the value to have already
     * been encoded.
     */
    public String getEncodedValue(ConfigQuery query, String id) {
        return query.getEncodedValue(id);
    }

    public ConfigQuery[] complete(ConfigQuery query) {
        return query.complete();
    }
    
    /*
    ** visitor methods on native streams. these are common encoders/decoders
    ** used by various com.cisco.config.Config records.
    */
    
    public Object readObject(NativeInputStream nis)
            throws IOException, ClassNotFoundException {
        // Each call wraps the stream in a fresh decoder, so anything that decoder keeps lasts for
        // one value only.
        return new ConfigNativeInputStream(nis).readOBJECT();
    }
    
    public void writeObject(Object o, NativeOutputStream nos)
            throws IOException {
        // Each call wraps the stream in a fresh encoder, so anything that encoder keeps lasts for
        // one value only.
        new ConfigNativeOutputStream(nos).writeOBJECT(o);
    }
}
