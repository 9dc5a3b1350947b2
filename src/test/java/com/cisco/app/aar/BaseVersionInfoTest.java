package com.cisco.app.aar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BaseVersionInfoTest
{
    @Test
    void parsesAndComparesVersions()
    {
        BaseVersionInfo v = new BaseVersionInfo("4.1(12)SR8ES5_Build87");
        assertEquals("4.1(12)", v.getCRSRelease());
        assertEquals("8", v.getCRSServiceRelease());
        assertEquals("5", v.getCRSEngineeringSpecial());
        assertEquals("87", v.getCRSBuild());

        assertTrue(new BaseVersionInfo("4.1").compareTo(v) < 0);
        assertTrue(new BaseVersionInfo("4.1(12)SR8ES5_Build98").compareTo(v) > 0);
        assertTrue(new BaseVersionInfo("4.1(12)SR8").compareTo(v) < 0);
        assertEquals(v, new BaseVersionInfo("4.1(12)SR8ES5_Build87"));
        assertNotEquals(v, new BaseVersionInfo("4.1(12)SR8ES5"));
    }
}
