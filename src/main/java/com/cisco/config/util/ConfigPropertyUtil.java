/*
 * Reads two boolean flags from application.properties through Config, treating a blank property or
 * a missing file as true. The hostname-verification flag is read on first call and then kept in an
 * AtomicReference for the rest of the run. The log-masking flag is kept in a one-entry Guava
 * cache, which reads the file again once five minutes have passed since the last load.
 */
package com.cisco.config.util;

import com.cisco.config.Config;
import com.cisco.config.ConfigNotFoundException;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang.StringUtils;

/**
 * Utility class to get properties from the bundle application.properties
 */
public class ConfigPropertyUtil {

    private static final String APP_PROPERTY_FILE = "application.properties";

    // PROPERTY to enable HOSTNAME CHECK
    public static final String CONFIG_PROP_SSL_CERT_VERIFY_HOSTNAME = "com.cisco.ccbu.uccx.SSL_CERT_VERIFY_HOSTNAME";
    private static AtomicReference<Boolean> verifyHostNameHolder = new AtomicReference<Boolean>();

    public static boolean isVerifyHostnameEnabled() {
        // A null here means the property has not been read yet.
        Boolean propValue = verifyHostNameHolder.get();
        if (null != propValue) {
            return propValue;
        }

        try {
            String value = Config.getProperties(APP_PROPERTY_FILE).getProperty(CONFIG_PROP_SSL_CERT_VERIFY_HOSTNAME);
            // A blank value gives true; otherwise parseBoolean applies, so any text other than
            // "true" in any case, such as "yes", gives false.
            propValue = StringUtils.isEmpty(value) ? true : Boolean.parseBoolean(value);
        } catch (ConfigNotFoundException cnfe) {
            cnfe.printStackTrace(System.err);
            propValue = true;
        }

        verifyHostNameHolder.set(propValue);
        return propValue;
    }

    private static final String CONFIG_PROP_MASK_SENSITIVE_DATA_IN_LOGS = "com.cisco.ccbu.uccx.MASK_SENSITIVE_DATA_IN_LOGS";
    /**
     * This is the only key ever requested, so a cache holding one entry is enough.
     */
    private static final String CONFIG_PROP_MASK_SENSITIVE_LOGS_CACHE_KEY = APP_PROPERTY_FILE
            + CONFIG_PROP_MASK_SENSITIVE_DATA_IN_LOGS;

    private static LoadingCache<String, Boolean> maskLogsFlagCache = CacheBuilder.newBuilder().maximumSize(1)
            .expireAfterWrite(5, TimeUnit.MINUTES).build(new CacheLoader<String, Boolean>() {
                @Override
                public Boolean load(String key) throws Exception {
                    return readMaskingSensitiveLogsFlag();
                }
            });

    public static boolean isMaskingLogsEnabled() {
        try {
            return maskLogsFlagCache.get(CONFIG_PROP_MASK_SENSITIVE_LOGS_CACHE_KEY);
        } catch (ExecutionException e) {
            e.printStackTrace(System.err);
            // A failed load counts as enabled, the same default readMaskingSensitiveLogsFlag uses.
            return true;
        }
    }

    private static boolean readMaskingSensitiveLogsFlag() {
        try {
            String value = Config.getProperties(APP_PROPERTY_FILE).getProperty(CONFIG_PROP_MASK_SENSITIVE_DATA_IN_LOGS);
            return StringUtils.isEmpty(value) ? true : Boolean.parseBoolean(value);
        } catch (ConfigNotFoundException cnfe) {
            cnfe.printStackTrace(System.err);
            return true;
        }
    }
}
