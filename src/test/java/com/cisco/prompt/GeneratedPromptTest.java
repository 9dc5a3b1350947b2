/*
 * Tests generated prompts (number, spelling, date) as they append themselves to a queue. The
 * context is consulted first, then the host PromptManager that PromptHost installs, and PromptHost
 * clears it after each test. A prompt's own locale overrides the context's locale only while it
 * resolves. Errors either go to the queue's log or are thrown, depending on the queue setting. The
 * static constructor tables are checked for consistency and for lookup by name and by class.
 */
package com.cisco.prompt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.verifyNoInteractions;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Generated prompts resolved through the host's PromptManager, and the constructor tables.
 */
class GeneratedPromptTest {

    @AfterEach
    void clear() {
        PromptHost.clear();
    }

    @Test
    void numberIsGeneratedByTheHostInThePromptLocale() throws Exception {
        // install returns the mock it sets as host, so the test can stub its resolve.
        PromptManager host = PromptHost.install();
        Prompt audio = new InputStreamPrompt(new ByteArrayInputStream(new byte[1]), "forty-two");
        List<Object> seen = new ArrayList<>();
        // The answer records the type, arguments and context locale that the host sees, then
        // appends the audio to the queue it was given, as a host's resolve would.
        doAnswer(a -> {
            GeneratedPrompt p = a.getArgument(0);
            seen.add(p.getType());
            seen.add(Arrays.asList(p.getArgs()));
            seen.add(((PromptContext) a.getArgument(1)).getLocale());
            ((PromptQueue) a.getArgument(2)).append(audio);
            return null;
        }).when(host).resolve(any(GeneratedPrompt.class), any(), any());
        SimplePromptQueue queue = new SimplePromptQueue();
        SimplePromptContext context = new SimplePromptContext(Locale.US);
        GeneratedNumber number = new GeneratedNumber(42);
        // The prompt's own locale overrides the context's locale while the host resolves it.
        number.setLocale(Locale.FRANCE);

        number.appendTo(queue, context);

        // The int 42 reaches the host as a Long, and the host sees the prompt's FRANCE locale
        // rather than the context's US.
        assertEquals(Arrays.asList("number", Arrays.asList(42L), Locale.FRANCE), seen);
        assertEquals(1, queue.size());
        assertSame(audio, queue.get(0));
        // The override is removed after appendTo, leaving the context at US.
        assertEquals(Locale.US, context.getLocale());
    }

    @Test
    void aPlayableFromTheContextIsAppendedInsteadOfAskingTheHost() throws Exception {
        PromptManager host = PromptHost.install();
        Prompt audio = new InputStreamPrompt(new ByteArrayInputStream(new byte[1]));
        GeneratedSpelling spelling = new GeneratedSpelling("abc", true);
        SimplePromptQueue queue = new SimplePromptQueue();

        // The context is asked first: whatever Playable its resolve returns is appended, whether
        // another prompt or the prompt itself, and the host is never called.
        spelling.appendTo(queue, new SimplePromptContext() {
            public Playable resolve(GeneratedPrompt prompt) {
                return audio;
            }
        });
        spelling.appendTo(queue, new SimplePromptContext() {
            public Playable resolve(GeneratedPrompt prompt) {
                return prompt;
            }
        });

        assertEquals(2, queue.size());
        assertSame(audio, queue.get(0));
        assertSame(spelling, queue.get(1));
        verifyNoInteractions(host);
    }

    @Test
    void withoutAHostTheErrorGoesToTheQueueAndTheOverrideIsRemoved() throws Exception {
        // No host is installed in this test, so resolving fails with UnsupportedPromptException.
        GeneratedDate date = new GeneratedDate(new Date(0));
        date.setLocale(Locale.GERMANY);
        SimplePromptContext context = new SimplePromptContext(Locale.US);
        List<PromptException> logged = new ArrayList<>();
        SimplePromptQueue lenient = new SimplePromptQueue() {
            protected void logPromptError(PromptException e) {
                logged.add(e);
            }
        };
        SimplePromptQueue strict = new SimplePromptQueue();
        // With continue-on-errors off, the queue throws the error instead of logging it.
        strict.setContinueOnPromptErrors(false);

        // The lenient queue passes the error to logPromptError and appends nothing.
        date.appendTo(lenient, context);
        assertThrows(UnsupportedPromptException.class, () -> date.appendTo(strict, context));

        assertEquals(1, logged.size());
        assertTrue(logged.get(0) instanceof UnsupportedPromptException);
        assertTrue(lenient.isEmpty());
        // Even when resolving fails, the GERMANY override is removed from the context's locale
        // list.
        assertArrayEquals(new Locale[] { Locale.US }, context.getLocales());
    }

    @Test
    void everyGeneratorTypeHasItsConstructorTable() {
        // Each generator type listed must have a non-null constructor table whose constructors
        // report that type and whose fields point back to their constructor.
        List<String> types = Arrays.asList(GeneratedPrompt.getGenerators());
        assertTrue(types.contains(GeneratedDayOfWeek.TYPE));
        for (String type : types) {
            GeneratedPrompt.Constructor[] ctors = GeneratedPrompt.getConstructors(type);
            assertNotNull(ctors, type);
            for (GeneratedPrompt.Constructor c : ctors) {
                assertEquals(type, c.getType());
                for (int i = 0; i < c.size(); i++) {
                    assertSame(c, c.getField(i).getConstructor());
                }
            }
        }
        // An unknown or null type gives null rather than throwing.
        assertNull(GeneratedPrompt.getConstructors("unknown"));
        assertNull(GeneratedPrompt.getConstructors((String) null));
    }

    @Test
    void constructorsAreFoundByNameAndByClass() {
        // Looking up "object" yields the constructor named default; toString gives
        // type.name(field:class,...).
        GeneratedPrompt.Constructor c = GeneratedPrompt.getConstructor("spelling", "object");
        assertEquals("default", c.getName());
        assertEquals("spelling.default(string:java.lang.String)", c.toString());
        assertEquals("spelling.punctuation(string:java.lang.String,punctuation:java.lang.Boolean)",
            GeneratedPrompt.getConstructor("spelling", "punctuation").toString());
        // An unknown constructor name or an unknown type gives null.
        assertNull(GeneratedPrompt.getConstructor("spelling", "none"));
        assertNull(GeneratedPrompt.getConstructor("unknown", "default"));

        // Looking up by generator class gives the same table as by its type string "dow"; a class
        // that is not a generator gives null.
        assertArrayEquals(GeneratedPrompt.getConstructors("dow"),
            GeneratedPrompt.getConstructors(GeneratedDayOfWeek.class));
        assertNull(GeneratedPrompt.getConstructors(String.class));
    }
}
