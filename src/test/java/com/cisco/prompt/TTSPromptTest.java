/*
 * Tests how TTS prompts become queued playables. A mocked PromptManager, installed through
 * PromptHost, answers resolve and toSSML. Each test appends prompts to a SimplePromptQueue using a
 * US-locale SimplePromptContext, then checks what was queued, what the host received and that the
 * context kept its own locale. Queue subclasses that override logPromptError collect failures so
 * their exception type can be asserted.
 */
package com.cisco.prompt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.same;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.cisco.audio.AudioFormat;
import com.cisco.doc.util.FileDocumentImpl;
import com.cisco.doc.util.TextDocumentImpl;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.InputSource;

/**
 * TTS prompts resolved through the host's PromptManager.
 */
class TTSPromptTest {

    /**
     * JUnit supplies a new temporary directory for each test, holding the text files that the
     * document and URL prompts read.
     */
    @TempDir
    File dir;

    private final SimplePromptQueue queue = new SimplePromptQueue();
    /**
     * The tests assert this stays Locale.US after speaking prompts that carry other locales.
     */
    private final SimplePromptContext context = new SimplePromptContext(Locale.US);

    @AfterEach
    void clear() {
        // The installed host is global, so it is removed after each test; otherwise the gRPC
        // test's first append would find a host and not log UnsupportedPromptException.
        PromptHost.clear();
    }

    /**
     * Reads one char at a time until read returns -1 and leaves the reader open; for "hi" it
     * appends 'h' and 'i', then stops.
     */
    private static String text(Reader r) throws Exception {
        StringBuilder b = new StringBuilder();
        for (int c; (c = r.read()) != -1;) {
            b.append((char) c);
        }
        return b.toString();
    }

    /** A host that speaks every TTS prompt by queueing the prompt itself. */
    private PromptManager speakingHost() throws Exception {
        PromptManager host = PromptHost.install();
        // Answering with argument 0 puts the TTS prompt itself on the queue, so tests can cast
        // queue entries back to the prompt types.
        when(host.resolve(any(TTSPrompt.class), any(), any())).thenAnswer(a -> a.getArgument(0));
        return host;
    }

    @Test
    void textIsSpokenByTheHostInThePromptLocale() throws Exception {
        PromptManager host = PromptHost.install();
        Prompt audio = new InputStreamPrompt(new ByteArrayInputStream(new byte[1]));
        List<Object> seen = new ArrayList<>();
        // Records the prompt's text as read in the context handed to the host, and that context's
        // locale.
        when(host.resolve(any(TTSPrompt.class), any(), any())).thenAnswer(a -> {
            PromptContext c = a.getArgument(1);
            seen.add(text(((TTSPrompt) a.getArgument(0)).getReader(c)));
            seen.add(c.getLocale());
            return audio;
        });
        TTSTextPrompt hello = new TTSTextPrompt("Bonjour", Locale.FRANCE);

        hello.appendTo(queue, context);

        assertEquals(Arrays.asList("Bonjour", Locale.FRANCE), seen);
        assertEquals(1, queue.size());
        assertSame(audio, queue.get(0));
        assertEquals(Locale.US, context.getLocale());
    }

    @Test
    void documentsBecomeFileOrReaderPromptsWithTheSameSettings() throws Exception {
        speakingHost();
        File file = new File(dir, "tts.txt");
        Files.write(file.toPath(), "from file".getBytes());
        TTSDocumentPrompt fromFile = new TTSDocumentPrompt(new FileDocumentImpl(file), "file", "engine");
        fromFile.setTtsEncoding("UTF-8");
        fromFile.setVolume(0.5f);
        fromFile.put("voice", "anna");

        // A file-backed document turns into a TTSFilePrompt carrying the provider, encoding,
        // volume and "voice" entry. A text document turns into a TTSReaderPrompt, as the casts
        // below show.
        fromFile.appendTo(queue, context);
        new TTSDocumentPrompt(new TextDocumentImpl("from text")).appendTo(queue, context);

        assertEquals(2, queue.size());
        TTSFilePrompt spoken = (TTSFilePrompt) queue.get(0);
        assertEquals(file, spoken.getFile());
        assertEquals("engine", spoken.getProvider());
        assertEquals("UTF-8", spoken.getTtsEncoding());
        assertEquals(Float.valueOf(0.5f), spoken.getVolume());
        assertEquals("anna", spoken.get("voice"));
        assertEquals("from file", text(spoken.getReader(context)));
        assertEquals("from text", text(((TTSReaderPrompt) queue.get(1)).getReader(context)));
    }

    @Test
    void urlPromptsReadTheirTextFromTheUrlOrTheLocalFile() throws Exception {
        speakingHost();
        File remote = new File(dir, "remote.txt");
        Files.write(remote.toPath(), "remote text".getBytes());
        File local = new File(dir, "local.txt");
        Files.write(local.toPath(), "local text".getBytes());
        TTSURLPrompt url = new TTSURLPrompt(remote.toURI().toURL(), Locale.CANADA);
        TTSURLFilePrompt urlFile = new TTSURLFilePrompt(remote.toURI().toURL(), local);
        List<PromptException> logged = new ArrayList<>();
        SimplePromptQueue lenient = new SimplePromptQueue() {
            protected void logPromptError(PromptException e) {
                logged.add(e);
            }
        };

        url.appendTo(queue, context);
        urlFile.appendTo(queue, context);
        // The local file does not exist. The lenient queue logs an UndefinedPromptException but
        // still ends up with one entry.
        new TTSURLFilePrompt(remote.toURI().toURL(), new File(dir, "none.txt")).appendTo(lenient, context);

        // speakingHost returns its argument, so the queue holds the very same prompt objects.
        assertEquals(Arrays.asList(url, urlFile), Arrays.asList(queue.get(0), queue.get(1)));
        assertEquals("remote text", text(url.getReader(context)));
        assertEquals("local text", text(urlFile.getReader(context)));
        assertEquals(Locale.US, context.getLocale());
        assertEquals(1, lenient.size());
        assertTrue(logged.get(0) instanceof UndefinedPromptException);
    }

    @Test
    void grpcPromptIsQueuedAsTheHostOrTheContextResolvesIt() throws Exception {
        GRPCTTSPrompt grpc = new GRPCTTSPrompt("localhost", "call-1", "en-US", new AudioFormat(7), "hi", 5);
        List<PromptException> logged = new ArrayList<>();
        SimplePromptQueue lenient = new SimplePromptQueue() {
            protected void logPromptError(PromptException e) {
                logged.add(e);
            }
        };
        grpc.appendTo(lenient, context);
        assertTrue(logged.get(0) instanceof UnsupportedPromptException);

        PromptManager host = speakingHost();
        Prompt audio = new InputStreamPrompt(new ByteArrayInputStream(new byte[1]));
        grpc.appendTo(queue, context);
        // This context overrides resolve(TTSPrompt) and supplies audio itself. The verify below
        // shows the host was asked only once, for the plain context.
        grpc.appendTo(queue, new SimplePromptContext() {
            public Playable resolve(TTSPrompt prompt) {
                return audio;
            }
        });

        verify(host, times(1)).resolve(same((TTSPrompt) grpc), same(context), same(queue));
        assertEquals(Arrays.asList(grpc, audio), Arrays.asList(queue.get(0), queue.get(1)));
        assertTrue(lenient.isEmpty());
    }

    @Test
    void grpcPromptKeepsItsVoiceThroughSerialization() throws Exception {
        GRPCTTSPrompt grpc = new GRPCTTSPrompt("localhost", "call-1", "en-US", new AudioFormat(7), "hi", 5);
        grpc.setVoiceName("anna");
        grpc.setGenderType("FEMALE");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Round-trips the prompt through Java serialization to check that the voice name and
        // gender type set after construction survive.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(grpc);
        }
        GRPCTTSPrompt back = (GRPCTTSPrompt) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        assertEquals("anna", back.getVoiceName());
        assertEquals("FEMALE", back.getGenderType());
    }

    @Test
    void domPromptNeedsASpeakRootAndCachesItsSsml() throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        // A document whose root element is not speak is rejected in the constructor.
        assertThrows(UnsupportedTTSPromptException.class, () -> new TTSDomPrompt(
            f.newDocumentBuilder().parse(new InputSource(new StringReader("<text>hi</text>")))));
        TTSDomPrompt dom = new TTSDomPrompt(
            f.newDocumentBuilder().parse(new InputSource(new StringReader("<speak>hi</speak>"))));
        PromptManager host = PromptHost.install();
        // The stub builds SSML from the context's locale, so each result shows which locale it was
        // made for.
        when(host.toSSML(same(dom), any())).thenAnswer(a -> new TTSDomPrompt.SSMLInfo(
            "<speak>" + ((PromptContext) a.getArgument(1)).getLocale() + "</speak>", true));
        SimplePromptContext french = new SimplePromptContext(Locale.FRENCH);

        // Trace: this en_US call asks the host; the French reader asks again and gets
        // "<speak>fr</speak>". The last call, with a new US context, returns the en_US text
        // without a host call, so the host is asked twice, not three times.
        assertEquals("<speak>en_US</speak>", dom.toSSML(context));
        assertEquals("<speak>fr</speak>", text(new BufferedReader(dom.getReader(french))));
        assertEquals("<speak>en_US</speak>", dom.toSSML(new SimplePromptContext(Locale.US)));

        verify(host, times(2)).toSSML(same(dom), any());
    }
}
