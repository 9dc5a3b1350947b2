/*
 * Checks ConfigPropertyUtil's two switches, hostname verification and log masking, which it reads
 * from application.properties as the mocked ConfigManager returns them. The class keeps each
 * switch after its first read, one in a static AtomicReference and one in a cache, so `forget`
 * empties both through reflection before and after each test and in the middle of a test that
 * wants a fresh read. A missing or empty value, or a failure to get the file, turns a switch on;
 * "false" in any case turns it off, and for hostname verification any other text such as "yes" is
 * also off.
 */
package com.cisco.config.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.cisco.config.ConfigHost;
import com.cisco.config.ConfigManager;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.util.Properties;

import com.google.common.cache.Cache;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The hostname-check and log-masking switches of application.properties, which the host's
 * ConfigManager hands out.
 */
class ConfigPropertyUtilTest {

    private static final String FILE = "application.properties";
    /**
     * The hostname key is taken from the class itself; the masking key is spelled out because the
     * test has no constant for it.
     */
    private static final String VERIFY = ConfigPropertyUtil.CONFIG_PROP_SSL_CERT_VERIFY_HOSTNAME;
    private static final String MASK = "com.cisco.ccbu.uccx.MASK_SENSITIVE_DATA_IN_LOGS";

    private ConfigManager m;
    /**
     * The instance the mock hands out; tests set values on it before the first read, since later
     * changes are not seen.
     */
    private final Properties props = new Properties();

    /** Forgets the switches the class has kept, so each test reads them afresh. */
    private static void forget() throws Exception {
        // The field names must match ConfigPropertyUtil's private fields; if those are renamed,
        // getDeclaredField throws NoSuchFieldException and every test fails in setup.
        Field holder = ConfigPropertyUtil.class.getDeclaredField("verifyHostNameHolder");
        holder.setAccessible(true);
        ((AtomicReference<?>) holder.get(null)).set(null);
        Field cache = ConfigPropertyUtil.class.getDeclaredField("maskLogsFlagCache");
        cache.setAccessible(true);
        ((Cache<?, ?>) cache.get(null)).invalidateAll();
    }

    @BeforeEach
    void install() throws Exception {
        // Clearing before install keeps a value kept by an earlier test class from answering this
        // one's first read.
        forget();
        m = ConfigHost.install();
        // Each switch fetches the file through the manager, so both read this same object.
        when(m.getProperties(FILE)).thenReturn(props);
    }

    @AfterEach
    void clear() throws Exception {
        ConfigHost.clear();
        // Clearing again leaves no value from these props behind for other tests that call
        // ConfigPropertyUtil.
        forget();
    }

    @Test
    void theSwitchesComeFromApplicationProperties() {
        props.setProperty(VERIFY, "false");
        props.setProperty(MASK, "FALSE");
        assertFalse(ConfigPropertyUtil.isVerifyHostnameEnabled());
        assertFalse(ConfigPropertyUtil.isMaskingLogsEnabled());
    }

    @Test
    void missingOrEmptySwitchesAreOnAndOtherTextIsOff() throws Exception {
        // An empty masking value and a missing hostname key both leave their switch on.
        props.setProperty(MASK, "");
        assertTrue(ConfigPropertyUtil.isVerifyHostnameEnabled());
        assertTrue(ConfigPropertyUtil.isMaskingLogsEnabled());
        forget();
        // "yes" does not turn hostname verification on; only text read as true does, while "TRUE"
        // shows the masking check ignores case.
        props.setProperty(VERIFY, "yes");
        props.setProperty(MASK, "TRUE");
        assertFalse(ConfigPropertyUtil.isVerifyHostnameEnabled());
        assertTrue(ConfigPropertyUtil.isMaskingLogsEnabled());
        forget();
        // When the file cannot be had, both switches fall back to on.
        when(m.getProperties(FILE)).thenThrow(new ConfigNotFoundException(FILE));
        assertTrue(ConfigPropertyUtil.isVerifyHostnameEnabled());
        assertTrue(ConfigPropertyUtil.isMaskingLogsEnabled());
    }

    @Test
    void theSwitchesAreReadOnceAndKept() throws Exception {
        props.setProperty(VERIFY, "false");
        props.setProperty(MASK, "false");
        assertFalse(ConfigPropertyUtil.isVerifyHostnameEnabled());
        assertFalse(ConfigPropertyUtil.isMaskingLogsEnabled());
        props.setProperty(VERIFY, "true");
        props.setProperty(MASK, "true");
        // The changed values are ignored because each switch keeps its first reading.
        assertFalse(ConfigPropertyUtil.isVerifyHostnameEnabled());
        assertFalse(ConfigPropertyUtil.isMaskingLogsEnabled());
        // Two fetches in all, one per switch, across all four reads.
        verify(m, times(2)).getProperties(FILE);
    }
}
