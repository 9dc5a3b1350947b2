package com.cisco.doc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.when;

import com.cisco.app.ApplicationContext;
import com.cisco.app.SimpleApplicationContext;
import com.cisco.doc.util.StreamDocument;
import com.cisco.doc.util.TextDocumentImpl;
import com.cisco.util.TimeLiteral;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Localizable documents (Concatenated, DayOfWeek, TimeOfDay, TimeOfWeek documents), resolved
 * through a host DocumentManager in UTC.
 */
class LocalizableDocumentTest {

    private static final long HOUR = 3_600_000L;
    private static final long DAY = 24 * HOUR;
    /** Wednesday 3 January 2024, 23:30 UTC (Thursday in UTC+2). */
    private static final Date WEDNESDAY_2330_UTC = new Date(1_704_324_600_000L);

    private DocumentManager host;
    private final Locale defaultLocale = Locale.getDefault();

    @BeforeEach
    void install() {
        host = DocHost.install(TimeZone.getTimeZone("UTC"));
    }

    @AfterEach
    void clear() {
        DocHost.clear();
        Locale.setDefault(defaultLocale);
    }

    static String text(Document doc) throws IOException {
        StringBuilder b = new StringBuilder();
        try (Reader r = doc.getReader()) {
            for (int c; (c = r.read()) != -1;) {
                b.append((char) c);
            }
        }
        return b.toString();
    }

    // A concatenated document resolves each of its parts in the caller's context and locale,
    // and the result reads, measures and names the resolved parts.
    @Test
    void concatenatedDocumentResolvesEachPartInTheCallersContext() throws Exception {
        when(host.resolve(any(NameDocument.class), any(ApplicationContext.class))).thenAnswer(a ->
            new TextDocumentImpl(Locale.FRENCH.equals(((ApplicationContext) a.getArgument(1)).getLocale())
                ? "heures" : "hours", "UTF-8"));
        ConcatenatedDocument doc = new ConcatenatedDocument(
            new TextDocumentImpl("9-17 ", "UTF-8"), UserDocument.create("hours.txt"), Locale.FRENCH);
        doc.setContext(new SimpleApplicationContext(Locale.US));

        Document resolved = doc.resolve();
        assertEquals("9-17 heures", text(resolved));
        assertEquals(11, resolved.getContentLength());
        assertEquals("text/plain", resolved.getContentType());
        assertEquals("hours.txt", resolved.getName());
    }

    // No part resolves to the empty document, one part to that part; lengths add up unless one is
    // unknown, and any unknown date makes the whole date unknown.
    @Test
    void concatenatedDocumentRules() throws Exception {
        assertSame(EmptyDocument.document, new ConcatenatedDocument().resolve());
        DayOfWeekDocument daily = new DayOfWeekDocument();
        Document sunday = new TextDocumentImpl("sun", "UTF-8");
        daily.set(DayOfWeekDocument.SUNDAY, sunday);
        assertSame(sunday, new ConcatenatedDocument(new Document[] { daily }).resolve());

        Document stream = new StreamDocument(new ByteArrayInputStream(new byte[3]));
        ConcatenatedDocument doc = new ConcatenatedDocument(sunday, new TextDocumentImpl("ab", "UTF-8"));
        assertEquals(5, doc.getContentLength());
        doc.add(stream);
        assertEquals(-1, doc.getContentLength());
        assertEquals(0, doc.getLastModified());
        assertEquals(0, doc.resolve().getLastModified());

        // null parts are skipped when reading the bytes
        Document[] parts = { null, new TextDocumentImpl("a", "UTF-8"), null, new TextDocumentImpl("b", "UTF-8") };
        try (InputStream in = new ResolvedConcatenatedDocument("x", parts).getInputStream()) {
            assertEquals("ab", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    // A day-of-week document files a date under its weekday in the host's time zone, and resolves
    // to the document of today or of the nearest earlier day of the week; with none it fails.
    @Test
    void dayOfWeekDocumentFollowsTheHostTimeZone() throws Exception {
        DayOfWeekDocument doc = new DayOfWeekDocument();
        Document a = new TextDocumentImpl("a");
        doc.set(WEDNESDAY_2330_UTC, a);
        assertSame(a, doc.get(DayOfWeekDocument.WEDNESDAY));
        when(host.getTimeZone()).thenReturn(TimeZone.getTimeZone("GMT+2"));
        assertSame(null, doc.get(WEDNESDAY_2330_UTC));
        assertThrows(IllegalArgumentException.class, () -> doc.set(8, a));

        doc.clear();
        assertThrows(FileNotFoundException.class, doc::resolve);
        Document sunday = new TextDocumentImpl("sun");
        doc.set(DayOfWeekDocument.SUNDAY, sunday);
        assertSame(sunday, doc.resolve());
    }

    // A time-of-day document keeps one entry per time of day (in the host's time zone), in order,
    // and resolves to the latest entry not after now; with none before now it fails.
    @Test
    void timeOfDayDocumentKeepsOrderedEntries() throws Exception {
        TimeOfDayDocument doc = new TimeOfDayDocument();
        assertThrows(FileNotFoundException.class, doc::resolve);
        Document late = new TextDocumentImpl("late");
        Document midnight = new TextDocumentImpl("midnight");
        doc.set(WEDNESDAY_2330_UTC, new TextDocumentImpl("replaced"));
        doc.set(0, midnight);
        doc.set(WEDNESDAY_2330_UTC, late);
        assertEquals(2, doc.size());
        assertSame(midnight, doc.get()[0]);
        assertSame(late, doc.get()[1]);
        assertEquals(23 * HOUR + HOUR / 2, timeOf(doc, 1));

        TimeOfDayDocument day = new TimeOfDayDocument();
        day.set(DAY - 1, late);
        assertThrows(IOException.class, day::resolve);
        day.set(0, midnight);
        assertSame(midnight, day.resolve());
        assertEquals("1:05:30 PM", TimeOfDayDocument.timeToString(13 * HOUR + 5 * 60_000 + 30_000));
        assertEquals("12:00 AM", TimeOfDayDocument.timeToString(0));
    }

    private static long timeOf(TimeOfDayDocument doc, int index) {
        Iterator i = doc.iterator();
        for (int n = 0; n < index; n++) {
            i.next();
        }
        return ((TimeOfDayDocument.Data) i.next()).getTime();
    }

    // A time-of-week document measures from Sunday midnight whatever the default locale's first
    // day of the week, and a time literal of another zone may move its entry to another day.
    @Test
    void timeOfWeekDocumentCountsFromSunday() throws Exception {
        Locale.setDefault(Locale.GERMANY);
        TimeOfWeekDocument doc = new TimeOfWeekDocument();
        Document sunday = new TextDocumentImpl("sunday");
        doc.set(TimeOfWeekDocument.SUNDAY, new TimeLiteral(0, TimeZone.getTimeZone("UTC")), sunday);
        assertSame(sunday, doc.resolve());

        Document wednesday = new TextDocumentImpl("wednesday");
        doc.set(WEDNESDAY_2330_UTC, wednesday);
        assertEquals(3 * DAY + 23 * HOUR + HOUR / 2, timeOf(doc, 1));

        // Monday 01:00 in UTC+2 is Sunday 23:00 in the host's UTC
        TimeOfWeekDocument shifted = new TimeOfWeekDocument();
        shifted.set(TimeOfWeekDocument.MONDAY, new TimeLiteral(-HOUR, TimeZone.getTimeZone("GMT+2")), sunday);
        assertEquals(23 * HOUR, timeOf(shifted, 0));
    }
}
