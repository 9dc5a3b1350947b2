/*
 * Checks that the static Config services reach the mocked ConfigManager that ConfigHost installs
 * before each test and clears after it, by capturing the queries and stub arrays the manager
 * receives. An object only counts as loaded when it goes through a record: `loaded` exports a new
 * ExampleConfigNOS, stamps a time and record id on the record, and imports a new instance from it
 * through ConfigHost.bridge. Only such objects can be deleted, refreshed or asked for their key;
 * fresh ones fail before the manager is called. Every test also relies on the manager answering
 * schema lookups for ExampleConfigNOS, which key queries need to order their columns.
 */
package com.cisco.config;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.Date;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

/**
 * Configuration objects through the host's ConfigManager.
 */
class ConfigTest {

    /**
     * The mock returned by ConfigHost.install; each test stubs its answers and then verifies what
     * Config passed to it.
     */
    private ConfigManager m;

    @BeforeEach
    void install() {
        m = ConfigHost.install();
        // Key queries for ExampleConfigNOS are built from this schema's key columns;
        // ExampleConfigOOS gets no such answer, which the schema-less test depends on.
        when(m.getSchema(ExampleConfigNOS.class)).thenReturn(ExampleConfigNOS.SCHEMA);
    }

    @AfterEach
    void clear() {
        // Only one manager may be installed at a time (setManager refuses a second with
        // SecurityException), so the next test's install needs this.
        ConfigHost.clear();
    }

    /** Exports a config and imports it back as the host does when it loads one. */
    static ExampleConfigNOS loaded(String id, String type) throws Exception {
        // Round trip through a record: the time of 1000 ms and the record id 7 set here are what
        // getRecordId and the header lookups later read back.
        ConfigExportRecord r = new ConfigExportRecord();
        ConfigHost.bridge.exportObject(new ExampleConfigNOS(id, type), r);
        ConfigHost.bridge.setTime(r, new Date(1000));
        ConfigHost.bridge.setRecordId(r, 7);
        return (ExampleConfigNOS) ConfigHost.bridge.importObject(ConfigHost.bridge.newInstance(r));
    }

    /**
     * verify defaults to times(1), so this only works when getAll was called exactly once so far
     * in the test; calls that fail argument checks must not reach the manager.
     */
    private ConfigQuery lastQuery() throws Exception {
        ArgumentCaptor<ConfigQuery> q = ArgumentCaptor.forClass(ConfigQuery.class);
        verify(m).getAll(q.capture());
        return q.getValue();
    }

    @Test
    void getsStoresAndDeletesThroughTheManager() throws Exception {
        ExampleConfigNOS a = loaded("a", "t");
        when(m.getAll(any())).thenReturn(new Config[] { a });

        // the key follows the schema's key order: type, then id
        assertSame(a, Config.get(ExampleConfigNOS.class, "t", "a"));
        ConfigQuery q = lastQuery();
        assertEquals("t", q.getValue("type"));
        assertEquals("a", q.getValue("id"));
        // getKey gives the same schema key order as the query: type "t" first, then id "a".
        assertArrayEquals(new Object[] { "t", "a" }, a.getKey());
        assertEquals(7, a.getRecordId());

        ExampleConfigNOS b = new ExampleConfigNOS("b", "t");
        Config rb = new ExampleConfigNOS("rb", "t");
        when(m.store(any())).thenReturn(new Config[] { a, rb });
        // store drops the null before calling the manager and puts the manager's answers back at
        // the non-null positions: {a, null, b} sends {a.stub, b.stub}, gets {a, rb} and returns
        // {a, null, rb}.
        Config[] stored = Config.store(new Config[] { a, null, b });
        assertArrayEquals(new Config[] { a, null, rb }, stored);
        ArgumentCaptor<ConfigStub[]> stubs = ArgumentCaptor.forClass(ConfigStub[].class);
        verify(m).store(stubs.capture());
        assertArrayEquals(new ConfigStub[] { a.stub, b.stub }, stubs.getValue());

        Config.delete(new Config[] { a });
        // Mockito compares array arguments by content here, so this checks delete passes exactly
        // the one stub.
        verify(m).delete(new ConfigStub[] { a.stub });

        // the manager's iterator walks what getAll returns
        when(m.iterator(any())).thenCallRealMethod();
        // Only the type key is given, so the query leaves id unset and matches every id of type
        // "t".
        ConfigIterator it = Config.iterator(ExampleConfigNOS.class, "t");
        assertTrue(it.hasNext());
        assertSame(a, it.next());
        assertFalse(it.hasNext());
        // A spent iterator throws NoSuchElementException rather than returning null.
        assertThrows(java.util.NoSuchElementException.class, it::next);
    }

    @Test
    void getOfNothingIsNotFoundAndOfTwoIsNotUnique() throws Exception {
        // An empty answer makes every single-object lookup fail, whether it is keyed by class and
        // key values or by a record header.
        when(m.getAll(any())).thenReturn(new Config[0]);
        assertThrows(ConfigNotFoundException.class, () -> Config.get(ExampleConfigNOS.class, "t", "a"));
        assertThrows(ConfigNotFoundException.class, () -> Config.getLatestConfig(ExampleConfigNOS.class));
        // The header of a loaded object's base record gives the header-based lookups something to
        // resolve.
        ConfigRecordHeader h = ConfigHost.bridge.getHeader(loaded("a", "t").stub.getBaseRecord());
        assertThrows(ConfigNotFoundException.class, () -> Config.get(h));
        assertThrows(ConfigNotFoundException.class, () -> Config.getLatestConfig(h));

        Config x = loaded("x", "t"), y = loaded("y", "t");
        // With two matches, get refuses to choose, while getLatestConfig returns y; both carry the
        // same time of 1000, and y is the later entry in the manager's answer.
        when(m.getAll(any())).thenReturn(new Config[] { x, y });
        assertThrows(ConfigObjectNotUniqueException.class, () -> Config.get(ExampleConfigNOS.class, "t"));
        assertSame(y, Config.getLatestConfig(ExampleConfigNOS.class));
        assertSame(y, Config.getLatestConfig(h));
    }

    @Test
    void keysFillTheKeyColumnsInOrder() throws Exception {
        when(m.getAll(any())).thenReturn(new Config[0]);
        // ExampleConfigNOS has two key columns, so a third key value is refused before any query
        // is sent.
        assertThrows(IllegalArgumentException.class, () -> Config.getAll(ExampleConfigNOS.class, new Object[] { "t", "a", "x" }));
        // A null key value fails with NullPointerException, not a query with an unset column.
        assertThrows(NullPointerException.class, () -> Config.getAll(ExampleConfigNOS.class, "t", null));
        // A key value of the wrong type, an Integer where the type column takes a String, is
        // refused.
        assertThrows(IllegalArgumentException.class, () -> Config.getAll(ExampleConfigNOS.class, Integer.valueOf(1)));

        // a query whose type is set takes the key into the next unset key column, id
        MutableConfigQuery typed = new MutableConfigQuery(ExampleConfigNOS.SCHEMA, "q");
        typed.setValue("type", "t");
        // Keys go into the key columns the query leaves unset, in schema order, and the captured
        // query is named after the given one plus ".getAll".
        Config.getAll(typed, "a");
        ConfigQuery q = lastQuery();
        assertEquals("q.getAll", q.getName());
        assertEquals("t", q.getValue("type"));
        assertEquals("a", q.getValue("id"));
        // With type already set only id is free, so a second key value has nowhere to go.
        assertThrows(IllegalArgumentException.class, () -> Config.getAll(typed, "a", "b"));
    }

    @Test
    void aClassWithoutSchemaRegistersItsOwnOrFails() throws Exception {
        // When the manager has no schema for a class, Config registers the class's own SCHEMA with
        // the manager and the lookup still fails with ConfigSchemaNotFoundException.
        assertThrows(ConfigSchemaNotFoundException.class, () -> Config.getAll(ExampleConfigOOS.class));
        verify(m).register(ExampleConfigOOS.SCHEMA);
        // Config itself and a class outside the Config hierarchy have no schema to ask for.
        assertThrows(IllegalArgumentException.class, () -> Config.getSchema(Config.class));
        assertThrows(IllegalArgumentException.class, () -> Config.getSchema(String.class));
    }

    @Test
    void onlyLoadedObjectsAreDeletedOrRefreshed() throws Exception {
        ExampleConfigNOS fresh = new ExampleConfigNOS("a", "t");
        // A constructed object has no record behind it: no time and a record id of -1.
        assertFalse(fresh.wasLoaded());
        assertNull(fresh.getTime());
        assertEquals(-1, fresh.getRecordId());
        assertThrows(ConfigModifiedException.class, fresh::delete);
        assertThrows(IllegalStateException.class, fresh::refresh);
        assertThrows(IllegalStateException.class, fresh::getKey);
        // One unloaded object in a batch fails the whole delete before the manager sees any stub.
        assertThrows(ConfigModifiedException.class, () -> Config.delete(new Config[] { loaded("b", "t"), fresh }));
        verify(m, never()).delete(any(ConfigStub[].class));

        ExampleConfigNOS a = loaded("a", "t");
        a.refresh();
        a.delete();
        a.create();
        a.replace();
        a.store();
        // A loaded object's instance methods each hand off to its own stub, which is a mock here.
        verify(a.stub).refresh();
        verify(a.stub).delete();
        verify(a.stub).create();
        verify(a.stub).replace();
        verify(a.stub).store();

        // create and replace drop the null entries
        Config.create(new Config[] { null, fresh });
        // Mockito compares the arrays by content, so this shows the leading null was dropped.
        verify(m).create(new ConfigStub[] { fresh.stub });
        Config.replace(new Config[] { fresh, null });
        verify(m).replace(new ConfigStub[] { fresh.stub });
        Config.refreshAll(new Config[] { a, null });
        // Two calls: the earlier a.refresh() and this refreshAll, which skips the null entry.
        verify(a.stub, org.mockito.Mockito.times(2)).refresh();
    }

    @Test
    void descriptionsAreCutAndTheBaseIsReloaded() throws Exception {
        ExampleConfigNOS a = loaded("a", "t");
        // Descriptions longer than MAX_DESCRIPTION_LENGTH are cut to that length, and null is
        // stored as the empty string.
        a.setDescription("x".repeat(200));
        assertEquals(Config.MAX_DESCRIPTION_LENGTH, a.getDescription().length());
        a.setDescription(null);
        assertEquals("", a.getDescription());
        a.setCount(9);
        // getBase rebuilds the object from its stored record, so the unsaved count of 9 is not
        // seen and the exported value 1 is.
        ExampleConfigNOS base = (ExampleConfigNOS) a.getBase();
        assertEquals(1, base.getCount());
        assertEquals("a", base.getId());
        // setSchema refuses a schema other than the object's own, here a new one built for the
        // same class with 2.
        assertThrows(IllegalArgumentException.class,
            () -> a.setSchema(new ConfigSchema(ExampleConfigNOS.class, 2)));
    }

    @Test
    void listenersAreRegisteredForTheKeyQuery() throws Exception {
        ConfigListener l = mock(ConfigListener.class);
        // A listener for one key value is registered on a key query with type set and id left
        // null, so it covers every id of that type.
        Config.addConfigListener(ExampleConfigNOS.class, "t", l);
        ArgumentCaptor<ConfigQuery> q = ArgumentCaptor.forClass(ConfigQuery.class);
        verify(m).addConfigListener(q.capture(), org.mockito.ArgumentMatchers.same(l));
        assertEquals("t", q.getValue().getValue("type"));
        assertNull(q.getValue().getValue("id"));
        when(m.removeConfigListener(l)).thenReturn(true);
        // removeConfigListener returns whatever the manager answers.
        assertTrue(Config.removeConfigListener(l));
    }

    @Test
    void aSecondManagerIsRefused() {
        assertThrows(SecurityException.class, () -> ConfigManager.setManager(mock(ConfigManager.class)));
        ConfigHost.clear();
        // Once the manager is cleared, static services that need it throw IllegalStateException.
        assertThrows(IllegalStateException.class, Config::getProfileName);
    }
}
