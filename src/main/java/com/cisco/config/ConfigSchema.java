package com.cisco.config;

import com.cisco.util.Currency;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * <code>ConfigSchema</code> describes the columns, key, and blob of a
 * particular version of a {@link Config} interface. The blob type is one of
 * the <i>BLOB_TYPE</i> constants, e.g. <i>STREAM_BLOB</i>.
 */
public final class ConfigSchema implements Serializable
{
    /**
     * The maximum number of columns in version one streams.
     */
    public static final int MAX_COLUMNS_VERSION_ONE = 10;


    /**
     * The maximum number of columns in version two streams.
     */
    public static final int MAX_COLUMNS_VERSION_TWO = 25;

    public static final int MAX_COLUMNS = 31;

    /**
     * Blob type values; these must not be changed.
     */
    public static final int STREAM_BLOB = 0;

    public static final int OBJECT_STREAM_BLOB = 1;

    public static final int NATIVE_STREAM_BLOB = 2;


    /**
     * Returns the current version of this class, which allows a stream to
     * detect versioning inconsistencies.
     */
    private static int getVersionID() {
        return 4;
    }


    private static final int CURRENT_VERSION= getVersionID();

    static final long serialVersionUID= 3322227272838373723L;

    private Class clazz;
    private int version;
    private Column[] columns;
    private ConfigMap configmap;
    private int[] key;
    private int blobType;

    /**
     * Internal constructor only.
     *
     * @param _in the native stream
     * @exception java.lang.NullPointerException - if _in is null
     */
    ConfigSchema(ConfigNativeInputStream _in)
    {
        if (_in == null)
            throw new NullPointerException("invalid null stream");
    }

    /**
     * Invalid constructor for the registry.
     *
     * @exception java.lang.IllegalStateException - <b>always</b>
     */
    protected ConfigSchema()
    {
        throw new IllegalStateException("invalid constructor");
    }

    /**
     * Constructor for schemas for clazz and version that have no columns or key
     * and whose blob is stored as a java object stream.
     * @param _clazz the interface to construct the schema for
     * @param _version the schema version for _clazz
     * @exception java.lang.NullPointerException - if _clazz is null
     * @exception java.lang.IllegalArgumentException - if _clazz is not a valid
     *            Config interface <b>or</b> if _version is less than one
     *            <b>or</b> greater than 255.
     * @see Config#checkConfigClass
     */
    public ConfigSchema(Class _clazz, int _version)
    {
        this(_clazz, _version, null, OBJECT_STREAM_BLOB);
    }

    /**
     * Constructor for schemas for clazz and version that have no columns or key
     * and whose blob is stored as a specific stream type.
     * @param _clazz the interface to construct the schema for
     * @param _version the schema version for _clazz
     * @param _blobType the blob type enum
     * @exception java.lang.NullPointerException - if _clazz is null
     * @exception java.lang.IllegalArgumentException - if _clazz is not a valid
     *            Config interface <b>or</b> if _version is less than one
     *            <b>or</b> greater than 255.
     * @see Config#checkConfigClass
     */
    public ConfigSchema(Class _clazz, int _version, int _blobType)
    {
        this(_clazz, _version, null, _blobType);
    }

    /**
     * Constructor for schemas for clazz with specified columns for version that
     * is stored as a java object stream and has no key.
     * @param _clazz the interface to construct the schema for
     * @param _version the schema version for clazz
     * @param _columns the columns for the schema
     * @exception java.lang.NullPointerException - if _clazz is null
     * @exception java.lang.IllegalArgumentException - if _clazz is not a valid
     *            Config interface <b>or</b> if _version is less than one
     *            <b>or</b> greater than 255, <b>or</b>
     *            if a column has a duplicate name.
     * @see Config#checkConfigClass
     * @see Column#Column(String,Class)
     */
    public ConfigSchema(Class _clazz, int _version, Column[] _columns)
    {
        this(_clazz, _version, _columns, null, OBJECT_STREAM_BLOB);
    }

    /**
     * Constructor for schemas for clazz with specified columns for version, that
     * is stored as a specific stream type, and with no key.
     * @param _clazz the interface to construct the schema for
     * @param _version the schema version for clazz
     * @param _columns the columns for the schema
     * @param _blobType the stream type to store the clazz objects in
     *
     * @exception java.lang.NullPointerException - if _clazz is null
     * @exception java.lang.IllegalArgumentException - if _clazz is not a valid
     *            Config interface <b>or</b> if _version is less than one
     *            <b>or</b> greater than 255, <b>or</b>
     *            if a column has a duplicate name.
     * @see Config#checkConfigClass
     * @see Column#Column(String,Class)
     */
    public ConfigSchema(Class _clazz, int _version, Column[] _columns, int _blobType)
    {
        this(_clazz, _version, _columns, null, _blobType);
    }

    /**
     * Constructor for schemas for clazz with specified columns for version that
     * is stored as a java object stream and has specified key.
     * @param _clazz the interface to construct the schema for
     * @param _version the schema version for clazz
     * @param _columns the columns for the schema
     * @param _key the key for the schema
     *
     * @exception java.lang.NullPointerException - if _clazz is null
     * @exception java.lang.IllegalArgumentException - if _clazz is not a valid
     *            Config interface <b>or</b> if _version is less than one
     *            <b>or</b> greater than 255, <b>or</b>
     *            if a column has a duplicate name.
     * @see Config#checkConfigClass
     * @see Column#Column(String,Class)
     */
    public ConfigSchema(Class _clazz, int _version, Column[] _columns, int[] _key)
    {
        this(_clazz, _version, _columns, _key, OBJECT_STREAM_BLOB);
    }

    /**
     * Constructor for schemas for clazz with specified columns for version that
     * is stored as a specific stream type, has specified key and a copy of
     * the specified config map.
     * @param _clazz the interface to construct the schema for
     * @param _version the schema version for clazz
     * @param _columns the columns for the schema
     * @param _key the key for the schema
     * @param _blobType the stream type to store the clazz objects in
     * @param _configmap the config map to copy
     * @exception java.lang.NullPointerException - if _clazz or _configmap is null
     * @exception java.lang.IllegalArgumentException - if _clazz is not a valid
     *            Config interface <b>or</b> if _version is less than one
     *            <b>or</b> greater than 255, <b>or</b>
     *            if a column has a duplicate name,
     *            <b>or</b> if a key index is invalid <b>or</b> if a key index
     *            is defined twice <b>or</b> if the blob type is invalid.
     * @see Config#checkConfigClass
     * @see Column#Column(String,Class)
     */
    public ConfigSchema(Class _clazz, int _version, Column[] _columns, int[] _key, int _blobType, ConfigMap _configmap)
    {
        this(_clazz, _version, _columns, _key, _blobType);
        _configmap= new ConfigMap(_configmap.class1, _configmap.class2, _configmap.class1Key, _configmap.class2Key, _configmap.capability);
        configmap= _configmap;
    }


    public ConfigSchema(Class _clazz, int _version, Column[] _columns, int[] _key, int _blobType)
    {
        Config.checkConfigClass(_clazz);
        clazz= _clazz;

        if (_version < 1 || _version > 255)
            throw new IllegalArgumentException("invalid version: " + _version);

        version= _version;

        if ( _columns == null) {
            _columns= new Column[0];
        }

        if (_columns.length > MAX_COLUMNS)
            throw new IllegalArgumentException("too many columns: " + _columns.length);

        Column[] cols = new Column[MAX_COLUMNS];
        for (int i=0; i<_columns.length; i++) {
            Column c = _columns[i];
            if (c == null) {
                continue;
            }

            // check duplicate name
            for (int j=i+1; j<_columns.length; j++) {
                Column cc = _columns[j];
                if (cc == null) {
                    continue;
                }

                if (c.name.equals(cc.name)) {
                    throw new IllegalArgumentException("duplicate column name: " + c.name);
                }
            }

            // a column already placed in a schema is copied before its index is set
            if (c.index != -1) {
                c= new ConfigSchema.Column(c);
            }
            c.index= i;

            cols[i]= c;
        }

        columns= cols;

        if (_key == null) {
            _key= new int[0];
        }
        else {
            if (_key.length > MAX_COLUMNS)
                throw new IllegalArgumentException("invalid key length: " + _key.length);

            int[] ks= new int[_key.length];
            for (int i=0; i<_key.length; i++) {
                int col= _key[i];
                if (col < 0 || col >= MAX_COLUMNS) {
                    throw new IllegalArgumentException("invalid column: " + col);
                }

                if (cols[col] == null) {
                    throw new IllegalArgumentException("undefined column: " + col);
                }

                // check duplicate
                for (int j=i+1; j<_key.length; j++) {
                    if (col == _key[j]) {
                        throw new IllegalArgumentException("duplicate key: " + col);
                    }
                }

                ks[i]= col;
            }

            _key= ks;
        }

        key= _key;

        if (_blobType < STREAM_BLOB || _blobType > NATIVE_STREAM_BLOB)
            throw new IllegalArgumentException("invalid blob type: " + _blobType);

        blobType= _blobType;

        configmap= null;
    }

    int[] getRawKey() {
        return key;
    }

    /**
     * Returns the object's config class.
     * @return the config class
     */
    public Class getConfigClass()
    {
        return clazz;
    }

    /**
     * Returns the schema's version, which is in the range 1..255, inclusive.
     * @return the schema's version
     */
    public int getVersion()
    {
        return version;
    }

    /**
     * Returns the schema's canonical name. The canonical name is the short
     * class name, plus version if version > 1.
     * @return the schema's canonical name
     */
    public String getName()
    {
        String name= clazz.getName();
        int i= name.lastIndexOf('.');
        if (i != -1) {
            name= name.substring(i+1);
        }

        if (version > 1)
            name= name + '#' + version;

        return name;
    }

    /**
     * Returns an array of the key columns' 0-based indexes. This array is safe
     * to read or write.
     * @return the key indices
     */
    public int[] getKey()
    {
        int[] k= new int[key.length];
        System.arraycopy(key, 0, k, 0, key.length);
        return k;
    }

    /**
     * Returns the number of column slots for the schema.
     * @return the number of column slots
     */
    public int getColumnLength()
    {
        return columns.length;
    }

    /**
     * Returns the column for the specified 0-based column index.
     * @param _index the column index
     * @return the column
     */
    public Column getColumn(int _index)
    {
        return columns[_index];
    }

    /**
     * Returns the column for the specified name.
     * @param _name the column name
     */
    public Column getColumn(String _name)
    {
        for (int i=0; i<columns.length; i++) {
            Column c= columns[i];
            if (c == null)
                continue;
            if (c.name.equals(_name))
                return c;
        }

        return null;
    }

    /**
     * Returns the blob type (either <i>STREAM_BLOB</i>, <i>OBJECT_STREAM_BLOB</i>,
     * or <i>NATIVE_STREAM_BLOB</i>) that the blob of the schema's class is
     * stored in.
     */
    public int getBlobType()
    {
        return blobType;
    }


    public ConfigMap getConfigMap()
    {

        return configmap;
    }


    //-------------------------------------------------------------------------

    /**
     * Returns true if and only if <code>_schema</code> is compatible with
     * this schema. Two schemas are compatible if they have the same config
     * class and their key columns match in name and type.
     * @return true if the schemas are compatible
     */
    public boolean isCompatible(ConfigSchema _schema)
    {
        if (_schema == this)
            return true;

        if (_schema == null) {
            return false;
        }

        if (clazz != _schema.clazz) {
            return false;
        }

        if (key.length != _schema.key.length) {
            return false;
        }

        for (int i=0; i<key.length; i++) {
            Column c= columns[key[i]];
            Column sc= _schema.columns[_schema.key[i]];
            if (!c.name.equals(sc.name) || !c.type.equals(sc.type)) {
                return false;
            }
        }

        return true;
    }

    public int hashCode()
    {
        int h= clazz.hashCode();
        for (int i=0; i<columns.length; i++) {
            if (columns[i] != null) {
                h ^= columns[i].hashCode();
            }
        }
        return h;
    }

    public boolean equals(Object _object)
    {
        if (_object instanceof ConfigSchema) {
            ConfigSchema _cs= (ConfigSchema)_object;
            return version == _cs.version
                && clazz == _cs.clazz
                && Arrays.equals(key, _cs.key)
                && Arrays.equals(columns, _cs.columns);
        }
        else {
            return false;
        }
    }

    public String toString()
    {
        StringBuffer buf= new StringBuffer(256);
        buf.append("ConfigSchema[")
            .append(getName())
            .append(',')
            .append("key[");

        for (int i=0; i<key.length; i++) {
            if (i != 0) {
                buf.append(',');
            }
            buf.append(columns[key[i]].getName());
        }


        buf.append("],columns[");
        for (int i=0; i<columns.length; i++) {
            if (i != 0) {
                buf.append(',');
            }
            Column c= columns[i];
            if (c != null) {
                buf.append(c);
            }
        }
        buf.append("],blob=");

        switch (blobType) {
        case STREAM_BLOB:
            buf.append("STREAM");
            break;
        case OBJECT_STREAM_BLOB:
            buf.append("OBJECT_STREAM");
            break;
        case NATIVE_STREAM_BLOB:
            buf.append("NATIVE_STREAM");
            break;
        default:
            buf.append(blobType);
            break;
        }

        buf.append(']');
        return buf.toString();
    }

    //-------------------------------------------------------------------------

    /**
     * Reads this object out of the specified input stream. The stream's objects
     * must be read in the order they were written.
     * @param _in the stream to read from
     * @exception java.io.IOException if there is an error reading the stream
     * @exception ClassNotFoundException if the object cannot be constructed
     *            because the class is not found
     */
    private void readObject(ObjectInputStream _in)
        throws IOException, ClassNotFoundException
    {
        int v= _in.readInt();
        if (v == getVersionID())
            readObjectCurrentVersion(_in);
        else
            readObjectIncompatibleVersion(v, _in);
    }

    /**
     * Writes this object to the specified output stream. The stream's objects
     * must be read in the order they were written.
     * @param _out the stream to write to
     * @exception java.io.IOException if there is an error writing to the stream
     */
    private void writeObject(ObjectOutputStream _out)
        throws IOException
    {
        _out.writeInt(getVersionID());
        writeObjectCurrentVersion(_out);
    }

    //----------------------------------

    private void readObjectVersionOne(ObjectInputStream _in)
        throws IOException, ClassNotFoundException
    {
        clazz= (Class)_in.readObject();
        version= _in.readInt();
        Column[] col = (Column[])_in.readObject();
        if (col.length == MAX_COLUMNS) {
            columns = col;
        } else {
            columns= new Column[MAX_COLUMNS];
            System.arraycopy(col, 0, columns, 0, MAX_COLUMNS_VERSION_ONE);
            for (int i = MAX_COLUMNS_VERSION_ONE; i < MAX_COLUMNS; i++) {
                columns[i] = null;
            }
        }
        key= (int[])_in.readObject();
        blobType= _in.readInt();
    }

    private void readObjectCurrentVersion(ObjectInputStream _in)
        throws IOException, ClassNotFoundException
    {
        clazz= (Class)_in.readObject();
        version= _in.readInt();
        columns= (Column[])_in.readObject();
        key= (int[])_in.readObject();
        blobType= _in.readInt();
        configmap= (ConfigMap)_in.readObject();
    }

    private void writeObjectCurrentVersion(ObjectOutputStream _out)
        throws IOException
    {
        _out.writeObject(clazz);
        _out.writeInt(version);
        _out.writeObject(columns);
        _out.writeObject(key);
        _out.writeInt(blobType);
        _out.writeObject(configmap);
    }

    private void readObjectIncompatibleVersion(int _v, ObjectInputStream _in)
        throws IOException, ClassNotFoundException
    {
        if (_v == 1)
            readObjectVersionOne(_in);
        else if (_v == 2)
            readObjectVersionTwo(_in);
        else
            throw new IOException("unsupported version format: " + _v);
    }

    //----------------------------------
    
    /**
     * Reads this object out of the specified input stream. The stream's objects
     * must be read in the order they were written.
     * @param _in the stream to read from
     * @exception java.io.IOException if there is an error reading the stream
     * @exception ClassNotFoundException if the object cannot be constructed
     *            because the class is not found
     */
    void readObject(ConfigNativeInputStream _in)
        throws IOException, ClassNotFoundException
    {
        int v= _in.readINT();
        if (v == getVersionID())
            readObjectCurrentVersion(_in);
        else
            readObjectIncompatibleVersion(v, _in);
    }

    /**
     * Writes this object to the specified output stream. The stream's objects
     * must be read in the order they were written.
     * @param _out the stream to write to
     * @exception java.io.IOException if there is an error writing to the stream
     */
    void writeObject(ConfigNativeOutputStream _out)
        throws IOException
    {
        _out.writeINT(getVersionID());
        writeObjectCurrentVersion(_out);
    }

    //----------------------------------

    private void readObjectVersionOne(ConfigNativeInputStream _in)
        throws IOException, ClassNotFoundException
    {
        clazz= (Class)_in.readOBJECT();
        version= _in.readINT();
        Column[] col = (Column[])_in.readOBJECT();
        if (col.length == MAX_COLUMNS) {
            columns = col;
        } else {
            columns= new Column[MAX_COLUMNS];
            System.arraycopy(col, 0, columns, 0, MAX_COLUMNS_VERSION_ONE);
            for (int i = MAX_COLUMNS_VERSION_ONE; i < MAX_COLUMNS; i++) {
                columns[i] = null;
            }
        }
        key= (int[])_in.readOBJECT();
        blobType= _in.readINT();
    }

    private void readObjectVersionTwo(ConfigNativeInputStream _in)
        throws IOException, ClassNotFoundException
    {
        clazz= (Class)_in.readOBJECT();
        version= _in.readINT();
        Column[] col = (Column[])_in.readOBJECT();
        if (col.length == MAX_COLUMNS) {
            columns = col;
        } else {
            columns= new Column[MAX_COLUMNS];
            System.arraycopy(col, 0, columns, 0, MAX_COLUMNS_VERSION_TWO);
            for (int i = MAX_COLUMNS_VERSION_TWO; i < MAX_COLUMNS; i++) {
                columns[i] = null;
            }
        }
        key= (int[])_in.readOBJECT();
        blobType= _in.readINT();
    }

    private void readObjectVersionTwo(ObjectInputStream _in)
        throws IOException, ClassNotFoundException
    {
        clazz= (Class)_in.readObject();
        version= _in.readInt();
        Column[] col = (Column[])_in.readObject();
        if (col.length == MAX_COLUMNS) {
            columns = col;
        } else {
            columns= new Column[MAX_COLUMNS];
            System.arraycopy(col, 0, columns, 0, MAX_COLUMNS_VERSION_TWO);
            for (int i = MAX_COLUMNS_VERSION_TWO; i < MAX_COLUMNS; i++) {
                columns[i] = null;
            }
        }
        key= (int[])_in.readObject();
        blobType= _in.readInt();
    }

    private void readObjectCurrentVersion(ConfigNativeInputStream _in)
        throws IOException, ClassNotFoundException
    {
        clazz= (Class)_in.readOBJECT();
        version= _in.readINT();
        columns= (Column[])_in.readOBJECT();
        key= (int[])_in.readOBJECT();
        blobType= _in.readINT();
    }

    private void writeObjectCurrentVersion(ConfigNativeOutputStream _out)
        throws IOException
    {
        _out.writeOBJECT(clazz);
        _out.writeINT(version);
        _out.writeOBJECT(columns);
        _out.writeOBJECT(key);
        _out.writeINT(blobType);
    }

    private void readObjectIncompatibleVersion(int _v, ConfigNativeInputStream _in)
        throws IOException, ClassNotFoundException
    {
        if (_v == 1)
            readObjectVersionOne(_in);
        else if (_v == 2)
            readObjectVersionTwo(_in);
        else
            throw new IOException("unsupported version format: " + _v);
    }

    //-----------------------------------------------------------------------------

    /**
     * Immutable <code>ConfigSchema</code> column.
     */
    public static final class Column implements Serializable
    {
        public static final int MAX_NAME_LENGTH= 128;
        public static final int MAX_TYPE_LENGTH= 512;
        public static final int MAX_VALUE_LENGTH= 4000;

        static final long serialVersionUID= 4848271235552520021L;

        /**
         * Returns the current version of this class, which allows a stream to
         * detect versioning inconsistencies.
         */
        private static int getVersionID() {
            return 1;
        }


        private static final int CURRENT_VERSION= getVersionID();

        private int index= -1;
        private String name;
        private Class type;

        /**
         * Internal constructor only.
         *
         * @param _in the native stream
         * @exception java.lang.NullPointerException - if _in is null
         */
        Column(ConfigNativeInputStream _in)
        {
            if (_in == null)
                throw new NullPointerException("invalid null stream");
        }

        /**
         * Invalid constructor.
         *
         * @exception java.lang.IllegalStateException - <b>always</b>
         */
        protected Column()
        {
            throw new IllegalStateException("invalid constructor");
        }

        /**
         * Private copy constructor
         */
        private Column(Column _c) {
            name= _c.name;
            type= _c.type;
        }

        public Column(String _name, Class _type)
        {
            if (_name == null) {
                throw new NullPointerException("invalid null column name");
            }
            else if (_name.length() > MAX_NAME_LENGTH) {
                throw new IllegalArgumentException("column name too long: " + _name);
            }

            if (_type == null) {
                throw new NullPointerException("invalid null column type");
            }
            else if (String.class.isAssignableFrom(_type)
                    || Integer.class.isAssignableFrom(_type)
                    || Byte.class.isAssignableFrom(_type)
                    || Short.class.isAssignableFrom(_type)
                    || Long.class.isAssignableFrom(_type)
                    || Float.class.isAssignableFrom(_type)
                    || Double.class.isAssignableFrom(_type)
                    || Boolean.class.isAssignableFrom(_type)
                    || Character.class.isAssignableFrom(_type)
                    || Date.class.isAssignableFrom(_type)
                    || TimeZone.class.isAssignableFrom(_type)
                    || Locale.class.isAssignableFrom(_type)
                    || Currency.class.isAssignableFrom(_type)
                    || Class.class.isAssignableFrom(_type))
            {
                if (_type.getName().length() > MAX_TYPE_LENGTH)
                    throw new IllegalArgumentException("column type too long: " + _type);
            } else
                throw new IllegalArgumentException("unsupported column type: " + _type);

            name= _name;
            type= _type;
        }

        public int getIndex()
        {
            return index;
        }

        public String getName()
        {
            return name;
        }

        public Class getType()
        {
            return type;
        }

        /**
         * Encodes the specific value as a string.
         * @param _val the value to encode - may be null
         * @return the encoded string
         */
        public String encode(Object _val)
        {
            if (_val instanceof TimeZone)
                return String.valueOf( ((TimeZone)_val).getRawOffset() );
            else if (_val instanceof java.util.Date)
                return String.valueOf( ((java.util.Date)_val).getTime() );
            else if (_val instanceof Boolean)
                return ((Boolean)_val).booleanValue() ? "1" : "0";
            else if (_val instanceof Class)
                return ((Class)_val).getName();
            else
                return String.valueOf(_val);
        }

        /**
         * Decodes the specified string value as this column's type.
         * @param _str the string to decode - may be null
         * @return the decoded object - may be null
         * @exception java.lang.IllegalArgumentException if _str cannot be
         *            disected as columns type or if this column has an invalid
         *            type.
         */
        public Object decode(String _str)
        {
            try {
                if (_str == null) return null;
                if (Integer.class.equals(type)) {
                    return Integer.valueOf(_str);
                }
                else if (Byte.class.equals(type)) {
                    return Byte.valueOf(_str);
                }
                else if (Short.class.equals(type)) {
                    return Short.valueOf(_str);
                }
                else if (Long.class.equals(type)) {
                    return Long.valueOf(_str);
                }
                else if (Float.class.equals(type)) {
                    return Float.valueOf(_str);
                }
                else if (Double.class.equals(type)) {
                    return Double.valueOf(_str);
                }
                else if (String.class.equals(type)) {
                    return _str;
                }
                else if (Character.class.equals(type)) {
                    if (_str.length() == 0) {
                        return Character.valueOf( '\u0000' );
                    }
                    else {
                        return Character.valueOf( _str.charAt(0) );
                    }
                }
                else if (Boolean.class.equals(type)) {
                    return "1".equals(_str) ? Boolean.TRUE : Boolean.FALSE;
                }
                else if (java.util.Date.class.equals(type)) {
                    return new java.util.Date(Long.parseLong(_str));
                }
                else if (java.sql.Time.class.equals(type)) {
                    return new java.sql.Time(Long.parseLong(_str));
                }
                else if (java.sql.Date.class.equals(type)) {
                    return new java.sql.Date(Long.parseLong(_str));
                }
                else if (java.sql.Timestamp.class.equals(type)) {
                    return new java.sql.Timestamp(Long.parseLong(_str));
                }
                else if (Locale.class.equals(type)) {
                    return com.cisco.text.LocaleFormat.parseLocale(_str);
                }
                else if (Currency.class.equals(type)) {
                    return new com.cisco.util.Currency(_str);
                }
                else if (TimeZone.class.equals(type) || SimpleTimeZone.class.equals(type)) {
                    return new SimpleTimeZone(Integer.parseInt(_str), "Config");
                }
                else if (Class.class.equals(type)) {
                    return Class.forName(_str);
                }
                else
                    throw new IllegalArgumentException("unsupported type: " + type);
            }
            catch (java.lang.IllegalArgumentException _ex) {
                throw _ex;
            }
            catch (OutOfMemoryError _ex) {
                throw _ex;
            }
            catch (StackOverflowError _ex) {
                throw _ex;
            }
            catch (ThreadDeath _ex) {
                throw _ex;
            }
            catch (ExceptionInInitializerError _ex) {
                Throwable t= (_ex.getException() != null ? _ex.getException() : _ex);
                throw new com.cisco.lang.IllegalArgumentException(t.getMessage(), t);
            }
            catch (java.lang.Throwable _ex) {
                throw new com.cisco.lang.IllegalArgumentException(_ex.getMessage(), _ex);
            }
        }

        public int hashCode()
        {
            return name.hashCode() ^ type.hashCode() ^ index;
        }

        public boolean equals(Object _object)
        {
            if (_object instanceof ConfigSchema.Column) {
                ConfigSchema.Column _c= (ConfigSchema.Column)_object;
                return index == _c.index
                    && name.equals(_c.name)
                    && type.equals(_c.type);
            }
            else {
                return false;
            }
        }

        public String toString()
        {
            return name + ':' + index + '(' + type + ')';
        }

        //----------------------------------

        /**
         * Reads this object out of the specified input stream. The stream's objects
         * must be read in the order they were written.
         * @param _in the stream to read from
         * @exception java.io.IOException if there is an error reading the stream
         * @exception ClassNotFoundException if the object cannot be constructed
         *            because the class is not found
         */
        private void readObject(ObjectInputStream _in)
            throws IOException, ClassNotFoundException
        {
            int _v= _in.readInt();
            if (_v == CURRENT_VERSION)
                readObjectCurrentVersion(_in);
            else
                readObjectIncompatibleVersion(_v, _in);
        }

        /**
         * Writes this object to the specified output stream. The stream's objects
         * must be read in the order they were written.
         * @param _out the stream to write to
         * @exception java.io.IOException if there is an error writing to the stream
         */
        private void writeObject(ObjectOutputStream _out)
            throws IOException
        {
            _out.writeInt(CURRENT_VERSION);
            writeObjectCurrentVersion(_out);
        }

        private void readObjectCurrentVersion(ObjectInputStream _in)
            throws IOException, ClassNotFoundException
        {
            index= _in.readInt();
            name= (String)_in.readObject();
            type= (Class)_in.readObject();
        }

        private void writeObjectCurrentVersion(ObjectOutputStream _out)
            throws IOException
        {
            _out.writeInt(index);
            _out.writeObject(name);
            _out.writeObject(type);
        }

        private void readObjectIncompatibleVersion(int _v, ObjectInputStream _in)
            throws IOException, ClassNotFoundException
        {
            throw new IOException("unsupported version format: " + _v);
        }

        //----------------------------------

        /**
         * Reads this object out of the specified input stream. The stream's objects
         * must be read in the order they were written.
         * @param _in the stream to read from
         * @exception java.io.IOException if there is an error reading the stream
         * @exception ClassNotFoundException if the object cannot be constructed
         *            because the class is not found
         */
        void readObject(ConfigNativeInputStream _in)
            throws IOException, ClassNotFoundException
        {
            int _v= _in.readINT();
            if (_v == CURRENT_VERSION)
                readObjectCurrentVersion(_in);
            else
                readObjectIncompatibleVersion(_v, _in);
        }

        /**
         * Writes this object to the specified output stream. The stream's objects
         * must be read in the order they were written.
         * @param _out the stream to write to
         * @exception java.io.IOException if there is an error writing to the stream
         */
        void writeObject(ConfigNativeOutputStream _out)
            throws IOException
        {
            _out.writeINT(CURRENT_VERSION);
            writeObjectCurrentVersion(_out);
        }

        private void readObjectCurrentVersion(ConfigNativeInputStream _in)
            throws IOException, ClassNotFoundException
        {
            index= _in.readINT();
            name= (String)_in.readOBJECT();
            type= (Class)_in.readOBJECT();
        }

        private void writeObjectCurrentVersion(ConfigNativeOutputStream _out)
            throws IOException
        {
            _out.writeINT(index);
            _out.writeOBJECT(name);
            _out.writeOBJECT(type);
        }

        private void readObjectIncompatibleVersion(int _v, ConfigNativeInputStream _in)
            throws IOException, ClassNotFoundException
        {
            throw new IOException("unsupported version format: " + _v);
        }
    } // ** class ConfigSchema.Column


    //-----------------------------------------------------------

    /**
     * Mapping between two config classes through their key columns.
     */
    public static final class ConfigMap implements Serializable
    {
        public static final int READWRITE= 1;
        public static final int READ= 2;

        public static final int MAX_NAME_LENGTH= 128;
        public static final int MAX_TYPE_LENGTH= 512;
        public static final int MAX_VALUE_LENGTH= 4000;

        static final long serialVersionUID= 4848271235552520021L;

        /**
         * Returns the current version of this class, which allows a stream to
         * detect versioning inconsistencies.
         */
        private static int getVersionID() {
            return 1;
        }

        private static final int CURRENT_VERSION= getVersionID();

        private String name= null;
        private Class type= null;

        private Class class1;
        private Class class2;
        private String class1Key;
        private String class2Key;
        private String[] primaryKeys;
        private int capability;

        /**
         * Internal constructor only.
         *
         * @param _in the native stream
         * @exception java.lang.NullPointerException - if _in is null
         */
        ConfigMap(ConfigNativeInputStream _in)
        {
            if (_in == null)
                throw new NullPointerException("invalid null stream");
        }

        protected ConfigMap()
        {
            throw new IllegalStateException("invalid constructor");
        }

        public ConfigMap(Class _class1, Class _class2, String _class1Key, String _class2Key, int _capability)
        {
            class1= _class1;
            class2= _class2;
            class1Key= _class1Key;
            class2Key= _class2Key;
            capability= _capability;
            primaryKeys= new String[2];
            primaryKeys[0]= _class1Key;
            primaryKeys[1]= _class2Key;
        }


        public String getName()
        {
            return name;
        }

        public String[] getKeys()
        {
            String[] k= new String[primaryKeys.length];
            System.arraycopy(primaryKeys, 0, k, 0, primaryKeys.length);
            return k;
        }

        public Class getType()
        {
            return type;
        }


        //----------------------------------

        /**
         * Reads this object out of the specified input stream. The stream's objects
         * must be read in the order they were written.
         * @param _in the stream to read from
         * @exception java.io.IOException if there is an error reading the stream
         * @exception ClassNotFoundException if the object cannot be constructed
         *            because the class is not found
         */
        private void readObject(ObjectInputStream _in)
            throws IOException, ClassNotFoundException
        {
            int _v= _in.readInt();
            if (_v == CURRENT_VERSION)
                readObjectCurrentVersion(_in);
            else
                readObjectIncompatibleVersion(_v, _in);
        }

        /**
         * Writes this object to the specified output stream. The stream's objects
         * must be read in the order they were written.
         * @param _out the stream to write to
         * @exception java.io.IOException if there is an error writing to the stream
         */
        private void writeObject(ObjectOutputStream _out)
            throws IOException
        {
            _out.writeInt(CURRENT_VERSION);
            writeObjectCurrentVersion(_out);
        }


        private void readObjectCurrentVersion(ObjectInputStream _in)
            throws IOException, ClassNotFoundException
        {
            class1= (Class)_in.readObject();
            class2= (Class)_in.readObject();
            class1Key= (String)_in.readObject();
            class2Key= (String)_in.readObject();
            capability= _in.readInt();
            primaryKeys= new String[] { class1Key, class2Key };
        }

        private void writeObjectCurrentVersion(ObjectOutputStream _out)
            throws IOException
        {
            _out.writeObject(class1);
            _out.writeObject(class2);
            _out.writeObject(class1Key);
            _out.writeObject(class2Key);
            _out.writeInt(capability);
        }

        private void readObjectIncompatibleVersion(int _v, ObjectInputStream _in)
            throws IOException, ClassNotFoundException
        {
            throw new IOException("unsupported version format: " + _v);
        }

        //----------------------------------

        /**
         * Reads this object out of the specified input stream. The stream's objects
         * must be read in the order they were written.
         * @param _in the stream to read from
         * @exception java.io.IOException if there is an error reading the stream
         * @exception ClassNotFoundException if the object cannot be constructed
         *            because the class is not found
         */
        void readObject(ConfigNativeInputStream _in)
            throws IOException, ClassNotFoundException
        {
            int _v= _in.readINT();
            if (_v == CURRENT_VERSION)
                readObjectCurrentVersion(_in);
            else
                readObjectIncompatibleVersion(_v, _in);
        }

        /**
         * Writes this object to the specified output stream. The stream's objects
         * must be read in the order they were written.
         * @param _out the stream to write to
         * @exception java.io.IOException if there is an error writing to the stream
         */
        void writeObject(ConfigNativeOutputStream _out)
            throws IOException
        {
            _out.writeINT(CURRENT_VERSION);
            writeObjectCurrentVersion(_out);
        }

        private void readObjectCurrentVersion(ConfigNativeInputStream _in)
            throws IOException, ClassNotFoundException
        {
            class1= (Class)_in.readOBJECT();
            class2= (Class)_in.readOBJECT();
            class1Key= (String)_in.readOBJECT();
            class2Key= (String)_in.readOBJECT();
            capability= _in.readINT();
            primaryKeys= new String[] { class1Key, class2Key };
        }

        private void writeObjectCurrentVersion(ConfigNativeOutputStream _out)
            throws IOException
        {
            _out.writeOBJECT(class1);
            _out.writeOBJECT(class2);
            _out.writeOBJECT(class1Key);
            _out.writeOBJECT(class2Key);
            _out.writeINT(capability);
        }

        private void readObjectIncompatibleVersion(int _v, ConfigNativeInputStream _in)
            throws IOException, ClassNotFoundException
        {
            throw new IOException("unsupported version format: " + _v);
        }
    } // ** class ConfigSchema.ConfigMap
}
