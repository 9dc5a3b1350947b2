/*
 * Exercises the bridge that ConfigHost installs before each test: configs are exported into
 * ConfigExportRecord, stamped with a time and record id, optionally carried through the native
 * stream or Java serialization, turned into ConfigImportRecord by newInstance and imported back
 * into objects. Blob handling is covered for native-stream, object-stream and raw-stream configs.
 * The native stream is checked for each value type it writes, for schemas, queries, headers and
 * records, for older schema layouts and for input it refuses. write and read handle one framed
 * top-level value; nested strips that frame so streams can be built by hand.
 */
package com.cisco.config;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cisco.io.NativeInputStream;
import com.cisco.io.NativeOutputStream;
import com.cisco.prompt.SilencePrompt;
import com.cisco.util.Currency;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.net.ProtocolException;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Export and import of config records for the three blob types; the native stream of
 * config values, arrays, schemas, queries, headers and records.
 */
class ConfigRecordTest {

    /** A config whose blob is a raw stream (blob type 0). */
    static class RawConfig extends Config {
        /**
         * Column 0, name, is the only key column, and the blob is the raw byte stream handled by
         * the OutputStream and InputStream methods below.
         */
        static final ConfigSchema SCHEMA = new ConfigSchema(RawConfig.class, 1,
            new ConfigSchema.Column[] { new ConfigSchema.Column("name", String.class) }, new int[] { 0 },
            ConfigSchema.STREAM_BLOB);
        String name;
        byte[] data;

        RawConfig(String name, byte[] data) {
            super(SCHEMA);
            this.name = name;
            this.data = data;
        }

        /**
         * Writes name only when it is set, so a null name leaves the key column unwritten and
         * export then fails with ConfigMissingKeyException.
         */
        private void exportObject(ConfigExportRecord r) throws IOException {
            if (name != null) {
                r.writeObject("name", name);
            }
        }

        private void importObject(ConfigImportRecord r) throws IOException {
            name = (String) r.readObject("name");
        }

        /**
         * These two carry data, which no column holds; the test reaches all four private methods
         * only through the bridge's export and import.
         */
        private void exportObject(OutputStream out) throws IOException {
            out.write(data);
        }

        /**
         * Reads to the end of the given stream, so data receives every byte the stream yields.
         */
        private void importObject(InputStream in) throws IOException {
            data = in.readAllBytes();
        }
    }

    private ConfigBridge bridge;

    /**
     * A fresh mock manager for each test; every helper below goes through the bridge kept here.
     */
    @BeforeEach
    void install() {
        ConfigHost.install();
        bridge = ConfigHost.bridge;
    }

    @AfterEach
    void clear() {
        ConfigHost.clear();
    }

    /**
     * Writes one top-level value with its frame; the stream is closed before the bytes are taken.
     */
    private byte[] write(Object o) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        NativeOutputStream out = new NativeOutputStream(b);
        bridge.writeObject(o, out);
        out.close();
        return b.toByteArray();
    }

    private Object read(byte[] b) throws Exception {
        return bridge.readObject(new NativeInputStream(new ByteArrayInputStream(b)));
    }

    private Object nativeRoundTrip(Object o) throws Exception {
        return read(write(o));
    }

    /**
     * Exports cfg, then stamps time 5000 ms and record id 11, which the import tests expect to
     * find again on the imported object.
     */
    private ConfigExportRecord export(Config cfg) throws Exception {
        ConfigExportRecord r = new ConfigExportRecord();
        bridge.exportObject(cfg, r);
        bridge.setTime(r, new Date(5000));
        bridge.setRecordId(r, 11);
        return r;
    }

    @Test
    void aNativeStreamRecordExportsAndImportsBackEqual() throws Exception {
        // The users array holds a null entry and a non-ASCII character, so both must survive the
        // native-stream blob.
        ExampleConfigNOS cfg = new ExampleConfigNOS("id1", "t", false, 7, new Date(1234),
            new String[] { "u1", null, "\u00e9" }, "desc");
        ConfigExportRecord exported = (ConfigExportRecord) nativeRoundTrip(export(cfg));
        ExampleConfigNOS back = (ExampleConfigNOS) bridge.importObject(bridge.newInstance(exported));

        assertEquals("id1", back.getId());
        assertEquals("t", back.getType());
        assertEquals(false, back.isEnabled());
        assertEquals(7, back.getCount());
        assertEquals(new Date(1234), back.getStart());
        assertArrayEquals(cfg.getUsers(), back.getUsers());
        assertEquals("desc", back.getDescription());
        assertEquals(ExampleConfigNOS.SCHEMA, back.getSchema());
        assertEquals(new Date(5000), back.getTime());
        assertEquals(11, back.getRecordId());
        // The key follows the schema's key order {3, 0}: type first, then id.
        assertArrayEquals(new Object[] { "t", "id1" }, back.getKey());
    }

    @Test
    void anObjectStreamRecordExportsAndImportsBackEqual() throws Exception {
        ExampleConfigOOS cfg = new ExampleConfigOOS("id2", "u", true, 3, new Date(99), new SilencePrompt(250), "d");
        // Object-stream records are carried with Java serialization instead of the native stream.
        ConfigExportRecord exported = (ConfigExportRecord) ConfigSchemaTest.roundTrip(export(cfg));
        ExampleConfigOOS back = (ExampleConfigOOS) bridge.importObject(bridge.newInstance(exported));
        assertEquals("id2", back.getId());
        assertEquals(3, back.getCount());
        assertEquals(new Date(99), back.getStart());
        assertEquals(new SilencePrompt(250), back.getPrompt());
        assertEquals("d", back.getDescription());

        // the whole object serializes as well, its stub rebuilt by the manager
        ExampleConfigOOS copy = (ExampleConfigOOS) ConfigSchemaTest.roundTrip(cfg);
        assertEquals("u", copy.getType());
        assertEquals(new SilencePrompt(250), copy.getPrompt());
        assertEquals(ExampleConfigOOS.SCHEMA, copy.getSchema());
    }

    @Test
    void aRawStreamRecordExportsAndImportsBackEqual() throws Exception {
        ConfigExportRecord exported = export(new RawConfig("n", new byte[] { 1, 2, 3 }));
        // For a raw-stream config the blob is exactly the bytes that exportObject(OutputStream)
        // wrote.
        assertArrayEquals(new byte[] { 1, 2, 3 }, bridge.getBlob(exported));
        RawConfig back = (RawConfig) bridge.importObject(bridge.newInstance((ConfigExportRecord) nativeRoundTrip(exported)));
        assertEquals("n", back.name);
        assertArrayEquals(new byte[] { 1, 2, 3 }, back.data);
    }

    @Test
    void newInstanceMakesAnUnloadedObjectOfTheSchema() throws Exception {
        // newInstance with a schema and a class gives an object that was not loaded and has the
        // defaults checked here; a class that does not go with the schema is refused.
        ExampleConfigNOS fresh = (ExampleConfigNOS) bridge.newInstance(ExampleConfigNOS.SCHEMA, ExampleConfigNOS.class);
        assertEquals(ExampleConfigNOS.SCHEMA, fresh.getSchema());
        assertEquals("", fresh.getDescription());
        assertNull(fresh.getId());
        assertEquals(false, fresh.wasLoaded());
        assertThrows(IllegalArgumentException.class, () -> bridge.newInstance(ExampleConfigNOS.SCHEMA, ExampleConfigOOS.class));
    }

    @Test
    void recordsCheckTheirColumnsAndKeys() throws Exception {
        ConfigExportRecord r = new ConfigExportRecord();
        bridge.exportObject(new ExampleConfigNOS("a", "t"), r);
        // an exported record is closed for writing
        assertThrows(IOException.class, () -> r.writeObject("id", "b"));
        assertArrayEquals(new Object[] { "t", "a" }, bridge.getKey(r));
        // Index 2 is count, which encodes to "1" for an object made with this two-argument
        // constructor.
        assertEquals("1", bridge.getEncodedValues(r)[2]);

        ConfigImportRecord in = bridge.newInstance(r);
        assertEquals("a", in.readObject("id"));
        // Each column can be read once per import record and only by a name the schema has;
        // reading count by index 2 still works after id was read.
        assertThrows(IOException.class, () -> in.readObject("id"));
        assertThrows(IOException.class, () -> in.readObject("nope"));
        assertEquals(1, in.readInt(2));
        // an import record is closed once imported
        ConfigImportRecord once = bridge.newInstance(r);
        bridge.importObject(once);
        assertThrows(IOException.class, () -> bridge.importObject(once));

        // encoded values are decoded on read
        ConfigImportRecord enc = new ConfigImportRecord(ExampleConfigNOS.SCHEMA, new Date(), 1, ExampleConfigNOS.class,
            "x", new String[] { "i", "0", "4", "t", "77" }, (byte[]) null);
        assertEquals(Boolean.FALSE, enc.readObject("enabled"));
        assertEquals(new Date(77), enc.readObject(4));
        assertArrayEquals(new Object[] { "t", "i" }, bridge.getKey(enc));
        // Thirty-two values are more than the column slots a schema has, so the constructor
        // refuses them.
        assertThrows(IllegalArgumentException.class, () -> new ConfigImportRecord(ExampleConfigNOS.SCHEMA, new Date(), 1,
            ExampleConfigNOS.class, "x", new String[32], (byte[]) null));

        // each column takes one value of its type
        ConfigExportRecord w = new ConfigExportRecord();
        // Setting schema directly gives an open record without exporting an object into it.
        w.schema = ExampleConfigNOS.SCHEMA;
        assertThrows(IllegalArgumentException.class, () -> w.writeObject("count", "x"));
        assertThrows(NullPointerException.class, () -> w.writeObject("id", null));
        w.writeObject("id", "a");
        // id, column 0, was just written, so writing index 0 again fails; index 9 holds no column
        // in this schema.
        assertThrows(IOException.class, () -> w.writeObject(0, "b"));
        assertThrows(IOException.class, () -> w.writeObject(9, "b"));

        // a loaded object may not change its key; a missing key fails too
        RawConfig loaded = (RawConfig) bridge.importObject(bridge.newInstance(export(new RawConfig("n", new byte[0]))));
        // name is the key column, so changing it on a loaded object is refused when it is exported
        // again.
        loaded.name = "m";
        assertThrows(ConfigKeyModifiedException.class, () -> export(loaded));
        assertThrows(ConfigMissingKeyException.class, () -> export(new RawConfig(null, new byte[0])));
    }

    @Test
    void mergeTakesTheChangesOfTheUpdateIntoTheActualObject() throws Exception {
        ExampleConfigNOS a = (ExampleConfigNOS) bridge.importObject(bridge.newInstance(export(new ExampleConfigNOS("a", "t"))));
        // getBase returns the object as it was loaded; it is edited as the update while a gets a
        // new start date, and mergeObject(update, a) must keep both sets of changes.
        ExampleConfigNOS update = (ExampleConfigNOS) a.getBase();
        update.setCount(4);
        update.setEnabled(false);
        update.setDescription("updated");
        a.setStart(new Date(8));
        ExampleConfigNOS merged = (ExampleConfigNOS) bridge.mergeObject(update, a);
        assertEquals(ExampleConfigNOS.SCHEMA, merged.getSchema());
        assertEquals("updated", merged.getDescription());
        assertEquals("a", merged.getId());
        assertEquals(4, merged.getCount());
        assertEquals(false, merged.isEnabled());
        assertEquals(new Date(8), merged.getStart());
        // without a base there is nothing to merge against
        assertThrows(ConfigMergeException.class, () -> bridge.mergeObject(a, new ExampleConfigNOS("c", "t")));
    }

    @Test
    void everyValueTypeReadsBackAsTheTypeWritten() throws Exception {
        // A Column is written as a value too, as is an array of them holding a null slot.
        ConfigSchema.Column col = ExampleConfigNOS.SCHEMA.getColumn(0);
        Object[] values = {
            "s", 1, (byte) -2, (short) -3, 4L, 1.5f, 2.5d, true, 'c', '\u00e9', new Date(123),
            TimeZone.getTimeZone("America/New_York"), new SimpleTimeZone(19800000, "Config"),
            Locale.CANADA_FRENCH, new Currency("EUR"), String.class,
            new Object[] { "a", null, 1 }, new String[] { "a", null, "" }, new int[] { 1, -2 },
            new byte[] { 1, -2 }, new ConfigSchema.Column[] { col, null }, col
        };
        for (Object v : values) {
            Object back = nativeRoundTrip(v);
            // The class must be the same, so a Short is not widened and a SimpleTimeZone stays
            // one; deepEquals on one-element arrays compares array values by content.
            assertSame(v.getClass(), back.getClass(), v.getClass().getName());
            assertTrue(Arrays.deepEquals(new Object[] { v }, new Object[] { back }), String.valueOf(v));
        }
        assertNull(nativeRoundTrip(null));
        // a top-level value is framed by start and end marks around its type id
        assertArrayEquals(new byte[] { 0x0F, (byte) 0xA1, 0, 1, 0, 0, 0x0B, (byte) 0xA1 }, write(null));
    }

    @Test
    void schemasQueriesHeadersAndRecordsReadBackEqual() throws Exception {
        // The OOS schema keeps its key order {3, 0} and its object-stream blob type across the
        // native stream.
        assertEquals(ExampleConfigNOS.SCHEMA, nativeRoundTrip(ExampleConfigNOS.SCHEMA));
        ConfigSchema back = (ConfigSchema) nativeRoundTrip(ExampleConfigOOS.SCHEMA);
        assertArrayEquals(new int[] { 3, 0 }, back.getKey());
        assertEquals(ConfigSchema.OBJECT_STREAM_BLOB, back.getBlobType());

        MutableConfigQuery q = new MutableConfigQuery(ExampleConfigNOS.SCHEMA);
        q.setValue("count", 3, ConfigQuery.LESS_THAN);
        q.setConfigImplClass(ExampleConfigNOS.class);
        assertEquals(q, nativeRoundTrip(q));

        ConfigExportRecord r = export(new ExampleConfigNOS("a", "t"));
        // The header read back alone, and the header of the record read back, must both equal the
        // original, and the blob bytes must not change.
        ConfigRecordHeader h = bridge.getHeader(r);
        assertEquals(h, nativeRoundTrip(h));
        ConfigExportRecord rb = (ConfigExportRecord) nativeRoundTrip(r);
        assertEquals(h, bridge.getHeader(rb));
        assertArrayEquals(bridge.getBlob(r), bridge.getBlob(rb));

        ConfigImportRecord in = new ConfigImportRecord(ExampleConfigNOS.SCHEMA, new Date(3), 2, ExampleConfigNOS.class,
            "x", new String[] { "i", "1", "4", "t", "77" }, new byte[] { 9 });
        // An import record read back keeps its encoded values, so count "4" reads as 4.
        ConfigImportRecord inb = (ConfigImportRecord) nativeRoundTrip(in);
        assertEquals(bridge.getHeader(in), bridge.getHeader(inb));
        assertEquals(4, inb.readInt("count"));
        assertArrayEquals(new byte[] { 9 }, bridge.getBlob(inb));

        // the map of a schema writes and reads itself on the native stream too
        ConfigSchema.ConfigMap map = new ConfigSchema.ConfigMap(ExampleConfigNOS.class, ExampleConfigOOS.class, "id", "type", 1);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // The map is written through a ConfigNativeOutputStream and read by constructing it from
        // the input stream and then calling readObject on that stream, both before the keys are
        // checked.
        map.writeObject(new ConfigNativeOutputStream(new NativeOutputStream(b)));
        ConfigNativeInputStream cin = new ConfigNativeInputStream(new NativeInputStream(new ByteArrayInputStream(b.toByteArray())));
        ConfigSchema.ConfigMap mapb = new ConfigSchema.ConfigMap(cin);
        mapb.readObject(cin);
        assertArrayEquals(new String[] { "id", "type" }, mapb.getKeys());
    }

    /** The bytes of a value as written inside another one: without the frame. */
    private byte[] nested(Object o) throws IOException {
        // Drops the first four and last two bytes that write adds around a top-level value, so the
        // rest can be embedded in a hand-built stream.
        byte[] b = write(o);
        return Arrays.copyOfRange(b, 4, b.length - 2);
    }

    @Test
    void olderSchemaStreamsStillRead() throws Exception {
        for (int version = 1; version <= 2; version++) {
            // Version 1 streams hold a 10-slot column array and version 2 a 25-slot one, with only
            // the first five slots filled from the current schema; both must read back equal to
            // ExampleConfigNOS.SCHEMA with a native-stream blob.
            ConfigSchema.Column[] cols = new ConfigSchema.Column[version == 1 ? 10 : 25];
            for (int i = 0; i < 5; i++) {
                cols[i] = ExampleConfigNOS.SCHEMA.getColumn(i);
            }
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(b);
            // The header and marks are written raw with DataOutputStream, while nested values
            // supply the class, the columns and the key {3, 0}.
            out.writeShort(0xFA1);
            out.writeShort(1);
            out.writeShort(0x102);
            out.writeInt(version);
            out.write(nested(ExampleConfigNOS.class));
            out.writeInt(1);
            out.write(nested(cols));
            out.write(nested(new int[] { 3, 0 }));
            out.writeInt(2);
            out.writeShort(0xBA1);
            ConfigSchema back = (ConfigSchema) read(b.toByteArray());
            assertEquals(ExampleConfigNOS.SCHEMA, back);
            assertEquals(ConfigSchema.NATIVE_STREAM_BLOB, back.getBlobType());
        }
    }

    @Test
    void nativeStreamSubclassesSupplyTheirOwnBytes() throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // A subclass with no target stream: only the two write methods are overridden, so the
        // typed writes must go through them.
        NativeOutputStream out = new NativeOutputStream() {
            public void write(int c) {
                b.write(c);
            }

            public void write(byte[] d, int off, int len) {
                b.write(d, off, len);
            }
        };
        out.writeCHAR((byte) 1);
        out.writeINT(2);
        out.writeUNSPEC(new byte[] { 3 });
        // Trace: writeCHAR gives one byte 1, writeINT four big-endian bytes 0 0 0 2, and
        // writeUNSPEC a four-byte length 1 followed by the byte 3.
        assertArrayEquals(new byte[] { 1, 0, 0, 0, 2, 0, 0, 0, 1, 3 }, b.toByteArray());

        ByteArrayInputStream bytes = new ByteArrayInputStream(new byte[] { 0, 0, 0, 2 });
        // Only the bulk read is overridden, so readINT must gather its four bytes through it,
        // giving 2.
        NativeInputStream in = new NativeInputStream() {
            public int read(byte[] d, int off, int len) {
                return bytes.read(d, off, len);
            }
        };
        assertEquals(2, in.readINT());
    }

    @Test
    void badStreamsAreRefused() throws Exception {
        // A StringBuilder is not a type the stream writes, so writing it fails with
        // ProtocolException.
        assertThrows(ProtocolException.class, () -> write(new StringBuilder("x")));
        // The first input changes the opening bytes, the second keeps them but replaces what
        // follows and has no end mark, and the third stops after the four opening bytes.
        assertThrows(StreamCorruptedException.class, () -> read(new byte[] { 0, 1, 0, 1, 0, 0, 0x0B, (byte) 0xA1 }));
        assertThrows(StreamCorruptedException.class, () -> read(new byte[] { 0x0F, (byte) 0xA1, 0, 1, 0x7F, 0 }));
        assertThrows(StreamCorruptedException.class, () -> read(new byte[] { 0x0F, (byte) 0xA1, 0, 1 }));
        // a failed write leaves the next one framed
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ConfigNativeOutputStream out = new ConfigNativeOutputStream(new NativeOutputStream(b));
        assertThrows(ProtocolException.class, () -> out.writeOBJECT(new Object[] { new StringBuilder() }));
        // The partial bytes of the failed write are discarded; the next writeOBJECT must start a
        // fresh frame that reads back as "x".
        b.reset();
        out.writeOBJECT((Object) "x");
        assertEquals("x", read(b.toByteArray()));
    }
}
