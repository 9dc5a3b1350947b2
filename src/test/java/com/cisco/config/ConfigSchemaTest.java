package com.cisco.config;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cisco.util.Currency;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

/**
 * Schemas and their columns, the encoding and decoding of column values.
 */
class ConfigSchemaTest {

    /** A Date type whose name is longer than a column name may be, but not than a type name. */
    static class DateOfATypeWhoseQualifiedNameIsLongerThanAColumnNameMayBeButStillWellWithinTheLimitThatATypeNameHas
            extends Date {
    }

    static Object roundTrip(Object o) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(b)) {
            out.writeObject(o);
        }
        return new ObjectInputStream(new ByteArrayInputStream(b.toByteArray())).readObject();
    }

    private static Object codec(Class type, Object value) {
        ConfigSchema.Column c = new ConfigSchema.Column("c", type);
        return c.decode(c.encode(value));
    }

    @Test
    void columnsEncodeAndDecodeTheirValues() {
        ConfigSchema.Column count = ExampleConfigNOS.SCHEMA.getColumn("count");
        assertEquals("42", count.encode(42));
        assertEquals(42, count.decode("42"));
        ConfigSchema.Column enabled = ExampleConfigNOS.SCHEMA.getColumn(1);
        assertEquals("1", enabled.encode(true));
        assertEquals("0", enabled.encode(false));
        assertEquals(Boolean.TRUE, enabled.decode("1"));
        assertEquals(Boolean.FALSE, enabled.decode("true"));
        assertEquals("1234", ExampleConfigNOS.SCHEMA.getColumn("start").encode(new Date(1234)));
        assertNull(count.decode(null));

        assertEquals((byte) -3, codec(Byte.class, (byte) -3));
        assertEquals((short) 300, codec(Short.class, (short) 300));
        assertEquals(5L, codec(Long.class, 5L));
        assertEquals(1.5f, codec(Float.class, 1.5f));
        assertEquals(2.25d, codec(Double.class, 2.25d));
        assertEquals('x', codec(Character.class, 'x'));
        assertEquals('\u0000', new ConfigSchema.Column("c", Character.class).decode(""));
        assertEquals(new Date(99), codec(Date.class, new Date(99)));
        assertEquals(new java.sql.Time(99), codec(java.sql.Time.class, new java.sql.Time(99)));
        assertEquals(new java.sql.Timestamp(99), codec(java.sql.Timestamp.class, new java.sql.Timestamp(99)));
        assertEquals(Locale.CANADA_FRENCH, codec(Locale.class, Locale.CANADA_FRENCH));
        assertEquals(new Currency("EUR"), codec(Currency.class, new Currency("EUR")));
        assertEquals(String.class, codec(Class.class, String.class));
        // a time zone is kept as its raw offset
        TimeZone tz = (TimeZone) codec(TimeZone.class, TimeZone.getTimeZone("Asia/Kolkata"));
        assertEquals(new SimpleTimeZone(19800000, "Config"), tz);
    }

    @Test
    void undecodableValuesAreIllegalArguments() {
        assertThrows(NumberFormatException.class, () -> new ConfigSchema.Column("c", Integer.class).decode("x"));
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
            () -> new ConfigSchema.Column("c", Class.class).decode("no.such.Type"));
        assertInstanceOf(ClassNotFoundException.class, e.getCause());
    }

    @Test
    void columnsTakeOnlyValueTypesAndBoundedNames() {
        assertThrows(IllegalArgumentException.class, () -> new ConfigSchema.Column("c", Object.class));
        assertThrows(IllegalArgumentException.class, () -> new ConfigSchema.Column("c".repeat(129), String.class));
        assertThrows(NullPointerException.class, () -> new ConfigSchema.Column(null, String.class));
        // a type name is bounded by MAX_TYPE_LENGTH, not by MAX_NAME_LENGTH
        Class longType = DateOfATypeWhoseQualifiedNameIsLongerThanAColumnNameMayBeButStillWellWithinTheLimitThatATypeNameHas.class;
        assertTrue(longType.getName().length() > ConfigSchema.Column.MAX_NAME_LENGTH);
        assertEquals(longType, new ConfigSchema.Column("d", longType).getType());
    }

    @Test
    void schemasCheckTheirColumnsKeysAndBlobType() {
        ConfigSchema.Column a = new ConfigSchema.Column("a", String.class);
        ConfigSchema.Column b = new ConfigSchema.Column("b", Integer.class);
        Class c = ExampleConfigNOS.class;
        assertThrows(IllegalArgumentException.class, () -> new ConfigSchema(c, 1, new ConfigSchema.Column[] { a, new ConfigSchema.Column("a", Long.class) }));
        assertThrows(IllegalArgumentException.class, () -> new ConfigSchema(c, 1, new ConfigSchema.Column[] { a, b }, new int[] { 2 }));
        assertThrows(IllegalArgumentException.class, () -> new ConfigSchema(c, 1, new ConfigSchema.Column[] { a, b }, new int[] { 0, 0 }));
        assertThrows(IllegalArgumentException.class, () -> new ConfigSchema(c, 0));
        assertThrows(IllegalArgumentException.class, () -> new ConfigSchema(c, 256));
        assertThrows(IllegalArgumentException.class, () -> new ConfigSchema(c, 1, 3));
        assertThrows(IllegalArgumentException.class, () -> new ConfigSchema(Config.class, 1));
        assertThrows(IllegalArgumentException.class, () -> new ConfigSchema(c, 1, new ConfigSchema.Column[32]));

        // a column already placed in a schema is copied, so both schemas keep their own index
        ConfigSchema s1 = new ConfigSchema(c, 1, new ConfigSchema.Column[] { a, b }, new int[] { 1 });
        ConfigSchema s2 = new ConfigSchema(c, 2, new ConfigSchema.Column[] { null, b, a }, new int[] { 1 }, 2);
        assertEquals(1, s1.getColumn("b").getIndex());
        assertEquals(2, s2.getColumn("a").getIndex());
        assertEquals(0, s1.getColumn("a").getIndex());
        assertEquals("ExampleConfigNOS", s1.getName());
        assertEquals("ExampleConfigNOS#2", s2.getName());
        assertEquals(ConfigSchema.OBJECT_STREAM_BLOB, s1.getBlobType());
        assertEquals(ConfigSchema.MAX_COLUMNS, s1.getColumnLength());
        assertTrue(s1.isCompatible(s2));
        assertFalse(s1.isCompatible(new ConfigSchema(c, 2, new ConfigSchema.Column[] { b, a }, new int[] { 1 })));
        assertFalse(s1.isCompatible(ExampleConfigOOS.SCHEMA));
        int[] key = s1.getKey();
        key[0] = 0;
        assertArrayEquals(new int[] { 1 }, s1.getKey());
        assertEquals("ConfigSchema[ExampleConfigNOS,key[b],columns[a:0(class java.lang.String),b:1(class java.lang.Integer)"
            + ",".repeat(29) + "],blob=OBJECT_STREAM]", s1.toString());
    }

    @Test
    void schemasAndMapsSerialize() throws Exception {
        assertEquals(ExampleConfigNOS.SCHEMA, roundTrip(ExampleConfigNOS.SCHEMA));
        ConfigSchema back = (ConfigSchema) roundTrip(ExampleConfigNOS.SCHEMA);
        assertArrayEquals(new int[] { 3, 0 }, back.getKey());
        assertEquals(ConfigSchema.NATIVE_STREAM_BLOB, back.getBlobType());

        ConfigSchema.ConfigMap map = new ConfigSchema.ConfigMap(ExampleConfigNOS.class, ExampleConfigOOS.class, "id", "type", ConfigSchema.ConfigMap.READ);
        ConfigSchema mapped = new ConfigSchema(ExampleConfigNOS.class, 1, null, null, 0, map);
        assertArrayEquals(new String[] { "id", "type" }, mapped.getConfigMap().getKeys());
        assertArrayEquals(new String[] { "id", "type" }, ((ConfigSchema) roundTrip(mapped)).getConfigMap().getKeys());
        ConfigSchema.ConfigMap mapBack = (ConfigSchema.ConfigMap) roundTrip(map);
        assertArrayEquals(new String[] { "id", "type" }, mapBack.getKeys());
    }
}
