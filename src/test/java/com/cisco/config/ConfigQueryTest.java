/*
 * Checks how queries select values: a MutableConfigQuery holds a value and an operator per column,
 * a query or record is matched against a selecting query, and the static ConfigQuery.matches
 * compares single values under each operator. V1 and V2 are two versions of one schema, used to
 * show matching by column name across versions and how the bridge's complete builds queries for
 * older versions. Only the completion test installs the mock manager through ConfigHost, and the
 * after-each hook removes it so no later test inherits it.
 */
package com.cisco.config;

import static com.cisco.config.ConfigQuery.EQUAL;
import static com.cisco.config.ConfigQuery.GREATER_THAN;
import static com.cisco.config.ConfigQuery.IN;
import static com.cisco.config.ConfigQuery.LESS_THAN;
import static com.cisco.config.ConfigQuery.LIKE;
import static com.cisco.config.ConfigQuery.NOT_EQUAL;
import static com.cisco.config.ConfigQuery.NOT_IN;
import static com.cisco.config.ConfigQuery.NOT_LIKE;
import static com.cisco.config.ConfigQuery.matches;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.when;

import java.util.Date;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Queries, their operators and matching.
 */
class ConfigQueryTest {

    private static final ConfigSchema.Column TYPE = new ConfigSchema.Column("type", String.class);
    private static final ConfigSchema.Column EXTRA = new ConfigSchema.Column("extra", String.class);
    /**
     * V2 puts extra first, moves type to index 1 and widens count from Integer to Long, so a V1
     * value and a V2 selection only line up when columns are found by name and values are decoded
     * again for each column type.
     */
    private static final ConfigSchema V1 = new ConfigSchema(ExampleConfigNOS.class, 1,
        new ConfigSchema.Column[] { TYPE, new ConfigSchema.Column("count", Integer.class) });
    private static final ConfigSchema V2 = new ConfigSchema(ExampleConfigNOS.class, 2,
        new ConfigSchema.Column[] { EXTRA, TYPE, new ConfigSchema.Column("count", Long.class) });

    /**
     * ConfigHost keeps the installed manager in static fields and in ConfigManager, so it is
     * cleared after every test, including tests that never installed one.
     */
    @AfterEach
    void clear() {
        ConfigHost.clear();
    }

    /**
     * Builds a query named q on schema s with only the type column set under op; every other
     * column stays unset.
     */
    private static MutableConfigQuery query(ConfigSchema s, Object type, int op) {
        MutableConfigQuery q = new MutableConfigQuery(s, "q");
        q.setValue("type", type, op);
        return q;
    }

    @Test
    void aQueryMatchesTheValuesItSelects() {
        MutableConfigQuery selection = new MutableConfigQuery(ExampleConfigNOS.SCHEMA, "sel");
        // The selection's operators apply to the value's columns: count must be greater than 5 and
        // type must match the whole pattern t.*, so count 7 with type tx passes and count 3 fails.
        selection.setValue("count", 5, GREATER_THAN);
        selection.setValue("type", "t.*", LIKE);
        MutableConfigQuery value = new MutableConfigQuery(ExampleConfigNOS.SCHEMA);
        value.setValue("count", 7);
        value.setValue("type", "tx");
        assertTrue(value.matches(selection));
        value.setValue("count", 3);
        assertFalse(value.matches(selection));
        // columns the selection leaves unset accept any value
        value.setValue("count", 9);
        value.setValue("id", "any");
        assertTrue(value.matches(selection));
        // toString gives the query name, a dot, the schema name and each set column as
        // name=value?operator, where GREATER_THAN prints as > and LIKE as LIKE.
        assertEquals("sel.ExampleConfigNOS[count=5?>,type=t.*?LIKE]", selection.toString());
    }

    @Test
    void operatorsCompareAValueWithTheQueryValue() {
        assertTrue(matches("a", EQUAL, "a", EQUAL));
        assertTrue(matches("a", EQUAL, "b", NOT_EQUAL));
        // integral IN and NOT_IN test bit masks
        assertTrue(matches(6, EQUAL, 3L, IN));
        assertFalse(matches(4, EQUAL, (byte) 3, IN));
        assertTrue(matches((short) 4, EQUAL, 3, NOT_IN));
        // other IN and NOT_IN test whether the query value is contained
        assertTrue(matches("abc", EQUAL, "b", IN));
        assertTrue(matches("abc", EQUAL, "a", IN));
        assertFalse(matches("abc", EQUAL, "z", IN));
        assertTrue(matches("abc", EQUAL, "z", NOT_IN));
        assertFalse(matches("abc", EQUAL, "a", NOT_IN));
        // The stored value's own operator counts too: NOT_EQUAL on the value side flips the
        // containment result, while LESS_THAN and GREATER_THAN on the value side act here as EQUAL
        // does, since c is contained in abc.
        assertFalse(matches("abc", NOT_EQUAL, "b", IN));
        assertTrue(matches("abc", NOT_EQUAL, "b", NOT_IN));
        assertTrue(matches("abc", LESS_THAN, "c", IN));
        assertFalse(matches("abc", GREATER_THAN, "c", NOT_IN));
        // a value stored with IN is contained in the query value
        assertTrue(matches("b", IN, "abc", EQUAL));
        assertFalse(matches("z", IN, "abc", EQUAL));
        assertTrue(matches("z", IN, "abc", NOT_EQUAL));
        assertTrue(matches("z", NOT_IN, "abc", EQUAL));
        assertFalse(matches("b", NOT_IN, "abc", EQUAL));
        assertTrue(matches("b", NOT_IN, "abc", NOT_EQUAL));
        // LIKE is a whole-text regular expression; a bad one matches nothing
        assertTrue(matches("abc", EQUAL, "a.c", LIKE));
        assertFalse(matches("abc", EQUAL, "b", LIKE));
        assertFalse(matches("abc", EQUAL, "(", LIKE));
        assertTrue(matches("abc", EQUAL, "(", NOT_LIKE));
        // With IN on the value side the pattern only has to match part of the text, as ab does
        // inside xaby; with LIKE on the value side the stored value is the pattern, so a.c matches
        // abc.
        assertTrue(matches("xaby", IN, "ab", LIKE));
        assertTrue(matches("a.c", LIKE, "abc", EQUAL));
        // integral values order as numbers, others as text
        assertTrue(matches(9, EQUAL, 10L, LESS_THAN));
        // Text order compares characters and '1' sorts before '9', so "10" is less than "9", while
        // 9 and 10L compare as numbers.
        assertTrue(matches("10", EQUAL, "9", LESS_THAN));
        assertTrue(matches(10, EQUAL, 9, GREATER_THAN));
        // a missing value matches only the negative operators
        assertTrue(matches(null, EQUAL, "a", NOT_EQUAL));
        assertTrue(matches(null, EQUAL, "a", NOT_IN));
        assertTrue(matches(null, EQUAL, "a", NOT_LIKE));
        assertFalse(matches(null, EQUAL, "a", EQUAL));
        // 8 is not an operator code here: matching with it gives false and operatorToString
        // reports it as unknown.
        assertFalse(matches("a", EQUAL, "a", 8));
        assertEquals("unknown operator: 8", ConfigQuery.operatorToString(8));
    }

    @Test
    void acrossVersionsColumnsMatchByNameAndAMissingOneIsNull() {
        MutableConfigQuery value = query(V1, "t", EQUAL);
        MutableConfigQuery selection = query(V2, "u", EQUAL);
        selection.setValue("extra", "x", NOT_EQUAL);
        // the missing extra column passes NOT_EQUAL, but type still has to match
        assertFalse(value.matches(selection));
        // With type set to t only the missing extra column is left under NOT_EQUAL, and null
        // passes it; switching extra to EQUAL then fails, as null matches only the negative
        // operators.
        selection.setValue("type", "t");
        assertTrue(value.matches(selection));
        selection.setValue("extra", "x", EQUAL);
        assertFalse(value.matches(selection));
        assertFalse(value.matches(new ConfigQuery(ExampleConfigOOS.SCHEMA)));
        assertFalse(value.matches(null));
    }

    @Test
    void recordsMatchQueriesOfTheirSchemaByEqualValues() {
        // The same row held once as typed values and once as encoded strings; matching must give
        // the same results for both forms.
        ConfigRecord values = new ConfigImportRecord(V1, new Date(), 1, ExampleConfigNOS.class, "", new Object[] { "t", 5 }, null);
        ConfigRecord encoded = new ConfigImportRecord(V1, new Date(), 1, ExampleConfigNOS.class, "", new String[] { "t", "5" }, null);
        for (ConfigRecord r : new ConfigRecord[] { values, encoded }) {
            assertTrue(r.matches(query(V1, "t", EQUAL)));
            assertFalse(r.matches(query(V1, "u", EQUAL)));
            // A V2 query fails even with type t, and a query naming ExampleConfigOOS as
            // implementation fails against a record of ExampleConfigNOS.
            assertFalse(r.matches(query(V2, "t", EQUAL)));
            MutableConfigQuery other = query(V1, "t", EQUAL);
            other.setConfigImplClass(ExampleConfigOOS.class);
            assertFalse(r.matches(other));
        }
    }

    @Test
    void valuesAreCheckedBeforeTheyAreSet() {
        MutableConfigQuery q = query(V1, "t", IN);
        // None of the rejected calls below changes the query, as the checks after them show: a
        // wrong value type, an unknown operator, an unknown column name, an index with no column
        // in V1, a 4001-character string and a class not accepted as implementation.
        assertThrows(IllegalArgumentException.class, () -> q.setValue("type", 1));
        assertThrows(IllegalArgumentException.class, () -> q.setValue("type", "t", 8));
        assertThrows(IllegalArgumentException.class, () -> q.setValue("nope", "t"));
        assertThrows(IllegalArgumentException.class, () -> q.setValue(5, "t"));
        assertThrows(IllegalArgumentException.class, () -> q.setValue("type", "x".repeat(4001)));
        assertThrows(IllegalArgumentException.class, () -> q.setConfigImplClass(String.class));
        assertEquals("t", q.getValue(0));
        assertEquals(IN, q.getOperator("type"));
        // Setting null resets the operator to EQUAL whatever operator is passed; reading an
        // unknown name returns null instead of throwing as setValue does.
        q.setValue("type", null, LIKE);
        assertNull(q.getValue("type"));
        assertEquals(EQUAL, q.getOperator(0));
        assertNull(q.getValue("nope"));
    }

    @Test
    void theImplementationClassNarrowsTheMatch() {
        MutableConfigQuery value = query(V1, "t", EQUAL);
        value.setConfigImplClass(ExampleConfigNOS.class);
        MutableConfigQuery selection = query(V1, "t", EQUAL);
        selection.setConfigImplClass(ExampleConfigNOS.class);
        assertTrue(value.matches(selection));
        // a query without an implementation class does not match one that names a class
        assertFalse(query(V1, "t", EQUAL).matches(selection));
        selection.setConfigImplClass(ExampleConfigOOS.class);
        assertFalse(value.matches(selection));
    }

    @Test
    void completeAddsTheQueryOfEachOlderVersion() {
        // complete asks the installed manager for the older schema, so getSchema for version 1 is
        // stubbed to return V1.
        ConfigManager m = ConfigHost.install();
        when(m.getSchema(ExampleConfigNOS.class, 1)).thenReturn(V1);
        MutableConfigQuery q = new MutableConfigQuery(V2, "q");
        q.setValue("count", 5L, LESS_THAN);
        ConfigQuery[] all = ConfigHost.bridge.complete(q);
        assertEquals(2, all.length);
        assertSame(q, all[0]);
        // the value is decoded again for the older column type
        assertEquals(5, all[1].getValue("count"));
        assertEquals(LESS_THAN, all[1].getOperator("count"));
        assertEquals("5", ConfigHost.bridge.getEncodedValue(all[1], "count"));
        // a column the older version lacks leaves it out
        q.setValue("extra", "x");
        // Once extra is set the V1 version cannot hold it and complete returns only q; a V1 query
        // has no older version, so it also gets a single entry.
        assertEquals(1, ConfigHost.bridge.complete(q).length);
        assertEquals(1, ConfigHost.bridge.complete(query(V1, "t", EQUAL)).length);
    }

    @Test
    void queriesSerializeWithoutNameOrTop() throws Exception {
        MutableConfigQuery q = query(V1, "t", NOT_LIKE);
        q.setConfigImplClass(ExampleConfigNOS.class);
        q.setTop(3);
        ConfigQuery back = (ConfigQuery) ConfigSchemaTest.roundTrip(q);
        // The round trip drops name and top yet stays equal, so equality ignores both; the copy
        // constructor with null keeps the name q, and changing a MutableConfigQuery copy leaves q
        // as it was.
        assertEquals(q, back);
        assertEquals(NOT_LIKE, back.getOperator("type"));
        assertNull(back.getName());
        assertNull(back.getTop());
        ConfigQuery copy = new ConfigQuery(q, null);
        assertEquals(q, copy);
        assertEquals("q", copy.getName());
        copy = new MutableConfigQuery(q);
        ((MutableConfigQuery) copy).setValue("type", "u");
        assertNotEquals(q, copy);
    }
}
