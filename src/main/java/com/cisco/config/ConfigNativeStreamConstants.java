package com.cisco.config;

/**
 * Collection of constants used by the native stream.
 *
 */
interface ConfigNativeStreamConstants {

    /**
     * Magic number to start encoding of an OBJECT.
     * This number indicates that the native encoding is using
     * an encoding format different from the Java encoding of Objects.
     */
    public static final short STREAM_START_MAGIC = (short) 0xFA1;

    /**
     * Magic number to end an OBJECT.
     */
    public static final short STREAM_END_MAGIC = (short) 0xBA1;

    /**
     * Version number used for the native encoding.
     */
    public static final short STREAM_VERSION = (short) 0x0001;

    /**
     * OBJECT ID to indicate a null value.
     */
    public static final short CONFIG_NULL_ID = (short) 0x0000;

    /**
     * OBJECT ID to indicate an array of OBJECT.
     */
    public static final short CONFIG_OBJECT_ARRAY_ID = (short) 0x0001;

    /**
     * OBJECT ID to indicate an array of STRING.
     */
    public static final short CONFIG_STRING_ARRAY_ID = (short) 0x0002;

    /**
     * OBJECT ID to indicate an array of INT.
     */
    public static final short CONFIG_INT_ARRAY_ID = (short) 0x0003;

    /**
     * OBJECT ID to indicate an array of BYTES.
     */
    public static final short CONFIG_BYTE_ARRAY_ID = (short) 0x0004;

    /**
     * OBJECT ID to indicate an array of Column objects.
     */
    public static final short CONFIG_SCHEMA_COLUMN_ARRAY_ID = (short) 0x0005;

    /**
     * OBJECT ID to indicate a ConfigQuery.
     */
    public static final short CONFIG_QUERY_CLASS_ID = (short) 0x0101;

    /**
     * OBJECT ID to indicate a ConfigSchema.
     */
    public static final short CONFIG_SCHEMA_CLASS_ID = (short) 0x0102;

    /**
     * OBJECT ID to indicate a ConfigSchema.Column.
     */
    public static final short CONFIG_SCHEMA_COLUMN_CLASS_ID = (short) 0x0103;

    /**
     * OBJECT ID to indicate a ConfigRecordHeader.
     */
    public static final short CONFIG_RECORD_HEADER_CLASS_ID = (short) 0x0104;

    /**
     * OBJECT ID to indicate a ConfigImportRecord.
     */
    public static final short CONFIG_IMPORT_RECORD_CLASS_ID = (short) 0x0105;

    /**
     * OBJECT ID to indicate a ConfigExportRecord.
     */
    public static final short CONFIG_EXPORT_RECORD_CLASS_ID = (short) 0x0106;

    /**
     * OBJECT ID to indicate a String.
     */
    public static final short CONFIG_STRING_CLASS_ID = (short) 0x0A01;

    /**
     * OBJECT ID to indicate a Integer.
     */
    public static final short CONFIG_INTEGER_CLASS_ID = (short) 0x0A02;

    /**
     * OBJECT ID to indicate a Byte.
     */
    public static final short CONFIG_BYTE_CLASS_ID = (short) 0x0A03;

    /**
     * OBJECT ID to indicate a Short.
     */
    public static final short CONFIG_SHORT_CLASS_ID = (short) 0x0A04;

    /**
     * OBJECT ID to indicate a Long.
     */
    public static final short CONFIG_LONG_CLASS_ID = (short) 0x0A05;

    /**
     * OBJECT ID to indicate a Float.
     */
    public static final short CONFIG_FLOAT_CLASS_ID = (short) 0x0A06;

    /**
     * OBJECT ID to indicate a Double.
     */
    public static final short CONFIG_DOUBLE_CLASS_ID = (short) 0x0A07;

    /**
     * OBJECT ID to indicate a Boolean.
     */
    public static final short CONFIG_BOOLEAN_CLASS_ID = (short) 0x0A08;

    /**
     * OBJECT ID to indicate a Character.
     */
    public static final short CONFIG_CHARACTER_CLASS_ID = (short) 0x0A09;

    /**
     * OBJECT ID to indicate a Date.
     */
    public static final short CONFIG_DATE_CLASS_ID = (short) 0x0A0A;

    /**
     * OBJECT ID to indicate a TimeZone.
     */
    public static final short CONFIG_TIMEZONE_CLASS_ID = (short) 0x0A0B;

    /**
     * OBJECT ID to indicate a Locale.
     */
    public static final short CONFIG_LOCALE_CLASS_ID = (short) 0x0A0C;

    /**
     * OBJECT ID to indicate a Currency.
     */
    public static final short CONFIG_CURRENCY_CLASS_ID = (short) 0x0A0D;

    /**
     * OBJECT ID to indicate a Class.
     */
    public static final short CONFIG_CLASS_CLASS_ID = (short) 0x0A0E;

}
