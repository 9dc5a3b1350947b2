package com.cisco.user;

/** <code>Capability</code> is a standard wrapper around a supplemental set
 *  of user data. Each type of data is grouped into an independent
 *  <i>capability</i> class derived from this class allowing each
 *  capability to define its own schema for the data it stores.
 *  <p>
 *  For more information about specific Capabilities, please see the
 *  following related classes:
 *  <ul>
 *  <li><code>{@link NameCapability}</code>
 *  <li><code>{@link NetworkCapability}</code>
 *  <li><code>{@link OrganizationCapability}</code>
 *  <li><code>{@link LocalizationCapability}</code>
 *  <li><code>{@link LocationCapability}</code>
 *  <li><code>{@link DialableNameCapability}</code>
 *  </ul>
 *  <h3>Required Methods</h3>
 *  A concrete class derived from this class must implement the following
 *    methods:
 *  <ul>
 *  <li>
 *  protected void <code>{@link #refresh0()}</code>
 *  </li>
 *  <li>
 *  protected void <code>{@link #commit0()}</code>
 *  </li>
 *  </ul>
 */
public abstract class Capability {
	
	/** Provides the root class from a derived <code>Capability</code>.
	 *  The root class is the class directly derived from
	 *  <code>Capability</code> in the hierarchy of the given class.
	 *  Multiple derived classes may map to the same Capability root class.
	 *
	 *  @param clazz the Capability class or one of its derived classes
	 *  @return the Capability root class.
	 */
	public static Class getCapabilityClass(Class clazz) {
		
		// VALIDATE 'clazz'...
		if (!Capability.class.isAssignableFrom(clazz))
			throw new IllegalArgumentException("not a capability: " + clazz);
		// Rejecting Capability itself, after the assignability check, ensures the superclass walk
		// below always reaches Capability and stops. A null clazz fails inside isAssignableFrom
		// with a NullPointerException.
		if (clazz == Capability.class)
			throw new IllegalArgumentException("not a derived capability class");
		
		// RESOLVE Capability CLASS...
		for (Class c = clazz.getSuperclass(); c != Capability.class; c = clazz.getSuperclass())
			clazz = c;
		
		// The loop stops once the direct superclass of clazz is Capability. For a class that
		// extends a subclass of NameCapability, the result is NameCapability.
		return clazz;
	}
	
	/** Creates a system Capability instance associated with the
	 *  Capability class which is not associated with any
	 *  particular User.
	 *  
	 *  @param clazz the Capability class whose instance is created
	 *  @return a newly created system Capability
	 *  @throws UnknownSystemCapabilityException if the class is not
	 *      a derived Capability class
	 */
	public static Capability createSystemCapability(Class clazz) throws UserException {
		
		// VALIDATE 'clazz'...
		if (!Capability.class.isAssignableFrom(clazz))
			throw new UnknownSystemCapabilityException("not a capability: " + clazz);
		// These are the same checks as in getCapabilityClass, but they are reported as
		// UnknownSystemCapabilityException. A null clazz still fails here with a
		// NullPointerException.
		if (clazz == Capability.class)
			throw new UnknownSystemCapabilityException("not a derived capability class");
		
		return User.getManager().createSystemCapability(clazz);
	}
	
	/** Creates a system Capability instance based on the
	 *  supplied Capability type and not associated with any
	 *  particular User.
	 * 
	 *  @param type the capability type
	 *  @return a newly created system Capability
	 *  @throws UnknownSystemCapabilityException if the type is null or empty
	 */
	public static Capability createSystemCapability(String type) throws UserException {
		
		// VALIDATE 'type'...
		if (type == null)
			throw new UnknownSystemCapabilityException("invalid null type");
		// An empty type is rejected just like null, before the manager is asked.
		if (type.length() == 0)
			throw new UnknownSystemCapabilityException("invalid empty type");
		
		return User.getManager().createSystemCapability(type);
	}
	
	/**
	 * type and clazz are fixed at construction. They are the only state that equals and hashCode
	 * use.
	 */
	private final String type;
	private final Class clazz;
	/**
	 * This is null until setUser is called, and refresh and commit refuse to run while it is null.
	 */
	private User user = null;
	
	/** Not supported; always throws an <code>IllegalStateException</code>.
	 */
	protected Capability() { throw new IllegalStateException("invalid constructor"); }
	
	/** Constructs a Capability with no associated user and set
	 *  with the specified type.
	 *
	 *  @param type the capability type
	 *  @see #refresh()
	 */
	public Capability(String type) {

		// VALIDATE AND SET 'type'...
		if (type == null)
			throw new NullPointerException("invalid null type");
		// The constructor rejects null with NullPointerException and empty with
		// IllegalArgumentException. It then resolves the root class from the runtime class, so any
		// NameCapability subclass stores NameCapability.
		if (type.length() == 0)
			throw new IllegalArgumentException("invalid empty type");
		
		// STORE THE TYPE...
		this.type = type;
		
		// RESOLVE THE CAPABILITY CLASS...
		clazz = getCapabilityClass(getClass());
	}
	
	/** Sets the User which is to be associated with this Capability.
	 *
	 *  @param user the User associated with this Capability
	 */
	final void setUser(User user) {
		// Passing null clears the association, after which refresh and commit throw
		// IllegalStateException.
		this.user = user;
	}

	/** Implemented by a concrete class to reload the Capability's
	 *  internal data. Called from <code>refresh()</code>.
	 *
	 *  @throws UserException if there was a failure in attempting
	 *      to load the data
	 *  @see #refresh()
	 *  @see #commit0()
	 */
	protected abstract void refresh0() throws UserException;
	
	/** Implemented by a concrete class to persist the Capability's
	 *  internal data. Called from <code>commit()</code>.
	 *
	 *  @throws UserException if there was a failure in attempting
	 *      to persist the data
	 *  @see #commit()
	 *  @see #refresh0()
	 */
	protected abstract void commit0() throws UserException;

	/** Returns the root Capability class of this instance, as resolved
	 *  by <code>getCapabilityClass(getClass())</code> at construction.
	 *
	 *  @return the actual <code>Capability</code> Class
	 */
	public final Class getCapabilityClass() {
	    return clazz;
	}
	
	/** Returns the type assigned to this <code>Capability</code>.
	 *
	 *  @return the capability type identifier
	 */
	public final String getType() {
		return type;
	}
	
	/** Returns the user associated with this <code>Capability</code>,
	 *  or null if it isn't associated with a user.
	 * 
	 * @return the associated user
	 *  
	 *  @see com.cisco.user.User
	 */
	public final User getUser() {
		return user;
	}
	
	/** Refreshes the Capability's internal data based on the
	 *  current associated User. If the capability is not found,
	 *  the user association is cleared.
	 *
	 *  @throws IllegalStateException if the Capability is not currently
	 *      associated with a user before attempting to refresh the data
	 *  @throws UserException if there was some system specific error in
	 *      attempting to refresh the Capability data.
	 *  @see #commit()
	 */
	public final void refresh() throws UserException {
		if (user == null)
			throw new IllegalStateException("not associated with a user yet");
		try { refresh0(); }
		catch (CapabilityNotFoundException e) {
			// Only a missing capability drops the user; any other UserException leaves the
			// association in place. After this, calls throw IllegalStateException until setUser is
			// called again.
			user = null;
			throw e;
		}
	}
	
	/** Saves all of the Capability's internal data based on the
	 *  current associated User. If the capability is not found,
	 *  the user association is cleared.
	 *
	 *  @throws IllegalStateException if the Capability is not currently
	 *      associated with a user before attempting to commit the data
	 *  @throws UserException if there was some system specific error in
	 *      attempting to commit the Capability data.
	 *  @see #refresh()
	 */
	public final void commit() throws UserException {
		if (user == null)
			throw new IllegalStateException("not associated with a user yet");
		try { commit0(); }
		catch (CapabilityNotFoundException e) {
			// The rule is the same as in refresh: the association is cleared only for
			// CapabilityNotFoundException.
			user = null;
			throw e;
		}
	}

	/** Provides the hash code value for this <code>Capability</code>,
	 *  based on its type and root class.
	 *
	 *  @return the hash code for this object
	 */
	public int hashCode() { return type.hashCode() ^ clazz.hashCode(); }

	/** Determines if this object is functionally equivalent to the
	 *  specified object.
	 *
	 *  @param object the object to compare equivalence with
	 *  @return <code>true</code> if the specified object is functionally
	 *      equivalent, <code>false</code> if it is not.
	 */
	public boolean equals(Object object) {
		if (this == object)
			return true;
		else if (object instanceof Capability) {
			Capability c = (Capability)object;
			// Because root classes are compared, two different concrete subclasses of one root
			// with the same type are equal here. The associated user is ignored.
			return type.equals(c.type) && clazz.equals(c.clazz);
		} else return false;
	}

	public String toString() {
		return "Capability[" + paramString() + ']';
	}
	
	/**
	 * Subclasses override this with only their own fields, so their toString leaves out class and
	 * type.
	 */
	public String paramString() {
		StringBuffer buf = new StringBuffer(128);
		
		buf.append("class=").append(clazz);
		buf.append(",type=").append(type);
		return buf.toString();
	}
}
