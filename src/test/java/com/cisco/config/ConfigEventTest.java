/*
 * Tests record headers and config events against a mocked ConfigManager that the config host
 * installs before each test and clears after it. Headers come from two paths: exporting a live
 * config and reading its export record, or building an import record from encoded string values;
 * both paths must report the same column values. Events carry either a header or, for refresh-all,
 * a query; the tests check dispatch to listener methods, fetching the changed config through the
 * manager, serialization, and query matching across schema versions and implementation classes.
 */
package com.cisco.config;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.when;

import java.util.Date;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

/**
 * Record headers and config events.
 */
class ConfigEventTest {

    /**
     * The mocked manager from install; fetching an event's config goes through its getAll.
     */
    private ConfigManager m;

    @BeforeEach
    void install() {
        m = ConfigHost.install();
    }

    @AfterEach
    void clear() {
        ConfigHost.clear();
    }

    /**
     * Sets record time 10 and record id 3 before the header is read, so headers built here and by
     * encodedHeader agree on both.
     */
    private static ConfigRecordHeader header(ExampleConfigNOS cfg) throws Exception {
        ConfigExportRecord r = new ConfigExportRecord();
        ConfigHost.bridge.exportObject(cfg, r);
        ConfigHost.bridge.setTime(r, new Date(10));
        ConfigHost.bridge.setRecordId(r, 3);
        return ConfigHost.bridge.getHeader(r);
    }

    /**
     * Values are encoded strings in schema column order; a null or absent entry is a column that
     * was not exported.
     */
    private static ConfigRecordHeader encodedHeader(ConfigSchema schema, String... values) {
        ConfigImportRecord r = new ConfigImportRecord(schema, new Date(10), 3, ExampleConfigNOS.class, "d", values, (byte[]) null);
        return ConfigHost.bridge.getHeader(r);
    }

    @Test
    void aListenerGetsTheChangedObjectOfItsEvent() throws Exception {
        ExampleConfigNOS changed = new ExampleConfigNOS("a", "t", true, 2, new Date(1), null, "");
        ConfigRecordHeader h = header(changed);
        // getConfig queries getAll with the header's key columns, id "a" and type "t", and returns
        // the match, as the captor check below confirms.
        when(m.getAll(any())).thenReturn(new Config[] { changed });
        Config[] got = new Config[1];
        ConfigListener l = new ConfigAdapter() {
            @Override
            public void configModified(ConfigEvent e) {
                try {
                    // getConfig declares checked exceptions, so any is wrapped to fail the test
                    // visibly from inside the listener.
                    got[0] = e.getConfig();
                } catch (Exception x) {
                    throw new AssertionError(x);
                }
            }
        };
        ConfigEvent e = new ConfigEvent(h, ConfigEvent.CONFIG_MODIFIED);
        MutableConfigQuery interest = new MutableConfigQuery(ExampleConfigNOS.SCHEMA);
        interest.setValue("type", "t");
        // The event matches because its header's type column holds "t".
        assertTrue(e.matches(interest));
        e.dispatchEvent(l, null);
        assertSame(changed, got[0]);
        ArgumentCaptor<ConfigQuery> q = ArgumentCaptor.forClass(ConfigQuery.class);
        verify(m).getAll(q.capture());
        assertEquals("a", q.getValue().getValue("id"));
        assertEquals("t", q.getValue().getValue("type"));
        assertEquals("CONFIG_MODIFIED,header=" + h, e.paramString());
    }

    @Test
    void eachEventIdReachesItsListenerMethod() throws Exception {
        ConfigRecordHeader h = header(new ExampleConfigNOS("a", "t"));
        ConfigListener l = mock(ConfigListener.class);
        ConfigEvent created = new ConfigEvent(h, ConfigEvent.CONFIG_CREATED);
        ConfigEvent deleted = new ConfigEvent(h, ConfigEvent.CONFIG_DELETED);
        ConfigEvent refresh = new ConfigEvent(h, ConfigEvent.CONFIG_REFRESH);
        ConfigQuery query = new ConfigQuery(ExampleConfigNOS.SCHEMA);
        ConfigEvent all = new ConfigEvent(query);
        for (ConfigEvent e : new ConfigEvent[] { created, deleted, refresh, all }) {
            e.dispatchEvent(l, null);
        }
        verify(l).configCreated(created);
        verify(l).configDeleted(deleted);
        verify(l).configRefresh(refresh);
        verify(l).configRefreshAll(all);
        // An unknown id such as 9 dispatches to no listener method.
        new ConfigEvent(h, 9).dispatchEvent(l, null);
        org.mockito.Mockito.verifyNoMoreInteractions(l);

        // A deleted event has no config to fetch and throws ConfigNotFoundException without
        // calling getAll, as the never check below confirms.
        assertThrows(ConfigNotFoundException.class, deleted::getConfig);
        assertThrows(ConfigNotFoundException.class, deleted::getLatestConfig);
        // A refresh-all event carries only its query, with no header or config, while header
        // events carry no query.
        assertNull(all.getConfig());
        assertNull(all.getHeader());
        assertSame(query, all.getQuery());
        assertNull(created.getQuery());
        assertTrue(all.matches(query));
        verify(m, never()).getAll(any());
        // REFRESH_ALL cannot be paired with a header.
        assertThrows(IllegalArgumentException.class, () -> new ConfigEvent(h, ConfigEvent.CONFIG_REFRESH_ALL));

        // Ids 1 to 5 round-trip through their names; 9 gives "unknown event id: 9", which parses
        // back to -1.
        for (int id = 1; id <= 5; id++) {
            assertEquals(id, ConfigEvent.idFromString(ConfigEvent.idToString(id)));
        }
        assertEquals("unknown event id: 9", ConfigEvent.idToString(9));
        assertEquals(-1, ConfigEvent.idFromString(ConfigEvent.idToString(9)));
    }

    @Test
    void eventsSerializeWithTheirSource() throws Exception {
        ConfigRecordHeader h = header(new ExampleConfigNOS("a", "t"));
        // Both event kinds keep their source through serialization: the header of one and the
        // query of the other come back equal.
        ConfigEvent back = (ConfigEvent) ConfigSchemaTest.roundTrip(new ConfigEvent(h, ConfigEvent.CONFIG_DELETED));
        assertEquals(ConfigEvent.CONFIG_DELETED, back.getID());
        assertEquals(h, back.getHeader());
        ConfigEvent all = (ConfigEvent) ConfigSchemaTest.roundTrip(new ConfigEvent(new ConfigQuery(ExampleConfigNOS.SCHEMA)));
        assertEquals(new ConfigQuery(ExampleConfigNOS.SCHEMA), all.getQuery());
    }

    @Test
    void headersGiveTheirColumnValues() throws Exception {
        ConfigRecordHeader h = header(new ExampleConfigNOS("a", "t", false, 5, new Date(7), null, "d"));
        // Encoded in column order: id "a", enabled "0" for false, count "5", type "t", start "7"
        // as millis; the key is type then id.
        ConfigRecordHeader e = encodedHeader(ExampleConfigNOS.SCHEMA, "a", "0", "5", "t", "7");
        for (ConfigRecordHeader x : new ConfigRecordHeader[] { h, e }) {
            assertEquals("a", x.getObject(0));
            assertFalse(x.getBoolean("enabled"));
            assertEquals(5, x.getInt(2));
            assertEquals(new Date(7), x.getObject("start"));
            assertArrayEquals(new Object[] { "t", "a" }, ConfigHost.bridge.getKey(x));
            assertEquals(3, x.getRecordId());
            // A column index or name outside the schema fails with NullPointerException.
            assertThrows(NullPointerException.class, () -> x.getObject(9));
            assertThrows(NullPointerException.class, () -> x.getObject("nope"));
            ConfigQuery q = x.createQuery("k");
            assertEquals("k", q.getName());
            assertEquals("t", q.getValue("type"));
        }
        // Reading a string column as int fails with ClassCastException on an exported header.
        assertThrows(ClassCastException.class, () -> h.getInt(0));
        // With only the id supplied, later columns are missing; an unparseable count such as "x"
        // fails with IllegalArgumentException when read.
        ConfigRecordHeader partial = encodedHeader(ExampleConfigNOS.SCHEMA, "a");
        assertThrows(NullPointerException.class, () -> partial.getObject("type"));
        assertThrows(IllegalArgumentException.class, () -> encodedHeader(ExampleConfigNOS.SCHEMA, "a", "0", "x").getObject(2));

        assertEquals(h, ConfigSchemaTest.roundTrip(h));
        // Exported and encoded headers with the same values hash alike but are never equal;
        // encoded headers are equal only when their values are.
        assertEquals(h.hashCode(), e.hashCode());
        assertNotEquals(h, e);
        assertEquals(e, encodedHeader(ExampleConfigNOS.SCHEMA, "a", "0", "5", "t", "7"));
        assertNotEquals(e, encodedHeader(ExampleConfigNOS.SCHEMA, "a", "0", "6", "t", "7"));
    }

    @Test
    void headersMatchQueriesOfTheirOwnOrAnotherVersion() throws Exception {
        ConfigRecordHeader h = header(new ExampleConfigNOS("a", "t", true, 5, new Date(7), null, ""));
        ConfigRecordHeader e = encodedHeader(ExampleConfigNOS.SCHEMA, "a", "1", "5", "t", "7");
        // A second version of the same implementation class, sharing only the count column and
        // adding extra.
        ConfigSchema v2 = new ConfigSchema(ExampleConfigNOS.class, 2, new ConfigSchema.Column[] {
            new ConfigSchema.Column("extra", String.class), new ConfigSchema.Column("count", Integer.class) });
        for (ConfigRecordHeader x : new ConfigRecordHeader[] { h, e }) {
            MutableConfigQuery q = new MutableConfigQuery(ExampleConfigNOS.SCHEMA);
            // Count 5 is greater than 4 and id is "a", so the query matches; a different id or
            // implementation class breaks the match.
            q.setValue("count", 4, ConfigQuery.GREATER_THAN);
            q.setValue("id", "a");
            assertTrue(x.matches(q));
            q.setValue("id", "b");
            assertFalse(x.matches(q));
            q.setConfigImplClass(ExampleConfigOOS.class);
            q.setValue("id", "a");
            assertFalse(x.matches(q));

            MutableConfigQuery other = new MutableConfigQuery(v2);
            // Matching on the shared count column works across versions, but a column the header's
            // schema lacks fails even NOT_EQUAL, and another class's schema never matches.
            other.setValue("count", 5);
            assertTrue(x.matches(other));
            other.setValue("extra", "x", ConfigQuery.NOT_EQUAL);
            assertFalse(x.matches(other));
            assertFalse(x.matches(new ConfigQuery(ExampleConfigOOS.SCHEMA)));
        }
        // a column that was not exported is missing, so only the negative operators match it
        ConfigRecordHeader untyped = encodedHeader(ExampleConfigNOS.SCHEMA, "a", "1", "5", null, "7");
        MutableConfigQuery q = new MutableConfigQuery(ExampleConfigNOS.SCHEMA);
        q.setValue("type", "x", ConfigQuery.NOT_EQUAL);
        assertTrue(untyped.matches(q));
        // The same missing type value fails EQUAL although it satisfied NOT_EQUAL just before.
        q.setValue("type", "x", ConfigQuery.EQUAL);
        assertFalse(untyped.matches(q));
    }
}
