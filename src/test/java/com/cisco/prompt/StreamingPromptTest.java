package com.cisco.prompt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.when;

import com.cisco.audio.AudioFormat;
import com.cisco.audio.WavAudioInputStream;
import com.cisco.audio.WrongAudioFormatException;
import com.cisco.dialog.RTPProperties;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Streaming prompts (DynamicConcatenatedPrompt, SilencePrompt, AsynchronousPrompt) over WAV
 * audio.
 */
class StreamingPromptTest {

    private static final int ULAW = RTPProperties.Payload.G711ULAW64K;
    private static final Duration TIMEOUT = Duration.ofSeconds(10);

    @TempDir
    File dir;

    private final SimplePromptContext context = new SimplePromptContext(Locale.US);
    private final ExecutorService thread = Executors.newSingleThreadExecutor();
    private final List<PromptException> logged = new ArrayList<>();
    private final SimplePromptQueue queue = new SimplePromptQueue(ULAW) {
        protected void logPromptError(PromptException e) {
            logged.add(e);
        }
    };

    @AfterEach
    void clear() {
        thread.shutdownNow();
        PromptHost.clear();
    }

    private InputStream queuedStream() {
        return ((InputStreamPrompt) queue.get(0)).getInputStream();
    }

    private static byte[] read(InputStream in, int n) throws Exception {
        byte[] b = new byte[n];
        new DataInputStream(in).readFully(b);
        return b;
    }

    /** Checks one WAV header of the given format followed by exactly the given samples. */
    private static void assertWav(int formatTag, byte[] samples, byte[] wav) throws Exception {
        WavAudioInputStream in = new WavAudioInputStream(new ByteArrayInputStream(wav));
        assertEquals(formatTag, in.getAudioFormat().getFormatTag());
        assertArrayEquals(samples, PromptHost.readAll(in));
    }

    @Test
    void dynamicPromptStreamsFilesAddedWhileTheQueueReads() throws Exception {
        File one = PromptHost.wavFile(dir, "one.wav", 7, new byte[] { 1, 2, 3 }, null);
        File two = PromptHost.wavFile(dir, "two.wav", 7, new byte[] { 4, 5 }, "odd");
        DynamicConcatenatedPrompt dynamic = new DynamicConcatenatedPrompt();
        dynamic.appendTo(queue, context);
        InputStream in = queuedStream();
        byte[] header = read(in, 46);
        Future<byte[]> rest = thread.submit(() -> PromptHost.readAll(in));

        dynamic.add(new FilePrompt(one));
        dynamic.add(new FilePrompt(two));
        dynamic.close();

        byte[] samples = rest.get(10, TimeUnit.SECONDS);
        assertEquals(1, queue.size());
        byte[] all = new byte[header.length + samples.length];
        System.arraycopy(header, 0, all, 0, header.length);
        System.arraycopy(samples, 0, all, header.length, samples.length);
        assertWav(7, new byte[] { 1, 2, 3, 4, 5 }, all);
        assertTrue(logged.isEmpty());
        assertTrue(dynamic.waitToBeClosed(1));
    }

    @Test
    void dynamicPromptSkipsAudioOfAnotherFormatAndEndsWithTheCloseError() throws Exception {
        DynamicConcatenatedPrompt dynamic = new DynamicConcatenatedPrompt();
        dynamic.appendTo(queue, context);
        InputStream in = queuedStream();

        dynamic.add(new FilePrompt(PromptHost.wavFile(dir, "alaw.wav", 6, new byte[] { 9 }, null)));
        dynamic.add(new FilePrompt(PromptHost.wavFile(dir, "ulaw.wav", 7, new byte[] { 1 }, null)));
        dynamic.close(new Exception("caller hung up"));

        assertTimeoutPreemptively(TIMEOUT, () -> {
            assertEquals(1, read(in, 47)[46]);
            PromptIOException e = assertThrows(PromptIOException.class, in::read);
            assertEquals("caller hung up", e.getMessage());
        });
        assertEquals(1, logged.size());
        assertTrue(logged.get(0).detail instanceof WrongAudioFormatException);
        assertThrows(IllegalStateException.class, () -> dynamic.add(EmptyPrompt.prompt));

        SimplePromptQueue strict = new SimplePromptQueue(ULAW);
        strict.setContinueOnPromptErrors(false);
        PromptException replay = assertThrows(PromptException.class, () -> dynamic.appendTo(strict, context));
        assertEquals("caller hung up", replay.getMessage());
        assertEquals(2, strict.size());
    }

    @Test
    void dynamicPromptRefusesRewritesOnceEnqueued() throws Exception {
        DynamicConcatenatedPrompt dynamic = new DynamicConcatenatedPrompt(new Playable[] { EmptyPrompt.prompt });
        dynamic.appendTo(queue, context);

        assertThrows(IllegalStateException.class, () -> dynamic.set(0, EmptyPrompt.prompt));
        dynamic.close();
    }

    @Test
    void silenceIsGeneratedInTheQueueFormatForTheAskedLength() throws Exception {
        PromptManager host = PromptHost.install();
        when(host.resolve(any(SilencePrompt.class), any(), any())).thenAnswer(a -> a.getArgument(0));
        SimplePromptQueue alaw = new SimplePromptQueue(RTPProperties.Payload.G711ALAW64K);

        new SilencePrompt(250).appendTo(queue, context);
        new SilencePrompt(0).appendTo(queue, context);
        new SilencePrompt(125).appendTo(alaw, context);

        assertEquals(1, queue.size());
        byte[] ulawSilence = new byte[2000];
        Arrays.fill(ulawSilence, (byte) 0xFF);
        assertWav(7, ulawSilence, PromptHost.readAll((InputStream) queue.getStreams().next()));
        byte[] alawSilence = new byte[1000];
        Arrays.fill(alawSilence, (byte) 0xD5);
        assertWav(6, alawSilence, PromptHost.readAll((InputStream) alaw.getStreams().next()));
    }

    /** An asynchronous prompt whose audio is added by resolve; it records its hooks. */
    private static final class Async extends AsynchronousPrompt {
        final List<String> hooks = Collections.synchronizedList(new ArrayList<>());
        final PromptException failure;

        Async(PromptException failure) {
            super(new AudioFormat(7), "async");
            this.failure = failure;
        }

        protected void resolve(PromptContext context, Stream stream) throws PromptException {
            if (failure != null) {
                throw failure;
            }
            try {
                stream.add(PromptHost.wav(6, new byte[] { 9 }, null), true);
            } catch (WrongAudioFormatException e) {
                hooks.add("rejected");
            }
            try {
                stream.add(PromptHost.wav(7, new byte[] { 1, 2, 3 }, null), true);
            } catch (WrongAudioFormatException e) {
                throw new PromptException("unexpected", e);
            }
            stream.add(new byte[] { 4 });
        }

        protected void accessed(Stream stream) {
            hooks.add("accessed");
        }

        protected void stop(Stream stream) {
            hooks.add("stop");
        }
    }

    @Test
    void asynchronousPromptIsFilledByTheHostWhileTheQueueReads() throws Exception {
        PromptManager host = PromptHost.install();
        doAnswer(a -> thread.submit(() -> {
            PromptHost.bridge.resolve(a.getArgument(0), a.getArgument(1), a.getArgument(2));
            return null;
        })).when(host).register(any(AsynchronousPrompt.Stream.class), any(), any());
        Async async = new Async(null);

        async.appendTo(queue, context);

        byte[] all = assertTimeoutPreemptively(TIMEOUT, () -> PromptHost.readAll(queuedStream()));
        assertWav(7, new byte[] { 1, 2, 3, 4 }, all);
        List<String> hooks = new ArrayList<>(async.hooks);
        Collections.sort(hooks);
        assertEquals(Arrays.asList("accessed", "rejected"), hooks);
    }

    @Test
    void closingTheStreamEarlyStopsThePromptAndDropsLaterAudio() throws Exception {
        PromptManager host = PromptHost.install();
        List<AsynchronousPrompt.Stream> registered = new ArrayList<>();
        doAnswer(a -> registered.add(a.getArgument(0)))
            .when(host).register(any(AsynchronousPrompt.Stream.class), any(), any());
        Async async = new Async(null);
        async.appendTo(queue, context);

        queuedStream().close();
        PromptHost.bridge.resolve(registered.get(0), context, queue);

        assertTrue(registered.get(0).isCompleted());
        assertFalse(registered.get(0).wasAccessed());
        assertEquals(Arrays.asList("stop"), async.hooks);
    }

    @Test
    void withoutAHostThePromptIsResolvedAtOnceAndItsErrorGoesToTheQueue() throws Exception {
        new Async(new PromptException("no audio")).appendTo(queue, context);
        SimplePromptQueue strict = new SimplePromptQueue(ULAW);
        strict.setContinueOnPromptErrors(false);

        PromptException e = assertThrows(PromptException.class,
            () -> new Async(new PromptException("no audio")).appendTo(strict, context));

        assertEquals("no audio", e.getMessage());
        assertTrue(strict.isEmpty());
        assertEquals("no audio", logged.get(0).getMessage());
        assertWav(7, new byte[0], assertTimeoutPreemptively(TIMEOUT, () -> PromptHost.readAll(queuedStream())));
    }
}
