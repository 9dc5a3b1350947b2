/*
 * Wraps a socket's output stream so that a StubSocketImpl can fail or interrupt writes from
 * another thread. setEOF makes every later write throw SocketException. setINT sets a one-shot
 * flag and interrupts the thread recorded while a write is in progress. close goes to impl instead
 * of the wrapped stream.
 */
package com.cisco.socket;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.SocketException;

final class StubSocketOutputStream extends FilterOutputStream {

    /**
     * Thread inside write, or null; setINT reads it once into a local so that a concurrent reset
     * to null cannot be dereferenced.
     */
    private volatile Thread thread = null;

    private final StubSocketImpl impl;

    private volatile boolean eof = false;

    private volatile boolean interrupted = false;

    private StubSocketOutputStream() {
        super(null);
        throw new IllegalStateException("invalid constructor");
    }

    StubSocketOutputStream(StubSocketImpl impl, OutputStream in) {
        super(in);
        this.impl = impl;
    }

    void setEOF(boolean eof) {
        this.eof = eof;
    }

    void setINT(boolean interrupted) {
        this.interrupted = interrupted;
        if (interrupted) {
            Thread t = thread;
            if (t != null) {
                t.interrupt();
            }
        }
    }

    public void write(int b) throws IOException {
        if (eof) {
            throw new SocketException("Socket closed");
        }
        // Clearing the flag before throwing makes only one write fail per setINT(true).
        if (interrupted) {
            interrupted = false;
            throw new InterruptedIOException("Socket interrupted");
        }
        try {
            thread = Thread.currentThread();
            super.write(b);
        } catch (InterruptedIOException e) {
            // Clear the flag also when the interrupt surfaced from the blocked write itself.
            interrupted = false;
            throw e;
        } finally {
            thread = null;
        }
    }

    public void write(byte[] b, int off, int len) throws IOException {
        if (eof) {
            throw new SocketException("Socket closed");
        }
        if (interrupted) {
            interrupted = false;
            throw new InterruptedIOException("Socket interrupted");
        }
        try {
            thread = Thread.currentThread();
            super.write(b, off, len);
        } catch (InterruptedIOException e) {
            interrupted = false;
            throw e;
        } finally {
            thread = null;
        }
    }

    public void close() throws IOException {
        impl.close();
    }

}
