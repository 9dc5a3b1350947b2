package com.cisco.socket;

import com.cisco.log.Log;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.UnknownHostException;

import javax.net.SocketFactory;

/**
 * Allocator whose stub is defined from only the id, log, address and factory.
 */
public class DirectAllocator extends Allocator {

	/**
	 * Socket allocator stub object.
	 */
	private final DirectAllocatorStub stub;

	/**
	 * Constructor.
	 */
	protected DirectAllocator () {
		// Always throws. Use a constructor that takes an id and an address.
		throw new IllegalStateException("invalid constructor");
	}

	/**
	 * Constructor.
	 * 
	 * @param id allocator id
	 * @param log the logging instance
	 * @param address remote address
	 */
	public DirectAllocator (String id, Log log, SocketAddress address) throws UnknownHostException {
		// Falls back to the platform default socket factory.
		this(id, log, address, SocketFactory.getDefault());
	}

	/**
	 * Constructor.
	 * 
	 * @param id allocator id
	 * @param log the logging instance
	 * @param address remote address
	 */
	public DirectAllocator (String id, Log log, SocketAddress address, SocketFactory factory) throws UnknownHostException {
		if (id == null)
			throw new NullPointerException("invalid null identifier");
		if (log == null)
			throw new NullPointerException("invalid null identifier");
		if (address == null)
			throw new NullPointerException("invalid null address");
		// Only InetSocketAddress is supported. An unresolved host throws UnknownHostException with
		// the host name, so name lookup failures show up at construction rather than on the first
		// getSocket.
		if (!(address instanceof InetSocketAddress))
			throw new IllegalArgumentException("unsupported address type");
		InetSocketAddress addr = (InetSocketAddress)address;
		if (addr.isUnresolved())
			throw new UnknownHostException(addr.getHostName());
		if (factory == null)
			throw new NullPointerException("invalid null socket factory");
		// The typed private field and the inherited field must hold the same stub. The inherited
		// delegating methods read super.stub.
		this.stub = Socket.getManager().defineStub(this, id, log, address, factory);
		super.stub = stub;
	}

	/**
	 * Constructor.
	 * 
	 * @param id allocator id
	 * @param facility log facility
	 * @param subfacility log sub-facility
	 * @param address remote address
	 */
	public DirectAllocator (String id, String facility, String subfacility, SocketAddress address) throws UnknownHostException {
		// The log comes from Log.getLog and is null-checked by the main constructor.
		this(id, Log.getLog(facility,subfacility), address);
	}

	/**
	 * Constructor.
	 * 
	 * @param id allocator id
	 * @param facility log facility
	 * @param subfacility log sub-facility
	 * @param address remote address
	 */
	public DirectAllocator (String id, String facility, String subfacility, SocketAddress address, SocketFactory factory) throws UnknownHostException {
		this(id, Log.getLog(facility,subfacility), address, factory);
	}

	/**
	 * Constructor.
	 * 
	 * @param id allocator id
	 * @param subfacility log sub-facility
	 * @param address remote address
	 */
	public DirectAllocator (String id, String subfacility, SocketAddress address) throws UnknownHostException {
		this(id, Log.getLog(subfacility), address);
	}

	/**
	 * Constructor.
	 * 
	 * @param id allocator id
	 * @param subfacility log sub-facility
	 * @param address remote address
	 */
	public DirectAllocator (String id, String subfacility, SocketAddress address, SocketFactory factory) throws UnknownHostException {
		this(id, Log.getLog(subfacility), address, factory);
	}
}
