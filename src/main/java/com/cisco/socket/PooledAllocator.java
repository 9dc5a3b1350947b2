package com.cisco.socket;

import EDU.oswego.cs.dl.util.concurrent.Channel;
import EDU.oswego.cs.dl.util.concurrent.SynchronousChannel;

import com.cisco.log.Level;
import com.cisco.log.Log;
import com.cisco.log.LogDefinition;
import com.cisco.log.LogParameter;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.List;

import javax.net.SocketFactory;

/**
 * 
 * Pooled socket allocator.
 */
public class PooledAllocator extends Allocator {

	/** Handler parameter */
	public static final LogParameter HANDLER = new LogParameter("handler", "Handler", "String", "Handler");

	/** Default maximum pool size. */
	public static final int DEFAULT_MAXIMUMPOOLSIZE = 75;

	/** Default minimum pool size. */
	public static final int DEFAULT_MINIMUMPOOLSIZE = 1;

	/** Default keep alive time. */
	public static final long DEFAULT_KEEPALIVETIME = 60000L;

	/**
	 * Blocked allocation handler.
	 * Handler called when a socket allocation is blocked.  Applications
	 * may write their own implementations or use one of the predefined
	 * handlers.
	 */
	public interface BlockedAllocationHandler {

		/**
		 * Socket allocation is blocked.
		 * 
		 * @param request request
		 * @return true if request handled, false if not
		 * @exception InterruptedException thread is interrupted
		 */
		boolean blockedAction (Allocator.Request request) throws InterruptedException;
	}

	/**
	 * Blocked allocation handler log definition.
	 */
	public static class BlockedAllocationHandlerLogDefinition extends LogDefinition {

		/**
		 * Constructor.
		 */
		protected BlockedAllocationHandlerLogDefinition () {
		}

		/**
		 * Constructor.
		 * 
		 * @param mnemonic mnemonic
		 */
		public BlockedAllocationHandlerLogDefinition (String mnemonic) {
			// Blocked allocations log at ALERT unless a level is given.
			this(mnemonic, ALERT);
		}

		/**
		 * Constructor.
		 * 
		 * @param mnemonic mnemonic
		 * @param level level
		 */
		public BlockedAllocationHandlerLogDefinition (String mnemonic, Level level) {
			this(mnemonic, level, "Invoking blocked allocation handler", "No actions needed", "The specified blocked allocation handler is being invoked for the specified allocation request as the pooled socket allocator queue could not accept it");
		}

		/**
		 * Constructor.
		 * 
		 * @param mnemonic mnemonic
		 * @param level level
		 * @param description description
		 */
		public BlockedAllocationHandlerLogDefinition (String mnemonic, Level level, String description) {
			// The description is reused as the explanation.
			this(mnemonic, level, description, "No actions needed", description);
		}

		/**
		 * Constructor.
		 * 
		 * @param mnemonic mnemonic
		 * @param level level
		 * @param description description
		 * @param action action
		 */
		public BlockedAllocationHandlerLogDefinition (String mnemonic, Level level, String description, String action) {
			this(mnemonic, level, description, action, description);
		}

		/**
		 * Constructor.
		 * 
		 * @param mnemonic mnemonic
		 * @param level level
		 * @param description description
		 * @param action action
		 * @param explanation explanation
		 */
		public BlockedAllocationHandlerLogDefinition (String mnemonic, Level level, String description, String action, String explanation) {
			// The log id is the mnemonic plus "_BLOCKED", e.g. "POOL" gives "POOL_BLOCKED".
			super(mnemonic+"_BLOCKED", level, description, action, explanation, new LogParameter[] { ALLOCATOR_ID, TIME, HANDLER });
		}
	}

	/**
	 * Handler for specifying CREATE_WHEN_BLOCKED action.
	 * A socket is created directly for the blocked request.
	 */
	public static final class CreateWhenBlocked implements BlockedAllocationHandler {

		/**
		 * @see com.cisco.socket.PooledAllocator.BlockedAllocationHandler#blockedAction (Allocator.Request)
		 */
		public boolean blockedAction (Allocator.Request request) {
			// Creates the socket outside the channel and always reports the request handled.
			request.createSocket();
			return true;
		}
	}

	/**
	 * Handler for specifying WAIT_WHEN_BLOCKED action.
	 * The blocked request is put in the request channel, waiting
	 * until the channel accepts it.
	 */	
	public static final class WaitWhenBlocked extends BlockedAllocationHandlerImpl {

		/**
		 * @see com.cisco.socket.PooledAllocator.BlockedAllocationHandler#blockedAction (Allocator.Request)
		 */
		public boolean blockedAction (Allocator.Request request) throws InterruptedException {
			// The base call only checks that the handler is bound to a pool. Its false result is
			// ignored.
			super.blockedAction(request);
			// Blocks until the channel takes the request. With the default SynchronousChannel, a
			// consumer must be ready to take it. InterruptedException propagates to the caller.
			pool.channel.put(request);
			return true;
		}
	}

	/**
	 * Handler for specifying  DISCARD_WHEN_BLOCKED action.
	 * The blocked request is discarded.
	 */
	public static final class DiscardWhenBlocked implements BlockedAllocationHandler {

		/**
		 * @see com.cisco.socket.PooledAllocator.BlockedAllocationHandler#blockedAction (Allocator.Request)
		 */
		public boolean blockedAction (Allocator.Request request) {
			// The requester learns that no socket will come. It still counts as handled.
			request.discard();
			return true;
		}
	}

	/**
	 * Handler for specifying  ABORT_WHEN_BLOCKED action.
	 * A RuntimeException is thrown to abort the request.
	 */
	public static final class AbortWhenBlocked implements BlockedAllocationHandler {

		/**
		 * @see com.cisco.socket.PooledAllocator.BlockedAllocationHandler#blockedAction (Allocator.Request)
		 */
		public boolean blockedAction (Allocator.Request request) {
			// Never returns. The caller's allocation fails with a RuntimeException.
			throw new RuntimeException("Pool is blocked");
		}
	}

	/**
	 * Handler for specifying  DISCARD_OLDEST_WHEN_BLOCKED action.
	 * The oldest queued request is discarded and the blocked request is
	 * offered to the channel; if the channel still does not accept it,
	 * a socket is created directly for it.
	 */
	public static final class DiscardOldestWhenBlocked extends BlockedAllocationHandlerImpl {

		/**
		 * @see com.cisco.socket.PooledAllocator.BlockedAllocationHandler#blockedAction (Allocator.Request)
		 */
		public boolean blockedAction (Allocator.Request request) throws InterruptedException {
			// Throws IllegalStateException if this handler was never registered with a pool.
			super.blockedAction(request);
			// Removes at most one queued request without waiting. The result is null when none is
			// available.
			Allocator.Request old = (Allocator.Request)pool.channel.poll(0L);
			if (old != null)
				old.discard();
			// Zero-wait offer. If it is refused, the socket is created directly, so the request is
			// never dropped.
			if (!pool.channel.offer(request, 0L))
				request.createSocket();
			return true;
		}
	}

	/**
	 * Base blocked allocation handler bound to a pooled allocator.
	 */
	abstract static class BlockedAllocationHandlerImpl implements BlockedAllocationHandler {

		/** Pooled allocator. */
		PooledAllocator pool = null;

		/**
		 * @see com.cisco.socket.PooledAllocator.BlockedAllocationHandler#blockedAction (Allocator.Request)
		 */
		public boolean blockedAction (Allocator.Request request) throws InterruptedException {
			// pool is set only by setBlockedAllocationHandler. Using an unbound handler throws
			// here.
			if (pool == null)
				throw new IllegalStateException("handler must be registered before being used");
			return false;
		}
	}

	/**
	 * Socket allocator stub object.
	 */
	private final PooledAllocatorStub stub;

	/**
	 * Request channel.
	 */
	private final Channel channel;

	/**
	 * Constructor.
	 */
	protected PooledAllocator () {
		// Always throws. Use a constructor that takes an id and an address.
		throw new IllegalStateException("invalid constructor");
	}

	/**
	 * Constructor.
	 * Uses default channel and maximum pool size.
	 * 
	 * @param id allocator id
	 * @param log the logging instance
	 * @param address remote address
	 */
	public PooledAllocator (String id, Log log, SocketAddress address)   throws UnknownHostException {
		// Each convenience constructor gets its own new SynchronousChannel and a maximum of 75.
		// All of them end in the fully specified constructor.
		this(id, log, address, new SynchronousChannel(), DEFAULT_MAXIMUMPOOLSIZE);
	}

	/**
	 * Constructor.
	 * Uses default channel and maximum pool size.
	 * 
	 * @param id allocator id
	 * @param log the logging instance
	 * @param address remote address
	 */
	public PooledAllocator (String id, Log log, SocketAddress address, SocketFactory factory)   throws UnknownHostException {
		this(id, log, address, factory, new SynchronousChannel(), DEFAULT_MAXIMUMPOOLSIZE);
	}

	/**
	 * Constructor.
	 * Uses default channel and maximum pool size.
	 * 
	 * @param id allocator id
	 * @param facility log facility
	 * @param subfacility log subfacility
	 * @param address remote address
	 */
	public PooledAllocator (String id, String facility, String subfacility, SocketAddress address)   throws UnknownHostException {
		this(id, Log.getLog(facility,subfacility), address, new SynchronousChannel(), DEFAULT_MAXIMUMPOOLSIZE);
	}

	/**
	 * Constructor.
	 * Uses default channel and maximum pool size.
	 * 
	 * @param id allocator id
	 * @param facility log facility
	 * @param subfacility log subfacility
	 * @param address remote address
	 */
	public PooledAllocator (String id, String facility, String subfacility, SocketAddress address, SocketFactory factory)   throws UnknownHostException {
		this(id, Log.getLog(facility,subfacility), address, factory, new SynchronousChannel(), DEFAULT_MAXIMUMPOOLSIZE);
	}

	/**
	 * Constructor.
	 * Uses default channel and maximum pool size.
	 * 
	 * @param id allocator id
	 * @param subfacility log subfacility
	 * @param address remote address
	 */
	public PooledAllocator (String id, String subfacility, SocketAddress address)   throws UnknownHostException {
		this(id, Log.getLog(subfacility), address, new SynchronousChannel(), DEFAULT_MAXIMUMPOOLSIZE);
	}

	/**
	 * Constructor.
	 * Uses default channel and maximum pool size.
	 * 
	 * @param id allocator id
	 * @param subfacility log subfacility
	 * @param address remote address
	 */
	public PooledAllocator (String id, String subfacility, SocketAddress address, SocketFactory factory)   throws UnknownHostException {
		this(id, Log.getLog(subfacility), address, factory, new SynchronousChannel(), DEFAULT_MAXIMUMPOOLSIZE);
	}

	/**
	 * Constructor.
	 * Uses default channel.
	 * 
	 * @param id allocator id
	 * @param log the logging instance
	 * @param address remote address
	 * @param max maximum pool size
	 */
	public PooledAllocator (String id, Log log, SocketAddress address, int max)  throws UnknownHostException {
		this(id, log, address, new SynchronousChannel(), max);
	}

	/**
	 * Constructor.
	 * Uses default channel.
	 * 
	 * @param id allocator id
	 * @param facility log facility
	 * @param subfacility log subfacility
	 * @param address remote address
	 * @param max maximum pool size
	 */
	public PooledAllocator (String id, String facility, String subfacility, SocketAddress address, int max)  throws UnknownHostException {
		this(id, Log.getLog(facility,subfacility), address, new SynchronousChannel(), max);
	}

	/**
	 * Constructor.
	 * Uses default channel.
	 * 
	 * @param id allocator id
	 * @param facility log facility
	 * @param subfacility log subfacility
	 * @param address remote address
	 * @param max maximum pool size
	 */
	public PooledAllocator (String id, String facility, String subfacility, SocketAddress address, SocketFactory factory, int max)  throws UnknownHostException {
		this(id, Log.getLog(facility,subfacility), address, factory, new SynchronousChannel(), max);
	}

	/**
	 * Constructor.
	 * Uses default channel.
	 * 
	 * @param id allocator id
	 * @param subfacility log subfacility
	 * @param address remote address
	 * @param max maximum pool size
	 */
	public PooledAllocator (String id, String subfacility, SocketAddress address, int max)  throws UnknownHostException {
		this(id, Log.getLog(subfacility), address, new SynchronousChannel(), max);
	}

	/**
	 * Constructor.
	 * Uses default channel.
	 * 
	 * @param id allocator id
	 * @param subfacility log subfacility
	 * @param address remote address
	 * @param max maximum pool size
	 */
	public PooledAllocator (String id, String subfacility, SocketAddress address, SocketFactory factory, int max)  throws UnknownHostException {
		this(id, Log.getLog(subfacility), address, factory, new SynchronousChannel(), max);
	}

	/**
	 * Constructor.
	 * Uses default maximum pool size.
	 * 
	 * @param id allocator id
	 * @param log the logging instance
	 * @param address remote address
	 * @param channel channel
	 */
	public PooledAllocator (String id, Log log, SocketAddress address, Channel channel)  throws UnknownHostException {
		this(id, log, address, channel, DEFAULT_MAXIMUMPOOLSIZE);
	}

	/**
	 * Constructor.
	 * Uses default maximum pool size.
	 * 
	 * @param id allocator id
	 * @param log the logging instance
	 * @param address remote address
	 * @param channel channel
	 */
	public PooledAllocator (String id, Log log, SocketAddress address, SocketFactory factory, Channel channel)  throws UnknownHostException {
		this(id, log, address, factory, channel, DEFAULT_MAXIMUMPOOLSIZE);
	}

	/**
	 * Constructor.
	 * Uses default maximum pool size.
	 * 
	 * @param id allocator id
	 * @param facility log facility
	 * @param subfacility log subfacility
	 * @param address remote address
	 * @param channel channel
	 */
	public PooledAllocator (String id, String facility, String subfacility, SocketAddress address, Channel channel)  throws UnknownHostException {
		this(id, Log.getLog(facility,subfacility), address, channel, DEFAULT_MAXIMUMPOOLSIZE);
	}

	/**
	 * Constructor.
	 * Uses default maximum pool size.
	 * 
	 * @param id allocator id
	 * @param facility log facility
	 * @param subfacility log subfacility
	 * @param address remote address
	 * @param channel channel
	 */
	public PooledAllocator (String id, String facility, String subfacility, SocketAddress address, SocketFactory factory, Channel channel)  throws UnknownHostException {
		this(id, Log.getLog(facility,subfacility), address, factory, channel, DEFAULT_MAXIMUMPOOLSIZE);
	}

	/**
	 * Constructor.
	 * Uses default maximum pool size.
	 * 
	 * @param id allocator id
	 * @param subfacility log subfacility
	 * @param address remote address
	 * @param channel channel
	 */
	public PooledAllocator (String id, String subfacility, SocketAddress address, Channel channel)  throws UnknownHostException {
		this(id, Log.getLog(subfacility), address, channel, DEFAULT_MAXIMUMPOOLSIZE);
	}

	/**
	 * Constructor.
	 * Uses default maximum pool size.
	 * 
	 * @param id allocator id
	 * @param subfacility log subfacility
	 * @param address remote address
	 * @param channel channel
	 */
	public PooledAllocator (String id, String subfacility, SocketAddress address, SocketFactory factory, Channel channel)  throws UnknownHostException {
		this(id, Log.getLog(subfacility), address, factory, channel, DEFAULT_MAXIMUMPOOLSIZE);
	}

	/**
	 * Constructor.
	 * 
	 * @param id allocator id
	 * @param log the logging instance
	 * @param address remote address
	 * @param channel channel
	 * @param max maximum pool size
	 */
	public PooledAllocator (String id, Log log, SocketAddress address, Channel channel, int max)  throws UnknownHostException {
		// Falls back to the platform default socket factory.
		this(id, log, address, SocketFactory.getDefault(), channel, max);
	}

	/**
	 * Constructor.
	 * 
	 * @param id allocator id
	 * @param log the logging instance
	 * @param address remote address
	 * @param channel channel
	 * @param max maximum pool size
	 */
	public PooledAllocator (String id, Log log, SocketAddress address, SocketFactory factory, Channel channel, int max)  throws UnknownHostException {
		if (id == null)
			throw new NullPointerException("invalid null identifier");
		if (log == null)
			throw new NullPointerException("invalid null identifier");
		if (address == null)
			throw new NullPointerException("invalid null address");
		// Only a resolved InetSocketAddress is accepted. An unresolved host raises
		// UnknownHostException at construction.
		if (!(address instanceof InetSocketAddress))
			throw new IllegalArgumentException("unsupported address type");
		InetSocketAddress addr = (InetSocketAddress)address;
		if (addr.isUnresolved())
			throw new UnknownHostException(addr.getHostName());
		if (factory == null)
			throw new NullPointerException("invalid null factory");
		if (channel == null)
			throw new NullPointerException("invalid null channel");
		// The maximum must be at least 1. Zero or a negative value is rejected.
		if (max <= 0)
			throw new IllegalArgumentException("invalid maximum pool size: "+max);
		// The channel is kept here as well, because registered handlers read pool.channel
		// directly.
		this.stub = Socket.getManager().defineStub(this, id, log, address, factory, channel, max);
		this.channel = channel;
		super.stub = stub;
		// Installs WaitWhenBlocked as the default. This must come after stub and channel are
		// assigned: registration calls the stub, and the handler uses the channel.
		waitWhenBlocked();
	}

	/**
	 * Constructor.
	 * 
	 * @param id allocator id
	 * @param facility log facility
	 * @param subfacility log subfacility
	 * @param address remote address
	 * @param channel channel
	 * @param max maximum pool size
	 */
	public PooledAllocator (String id, String facility, String subfacility, SocketAddress address, Channel channel, int max)   throws UnknownHostException  {
		this(id, Log.getLog(facility,subfacility), address, channel, max);
	}

	/**
	 * Constructor.
	 * 
	 * @param id allocator id
	 * @param facility log facility
	 * @param subfacility log subfacility
	 * @param address remote address
	 * @param channel channel
	 * @param max maximum pool size
	 */
	public PooledAllocator (String id, String facility, String subfacility, SocketAddress address, SocketFactory factory, Channel channel, int max)   throws UnknownHostException  {
		this(id, Log.getLog(facility,subfacility), address, factory, channel, max);
	}

	/**
	 * Constructor.
	 * 
	 * @param id allocator id
	 * @param subfacility log subfacility
	 * @param address remote address
	 * @param channel channel
	 * @param max maximum pool size
	 */
	public PooledAllocator (String id, String subfacility, SocketAddress address, Channel channel, int max)  throws UnknownHostException  {
		this(id, Log.getLog(subfacility), address, channel, max);
	}

	/**
	 * Constructor.
	 * 
	 * @param id allocator id
	 * @param subfacility log subfacility
	 * @param address remote address
	 * @param channel channel
	 * @param max maximum pool size
	 */
	public PooledAllocator (String id, String subfacility, SocketAddress address, SocketFactory factory, Channel channel, int max)  throws UnknownHostException  {
		this(id, Log.getLog(subfacility), address, factory, channel, max);
	}

	//-------------------------------------------------------------------------
	final public int getMaximumPoolSize () {
		return stub.getMaximumPoolSize();
	}

	//-------------------------------------------------------------------------
	final public void setMaximumPoolSize (int max) {
		// Same rule as the constructor: the maximum must be positive.
		if (max <= 0)
			throw new IllegalArgumentException("invalid maximum pool size: "+max);
		stub.setMaximumPoolSize(max);
	}

	//-------------------------------------------------------------------------
	final public int getMinimumPoolSize () {
		return stub.getMinimumPoolSize();
	}

	//-------------------------------------------------------------------------
	final public void setMinimumPoolSize (int min) {
		// Zero is allowed for the minimum, unlike the maximum.
		if (min < 0)
			throw new IllegalArgumentException("invalid minimum pool size: "+min);
		stub.setMinimumPoolSize(min);
	}

	//-------------------------------------------------------------------------
	final public int getPoolSize () {
		return stub.getPoolSize();
	}

	//-------------------------------------------------------------------------
	final public int createSockets (int num) throws IOException {
		return stub.createSockets(num);
	}

	//-------------------------------------------------------------------------
	final public int createSockets (int num, long msecs) throws IOException {
		return stub.createSockets(num, msecs);
	}

	//-------------------------------------------------------------------------
	final public void interruptAll () {
		stub.interruptAll();
	}

	//-------------------------------------------------------------------------
	final public void closeAll () {
		stub.closeAll();
	}

	//-------------------------------------------------------------------------
	final public List drain () {
		return stub.drain();
	}

	//-------------------------------------------------------------------------
	final public long getKeepAliveTime () {
		return stub.getKeepAliveTime();
	}

	//-------------------------------------------------------------------------
	final public void setKeepAliveTime (long msecs) {
		stub.setKeepAliveTime(msecs);
	}

	//-------------------------------------------------------------------------
	final public void setBlockedAllocationHandler (BlockedAllocationHandler handler) {
		// Only BlockedAllocationHandlerImpl instances are bound to a pool. Once bound, a handler
		// stays with that pool, and registering it again with the same pool is allowed.
		if (handler instanceof BlockedAllocationHandlerImpl) {
			BlockedAllocationHandlerImpl hi = (BlockedAllocationHandlerImpl)handler;
			// Locks the handler so two pools registering the same instance at once cannot both
			// bind it.
			synchronized (hi) {
				// A handler already bound to another pool is rejected with
				// IllegalArgumentException.
				if (hi.pool != null && hi.pool != this)
					throw new IllegalArgumentException("handler already registered");
				hi.pool = this;
			}
		}
		// The binding happens before the stub sees the handler, so the handler's pool is set
		// before it can be invoked.
		stub.setBlockedAllocationHandler(handler);
	}

	//-------------------------------------------------------------------------
	final public void shutdownNow () {
		// The default shutdown discards requests that cannot be placed.
		shutdownNow(new DiscardWhenBlocked());
	}

	//-------------------------------------------------------------------------
	final public void shutdownNow (BlockedAllocationHandler handler) {
		// The handler is installed first, so requests blocked during shutdown go to it.
		setBlockedAllocationHandler(handler);
		stub.shutdownNow();
	}

	//-------------------------------------------------------------------------
	final public void shutdownAfterAllocatingQueuedRequests () {
		// Discards requests that cannot be placed while queued ones are still served.
		shutdownAfterAllocatingQueuedRequests(new DiscardWhenBlocked());
	}

	//-------------------------------------------------------------------------
	final public void shutdownAfterAllocatingQueuedRequests (BlockedAllocationHandler handler) {
		// Same order as shutdownNow: the handler is installed before shutdown begins.
		setBlockedAllocationHandler(handler);
		stub.shutdownAfterAllocatingQueuedRequests();
	}

	//-------------------------------------------------------------------------
	final public boolean isClosedAfterShutdown () {
		return stub.isClosedAfterShutdown();
	}

	//-------------------------------------------------------------------------
	final public boolean awaitClosingAfterShutdown (long msecs) throws InterruptedException {
		return stub.awaitClosingAfterShutdown(msecs);
	}

	//-------------------------------------------------------------------------
	final public void awaitClosingAfterShutdown () throws InterruptedException {
		stub.awaitClosingAfterShutdown();
	}

	//-------------------------------------------------------------------------
	final public void createWhenBlocked () {
		// Each helper creates a new handler instance, so the one-pool binding never conflicts.
		setBlockedAllocationHandler(new CreateWhenBlocked());
	}

	//-------------------------------------------------------------------------
	final public void waitWhenBlocked () {
		setBlockedAllocationHandler(new WaitWhenBlocked());
	}

	//-------------------------------------------------------------------------
	final public void discardWhenBlocked () {
		setBlockedAllocationHandler(new DiscardWhenBlocked());
	}

	//-------------------------------------------------------------------------
	final public void abortWhenBlocked () {
		setBlockedAllocationHandler(new AbortWhenBlocked());
	}

	//-------------------------------------------------------------------------
	final public void discardOldestWhenBlocked () {
		setBlockedAllocationHandler(new DiscardOldestWhenBlocked());
	}
}
