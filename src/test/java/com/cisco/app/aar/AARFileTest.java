/*
 * Builds application archives in a temporary directory and reads them back. archive() writes a
 * main AARManifest naming the applications and subsystems, then one entry per name whose content
 * is itself a manifest of that item's attributes. AARFile then yields parsed ApplicationCfg and
 * SubsystemCfg objects in list order, while AARInputStream gives the raw manifest and entries.
 * Further tests cover refused configurations, version checks and step palettes.
 */
package com.cisco.app.aar;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Application archives written with AAROutputStream and read back with AARFile.
 */
class AARFileTest
{
    /**
     * JUnit supplies a fresh directory for each test and deletes it afterwards.
     */
    @TempDir
    File dir;

    /** A manifest whose main attributes are the given name/value pairs. */
    private static Manifest manifest(String... pairs)
    {
        // java.util.jar.Manifest writes main attributes only when a version attribute is present,
        // so each manifest gets one.
        Manifest man = new Manifest();
        Attributes main = man.getMainAttributes();
        main.put(AARAttributes.Name.MANIFEST_VERSION, "1.0");
        // Arguments are read as name/value pairs, so an odd count runs past the end of the array.
        for (int i = 0; i < pairs.length; i += 2) {
            main.putValue(pairs[i], pairs[i + 1]);
        }
        return man;
    }

    private File archive(Manifest main, Map<String, Manifest> entries) throws Exception
    {
        // Every archive has the same name, so each test writes only one.
        File file = new File(dir, "app.aar");
        // Closing the stream, done by try-with-resources, completes the archive before it is read.
        try (AAROutputStream out = new AAROutputStream(new FileOutputStream(file), new AARManifest(main))) {
            for (Map.Entry<String, Manifest> e : entries.entrySet()) {
                out.putNextEntry(new AAREntry(e.getKey()));
                // Each entry's content is a whole manifest, which AARFile parses into a
                // configuration.
                e.getValue().write(out);
                out.closeEntry();
            }
        }
        return file;
    }

    @Test
    void anArchiveGivesTheConfigurationOfItsApplicationsAndSubsystems() throws Exception
    {
        // Insertion order fixes the entry order in the archive, which the stream read below
        // checks.
        Map<String, Manifest> entries = new LinkedHashMap<>();
        entries.put("META-INF/applications/greeting", manifest(
            "Application-Name", "greeting", "Application-Version", "2.1", "Application-Type", "Cisco Script Application",
            "Application-Id", "7", "Max-Sessions", "3", "Enabled", "TRUE", "Idle-Timeout", "30000",
            "Script", "greeting.aef", "Implementation-Vendor-Id", "42", "Sealed", "true"));
        entries.put("META-INF/applications/survey", manifest("Application-Name", "survey", "Sealed", "false"));
        entries.put("META-INF/subsystems/db", manifest(
            "Subsystem-Version", "1.2", "Subsystem-Class", "com.example.DbSubsystem", "Sealed", "false"));
        // The two spaces in "greeting  survey" still give two names, as the stream read shows.
        File file = archive(manifest("Crs-Version", "1.1", "Application-List", "greeting  survey", "Subsystem-List", "db"),
                            entries);

        try (AARFile aar = new AARFile(file)) {
            // Crs-Version 1.1 counts as the current archive version.
            assertTrue(AARVersion.isCurrentVersion(aar.getAARManifest().getCRSVersion()));
            // Applications come back in Application-List order.
            Iterator apps = aar.getApplicationCfg();
            ApplicationCfg greeting = (ApplicationCfg) apps.next();
            assertEquals("greeting", greeting.getMfName());
            assertEquals("greeting", greeting.getName());
            assertEquals("2.1", greeting.getVersion());
            assertEquals("Cisco Script Application", greeting.getType());
            assertEquals(7, greeting.getId());
            assertEquals(3, greeting.getMaxSessions());
            assertTrue(greeting.isEnabled());
            assertEquals(30000, greeting.getIdleTimeout());
            assertEquals("greeting.aef", greeting.getScript());
            assertEquals(42, greeting.getImplVendorId());
            assertTrue(greeting.isSealed());

            ApplicationCfg survey = (ApplicationCfg) apps.next();
            assertEquals("survey", survey.getName());
            // Missing attributes fall back to defaults: id -1, the default session limit and idle
            // timeout, and not enabled.
            assertEquals(-1, survey.getId());
            assertEquals(ApplicationCfg.DEFAULT_MAX_SESSIONS, survey.getMaxSessions());
            assertEquals(ApplicationCfg.DEFAULT_IDLE_TIMEOUT, survey.getIdleTimeout());
            assertFalse(survey.isEnabled());
            assertFalse(survey.isSealed());
            assertFalse(apps.hasNext());

            SubsystemCfg db = (SubsystemCfg) aar.getSubsystemCfg().next();
            assertEquals("db", db.getMfName());
            assertEquals("1.2", db.getVersion());
            assertEquals("com.example.DbSubsystem", db.getSubsystemClass());
        }

        // the same archive read as a stream
        try (AARInputStream in = new AARInputStream(new FileInputStream(file))) {
            // Reading the archive as a stream gives the raw manifest, which can be wrapped as an
            // AARManifest.
            AARManifest man = new AARManifest(in.getManifest());
            assertArrayEquals(new String[] { "greeting", "survey" }, man.getApplicationList());
            // An archive with no classpath attribute gives an empty array, not null.
            assertEquals(0, man.getClasspath().length);
            assertEquals("META-INF/applications/greeting", in.getNextJarEntry().getName());
        }
    }

    @Test
    void aManifestWithoutSealedOrWithABadNumberIsRefused() throws Exception
    {
        Map<String, Manifest> entries = new LinkedHashMap<>();
        entries.put("META-INF/applications/greeting", manifest("Application-Name", "greeting"));
        File file = archive(manifest("Application-List", "greeting"), entries);
        try (AARFile aar = new AARFile(file)) {
            // An application manifest without Sealed is refused, with a NullPointerException as
            // the cause.
            AARCfgException e = assertThrows(AARCfgException.class, aar::getApplicationCfg);
            assertInstanceOf(NullPointerException.class, e.getCause());
        }

        Attributes badId = manifest("Application-Id", "seven", "Sealed", "false").getMainAttributes();
        // A non-numeric Application-Id is refused, with the NumberFormatException as the cause.
        AARCfgException e = assertThrows(AARCfgException.class, () -> new ApplicationCfg(badId, "greeting"));
        assertInstanceOf(NumberFormatException.class, e.getCause());
        Attributes badVendor = manifest("Implementation-Vendor-Id", "x", "Sealed", "false").getMainAttributes();
        // Subsystems refuse a non-numeric vendor id too.
        assertThrows(AARCfgException.class, () -> new SubsystemCfg(badVendor, "db"));
    }

    @Test
    void onlyKnownArchiveVersionsAreValid()
    {
        // Only the known version constants are valid; "1.10" and null are not.
        assertTrue(AARVersion.isValidVersion(AARVersion.V1_0));
        assertTrue(AARVersion.isValidVersion(AARVersion.V1_1));
        assertFalse(AARVersion.isValidVersion("1.10"));
        assertFalse(AARVersion.isValidVersion(null));
        // 1.0 is valid but no longer current.
        assertFalse(AARVersion.isCurrentVersion(AARVersion.V1_0));
        // An empty manifest has no CRS version.
        assertNull(new AARManifest().getCRSVersion());
    }

    @Test
    void aPaletteHoldsTheStepsReadFromTheirManifests() throws Exception
    {
        Attributes attrs = manifest("Step-Version", "1.0", "Step-Bean", "com.example.PlayStepBeanInfo",
                                    "Implementation-Title", "Play", "Sealed", "false").getMainAttributes();
        StepCfg step = new StepCfg(attrs, "steps/play");
        assertEquals("com.example.PlayStepBeanInfo", step.getStepBean());
        assertEquals("Play", step.getImplTitle());

        // A palette returns its steps in the order of the list it was given.
        PaletteCfg palette = new PaletteCfg("Media", Arrays.asList(step));
        Iterator steps = palette.getStepCfg();
        assertSame(step, steps.next());
        assertFalse(steps.hasNext());
    }
}
