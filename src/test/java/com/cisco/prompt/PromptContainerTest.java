package com.cisco.prompt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cisco.doc.EmptyDocument;
import com.cisco.doc.util.FileDocumentImpl;
import com.cisco.doc.util.TextDocumentImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Leaf prompts and containers appended to a SimplePromptQueue within a SimplePromptContext.
 */
class PromptContainerTest {

    @TempDir
    File dir;

    private final SimplePromptContext context = new SimplePromptContext(Locale.US);

    private static Prompt stream(String name) throws Exception {
        return new InputStreamPrompt(new ByteArrayInputStream(name.getBytes()), name);
    }

    /** A queue that records the errors it continues over. */
    private static SimplePromptQueue lenient(List<PromptException> logged) {
        return new SimplePromptQueue() {
            protected void logPromptError(PromptException e) {
                logged.add(e);
            }
        };
    }

    private static List<String> played(SimplePromptQueue queue) {
        List<String> l = new ArrayList<>();
        for (Iterator i = queue.iterator(); i.hasNext();) {
            l.add(i.next().toString());
        }
        return l;
    }

    @Test
    void concatenatedFilesAndDocumentsPlayAsFilesAndStreams() throws Exception {
        File a = PromptHost.wavFile(dir, "a.wav", 7, new byte[] { 1, 2 }, null);
        File b = PromptHost.wavFile(dir, "b.wav", 7, new byte[] { 3 }, null);
        SimplePromptQueue queue = new SimplePromptQueue();

        new ConcatenatedPrompt(new Playable[] { new FilePrompt(a), EmptyPrompt.prompt,
            new DocumentPrompt(new FileDocumentImpl(b), "b"), new DocumentPrompt(EmptyDocument.document) },
            Locale.FRANCE).appendTo(queue, context);

        assertEquals(Arrays.asList(a.getPath(), "b"), played(queue));
        assertTrue(queue.allFiles());
        List<File> files = new ArrayList<>();
        queue.getFiles().forEachRemaining(f -> files.add((File) f));
        assertEquals(Arrays.asList(a, b), files);

        File url = new File(dir, "url.wav");
        Files.write(url.toPath(), "url".getBytes());
        new DocumentPrompt(new TextDocumentImpl("text")).appendTo(queue, context);
        new URLPrompt(url.toURI().toURL()).appendTo(queue, context);

        assertFalse(queue.allFiles());
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (Iterator i = queue.getStreams(); i.hasNext();) {
            all.write(PromptHost.readAll((InputStream) i.next()));
        }
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(Files.readAllBytes(a.toPath()));
        expected.write(Files.readAllBytes(b.toPath()));
        expected.write("text".getBytes());
        expected.write("url".getBytes());
        assertArrayEquals(expected.toByteArray(), all.toByteArray());
        assertEquals(Locale.US, context.getLocale());
    }

    @Test
    void aMissingFileIsReportedAndLeftOutOfTheFiles() throws Exception {
        File missing = new File(dir, "missing.wav");
        List<PromptException> logged = new ArrayList<>();
        SimplePromptQueue queue = lenient(logged);
        SimplePromptQueue strict = new SimplePromptQueue();
        strict.setContinueOnPromptErrors(false);

        new FilePrompt(missing).appendTo(queue, context);

        assertEquals(1, queue.size());
        assertFalse(queue.getFiles().hasNext());
        assertEquals(2, logged.size());
        assertTrue(logged.get(0) instanceof UndefinedPromptException);
        assertThrows(UndefinedPromptException.class, () -> new FilePrompt(missing).appendTo(strict, context));
        assertTrue(strict.isEmpty());
    }

    @Test
    void escalatingPromptPlaysTheNextPromptPerContextUpToTheLast() throws Exception {
        EscalatingPrompt e = new EscalatingPrompt(new Playable[] { stream("1"), stream("2"), stream("3") });
        SimplePromptQueue queue = new SimplePromptQueue();
        for (int i = 0; i < 4; i++) {
            e.appendTo(queue, context);
        }
        e.appendTo(queue, new SimplePromptContext());
        e.reset(context);
        e.appendTo(queue, context);
        new EscalatingPrompt().appendTo(queue, context);

        assertEquals(Arrays.asList("1", "2", "3", "3", "1", "1"), played(queue));
    }

    @Test
    void randomPromptFollowsWeightsAndReplaysAFixedSeedAfterReset() throws Exception {
        RandomPrompt weighted = new RandomPrompt(7L);
        weighted.add(stream("never"), 0f);
        weighted.add(stream("always"), 2f);
        RandomPrompt uniform = new RandomPrompt(11L);
        for (String s : new String[] { "a", "b", "c" }) {
            uniform.add(stream(s));
        }
        SimplePromptQueue first = new SimplePromptQueue();
        SimplePromptQueue second = new SimplePromptQueue();

        for (int i = 0; i < 20; i++) {
            weighted.appendTo(first, context);
            uniform.appendTo(second, context);
        }
        uniform.reset(context);
        SimplePromptQueue replay = new SimplePromptQueue();
        for (int i = 0; i < 20; i++) {
            uniform.appendTo(replay, context);
        }

        assertEquals(Arrays.asList("always"), new ArrayList<>(new HashSet<>(played(first))));
        assertEquals(3, new HashSet<>(played(second)).size());
        assertEquals(played(second), played(replay));
    }

    @Test
    void localePromptFallsBackThroughTheContextLocales() throws Exception {
        LocalePrompt p = new LocalePrompt();
        p.add(stream("english"), Locale.ENGLISH);
        p.add(stream("canadian"), Locale.CANADA_FRENCH);
        SimplePromptQueue queue = new SimplePromptQueue();

        p.appendTo(queue, new SimplePromptContext(new Locale[] { Locale.GERMANY, Locale.CANADA_FRENCH }));
        p.appendTo(queue, new SimplePromptContext(new Locale[] { Locale.UK }));
        List<PromptException> logged = new ArrayList<>();
        p.appendTo(lenient(logged), new SimplePromptContext(Locale.GERMAN));
        p.add(stream("default"), "");
        p.appendTo(queue, new SimplePromptContext(Locale.GERMAN));

        assertEquals(Arrays.asList("canadian", "english", "default"), played(queue));
        assertTrue(logged.get(0) instanceof UndefinedPromptException);
    }

    @Test
    void substitutePlaysOnlyWhenTheMainPromptFails() throws Exception {
        Playable failing = new ConcatenatedPrompt(stream("partial"), new FilePrompt(new File(dir, "none.wav")));
        SimplePromptQueue queue = new SimplePromptQueue();

        new SubstitutePrompt(failing, stream("substitute")).appendTo(queue, context);
        new SubstitutePrompt(stream("main"), stream("unused")).appendTo(queue, context);
        new SubstitutePrompt(null, stream("only")).appendTo(queue, context);

        assertEquals(Arrays.asList("substitute", "main", "only"), played(queue));
    }

    @Test
    void promptsRoundTripThroughSerialization() throws Exception {
        RandomPrompt random = new RandomPrompt(3L, Locale.ITALY);
        random.add(new UserPrompt("u"), 2f);
        random.add(new SilencePrompt(250));
        GeneratedSpelling spelling = new GeneratedSpelling("abc", true);
        spelling.setBundle("com.example.Spelling");
        SystemPrompt system = new SystemPrompt("s", Locale.FRANCE);
        system.setArgs(new Object[] { "x" });
        EscalatingPrompt escalating = new EscalatingPrompt(new Playable[] { system, EmptyPrompt.prompt });
        LocalePrompt locale = new LocalePrompt();
        locale.add(new FilePrompt(new File("f.wav"), "f"), Locale.CHINA);
        ConcatenatedPrompt all = new ConcatenatedPrompt(new Playable[] { random, spelling, escalating,
            new SubstitutePrompt(locale, new DocumentPrompt(new TextDocumentImpl("t"))) }, Locale.US);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(all);
        }
        Object back = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        assertEquals(all.toString(), back.toString());
        assertEquals(Arrays.asList(all.get()).subList(0, 3), Arrays.asList(((ConcatenatedPrompt) back).get()).subList(0, 3));
        assertEquals(Locale.US, ((ConcatenatedPrompt) back).getLocale());
    }
}
