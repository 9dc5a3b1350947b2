/*
 * Tests the application and trigger configuration classes against a mocked host. Before each test,
 * reflection puts mocked config and expression managers into static setters, and the application
 * manager setter returns the bridge the tests use. After each test the same managers are cleared
 * again, because they are static state that every test shares. The tests check that an application
 * and its trigger read their name, id, locale and parameters from their configuration, and that
 * constructors and setters reject values out of range. They also check that configurations survive
 * Java serialization and that the application name is found in record headers of more than one
 * schema version.
 */
package com.cisco.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.cisco.channel.Channel;
import com.cisco.config.ConfigManager;
import com.cisco.config.ConfigRecordHeader;
import com.cisco.config.ConfigSchema;
import com.cisco.config.ConfigStub;
import com.cisco.expression.Expression;
import com.cisco.expression.ExpressionManager;
import com.cisco.expression.TextExpression;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Application and trigger configuration, as the host hands it to applications and triggers.
 */
class ApplicationConfigTest
{
    /**
     * Smallest concrete subclass, so a test can build an ApplicationConfig from a name, type, id,
     * description and session count.
     */
    static class ScriptAppConfig extends ApplicationConfig
    {
        ScriptAppConfig(String name, String type, int id, String desc, int sessions)
        {
            super(name, type, id, desc, sessions);
        }
    }

    /**
     * Smallest concrete trigger configuration, built from a name, type and session count.
     */
    static class HttpTriggerConfig extends ApplicationTriggerConfig
    {
        HttpTriggerConfig(String name, String type, int sessions)
        {
            super(name, type, sessions);
        }
    }

    /**
     * Concrete trigger built from a configuration, with null as the second constructor argument; a
     * null configuration is also accepted, as a later test shows.
     */
    static class HttpTrigger extends ApplicationTrigger
    {
        HttpTrigger(ApplicationTriggerConfig cfg)
        {
            super(cfg, null);
        }
    }

    private final ConfigManager configs = mock(ConfigManager.class);
    private final ExpressionManager expressions = mock(ExpressionManager.class);
    /**
     * Passed to ApplicationManager.setManager, which hands back the bridge held in the field
     * below.
     */
    private final ApplicationManager applications = mock(ApplicationManager.class);
    private ApplicationBridge bridge;

    /**
     * Invokes a static, possibly non-public method by reflection; a null parameter type selects
     * the no-argument overload, and the argument is then ignored.
     */
    private static void call(Class clazz, String name, Class type, Object arg) throws Exception
    {
        Method m = type == null ? clazz.getDeclaredMethod(name) : clazz.getDeclaredMethod(name, type);
        m.setAccessible(true);
        m.invoke(null, type == null ? new Object[0] : new Object[] { arg });
    }

    /**
     * Installs the mocked managers; they must be in place before any configuration is built, since
     * building one calls the config manager through defineStub.
     */
    @BeforeEach
    void installHost() throws Exception
    {
        // the host's config manager keeps each object's schema in its stub
        when(configs.defineStub(any(), any(ConfigSchema.class), any())).thenAnswer(i -> {
            // Each stub returns the schema passed as the second argument to defineStub, so a
            // configuration can read its own schema back.
            ConfigStub stub = mock(ConfigStub.class);
            when(stub.getSchema()).thenReturn(i.getArgument(1));
            return stub;
        });
        // The cast picks the String.valueOf(Object) overload, so a null value renders as "null"
        // instead of throwing.
        when(expressions.stringOf(any())).thenAnswer(i -> String.valueOf((Object) i.getArgument(0)));
        call(Class.forName("com.cisco.config.Config"), "setManager", ConfigManager.class, configs);
        call(Expression.class, "setManager", ExpressionManager.class, expressions);
        bridge = ApplicationManager.setManager(applications);
    }

    @AfterEach
    void removeHost() throws Exception
    {
        // Clears the managers in reverse order of installation.
        Application.setManager2Null();
        call(Expression.class, "setManager2Null", null, null);
        call(Class.forName("com.cisco.config.Config"), "setManager2Null", null, null);
    }

    @Test
    void anApplicationAndItsTriggerRunOnTheirConfiguration() throws Exception
    {
        ScriptAppConfig config = new ScriptAppConfig("greeting", "Cisco Script Application", 7, "says hello", 3);
        Application app = new ApplicationTest.GreetingApp();
        // Through the bridge the configuration is attached to the application, which then reads
        // its name, id and description from it.
        bridge.setCfg(app, bridge.getCfg(config));
        assertEquals("greeting", app.getName());
        assertEquals(7, app.getCfg().getId());
        assertEquals("says hello", app.getCfg().getDescription());
        assertTrue(app.isEnabled());
        // The enabled flag is read live from the configuration: disabling the configuration
        // disables the application without attaching it again.
        config.setEnabled(false);
        assertFalse(app.isEnabled());

        HttpTriggerConfig triggerConfig = new HttpTriggerConfig("/hello", "Http", 2);
        triggerConfig.setApplicationName("greeting");
        triggerConfig.setLocale(Locale.CANADA_FRENCH);
        // The parameter is stored as a text expression and read back from the trigger as the
        // string "bonjour".
        triggerConfig.putParameter("greeting", new TextExpression((Object) "bonjour"));
        ApplicationTrigger trigger = new HttpTrigger(triggerConfig);
        assertEquals("/hello", trigger.getName());
        assertEquals("Http", trigger.getType());
        assertEquals(Locale.CANADA_FRENCH, trigger.getLocale());
        assertTrue(trigger.containsKey("greeting"));
        assertEquals("bonjour", trigger.get("greeting"));
        // an unknown parameter reads as null, as it does from a remote trigger
        assertFalse(trigger.containsKey("missing"));
        assertNull(trigger.get("missing"));
    }

    @Test
    void triggerLocalesOtherThanARealOneLeaveTheTriggerWithoutLocale()
    {
        HttpTriggerConfig cfg = new HttpTriggerConfig("/hello", "Http", 2);
        assertNull(new HttpTrigger(cfg).getLocale());
        // A locale with language "accept.trigger" is replaced by the shared ACCEPT_TRIGGER
        // constant; a trigger built from it reports null, the same as a trigger with no locale
        // set.
        cfg.setLocale(new Locale("accept.trigger", "", ""));
        assertSame(ApplicationTriggerConfig.ACCEPT_TRIGGER, cfg.getLocale());
        assertNull(new HttpTrigger(cfg).getLocale());
        // without a configuration the type is the trigger's class
        assertEquals(HttpTrigger.class.getName(), new HttpTrigger(null).getType());
        // Without a configuration the record id is -1.
        assertEquals(-1, new HttpTrigger(null).getRecordId());
    }

    @Test
    void applicationConfigurationsCheckTheirValues()
    {
        // Boundary cases: a null name throws NullPointerException, and IllegalArgumentException is
        // thrown for a 51-character name, an empty type, an id of -2 or 0x10000, and a session
        // count of -1.
        assertThrows(NullPointerException.class, () -> new ScriptAppConfig(null, "t", -1, "d", 0));
        assertThrows(IllegalArgumentException.class, () -> new ScriptAppConfig("n".repeat(51), "t", -1, "d", 0));
        assertThrows(IllegalArgumentException.class, () -> new ScriptAppConfig("n", "", -1, "d", 0));
        assertThrows(IllegalArgumentException.class, () -> new ScriptAppConfig("n", "t", -2, "d", 0));
        assertThrows(IllegalArgumentException.class, () -> new ScriptAppConfig("n", "t", 0x10000, "d", 0));
        assertThrows(IllegalArgumentException.class, () -> new ScriptAppConfig("n", "t", 0, "d", -1));
        // An empty name, an id of 0xFFFF and zero sessions are accepted; setId keeps the same
        // lower limit as the constructor.
        ScriptAppConfig cfg = new ScriptAppConfig("", "t", 0xFFFF, "d", 0);
        assertThrows(IllegalArgumentException.class, () -> cfg.setId(-2));

        HttpTriggerConfig trigger = new HttpTriggerConfig("/t", "Http", 0);
        // An idle timeout of 0 is rejected while 3000 is accepted later; a task group of
        // String.class is rejected while Channel.class is accepted.
        assertThrows(IllegalArgumentException.class, () -> trigger.setIdleTimeout(0));
        assertThrows(IllegalArgumentException.class, () -> trigger.setApplicationName("a".repeat(51)));
        assertThrows(IllegalArgumentException.class, () -> trigger.addTaskGroup(String.class, 1));
    }

    @SuppressWarnings("unchecked")
    private static <T> T roundTrip(T object) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return (T) in.readObject();
        }
    }

    @Test
    void configurationsSurviveSerialization() throws Exception
    {
        ScriptAppConfig app = new ScriptAppConfig("greeting", "Cisco Script Application", 7, "says hello", 3);
        app.setSurveyName("survey");
        app.setDispatchId("d1");
        app.setEnabled(false);
        ScriptAppConfig appCopy = roundTrip(app);
        // paramString serves as a summary of every field, so equal strings show that the copy kept
        // the survey name, dispatch id and disabled state.
        assertEquals(app.paramString(), appCopy.paramString());

        HttpTriggerConfig trigger = new HttpTriggerConfig("/hello", "Http", 2);
        trigger.setApplicationName("greeting");
        trigger.setIdleTimeout(3000);
        trigger.putParameter("greeting", new TextExpression((Object) "bonjour"));
        trigger.addTaskGroup(Channel.class, 4);
        HttpTriggerConfig copy = roundTrip(trigger);
        assertEquals("greeting", copy.getApplicationName());
        assertEquals(3000, copy.getIdleTimeout());
        // A trigger whose locale was never set reads back as the same SYSTEM_DEFAULT instance, not
        // as an equal copy.
        assertSame(ApplicationTriggerConfig.SYSTEM_DEFAULT, copy.getLocale());
        assertEquals("bonjour", copy.getParameter("greeting"));
        // The task group added for Channel.class with count 4 survives as exactly one group.
        assertTrue(copy.containsTaskGroup(Channel.class, 4));
        assertEquals(1, copy.numTaskGroups());
    }

    @Test
    void theApplicationNameIsReadFromARecordHeaderOfAnySchemaVersion()
    {
        ConfigSchema schema = ApplicationConfig.SCHEMA;
        ConfigSchema triggerSchema = ApplicationTriggerConfig.SCHEMA;
        ConfigRecordHeader current = mock(ConfigRecordHeader.class);
        // In the current schema the name is read from column 0.
        when(current.getSchema()).thenReturn(schema);
        when(current.getObject(0)).thenReturn("greeting");
        assertEquals("greeting", ApplicationConfig.getName(current));

        ConfigRecordHeader other = mock(ConfigRecordHeader.class);
        // A version-2 schema with "name" as its second column; here the name is looked up by
        // column name instead of by position.
        when(other.getSchema()).thenReturn(new ConfigSchema(ApplicationConfig.class, 2, new ConfigSchema.Column[] {
            new ConfigSchema.Column("type", String.class), new ConfigSchema.Column("name", String.class) }));
        when(other.getObject("name")).thenReturn("survey");
        assertEquals("survey", ApplicationConfig.getName(other));

        ConfigRecordHeader trigger = mock(ConfigRecordHeader.class);
        when(trigger.getSchema()).thenReturn(triggerSchema);
        // A header whose schema belongs to the trigger configuration is rejected.
        assertThrows(IllegalArgumentException.class, () -> ApplicationConfig.getName(trigger));
    }
}
