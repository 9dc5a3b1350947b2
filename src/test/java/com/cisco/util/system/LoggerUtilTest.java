/*
 * Tests log masking by installing a Mockito-mocked ConfigManager through reflection before each
 * case and clearing it afterwards, so LoggerUtil reads its masking switch from a Properties object
 * the test controls. The cached masking flag is invalidated around each case, and again mid-test,
 * because a cached value would hide a changed setting. The cases cover masking with empty
 * properties, with the setting turned off, and with a properties lookup that throws.
 */
package com.cisco.util.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.cisco.config.Config;
import com.cisco.config.ConfigManager;
import com.cisco.config.ConfigNotFoundException;
import com.cisco.config.util.ConfigPropertyUtil;
import com.cisco.util.Properties;
import com.google.common.cache.Cache;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LoggerUtilTest
{
    /**
     * Setting this key to "false" turns masking off, as followsTheMaskingSetting shows.
     */
    private static final String MASKING = "com.cisco.ccbu.uccx.MASK_SENSITIVE_DATA_IN_LOGS";

    private final ConfigManager manager = mock(ConfigManager.class);
    private final Properties properties = new Properties();

    @BeforeEach
    void installConfigManager() throws Exception
    {
        // Each test edits this shared Properties object in place, so the mock always hands back
        // its current contents.
        when(manager.getProperties("application.properties")).thenReturn(properties);
        // setManager is not public and is static, so it is reached by reflection and invoked with
        // a null target.
        Method set = ConfigManager.class.getDeclaredMethod("setManager", ConfigManager.class);
        set.setAccessible(true);
        set.invoke(null, manager);
        forgetMaskingFlag();
    }

    @AfterEach
    void clearConfigManager() throws Exception
    {
        // Clears the static manager so the mock does not carry over into other test classes.
        Method clear = Config.class.getDeclaredMethod("setManager2Null");
        clear.setAccessible(true);
        clear.invoke(null);
        forgetMaskingFlag();
    }

    /** The flag is cached for minutes; each case starts from a fresh read. */
    private static void forgetMaskingFlag() throws Exception
    {
        Field cache = ConfigPropertyUtil.class.getDeclaredField("maskLogsFlagCache");
        cache.setAccessible(true);
        ((Cache) cache.get(null)).invalidateAll();
    }

    // With masking on by default, sensitive values are logged as stars.
    @Test
    void masksSensitiveDataByDefault()
    {
        assertEquals("******", LoggerUtil.mask("4111-1111"));
        assertEquals("", LoggerUtil.mask(""));
        assertNull(LoggerUtil.mask(null));

        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("user", "jdoe");
        map.put("codes", Arrays.asList("1", "2"));
        map.put("count", Integer.valueOf(3));
        // Each String value becomes stars, list elements are numbered with the first written as
        // codes[0] and the next as [1], and the Integer count prints only its key.
        assertEquals("user: ******, codes[0]: ******, [1]: ******, count",
            LoggerUtil.maskMap(map, new StringBuffer()).toString());
        // Arguments are numbered from 1 after the prefix, and an empty value stays empty.
        assertEquals("arg1: ******, arg2: ", LoggerUtil.bulkMask(new StringBuffer(), "arg", "pin", "").toString());
    }

    // Application.properties can turn masking off; a missing file keeps it on.
    @Test
    void followsTheMaskingSetting() throws Exception
    {
        properties.setProperty(MASKING, "false");
        assertEquals("4111-1111", LoggerUtil.mask("4111-1111"));
        assertEquals("arg1: pin, arg2: 7", LoggerUtil.bulkMask(new StringBuffer(), "arg", "pin", "7").toString());
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("codes", Arrays.asList("1", Integer.valueOf(2)));
        assertEquals("codes[0]: 1, [1]: 2", LoggerUtil.maskMap(map, new StringBuffer()).toString());

        // The reads above cached the flag as off, so without this the throwing stub below would
        // never be consulted.
        forgetMaskingFlag();
        when(manager.getProperties("application.properties")).thenThrow(new ConfigNotFoundException("none"));
        // With no properties, masking falls back to on, and a non-String value is masked too.
        assertEquals("******", LoggerUtil.mask(Integer.valueOf(1234)));
    }
}
