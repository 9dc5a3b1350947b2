package com.cisco.config;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/**
 * The host's part for config tests: a Mockito fake of the ConfigManager, installed through
 * ConfigManager.setManager, whose stubs carry the schema and, for imported objects, the record
 * they were loaded from. clear() uninstalls it again.
 */
public final class ConfigHost {

    private ConfigHost() {
    }

    public static ConfigManager manager;
    public static ConfigBridge bridge;

    public static ConfigManager install() {
        ConfigManager m = mock(ConfigManager.class);
        when(m.defineStub(any(Config.class), any(ConfigSchema.class), any()))
            .thenAnswer(a -> stub(a.getArgument(1), null));
        when(m.defineStub(any(Config.class), any(ConfigImportRecord.class)))
            .thenAnswer(a -> stub(((ConfigImportRecord) a.getArgument(1)).getSchema(), a.getArgument(1)));
        bridge = ConfigManager.setManager(m);
        when(m.getConfigBridge()).thenReturn(bridge);
        manager = m;
        return m;
    }

    public static void clear() {
        Config.setManager2Null();
        manager = null;
        bridge = null;
    }

    private static ConfigStub stub(ConfigSchema schema, ConfigRecord base) {
        ConfigStub s = mock(ConfigStub.class);
        when(s.getSchema()).thenReturn(schema);
        when(s.getBaseRecord()).thenReturn(base);
        return s;
    }
}
