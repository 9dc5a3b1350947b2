/*
 * Exercises the logging library from a caller's side: generating properties and XML catalogs,
 * reading catalogs back, falling back to a generic catalog, and sending log and debug calls
 * through a host-installed LogManager. Catalog tests write into a per-test temporary directory and
 * read the results back, either directly or through a class loader over that directory. The log
 * manager is static, so it is cleared after every test.
 */
package com.cisco.log;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

import com.example.log.Sample_Catalog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;

import org.apache.xerces.parsers.SAXParser;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogTest
{
    /**
     * JUnit makes a fresh temporary directory for each test; the generator writes its properties
     * and XML catalogs here, and load(String) builds its class loader over it.
     */
    @TempDir
    Path dir;

    @AfterEach
    void clearManager()
    {
        // The manager is static, and a second setManager throws SecurityException, so it must be
        // cleared before the next test can install one.
        Log.setManager2Null();
    }

    // The generator writes both catalogs and adds the missing trace level keys; the XML
    // catalogs read back with the same definitions.
    @Test
    void generatesCatalogsThatReadBack() throws Exception
    {
        File prop = dir.resolve("app.properties").toFile();
        // Seeds one trace key set to true; the assertions below show the generator keeps that
        // value while adding the keys that are missing.
        Files.write(prop.toPath(), "TRACELEVEL.SAMPLE.ORDERS.DEBUG=true\n".getBytes(StandardCharsets.ISO_8859_1));
        // The arguments are the properties file, the destination directory, then the catalog class
        // name.
        String[] args = {"-prop", prop.getPath(), "-dest", dir.toString(), "com.example.log.Sample_Catalog"};
        LogCatalog.main(args);

        Properties p = load(prop);
        // After the run the file holds seven keys: the seeded DEBUG key is kept as true,
        // ALARM_TRACING is added as true, and XDEBUG and XDEBUG5 are added as false.
        assertEquals(7, p.size());
        assertEquals("true", p.getProperty("TRACELEVEL.SAMPLE.ORDERS.ALARM_TRACING"));
        assertEquals("true", p.getProperty("TRACELEVEL.SAMPLE.ORDERS.DEBUG"));
        assertEquals("false", p.getProperty("TRACELEVEL.SAMPLE.ORDERS.XDEBUG"));
        assertEquals("false", p.getProperty("TRACELEVEL.SAMPLE.ORDERS.XDEBUG5"));
        // The generator also writes system.MTEST.properties in the destination, with seven keys of
        // its own under the MTEST facility; ALARM_TRACING and XDEBUG3 read true there.
        Properties t = load(dir.resolve("system.MTEST.properties").toFile());
        assertEquals(7, t.size());
        assertEquals("true", t.getProperty("TRACELEVEL.MTEST.ORDERS.ALARM_TRACING"));
        assertEquals("true", t.getProperty("TRACELEVEL.MTEST.ORDERS.XDEBUG3"));

        // a second run adds no key, so neither file is written again
        byte[] before = Files.readAllBytes(prop.toPath());
        // Byte snapshots of both files; comparing them after a second run shows that neither file
        // was rewritten.
        byte[] beforeTest = Files.readAllBytes(dir.resolve("system.MTEST.properties"));
        LogCatalog.main(args);
        assertArrayEquals(before, Files.readAllBytes(prop.toPath()));
        assertArrayEquals(beforeTest, Files.readAllBytes(dir.resolve("system.MTEST.properties")));

        Sample_Catalog source = new Sample_Catalog();
        LogCatalog alarms;
        try (InputStream in = new FileInputStream(dir.resolve("com.example.log.Sample_Catalog.xml").toFile()))
        {
            // Parses the generated alarm catalog with a Xerces SAX parser and a null locale
            // suffix.
            alarms = new XMLLogCatalog(in, new SAXParser(), null);
        }
        assertEquals("SAMPLE", alarms.getFacility());
        assertEquals("ORDERS", alarms.getSubFacility());
        // The alarm catalog carries only OrderFailed and OrderQueued; the MTEST catalog loaded
        // below adds OrderTrace.
        assertEquals(Arrays.asList("OrderFailed", "OrderQueued"), keys(alarms));
        // Found by name through XMLLogCatalog.Loader over the temporary directory, the way a
        // resource bundle lookup would find it.
        LogCatalog all = load("MTEST_Catalog");
        assertEquals("MTEST", all.getFacility());
        assertEquals("ORDERS", all.getSubFacility());
        assertEquals(Arrays.asList("OrderFailed", "OrderQueued", "OrderTrace"), keys(all));
        for (String key : keys(all))
        {
            LogDefinition read = all.getDefinition(key);
            LogDefinition written = source.getDefinition(key);
            // assertSame on levels: reading back must give the same level instance, not just an
            // equal one.
            assertSame(written.getLevel(), read.getLevel(), key);
            assertEquals(written.getMessage(), read.getMessage(), key);
            assertEquals(written.getAction(), read.getAction(), key);
            assertEquals(written.getExplanation(), read.getExplanation(), key);
        }
        // Formatting with the parameter 42 fills the placeholder after the "Order id=" label,
        // which the stored pattern carries.
        assertEquals("Order could not be placed: Order id=42",
            alarms.getDefinition("OrderFailed").formatMessage(new Object[] {Integer.valueOf(42)}));
    }

    // Texts with XML entities and enumeration values survive a round trip.
    @Test
    void readsBackEntitiesAndEnumerations() throws Exception
    {
        // A one-definition ALERT catalog whose message and action contain &, <, > and quotes, so
        // toXML has to escape them and the parser has to restore them.
        LogCatalog source = new ListLogCatalog("APP", "ENG")
        {
            protected LogDefinition[] getContents()
            {
                return new LogDefinition[] {
                    new LogDefinition("Stopped", ALERT, "Bar trace & <x>", "Say \"it's\" done",
                        new LogParameter[] {LogParameter.MODULE_NAME, LogParameter.MODULE_FAILURE_CAUSE}),
                };
            }
        };
        StringWriter out = new StringWriter();
        source.toXML(new java.io.PrintWriter(out));
        // The "_en_US" suffix sets the catalog locale, which is asserted below as Locale.US.
        LogCatalog read = new XMLLogCatalog(
            new ByteArrayInputStream(out.toString().getBytes(StandardCharsets.UTF_8)), new SAXParser(), "_en_US");

        assertEquals(Locale.US, read.getLocale());
        LogDefinition def = read.getDefinition("Stopped");
        // The stored message is the text followed by ": " and a Name={index} pair for each
        // parameter in order, here Module Name={0},Module Failure Cause={1}.
        assertEquals("Bar trace & <x>: Module Name={0},Module Failure Cause={1}", def.getMessage());
        assertEquals("Say \"it's\" done", def.getAction());
        LogParameter cause = def.getParameter("ModuleFailureCause");
        assertEquals(LogParameter.ENUM, cause.getType());
        assertEquals("Possible reason for this failure", cause.getExplanation());
        // MODULE_FAILURE_CAUSE reads back as an enumeration parameter with six values; value "2"
        // has the definition Graceful Shutdown.
        assertEquals(6, cause.size());
        assertEquals("Graceful Shutdown", cause.getEnumeration("2").getDefinition());
        assertEquals(LogParameter.STRING, def.getParameter(0).getType());

        // a Severity without the "_ALARM" suffix is not recognised and leaves the level at DEBUG
        LogCatalog bare = new XMLLogCatalog(new ByteArrayInputStream(
            out.toString().replace("ALERT_ALARM", "WARNING").getBytes(StandardCharsets.UTF_8)), new SAXParser(), null);
        assertSame(LogLevels.DEBUG, bare.getDefinition("Stopped").getLevel());
    }

    // Lookups go through the catalog, then its generic catalog; message patterns and
    // parameter pairs.
    @Test
    void catalogLookupFallsBackToGenericCatalog()
    {
        Sample_Catalog catalog = new Sample_Catalog();
        // Before a generic catalog is attached, a key that only the generic catalog defines is
        // missing.
        assertThrows(MissingResourceException.class, () -> catalog.getDefinition("ModuleStart"));

        // Attaches a GenericLogCatalog for facility SAMPLE, so lookups that miss this catalog fall
        // back to it; getDefinitionNoFallback below still throws for the same key.
        new LogBridge().setGenericCatalog(catalog, new GenericLogCatalog("SAMPLE"));
        LogDefinition start = catalog.getDefinition("ModuleStart");
        assertSame(LogLevels.NOTIFY, start.getLevel());
        // getObject returns the definition's message pattern, both for a fallback key and for the
        // catalog's own keys.
        assertEquals("Module has successfully started: Module Name={0}", catalog.getObject("ModuleStart"));
        assertEquals("Order queued", catalog.getObject("OrderQueued"));
        assertThrows(MissingResourceException.class, () -> new LogBridge().getDefinitionNoFallback(catalog, "ModuleStart"));
        assertThrows(MissingResourceException.class, () -> catalog.getDefinition("Nothing"));

        LogDefinition stop = catalog.getDefinition("ModuleStop");
        // pairsToValues puts each named value at its parameter's index: ModuleFailureCause is
        // index 1, so the result is {null, "6"}, with null for the Module Name that was not named.
        assertArrayEquals(new Object[] {null, "6"}, stop.pairsToValues(new Object[][] {{"ModuleFailureCause", "6"}}));
        assertEquals("Module has stopped: Module Name=m,Module Failure Cause=1",
            stop.formatMessage(new Object[] {"m", "1"}));
    }

    // A caller's log calls reach the host's log through the installed manager.
    @Test
    void logsThroughTheHostLogManager()
    {
        // With no manager installed, getLog throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> Log.getLog("ORDERS"));
        LogManager manager = mock(LogManager.class);
        // Partial mock: the convenience overloads run their real code, so the test can verify
        // which core method each one delegates to.
        Log log = mock(Log.class, withSettings().defaultAnswer(CALLS_REAL_METHODS));
        when(manager.getLog("SAMPLE", "ORDERS")).thenReturn(log);
        LogManager.setManager(manager);
        // Once a manager is installed, a second setManager throws SecurityException.
        assertThrows(SecurityException.class, () -> LogManager.setManager(manager));

        Log got = Log.getLog("SAMPLE", "ORDERS");
        assertSame(log, got);
        assertThrows(NullPointerException.class, () -> Log.getLog(null, "ORDERS"));

        Object[] parms = {Integer.valueOf(42)};
        // log(key, parms) delegates to the three-argument log with a null level.
        got.log("OrderFailed", parms);
        verify(log).log(eq("OrderFailed"), isNull(), eq(parms));
        got.log("OrderQueued", LogLevels.WARNING);
        verify(log).log(eq("OrderQueued"), eq(LogLevels.WARNING), isNull());

        // Only the Level overload is stubbed, and only for XDEBUG; the real isEnabled below leads
        // to it, so XDEBUG reads true and DEBUG gets the mock's default of false.
        when(log.isEnabled((Level) LogLevels.XDEBUG)).thenReturn(true);
        assertTrue(got.isEnabled(LogLevels.XDEBUG));
        assertFalse(got.isEnabled(LogLevels.DEBUG));

        // debug(text) delegates with a null source, the DEBUG level and a null throwable.
        got.debug("started");
        verify(log).debug(isNull(), eq(LogLevels.DEBUG), eq("started"), (Throwable) isNull());
        got.debug("OrderTrace", new Object[] {"x"});
        // debug(key, parms) delegates with a null source and a null debug level.
        verify(log).debug(isNull(), eq("OrderTrace"), (DebugLevel) isNull(), any(Object[].class));
    }

    // A debug buffer hands its text and the throwables appended to it over on flush, then
    // starts empty.
    @Test
    void debugBufferFlushesTextAndExceptions()
    {
        Log log = mock(Log.class, withSettings().defaultAnswer(CALLS_REAL_METHODS));
        Object source = new Object();
        Exception e = new Exception("boom");
        // debug(source, level) returns a buffer bound to that source and level; flush calls back
        // into debug with the collected text.
        DebugBuffer buf = log.debug(source, LogLevels.XDEBUG2);
        // Appending a throwable writes its toString into the text and also records the throwable
        // for the list passed on flush.
        buf.append("n=").append(3).append(' ').append(e);
        buf.flush();
        verify(log).debug(source, LogLevels.XDEBUG2, "n=3 java.lang.Exception: boom", Collections.singletonList(e));
        // Flush empties the buffer, so the same text is not sent twice.
        assertEquals(0, buf.length());

        // close also flushes; with no throwable appended, the list argument is null rather than an
        // empty list.
        buf.append("again").close();
        verify(log).debug(source, LogLevels.XDEBUG2, "again", (List) null);
    }

    // as a caller's resource bundle lookup finds a catalog on its class path
    private LogCatalog load(String name) throws Exception
    {
        // The null parent means the loader sees only the temporary directory, so the catalog must
        // come from the generated files and not from the test class path.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {dir.toUri().toURL()}, null))
        {
            // The empty locale suffix asks for the base catalog.
            return (LogCatalog) new XMLLogCatalog.Loader().load(name, "", loader);
        }
    }

    private static Properties load(File file) throws Exception
    {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file))
        {
            p.load(in);
        }
        return p;
    }

    private static List<String> keys(LogCatalog catalog)
    {
        List<String> keys = new ArrayList<String>();
        // getKeys yields an Enumeration; sorting the collected keys makes the comparisons
        // independent of its order.
        for (Enumeration e = catalog.getKeys(); e.hasMoreElements();)
        {
            keys.add((String) e.nextElement());
        }
        Collections.sort(keys);
        return keys;
    }
}
