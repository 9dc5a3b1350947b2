/*
 * Wraps a socket's input stream so that a StubSocketImpl can end or interrupt reads from another
 * thread. The owner calls setEOF to make reads return -1, and setINT to wake a blocked reader.
 * Each read, available and skip call first checks these volatile flags, then records the calling
 * thread while it blocks. When the underlying stream reports its end, the call closes impl. close
 * goes to impl rather than to the wrapped stream.
 */
package com.cisco.socket;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.SocketException;

final class StubSocketInputStream extends FilterInputStream {

    /**
     * Thread currently blocked in read or available, or null; setINT interrupts it.
     */
    private volatile Thread thread = null;

    private final StubSocketImpl impl;

    private volatile boolean eof = false;

    private volatile boolean interrupted = false;

    /**
     * True once mark succeeded; it is cleared, and the underlying mark dropped through mark(0),
     * once EOF is seen.
     */
    private boolean marked = false;

    /**
     * Blocks construction without an impl and a stream.
     */
    private StubSocketInputStream() {
        super(null);
        throw new IllegalStateException("invalid constructor");
    }

    StubSocketInputStream(StubSocketImpl impl, InputStream in) {
        super(in);
        this.impl = impl;
    }

    void setEOF(boolean eof) {
        this.eof = eof;
        // If a read is in progress, its finally block drops the mark instead.
        if (eof && marked && thread == null) {
            marked = false;
            super.mark(0);
        }
    }

    /**
     * The flag is consumed by the next call, which throws InterruptedIOException; interrupting the
     * recorded thread wakes a call that is already blocked.
     */
    void setINT(boolean interrupted) {
        this.interrupted = interrupted;
        if (interrupted) {
            Thread t = thread;
            if (t != null) {
                t.interrupt();
            }
        }
    }

    public int read() throws IOException {
        if (eof) {
            return -1;
        }
        if (interrupted) {
            interrupted = false;
            throw new InterruptedIOException("Socket interrupted");
        }
        try {
            thread = Thread.currentThread();
            int b = super.read();
            if (b >= 0) {
                return b;
            } else {
                // End of the underlying stream closes the whole socket through impl.
                impl.close();
                return -1;
            }
        } catch (InterruptedIOException e) {
            interrupted = false;
            throw e;
        } finally {
            thread = null;
            if (eof && marked) {
                marked = false;
                super.mark(0);
            }
        }
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if (eof) {
            return -1;
        }
        if (interrupted) {
            interrupted = false;
            throw new InterruptedIOException("Socket interrupted");
        }
        try {
            thread = Thread.currentThread();
            int n = super.read(b, off, len);
            // A zero count is only accepted for a zero-length request; for example, len 512
            // returning 0 is treated as end of stream and closes impl.
            if (n > 0 || (n == 0 && len == 0)) {
                return n;
            } else {
                impl.close();
                return -1;
            }
        } catch (InterruptedIOException e) {
            interrupted = false;
            throw e;
        } finally {
            thread = null;
            if (eof && marked) {
                marked = false;
                super.mark(0);
            }
        }
    }

    /**
     * Skips by reading through this.read in chunks of at most 1024 bytes, so the EOF and interrupt
     * rules apply. For example, n = 2500 reads 1024, 1024 and 452 and returns 2500, or fewer if -1
     * stops it early.
     */
    public long skip(long n) throws IOException {
        if (n <= 0) {
            return 0;
        }
        long nn = n;
        long len = Math.min(1024, nn);
        byte[] data = new byte[(int) len];
        int r = 0;
        while (nn > 0) {
            r = this.read(data, 0, (int) Math.min(len, nn));
            if (r < 0) {
                break;
            }
            nn -= r;
        }
        return n - nn;
    }

    public int available() throws IOException {
        if (eof) {
            return 0;
        }
        if (interrupted) {
            interrupted = false;
            throw new InterruptedIOException("Socket interrupted");
        }
        try {
            thread = Thread.currentThread();
            return super.available();
        } catch (InterruptedIOException e) {
            interrupted = false;
            throw e;
        } finally {
            thread = null;
            if (eof && marked) {
                marked = false;
                super.mark(0);
            }
        }
    }

    public void close() throws IOException {
        impl.close();
    }

    public void mark(int readlimit) {
        if (!eof && super.markSupported()) {
            marked = true;
            super.mark(readlimit);
        }
    }

    /**
     * After EOF no mark can be reset: with no mark pending it throws IOException, with one pending
     * SocketException.
     */
    public void reset() throws IOException {
        if (!eof && super.markSupported()) {
            super.reset();
        } else if (!marked) {
            throw new IOException("Stream wasn't marked");
        } else {
            throw new SocketException("Socket closed");
        }
    }

}
