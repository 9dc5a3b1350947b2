package com.cisco.doc.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cisco.doc.OutputIntf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Plain documents (Text, File, Stream, Cached documents, OutputPipe) over files the test
 * writes.
 */
class PlainDocumentTest {

    @TempDir
    File dir;

    static byte[] readAll(InputStream in) throws IOException {
        try (InputStream i = in) {
            return i.readAllBytes();
        }
    }

    static String readAll(Reader in) throws IOException {
        StringBuilder b = new StringBuilder();
        char[] buf = new char[5];
        for (int n; (n = in.read(buf)) != -1;) {
            b.append(buf, 0, n);
        }
        in.close();
        return b.toString();
    }

    @SuppressWarnings("unchecked")
    static <T> T roundTrip(T o) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(o);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return (T) in.readObject();
        }
    }

    // A file document is cached in memory with its name, type, length and date, and the
    // cache survives serialization with its date.
    @Test
    void fileDocumentIsCachedWithItsHeaders() throws Exception {
        File f = new File(dir, "hours.txt");
        Files.write(f.toPath(), "open 9 to 5".getBytes(StandardCharsets.US_ASCII));
        f.setLastModified(1_600_000_000_000L);
        FileDocumentImpl file = new FileDocumentImpl(f);

        CachedDocument cached = new CachedDocument(file, 0);
        f.delete();

        assertEquals("open 9 to 5", new String(readAll(cached.getInputStream()), StandardCharsets.US_ASCII));
        assertEquals("hours.txt", cached.getName());
        assertEquals("text/plain", cached.getContentType());
        assertEquals(11, cached.getContentLength());
        assertEquals(1_600_000_000_000L, cached.getLastModified());

        CachedDocument back = roundTrip(cached);
        assertArrayEquals(cached.getBuffer(), back.getBuffer());
        assertEquals(1_600_000_000_000L, back.getLastModified());
        assertEquals(cached.toString(), back.toString());
        assertEquals("CachedDocument[" + file + "]", back.toString());
    }

    // A positive size caps the cached bytes; a stream's unknown date becomes the caching time.
    @Test
    void cacheSizeCapsTheStreamAndUnknownDateBecomesNow() throws Exception {
        byte[] data = new byte[1500];
        Arrays.fill(data, (byte) 'x');
        long before = System.currentTimeMillis();
        CachedDocument cached = new CachedDocument(
            new StreamDocument(new ByteArrayInputStream(data), "audio/wav", "clip"), 1000);

        assertEquals(1000, cached.size());
        assertEquals("clip", cached.getName());
        assertEquals("audio/wav", cached.getContentType());
        assertTrue(cached.getLastModified() >= before);

        assertEquals(1500, new CachedDocument(new ByteArrayInputStream(data), 0).size());
    }

    // Text documents are encoded in their own charset; an unknown one has an unknown length.
    // The date and the charset survive serialization.
    @Test
    void textDocumentEncodesInItsCharset() throws Exception {
        TextDocumentImpl text = new TextDocumentImpl("caf\u00e9", "UTF-8");
        assertEquals(5, text.getContentLength());
        assertArrayEquals("caf\u00e9".getBytes(StandardCharsets.UTF_8), readAll(text.getInputStream()));
        assertArrayEquals("caf\u00e9".getBytes(StandardCharsets.UTF_8),
            new CachedDocument(text, 0).getBuffer());
        assertEquals("caf\u00e9", readAll(text.getReader()));
        assertEquals(-1, new TextDocumentImpl("x", "no-such-charset").getContentLength());

        TextDocumentImpl back = roundTrip(text);
        assertEquals("UTF-8", back.getCharset());
        assertEquals(text.getLastModified(), back.getLastModified());
        assertEquals(text.getText(), back.getText());
        assertNull(roundTrip(new TextDocumentImpl("x")).getCharset());
    }

    // A stream document hands out its one source once, in either form.
    @Test
    void streamDocumentIsReadOnce() throws Exception {
        StreamDocument bytes = new StreamDocument(new ByteArrayInputStream("abc".getBytes(StandardCharsets.US_ASCII)));
        assertEquals("abc", readAll(bytes.getReader()));
        assertThrows(EOFException.class, bytes::getInputStream);
        assertThrows(EOFException.class, bytes::getReader);

        StreamDocument chars = new StreamDocument(new StringReader("def"));
        assertEquals("text/plain", chars.getContentType());
        assertEquals("def", new String(readAll(chars.getInputStream()), StandardCharsets.US_ASCII));
        assertThrows(EOFException.class, chars::getReader);
    }

    // A file document of a missing file has an unknown length and cannot be opened.
    @Test
    void missingFileDocument() {
        FileDocumentImpl file = new FileDocumentImpl(new File(dir, "none.wav").getPath());
        assertEquals(-1, file.getContentLength());
        assertEquals("none.wav", file.getName());
        assertThrows(FileNotFoundException.class, file::getInputStream);
    }

    // The output pipe writes on its own thread, so output larger than the pipe buffer arrives whole.
    @Test
    void outputPipeCarriesLargeOutput() throws Exception {
        byte[] data = new byte[10_000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        OutputIntf out = new OutputIntf() {
            public void output(OutputStream o) throws IOException {
                o.write(data);
            }

            public void output(Writer w) throws IOException {
                throw new IOException("unused");
            }
        };
        assertArrayEquals(data, readAll(new OutputPipe(out).getInputStream()));
    }

    // An output that fails, before or after writing some bytes, ends the pipe with an
    // IOException for the reader, not with a hang or a clean end.
    @Test
    void outputPipeReportsAFailedOutput() {
        for (int n : new int[] { 0, 3 }) {
            OutputIntf out = new OutputIntf() {
                public void output(OutputStream o) throws IOException {
                    o.write(new byte[n]);
                    throw new IOException("failed after " + n);
                }

                public void output(Writer w) throws IOException {
                    throw new IOException("unused");
                }
            };
            assertTimeoutPreemptively(Duration.ofSeconds(5),
                () -> assertThrows(IOException.class, () -> readAll(new OutputPipe(out).getInputStream())));
        }
    }
}
