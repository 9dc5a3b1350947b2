/*
 * Provides a SocketImpl that opens no connection of its own and instead forwards reads, writes and
 * option calls to the java.net.Socket currently held by a SocketStub. Input and output streams are
 * wrapped once, on first request, and flagged through setEOF or setINT rather than closed. The
 * first time setOption changes a value, the socket's previous value is saved in the options map;
 * close writes the saved values back, then reports the last restore failure to the stub through
 * closed(resetopt, reset). It does not close the underlying socket. The static initializer uses
 * reflection to reach Socket.getImpl() and two protected SocketImpl methods, which getImpl(Method)
 * then calls on the underlying socket's own implementation.
 */
package com.cisco.socket;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketImpl;
import java.net.UnknownHostException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A <code>SocketImpl</code> stub that delegates to the socket held by a
 * <code>SocketStub</code>.
 */
final class StubSocketImpl extends SocketImpl {
    /* -- Private Static Fields -- */
    private static Method getImplMethod; // Socket.getImpl() method
    /**
     * Reflective handles resolved once in the static initializer and then shared by every
     * instance; getImpl(Method) invokes them on the implementation that Socket.getImpl() returns
     * for the underlying socket.
     */
    private static Method
            getFileDescriptorMethod; // SocketImpl.getFileDescriptor() method
    private static Method
            supportsUrgentDataMethod; // SocketImpl.supportsUrgentData() method
    
    /* -- Private Fields -- */
    private final SocketStub stub; // socket stub
    /**
     * Once set, closed stays true; close, getInputStream, getOutputStream, sendUrgentData,
     * setOption and getOption all check it.
     */
    private boolean closed;         // closed flag
    /**
     * These flags only record a shutdown on this wrapper; shutdownInput and shutdownOutput set
     * them without touching the underlying socket.
     */
    private boolean shut_rd;        // input shutdown flag
    private boolean shut_wr;        // output shutdown flag
    /**
     * Stream wrappers are created lazily and then reused, so every caller shares one wrapper per
     * direction.
     */
    private StubSocketInputStream
            socketInputStream;      // socket input stream
    private StubSocketOutputStream
            socketOutputStream;     // socket output stream
    /**
     * True once the underlying answer to supportsUrgentData has been fetched, or assumed after a
     * failure, so the reflective call runs at most once.
     */
    private boolean checkSupportsUrgentData;
    private boolean supportsUrgentData;
    /**
     * Maps a boxed option id to the value the underlying socket had before this impl first changed
     * it; null until the first setOption, and close restores each entry.
     */
    private Map options;
    /**
     * Value given for SO_REUSEADDR; it is never applied to the underlying socket, only returned by
     * getOption, and null means getOption asks the socket.
     */
    private Boolean reuseAddr;
    
    /* -- Construction Methods -- */
    static {
        // Lookups run privileged because setAccessible is needed on non-public members; any
        // failure becomes an InternalError, so the class fails to initialize instead of running
        // without its handles.
        try {
            AccessController.doPrivileged(new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    Method m;
                    // get the getImpl method
                    m = java.net.Socket.class.getDeclaredMethod("getImpl", null);
                    m.setAccessible(true);
                    getImplMethod = m;
                    // get the getFileDescriptor method
                    m = SocketImpl.class.getDeclaredMethod("getFileDescriptor", null);
                    m.setAccessible(true);
                    getFileDescriptorMethod = m;
                    // get the supportsUrgentData method
                    m = SocketImpl.class.getDeclaredMethod("supportsUrgentData", null);
                    m.setAccessible(true);
                    supportsUrgentDataMethod = m;
                    return null;
                }
            });
        } catch (PrivilegedActionException e) {
            throw new InternalError("unable to get declared getImpl() method from Socket.class: " + e.getException().getMessage());
        }
    }
    
    // construction is forbidden
    private StubSocketImpl() {
        closed = false;
        shut_rd = false;
        shut_wr = false;
        socketInputStream = null;
        socketOutputStream = null;
        checkSupportsUrgentData = false;
        supportsUrgentData = false;
        options = null;
        reuseAddr = null;
        stub = null;
    }
    
    // constructor
    StubSocketImpl(SocketStub stub) {
        closed = false;
        shut_rd = false;
        shut_wr = false;
        socketInputStream = null;
        socketOutputStream = null;
        checkSupportsUrgentData = false;
        supportsUrgentData = false;
        options = null;
        reuseAddr = null;
        // The stub is required because every later call goes through stub.getSocket().
        if (stub == null)
            throw new NullPointerException("invalid null socket stub");
        this.stub = stub;
        try {
            // localport is copied at construction so getLocalPort works without a call into the
            // socket. If the stub already holds no socket, getSocket closes this impl before
            // throwing, and localport keeps its default of 0.
            localport = getSocket().getLocalPort();
        } catch (IOException e) {/* Ignore */}
    }
    
    /**
     * Only streams that exist and whose direction is not shut down are flagged, and an impl that
     * is already closed is left alone.
     */
    synchronized void interrupt() {
        if (!closed) {
            if (!shut_rd && socketInputStream != null)
                socketInputStream.setINT(true);
            if (!shut_wr && socketOutputStream != null)
                socketOutputStream.setINT(true);
        }
    }
    
    /**
     * Test whether this socket implementation has been closed.
     *
     * @return <code>true</code> if socket is closed, <code>false</code> otherwise.
     */
    synchronized boolean isClosed() {
        return closed;
    }
    
    // get the socket
    private java.net.Socket getSocket()
    throws java.net.SocketException {
        // A null socket means the stub no longer holds one; closing first means later calls fail
        // fast on the closed flag.
        java.net.Socket s = stub.getSocket();
        if (s != null) return s;
        close();
        throw new java.net.SocketException("Socket no longer allocated");
    }
    
    // get protected socket information
    private Object getImpl(Method m)
    throws java.net.SocketException {
        try {
            // Two-step reflection: getImplMethod yields the underlying socket's SocketImpl, and m
            // is then invoked on it with no arguments.
            return m.invoke(getImplMethod.invoke(getSocket(), null), null);
        } catch (IllegalAccessException e) {
            // Access and argument errors indicate the reflective setup does not match the runtime,
            // so they become InternalError; an exception raised inside the target is instead
            // rethrown as a socket exception that carries it as the cause.
            throw new InternalError(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new InternalError(e.getMessage());
        } catch (InvocationTargetException e) {
            throw new com.cisco.net.SocketException(e.getMessage(), e);
        }
    }
    
    /* -- SocketImpl Methods -- */
    
    /**
     * Do nothing.
     */
    protected void create(boolean stream)
    throws IOException {
        // NOOP
    }
    
    /**
     * Do nothing.
     */
    protected void connect(String host, int port)
    throws IOException {
        // NOOP
    }
    
    /**
     * Do nothing.
     */
    protected void connect(InetAddress address, int port) throws IOException {
        // NOOP
    }
    
    /**
     * Assign the <code>port</code> and <code>address</code> fields of the
     * <code>SocketImpl</code>.
     */
    protected void connect(SocketAddress address, int timeout)
    throws IOException {
        if ((address == null) || !(address instanceof InetSocketAddress))
            throw new IllegalArgumentException("unsupported address type");
        InetSocketAddress addr = (InetSocketAddress) address;
        if (addr.isUnresolved())
            throw new UnknownHostException(addr.getHostName());
        this.port = addr.getPort();
        this.address = addr.getAddress();
    }
    
    /**
     * Do nothing.
     */
    protected void bind(InetAddress host, int port)
    throws IOException {
        // NOOP
    }
    
    /**
     * Always throw an <code>IOException</code>.
     */
    protected void listen(int backlog)
    throws IOException {
        // A stub impl wraps a socket that is already connected, so server-side operations are
        // rejected outright.
        throw new IOException("listening not supported");
    }
    
    /**
     * Always throws an <code>IOException</code>.
     */
    protected void accept(SocketImpl s)
    throws IOException {
        throw new IOException("accepting not supported");
    }
    
    /**
     * Return a <code>StubSocketInputStream</code>.
     */
    protected synchronized InputStream getInputStream()
    throws IOException {
        // The closed flag is checked before the shutdown flag, so a closed impl always reports
        // "Socket Closed" even when its input was also shut down.
        if (closed) throw new IOException("Socket Closed");
        if (shut_rd) throw new IOException("Socket input is shutdown");
        if (socketInputStream == null) {
            try {
                socketInputStream = new StubSocketInputStream(this, getSocket().getInputStream());
            } catch (IOException e) {
                // Failing to obtain the underlying stream closes this impl, so the next call fails
                // on the closed flag instead of retrying.
                close();
                throw new com.cisco.io.IOException(e.getMessage(),e);
                
            }
        }
        return socketInputStream;
    }
    
    /**
     * Return a <code>StubSocketOutputStream</code>.
     */
    protected synchronized OutputStream getOutputStream()
    throws IOException {
        if (closed) throw new IOException("Socket Closed");
        if (shut_wr) throw new IOException("Socket output is shutdown");
        if (socketOutputStream == null) {
            try {
                socketOutputStream = new StubSocketOutputStream(this, getSocket().getOutputStream());
                
            } catch (IOException e) {
                close();
                throw new com.cisco.io.IOException(e.getMessage(),e);
            }
        }
        return socketOutputStream;
    }
    
    /**
     * Proxy the available method.
     */
    protected int available()
    throws IOException {
        // Going through getInputStream means available throws after close or input shutdown and
        // creates the wrapper if it does not yet exist.
        return getInputStream().available();
    }
    
    /**
     * Restore any changed options and notify the stub that the socket is closed.
     */
    protected synchronized void close() {
        if (!closed) {
            // A resetopt of -1 with a null reset tells the stub that every restore succeeded; when
            // several fail, only the last failing option and its exception are passed on.
            int resetopt = -1;
            java.net.SocketException reset = null;
            if (options != null) {
                // Uses stub.getSocket() directly rather than getSocket(), because getSocket would
                // call close again and throw when the socket is gone; with no socket, nothing is
                // restored.
                java.net.Socket s = stub.getSocket();
                if (s != null) {
                    for (Iterator i = options.entrySet().iterator(); i.hasNext(); ) {
                        Map.Entry e = (Map.Entry) i.next();
                        int opt = ((Integer) e.getKey()).intValue();
                        Object val = e.getValue();
                        try {
                            switch (opt) {
                                case TCP_NODELAY:
                                    if (val instanceof Boolean)
                                        s.setTcpNoDelay(((Boolean) val).booleanValue());
                                    break;
                                case IP_TOS:
                                    if (val instanceof Integer)
                                        s.setTrafficClass(((Integer) val).intValue());
                                    break;
                                case SO_KEEPALIVE:
                                    if (val instanceof Boolean)
                                        s.setKeepAlive(((Boolean) val).booleanValue());
                                    break;
                                // A saved Boolean means linger was off (getSoLinger returned -1)
                                // and an Integer means it was on with that timeout; for example, a
                                // saved Integer 5 restores setSoLinger(true, 5).
                                case SO_LINGER:
                                    if (val instanceof Boolean)
                                        s.setSoLinger(false, -1);
                                    else if (val instanceof Integer)
                                        s.setSoLinger(true, ((Integer) val).intValue());
                                    break;
                                case SO_SNDBUF:
                                    if (val instanceof Integer)
                                        s.setSendBufferSize(((Integer) val).intValue());
                                    break;
                                case SO_RCVBUF:
                                    if (val instanceof Integer)
                                        s.setReceiveBufferSize(((Integer) val).intValue());
                                    break;
                                case SO_OOBINLINE:
                                    if (val instanceof Boolean)
                                        s.setOOBInline(((Boolean) val).booleanValue());
                                    break;
                                case SO_TIMEOUT:
                                    if (val instanceof Integer)
                                        s.setSoTimeout(((Integer) val).intValue());
                                    break;
                                default:
                                    break;
                            }
                        } catch (java.net.SocketException se) {
                            // A failed restore is remembered and the loop continues, so the
                            // remaining options are still put back.
                            resetopt = opt;
                            reset = se;
                        }
                    }
                }
            }
            // The stub is told of the close, with any restore failure, before this impl marks
            // itself closed and ends its streams.
            stub.closed(resetopt, reset);
            closed = true;
            // The cached descriptor is dropped; a later getFileDescriptor call fetches it again
            // through reflection when the stub still holds a socket.
            fd = null;
            // Closing also ends both directions, so the wrappers see EOF and later shutdown calls
            // do nothing.
            if (!shut_rd) {
                if (socketInputStream != null)
                    socketInputStream.setEOF(true);
                shut_rd = true;
            }
            if (!shut_wr) {
                if (socketOutputStream != null)
                    socketOutputStream.setEOF(true);
                shut_wr = true;
            }
        }
    }
    
    /**
     * Mark the input side as shut down.
     */
    protected synchronized void shutdownInput()
    throws IOException {
        // Only the wrapper is marked EOF; the underlying socket's input stays open.
        if (!shut_rd) {
            if (socketInputStream != null)
                socketInputStream.setEOF(true);
            shut_rd = true;
        }
    }
    
    /**
     * Mark the output side as shut down.
     */
    protected synchronized void shutdownOutput()
    throws IOException {
        // As with input, only the wrapper is flagged; the underlying socket's output is not shut
        // down.
        if (!shut_wr) {
            if (socketOutputStream != null)
                socketOutputStream.setEOF(true);
            shut_wr = true;
        }
    }
    
    /**
     * Return the underlying file descriptor.
     */
    protected synchronized FileDescriptor getFileDescriptor() {
        // The descriptor is fetched lazily and cached; if the reflective call fails, null is
        // returned and the next call tries again.
        if (fd == null) try {
            fd = (FileDescriptor) getImpl(getFileDescriptorMethod);
        } catch (IOException e) {/* Ignore */}
        return fd;
    }
    
    /**
     * Proxy method.
     */
    protected synchronized boolean supportsUrgentData() {
        // A failure to query the underlying impl is treated as supported and cached like a real
        // answer, so it is not asked again.
        if (!checkSupportsUrgentData) {
            try {
                supportsUrgentData = ((Boolean) getImpl(supportsUrgentDataMethod)).booleanValue();
            } catch (IOException e) {
                supportsUrgentData = true;
            }
            checkSupportsUrgentData = true;
        }
        return supportsUrgentData;
    }
    
    /**
     * Proxy method.
     */
    protected synchronized void sendUrgentData(int data)
    throws IOException {
        // Unlike the option methods, no shutdown flag is checked here; only a closed impl is
        // refused.
        if (closed) throw new IOException("Socket Closed");
        getSocket().sendUrgentData(data);
    }
    
    /**
     * Close the socket and proxy finalize.
     */
    protected void finalize() throws Throwable {
        try {
            // The finally block makes sure the superclass finalizer runs even if close throws.
            close();
        } finally {
            super.finalize();
        }
    }
    
    /**
     * Set the option value using the underlying socket.
     */
    public synchronized void setOption(int optID, Object val)
    throws java.net.SocketException {
        // For each option, the first change saves the socket's current value; if the requested
        // value already equals it, the method returns and nothing is recorded. On a later change,
        // remove is set when the new value equals the saved original, because nothing would then
        // need restoring. For example, TCP_NODELAY starting false and set to true saves FALSE;
        // setting it back to false removes the entry.
        if (closed) throw new java.net.SocketException("Socket Closed");
        if (options == null) options = new HashMap(16);
        java.net.Socket s = getSocket();
        // Boxed so it can serve as the options map key; close unboxes it and switches on the same
        // constants.
        Integer opt = new Integer(optID);
        Object oval = options.get(opt);
        boolean remove = false;
        switch (optID) {
            case TCP_NODELAY :
                if (oval == null) {
                    oval = s.getTcpNoDelay() ? Boolean.TRUE : Boolean.FALSE;
                    if (oval.equals(val))
                        return;
                } else {
                    remove = oval.equals(val);
                    oval = null;
                }
                // A value of the wrong type throws before the map update at the end of the method,
                // so a rejected call records nothing.
                if (val instanceof Boolean)
                    s.setTcpNoDelay(((Boolean) val).booleanValue());
                else throw new java.net.SocketException("bad parameter for TCP_NODELAY");
                break;
            case SO_LINGER :
                if (oval == null) {
                    // -1 is saved as Boolean.FALSE, the same form getOption returns, so the equals
                    // test against val and the restore in close both work with it.
                    int orig = s.getSoLinger();
                    if (orig == -1) oval = Boolean.FALSE;
                    else oval = new Integer(orig);
                    if (oval.equals(val))
                        return;
                } else {
                    remove = oval.equals(val);
                    oval = null;
                }
                if (val instanceof Boolean)
                    s.setSoLinger(false, -1);
                else if (val instanceof Integer)
                    s.setSoLinger(true, ((Integer) val).intValue());
                else throw new java.net.SocketException("Bad parameter for option");
                break;
            case SO_TIMEOUT :
                if (oval == null) {
                    oval = new Integer(s.getSoTimeout());
                    if (oval.equals(val))
                        return;
                } else {
                    remove = oval.equals(val);
                    oval = null;
                }
                if (val instanceof Integer) {
                    int tmp = ((Integer) val).intValue();
                    // A negative timeout throws an unchecked IllegalArgumentException, not a
                    // SocketException, and leaves options unchanged.
                    if (tmp < 0) throw new IllegalArgumentException("timeout < 0");
                    s.setSoTimeout(tmp);
                } else throw new java.net.SocketException("Bad parameter for SO_TIMEOUT");
                break;
            case SO_SNDBUF :
                if (oval == null) {
                    oval = new Integer(s.getSendBufferSize());
                    if (oval.equals(val))
                        return;
                } else {
                    remove = oval.equals(val);
                    oval = null;
                }
                if (val instanceof Integer) {
                    int tmp = ((Integer) val).intValue();
                    if (tmp < 0) throw new IllegalArgumentException("size < 0");
                    s.setSendBufferSize(tmp);
                } else throw new java.net.SocketException("bad parameter for SO_SNDBUF");
                break;
            case SO_RCVBUF :
                if (oval == null) {
                    oval = new Integer(s.getReceiveBufferSize());
                    if (oval.equals(val))
                        return;
                } else {
                    remove = oval.equals(val);
                    oval = null;
                }
                if (val instanceof Integer) {
                    int tmp = ((Integer) val).intValue();
                    if (tmp < 0) throw new IllegalArgumentException("size < 0");
                    s.setReceiveBufferSize(tmp);
                } else throw new java.net.SocketException("bad parameter for SO_RCVBUF");
                break;
            case SO_KEEPALIVE :
                if (oval == null) {
                    oval = s.getKeepAlive() ? Boolean.TRUE : Boolean.FALSE;
                    if (oval.equals(val))
                        return;
                } else {
                    remove = oval.equals(val);
                    oval = null;
                }
                if (val instanceof Boolean)
                    s.setKeepAlive(((Boolean) val).booleanValue());
                else throw new java.net.SocketException("bad parameter for SO_KEEPALIVE");
                break;
            case SO_REUSEADDR :
                // No original is saved because the socket is never changed; the value is only kept
                // for getOption.
                oval = null;
                if (val instanceof Boolean)
                    reuseAddr = (Boolean) val;
                else throw new java.net.SocketException("bad parameter for SO_REUSEADDR");
                break;
            case SO_OOBINLINE :
                if (oval == null) {
                    oval = s.getOOBInline() ? Boolean.TRUE : Boolean.FALSE;
                    if (oval.equals(val))
                        return;
                } else {
                    remove = oval.equals(val);
                    oval = null;
                }
                if (val instanceof Boolean)
                    s.setOOBInline(((Boolean) val).booleanValue());
                else throw new java.net.SocketException("bad parameter for SO_OOBINLINE");
                break;
            case IP_TOS :
                if (oval == null) {
                    oval = new Integer(s.getTrafficClass());
                    if (oval.equals(val))
                        return;
                } else {
                    remove = oval.equals(val);
                    oval = null;
                }
                if (val instanceof Integer)
                    s.setTrafficClass(((Integer) val).intValue());
                else throw new java.net.SocketException("bad parameter for IP_TOS");
                break;
            // The bind address cannot be changed on a socket that is already bound, so the request
            // is always refused.
            case SO_BINDADDR :
                oval = null;
                throw new java.net.SocketException("Cannot re-bind socket");
            default :
                throw new java.net.SocketException("unrecognized TCP option: " + opt);
        }
        // A non-null oval only reaches this line on the first-change path, and remove can only be
        // true on the later path, so at most one of these two map updates happens per call.
        if (oval != null) options.put(opt, oval);
        if (remove) options.remove(opt);
    }
    
    /**
     * Get the option value from the underlying socket.
     */
    public synchronized Object getOption(int optID)
    throws java.net.SocketException {
        // Values are read live from the underlying socket, not from options; SO_LINGER reports
        // Boolean.FALSE when linger is off, and any unrecognized id returns null.
        if (closed) throw new java.net.SocketException("Socket Closed");
        java.net.Socket s = getSocket();
        switch (optID) {
            case TCP_NODELAY :
                return s.getTcpNoDelay() ? Boolean.TRUE : Boolean.FALSE;
            case SO_BINDADDR :
                return s.getLocalAddress();
            case SO_LINGER :
                int tmp = s.getSoLinger();
                if (tmp == -1) return Boolean.FALSE;
                return new Integer(tmp);
            case SO_SNDBUF :
                return new Integer(s.getSendBufferSize());
            case SO_RCVBUF :
                return new Integer(s.getReceiveBufferSize());
            case SO_KEEPALIVE :
                return s.getKeepAlive() ? Boolean.TRUE : Boolean.FALSE;
            case SO_REUSEADDR :
                // A value stored by setOption takes precedence over the socket's own setting.
                if (reuseAddr != null)
                    return reuseAddr;
                return s.getReuseAddress() ? Boolean.TRUE : Boolean.FALSE;
            case SO_OOBINLINE :
                return s.getOOBInline() ? Boolean.TRUE : Boolean.FALSE;
            case IP_TOS :
                return new Integer(s.getTrafficClass());
            case SO_TIMEOUT :
                return new Integer(s.getSoTimeout());
        }
        return null;
    }
    
    /**
     * Return attributes of the underlying socket.
     */
    public String toString() {
        // getInetAddress() is dereferenced, so an address must have been set by
        // connect(SocketAddress) before this is called.
        return "Socket[addr=" + getInetAddress().getHostAddress() + ",port=" + getPort() + ",localport=" + getLocalPort() + ']';
    }
    
    /**
     * Set dirty status of associated stub.
     */
    public void setDirty() {
        // Only forwards the call; the meaning of the dirty state belongs to SocketStub.
        stub.setDirty();
    }
}
