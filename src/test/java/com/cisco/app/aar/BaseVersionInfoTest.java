/*
 * Checks how BaseVersionInfo splits a version string such as "4.1(12)SR8ES5_Build87" into release,
 * service release, engineering special and build, how versions order and compare equal, and which
 * malformed strings are refused.
 */
package com.cisco.app.aar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BaseVersionInfoTest
{
    @Test
    void parsesAndComparesVersions()
    {
        // The parts are "4.1(12)", "8", "5" and "87".
        BaseVersionInfo v = new BaseVersionInfo("4.1(12)SR8ES5_Build87");
        assertEquals("4.1(12)", v.getCRSRelease());
        assertEquals("8", v.getCRSServiceRelease());
        assertEquals("5", v.getCRSEngineeringSpecial());
        assertEquals("87", v.getCRSBuild());

        // A bare release ranks below the same release with more parts.
        assertTrue(new BaseVersionInfo("4.1").compareTo(v) < 0);
        assertTrue(new BaseVersionInfo("4.1(12)SR8ES5_Build98").compareTo(v) > 0);
        // Lacking an engineering special and build ranks lower.
        assertTrue(new BaseVersionInfo("4.1(12)SR8").compareTo(v) < 0);
        assertEquals(v, new BaseVersionInfo("4.1(12)SR8ES5_Build87"));
        // Equality needs every part; dropping the build makes them differ.
        assertNotEquals(v, new BaseVersionInfo("4.1(12)SR8ES5"));
    }

    @Test
    void partsAreCutFromTheRightAndMalformedVersionsRefused()
    {
        BaseVersionInfo es = new BaseVersionInfo("4.1(23)ES4_Build345");
        assertEquals("4.1(23)", es.getCRSRelease());
        // Without an SR part the service release is null.
        assertNull(es.getCRSServiceRelease());
        assertEquals("4", es.getCRSEngineeringSpecial());
        // Any service release, even SR1, outranks none.
        assertTrue(new BaseVersionInfo("4.1(23)SR1").compareTo(es) > 0);
        assertTrue(new BaseVersionInfo("4.5(0)_Build223").compareTo(new BaseVersionInfo("4.5(0)_Build001")) > 0);
        // Builds compare as numbers: 100 is above 98, though "100" sorts below "98" as text.
        assertTrue(new BaseVersionInfo("4.5(0)_Build100").compareTo(new BaseVersionInfo("4.5(0)_Build98")) > 0);
        // The number in parentheses also compares numerically: 9 is below 12, whatever the service
        // releases.
        assertTrue(new BaseVersionInfo("4.1(9)SR2").compareTo(new BaseVersionInfo("4.1(12)SR10")) < 0);
        assertTrue(new BaseVersionInfo("4.1(12)SR10").compareTo(new BaseVersionInfo("4.1(12)SR8")) > 0);

        // A build not set off by an underscore, a build or ES/SR without a number, an SR with no
        // release, and an empty string are all refused with NullPointerException; each string is
        // also the failure message.
        for (String bad : new String[] { "4.5(0)Build223", "4.5(0)_Build", "4.1ES", "4.1SR", "SR4", "" }) {
            assertThrows(NullPointerException.class, () -> new BaseVersionInfo(bad), bad);
        }
    }
}
