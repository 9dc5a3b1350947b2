/*
 * Holds one configuration record: its schema, timestamp, record id, implementing class,
 * description and column data. The column data is kept either as decoded objects in values or as
 * encoded strings in evalues, plus an optional blob. getKey, hasSameKeys, matches and paramString
 * all read values when it is present and fall back to evalues otherwise. Java serialization and
 * the config native stream use the same layout: a version int, then schema, time, id, implClass,
 * description, evalues, values and blob in that order. Readers reject any other version, and after
 * a read only export records are marked closed.
 */
package com.cisco.config;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

public abstract class ConfigRecord
    implements Serializable
{
    static final long serialVersionUID = 6367262637333333333L;

    /**
     * Starting value of both id and secondaryId until a constructor or setter assigns one.
     */
    private static final int INVALID_RECORD_ID = -1;
    /**
     * Written as the first int by both writeObject paths; both readObject paths compare against it
     * before reading any field.
     */
    private static final int CURRENT_VERSION = 1;
    private static int getVersionID() {
        return CURRENT_VERSION;
    }

    private int id = INVALID_RECORD_ID;
    /**
     * Neither serialization path writes this field; of the constructors here, only the copy
     * constructor carries it over.
     */
    private transient int secondaryId = INVALID_RECORD_ID;
    private Date time;
    ConfigSchema schema;
    ConfigSchema.ConfigMap configmap;

    Class implClass = null;
    private String description = "";

    /**
     * Indexed by schema column number, in parallel with values; getKey and matches use evalues
     * only when values is null.
     */
    String[] evalues, csqvalues;
    Object[] values;
    byte[] blob;
    /**
     * Starts as the immutable empty map, so callers of getConfigProperties cannot add entries to
     * it.
     */
    protected Map<String, String> configProperties = Collections.emptyMap();

    /**
     * Set by close and by the readObject methods; checkClosed turns it into an IOException.
     */
    private transient boolean closed = false;

    /**
     * Only time is given a value (the current moment); schema, implClass and the value arrays stay
     * null until set or read.
     */
    ConfigRecord() {
        time = new Date();
    }

    /**
     * Rejects a null schema, time or implClass with NullPointerException; id and description are
     * taken as given, so description may be null.
     */
    ConfigRecord(ConfigSchema schema,
                 Date time,
                 int id,
                 Class implClass,
                 String description)
    {
        if (schema == null) {
            throw new NullPointerException("invalid null schema");
        }
        this.schema = schema;
        if (time == null) {
            throw new NullPointerException("invalid null time");
        }
        this.time = time;
        this.id = id;
        if (implClass == null) {
            throw new NullPointerException("invalid null impl class");
        }
        this.implClass = implClass;
        this.description = description;
    }

    /**
     * Shares the source's array and map references rather than copying them, so later changes to
     * elements are seen through both records. configProperties and closed are not taken from the
     * source and keep their defaults.
     */
    ConfigRecord(ConfigRecord record) {
        this.schema = record.schema;
        this.time = record.time;
        this.id = record.id;
        this.implClass = record.implClass;
        this.description = record.description;
        this.evalues = record.evalues;
        this.values = record.values;
        this.blob = record.blob;
        this.csqvalues = record.csqvalues;
        this.configmap = record.configmap;

        this.secondaryId = record.secondaryId;
    }

    /**
     * Only checks that a stream was given; the fields are filled later by
     * readObject(ConfigNativeInputStream).
     */
    ConfigRecord(ConfigNativeInputStream in) {
        if (in == null) {
            throw new NullPointerException("invalid null stream");
        }
    }

    /**
     * Builds the key by taking the column indices from schema.getRawKey() and picking the matching
     * values. Example: raw key {0, 2} with values [a, b, c] gives [a, c]. In the evalues branch,
     * each key column is decoded through its schema column, and any decode failure is wrapped with
     * the offending string. A null result in either branch throws NullPointerException.
     */
    final Object[] getKey() {
        final int[] key = schema.getRawKey();
        final Object[] k = new Object[key.length];
        if (values != null) {
            for (int i = 0; i < key.length; i++) {
                final int index = key[i];
                final Object val = values[index];
                if (val == null) {
                    throw new NullPointerException("column not exported: " + index);
                }
                k[i] = val;
            }
        } else if (evalues != null) {
            for (int i = 0; i < key.length; i++) {
                final int index = key[i];
                final ConfigSchema.Column c = schema.getColumn(index);
                if (c == null) {
                    throw new NullPointerException("column not defined: " + index);
                }
                Object val = null;
                try {
                    val = c.decode(evalues[index]);
                } catch (Exception e) {
                    throw new com.cisco.lang.IllegalArgumentException("unable to decode value: " + evalues[index], e);
                }
                if (val == null) {
                    throw new NullPointerException("column not exported: " + index);
                }
                k[i] = val;
            }
        } else {
            throw new IllegalArgumentException("no values defined");
        }
        return k;
    }

    final String[] getEncodedValues() {
        return evalues;
    }

    final Object[] getValues() {
        return values;
    }

    final byte[] getBlob() {
        return blob;
    }

    String[] getCSQValues()
    {
        return this.csqvalues;
    }

    ConfigSchema.ConfigMap getConfigMap()
    {
        return this.configmap;
    }

    void setConfigMap(ConfigSchema.ConfigMap cm)
    {
        this.configmap = cm;
    }

    final void setTime(Date time) {
        this.time = time;
    }

    final void setRecordId(int id) {
        this.id = id;
    }

    final void setSecondaryId(int id) {
        this.secondaryId = id;
    }

    final void setDescription(String description) {
        this.description = description;
    }

    /**
     * Only sets the flag; there is no way to reopen, so every later checkClosed call fails.
     */
    protected void close() throws IOException {
        closed = true;
    }

    protected final void checkClosed() throws IOException {
        if (closed) {
            throw new IOException("record closed");
        }
    }

    public final boolean isClosed() { return closed; }

    public final ConfigSchema getSchema() { return schema; }
    public final Date getTime() { return time; }
    public final int getRecordId() { return id; }
    public final int getSecondaryId() { return secondaryId; }
    public final Class getConfigImplClass() { return implClass; }
    public final String getDescription() { return description; }
    public final Map<String, String> getConfigProperties() { return configProperties; }

    /**
     * Two records match when their schemas are compatible and each key column holds equal values,
     * where null matches only null. Position i of this schema's raw key is paired with position i
     * of the other schema's raw key. Example: keys {1} and {3} compare values[1] against
     * record.values[3]. If the key is empty, the result is true without looking at any values.
     */
    public boolean hasSameKeys(ConfigExportRecord record) {
        if (record == null) return false;
        if (this.schema == null) return false;
        if (!this.schema.isCompatible(record.schema)) return false;

        final int[] key = this.schema.getRawKey();
        final int[] rkey = record.schema.getRawKey();
        // An empty key makes any two compatible records equal, even if neither has values.
        if (key.length == 0) return true;
        if ((evalues == null && values == null) ||
            record.evalues == null) return false;

        if (values != null) {
            for (int i = 0; i < key.length; i++) {
                final Object v = values[key[i]];
                final Object rv = record.values[rkey[i]];
                if (v != null ? !v.equals(rv) : rv != null) {
                    return false;
                }
            }
        } else {
            for (int i = 0; i < key.length; i++) {
                final String ev = evalues[key[i]];
                final String rev = record.evalues[rkey[i]];
                if (ev != null ? !ev.equals(rev) : rev != null) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * The query must have an equal schema, and its impl class, if set, must be a supertype of this
     * record's implClass. Then each of the first 31 column positions is checked, and only non-null
     * query entries restrict the match. The arrays read here must have at least 31 entries.
     */
    public boolean matches(ConfigQuery query) {
        if (query == null) return false;
        if (!schema.equals(query.getSchema())) return false;
        Class clazz = query.getConfigImplClass();
        if (clazz != null) {
            if (!clazz.isAssignableFrom(implClass)) {
                return false;
            }
        }

        if (values != null) {
            for (int i = 0; i < 31; i++) {
                final Object val = query.getValue(i);
                if (val != null && !val.equals(values[i])) {
                    return false;
                }
            }
        } else if (evalues != null) {
            for (int i = 0; i < 31; i++) {
                final String val = query.getEncodedValue(i);
                if (val != null && !val.equals(evalues[i])) {
                    return false;
                }
            }
        } else {
            // A record with neither values nor evalues matches no query.
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "ConfigRecord[" + paramString() + ']';
    }

    /**
     * Prints exactly 31 entries from whichever of values and evalues is non-null, and prints
     * "null" for a missing array.
     */
    public String paramString() {
        StringBuffer buf = new StringBuffer(512);
        buf.append("schema=").append(getSchema().getName());
        buf.append(",time=").append(getTime());
        buf.append(",recordId=").append(getRecordId());
        buf.append(",implClass=").append(getConfigImplClass());
        buf.append(",desc=").append(getDescription());
        buf.append(",values=");
        if (values != null) {
            buf.append('[');
            for (int i = 0; i < 31; i++) {
                if (i > 0) buf.append(", ");
                buf.append(values[i]);
            }
            buf.append(']');
        } else {
            buf.append("null");
        }
        buf.append(",evalues=");
        if (evalues != null) {
            buf.append('[');
            for (int i = 0; i < 31; i++) {
                if (i > 0) buf.append(", ");
                buf.append(evalues[i]);
            }
            buf.append(']');
        } else {
            buf.append("null");
        }
        return buf.toString();
    }

    //
    // java serialization
    //
    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // The version int comes before every field, so it must be read first to choose the layout.
        final int v = in.readInt();
        if (v == ConfigRecord.getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
        // deserialized export records start out closed
        closed = (this instanceof ConfigExportRecord);
    }

    private void writeObject(ObjectOutputStream out)
        throws IOException
    {
        out.writeInt(ConfigRecord.getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * Must read fields in exactly the order writeObjectCurrentVersion writes them; any change to
     * one side has to be mirrored on the other.
     */
    private void readObjectCurrentVersion(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        schema = (ConfigSchema)in.readObject();
        time = (Date)in.readObject();
        id = in.readInt();
        implClass = (Class)in.readObject();
        description = (String)in.readObject();
        evalues = (String[])in.readObject();
        values = (Object[])in.readObject();
        blob = (byte[])in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream out)
        throws IOException
    {
        out.writeObject(schema);
        out.writeObject(time);
        out.writeInt(id);
        out.writeObject(implClass);
        out.writeObject(description);
        out.writeObject(evalues);
        out.writeObject(values);
        out.writeObject(blob);
    }

    /**
     * No older layouts are supported, so every version other than CURRENT_VERSION ends the read
     * with an IOException.
     */
    private void readObjectIncompatibleVersion(int version,
                                               ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: " + version);
    }

    //
    // config native serialization
    //
    void readObject(ConfigNativeInputStream in)
        throws IOException, ClassNotFoundException
    {
        // Mirrors the Java readObject but reads through the native stream's typed readers.
        final int v = in.readINT();
        if (v == ConfigRecord.getVersionID()) {
            readObjectCurrentVersion(in);
        } else {
            readObjectIncompatibleVersion(v, in);
        }
        // deserialized export records start out closed
        closed = (this instanceof ConfigExportRecord);
    }

    void writeObject(ConfigNativeOutputStream out)
        throws IOException
    {
        // The version is written as a plain INT without a type id, which matches the readINT used
        // on the read side.
        out.writeINT(ConfigRecord.getVersionID());
        writeObjectCurrentVersion(out);
    }

    /**
     * id is read with readINT because it is written with writeINT. Every other field comes from
     * readOBJECT, so it is read back with whatever type id was written for it.
     */
    private void readObjectCurrentVersion(ConfigNativeInputStream in)
        throws IOException, ClassNotFoundException
    {
        schema = (ConfigSchema)in.readOBJECT();
        time = (Date)in.readOBJECT();
        id = in.readINT();
        implClass = (Class)in.readOBJECT();
        description = (String)in.readOBJECT();
        evalues = (String[])in.readOBJECT();
        values = (Object[])in.readOBJECT();
        blob = (byte[])in.readOBJECT();
    }

    private void writeObjectCurrentVersion(ConfigNativeOutputStream out)
        throws IOException
    {
        // Overload choice follows the static type of each field. schema uses the ConfigSchema
        // overload, evalues the String[] overload, values the Object[] overload (which dispatches
        // each element), and blob the byte[] overload. time, implClass and description go through
        // writeOBJECT(Object) to writeJavaOBJECT. When this runs inside an outer writeOBJECT call,
        // the stream's depth counter is above one, so no start or end magic is written for these
        // fields.
        out.writeOBJECT(schema);
        out.writeOBJECT(time);
        out.writeINT(id);
        out.writeOBJECT(implClass);
        out.writeOBJECT(description);
        out.writeOBJECT(evalues);
        out.writeOBJECT(values);
        out.writeOBJECT(blob);
    }

    /**
     * Like the Java-serialization counterpart, this always throws, so the native stream accepts
     * only the current version.
     */
    private void readObjectIncompatibleVersion(int version,
                                               ConfigNativeInputStream in)
        throws IOException, ClassNotFoundException
    {
        throw new IOException("unsupported version format: " + version);
    }

}
