/*
 * Base of the socket allocators, where each public method forwards to the package-private stub. A
 * subclass constructor in this package must assign that stub before any call, since every accessor
 * dereferences it. Callers ask getSocket for a socket by mnemonic, the stub supplies the socket,
 * and this class connects it to the stub's socket address. If connecting fails in any way, the
 * socket is reported to its own stub as closed before the throwable is rethrown.
 * DebugLogDefinition describes the trace entries, and Request is the view of a pending allocation
 * that blocked-allocation handlers act on.
 */
package com.cisco.socket;

import com.cisco.log.DebugLevel;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;

import java.io.IOException;
import java.net.SocketAddress;

import javax.net.SocketFactory;

/**
 * Socket allocator.
 */
public abstract class Allocator {

	/** Socket allocator identifier parameter */
	public static final LogParameter ALLOCATOR_ID = new LogParameter("allocator.id", "Socket allocator id", "String", "Identifier of the socket allocator");

	/** Socket allocator type parameter */
	public static final LogParameter ALLOCATOR_TYPE = new LogParameter("allocator.type", "Socket allocator type", "String", "Type of the socket allocator");

	/** Socket allocator class parameter */
	public static final LogParameter ALLOCATOR_CLASS = new LogParameter("allocator.class", "Socket allocator class", "String", "Class of the socket allocator");

	/** Socket name parameter */
	public static final LogParameter SOCKET_NAME = new LogParameter("socket.name", "Socket", "String", "Socket name");

	/** Time parameter */
	public static final LogParameter TIME = new LogParameter("time", "Time", "Long", "Socket allocation time");

	/**
	 * Socket allocator trace
	 */
	public static class DebugLogDefinition extends LogDefinition {

		/**
		 * Constructor.
		 */
		protected DebugLogDefinition () {
			// Only subclasses can reach this constructor, and it always fails, so a subclass must
			// pass an identifier to another constructor.
			throw new IllegalStateException("invalid constructor");
		}

		/**
		 * Constructor.
		 * 
		 * @param id logging identifier
		 */
		public DebugLogDefinition (String id) {
			// Defaults the trace to the XDEBUG level.
			this(id, XDEBUG);
		}

		/**
		 * Constructor.
		 * 
		 * @param id logging identifier
		 * @param level debug level
		 */
		public DebugLogDefinition (String id, DebugLevel level) {
			// The logging identifier gets the ALLOCATOR_ prefix, so id "POOL" yields
			// "ALLOCATOR_POOL"; the parameter array fixes the order of the trace fields, from the
			// action through to the exception reason.
			super("ALLOCATOR_"+id, level, "Socket allocator trace", "No actions needed", "Socket allocator trace", new LogParameter[] { new LogParameter("action", "Action", "String", "Action"), ALLOCATOR_ID, LogParameter.MNEMONIC, ALLOCATOR_TYPE, SOCKET_NAME, LogParameter.THREAD_NAME, TIME, LogParameter.EXCEPTION_REASON });
			// The null check can only follow the super call, and string concatenation accepts
			// null, so a null id is rejected here rather than earlier.
			if (id == null)
				throw new NullPointerException("invalid null identifier");
		}
	}

	/**
	 * Request.
	 */
	public interface Request {

		/**
		 * Returns the allocation time for this request.
		 * 
		 * @return the allocation time
		 */
		public long getTime ();

		/**
		 * Returns the socket mnemonic for this request.
		 * 
		 * @return the socket mnemonic
		 */
		public String getMnemonic ();

		/**
		 * Returns the thread that made this request.
		 * 
		 * @return the thread
		 */
		public Thread getThread ();

		/**
		 * Discards this request, indicating that the associated socket
		 * cannot be provided.
		 */
		public void discard ();

		/**
		 * Creates/allocates a socket for this request.
		 */
		public void createSocket ();
	}

	/**
	 * Socket allocator stub object.
	 */
	AllocatorStub stub = null;

	/**
	 * Constructor.
	 */
	Allocator () {
	}

	//-------------------------------------------------------------------------
	final public int getId () {
		// Like every accessor below, this throws NullPointerException if no subclass constructor
		// has assigned the stub.
		return stub.getId();
	}

	//-------------------------------------------------------------------------
	final public String getImplId () {
		return stub.getImplId();
	}

	//-------------------------------------------------------------------------
	final public String getFacility () {
		return stub.getFacility();
	}

	//-------------------------------------------------------------------------
	final public String getSubFacility () {
		return stub.getSubFacility();
	}

	//-------------------------------------------------------------------------
	final public DebugLevel getDebugLevel () {
		return stub.getDebugLevel();
	}

	//-------------------------------------------------------------------------
	final public void setDebugLevel (DebugLevel level) {
		// Null is rejected here so the stub never receives it.
		if (level == null)
			throw new NullPointerException("invalid null debug level");
		stub.setDebugLevel(level);
	}

	//-------------------------------------------------------------------------
	final public SocketAddress getSocketAddress () {
		return stub.getSocketAddress();
	}

	//-------------------------------------------------------------------------
	public final SocketFactory getFactory () {
		return stub.getFactory();
	}

	//-------------------------------------------------------------------------
	final public java.net.Socket getSocket (String mnemonic) throws InterruptedException, IOException, SocketException {
		if (mnemonic == null)
			throw new NullPointerException("invalid null mnemonic");
		// The socket must come back unconnected, since it is connected here to the allocator's own
		// address and connecting a connected socket fails.
		java.net.Socket s = stub.getSocket(mnemonic);
		try {
			// On an IOException, RuntimeException or Error from connect, the socket's stub is told
			// it closed with -1 and null before the same throwable is rethrown. The ternary
			// requires the socket to be this package's SSLSocket or Socket, since any other type
			// fails the cast.
			s.connect(getSocketAddress());
			return s;
		}
		catch (IOException e) {
			(s instanceof SSLSocket ? ((SSLSocket)s).stub : ((Socket)s).stub).closed(-1, null);
			throw e;
		}
		catch (RuntimeException e) {
			(s instanceof SSLSocket ? ((SSLSocket)s).stub : ((Socket)s).stub).closed(-1, null);
			throw e;
		}
		catch (Error e) {
			(s instanceof SSLSocket ? ((SSLSocket)s).stub : ((Socket)s).stub).closed(-1, null);
			throw e;
		}
	}

	//-------------------------------------------------------------------------
	final public java.net.Socket getSocket (String mnemonic, long msecs) throws InterruptedException, IOException, SocketException {
		// Same as the untimed variant, except that msecs is passed to the stub and the stub may
		// return null.
		if (mnemonic == null)
			throw new NullPointerException("invalid null mnemonic");
		java.net.Socket s = stub.getSocket(mnemonic, msecs);
		// A null socket skips connecting and goes back to the caller unchanged, so callers must
		// check for it.
		if (s != null) {
			try {
				s.connect(getSocketAddress());
				return s;
			}
			catch (IOException e) {
				(s instanceof SSLSocket ? ((SSLSocket)s).stub : ((Socket)s).stub).closed(-1, null);
				throw e;
			}
			catch (RuntimeException e) {
				(s instanceof SSLSocket ? ((SSLSocket)s).stub : ((Socket)s).stub).closed(-1, null);
				throw e;
			}
			catch (Error e) {
				(s instanceof SSLSocket ? ((SSLSocket)s).stub : ((Socket)s).stub).closed(-1, null);
				throw e;
			}
		}
		return s;
	}
}
