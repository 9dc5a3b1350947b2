package com.cisco.doc.util;

import com.cisco.doc.OutputIntf;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.Reader;

/**
 * For outputting content onto an OutputStream then piping the output to the
 * caller.
 */
public class OutputPipe {

    protected OutputIntf document;

    public OutputPipe(OutputIntf document) {
        this.document = document;
    }

    public InputStream getInputStream()
    throws IOException {
        // The writer runs on its own thread, because writing and reading a pipe on one thread
        // blocks once the pipe buffer fills.
        // A failed output ends the stream with an IOException for the reader, not a clean end.
        final Exception[] failure = new Exception[1];
        PipedInputStream pin = new PipedInputStream() {
            public synchronized int read() throws IOException {
                int c = super.read();
                if (c < 0 && failure[0] != null)
                    throw new IOException("unable to output document", failure[0]);
                return c;
            }
        };
        final PipedOutputStream pout = new PipedOutputStream(pin);
        Thread outputThread = new Thread(new Runnable() {

            public void run() {
                try {
                    document.output(pout);
                }
                catch (IOException | RuntimeException e) {
                    failure[0] = e;
                    e.printStackTrace(System.out);
                }
                finally {
                    try {
                        pout.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace(System.out);
                    }
                }
            }
        });
        outputThread.start();
        return pin;
    }

    public Reader getReader()
    throws IOException {
        // Decodes with the JVM default charset.
        Reader in = new InputStreamReader(getInputStream());
        return in;
    }

}
