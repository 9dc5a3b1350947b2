package com.cisco.user;

import com.cisco.grammar.Recognizable;
import com.cisco.io.InvalidObjectException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Iterator;

/** 
 * Class user representing a user. It is a "handle" used by any sub-component to
 * access the user capabilities.
 */
public final class User implements Comparable, Serializable {
	
	/** Unique identifier for serialization. */ 
    static final long serialVersionUID = 4848488888484000930L;

	/** Version identifier for serialization. */
	private static final int CURRENT_VERSION = 3;
	
	/** Indicates that the user is a system one. */
	public static final String SYSTEM_USER_TYPE = "System User";
	
	/** User manager instance. */
	private static UserManager manager = null;
	
	/** 
	 * Returns User Manager instance
	 * 
	 * @throws IllegalStateException if the user manager is not initialized
	 */
	static final UserManager getManager () {
		// Every static lookup and every instance method that reaches the manager fails with
		// IllegalStateException before setManager has run, or after setManager2Null.
		if (manager == null) {
            throw new IllegalStateException("user manager is not initialized");
        }
        return manager;
	} 

	/** 
	 * Defines User Manager instance. At initialization. 
	 * 
	 * @throws SecurityException if the user manager is already defined
	 */
	static final void setManager (UserManager manager)
		throws SecurityException {
		// The manager can be set only once. A second call throws SecurityException until
		// setManager2Null clears the field.
		if (User.manager != null) {
			throw new SecurityException("user manager is already defined");
		}
		User.manager = manager;
	} 
	
	/** Sets manager to NULL at unload. */
	static final void setManager2Null () {
		// After this, getManager throws again, and setManager will accept a new manager.
		manager = null;
	}
	
	/** Returns a version identifier for serialization. */
	private static int getVersionID () {
		// Every stream starts with this number, and readObject dispatches on it. Version 3 writes
		// the type first, then the id and authenticated flag unless the user is a system user.
		return CURRENT_VERSION;
	}
	
	
	// -- User Manager Accessor -----------------------------------------------
	
	/** Returns the special System User as defined by the user manager. 
	 * 
	 * @return object User for the system user. 
	 */
	public static User getSystemUser () {
		return getManager().getSystemUser();
	}

    /** 
     * Returns all users.
     * 
     * @return a {@link UserIterator user iterator} over {@link User user} 
     * objects
	 * @throws UserIOException on general I/O errors
     */
    public static final UserIterator getUsers () throws UserException {
    	return getManager().getUsers();
    }

    /** 
     * Returns all users having a certain capability.
     * 
     * @param clazz the capability class
     * @return a user iterator over {@link User user} objects having this 
     * capability
	 * @throws ServiceNotAvailableException - the service is temporarily 
	 *				unavailable  
     */
    public static final UserIterator getUsers (Class clazz) 
	    throws UserException {
	    
    	// A class that isn't a Capability, or Capability itself, gives an empty iterator instead
    	// of an exception, and the manager is never reached. A null class throws
    	// NullPointerException from isAssignableFrom.
    	if (!Capability.class.isAssignableFrom(clazz) ||
        	clazz == Capability.class) return UserIterator.empty;
        return getManager().getUsers(clazz);
    }

    /** 
     * Returns all users matching the specified identifier pattern.
     * If the pattern is <code>null</code>, an empty iterator is returned.
     *  
     * @param pattern the identifier pattern
     * @return a user iterator 
	 * @throws ServiceNotAvailableException - the service is temporarily 
	 *				unavailable  
     */
    public static final UserIterator getUsersByPattern (String pattern) 
	    throws UserException {
    	// Only null is short-circuited here. An empty pattern is passed on to the manager.
    	if (pattern == null)
            return UserIterator.empty;
        return getManager().getUsersByPattern(pattern);
    }

    /** 
     * Returns all users belonging to a certain type.
     * 
     * @param type the user type
     * @return a user iterator over {@link User user} objects belonging to 
     * this type
	 * @throws ServiceNotAvailableException - the service is temporarily 
	 *				unavailable  
     */
    public static final UserIterator getUsersByType (String type) 
	    throws UserException {
	    
        // A null or empty type gives the shared empty iterator without reaching the manager.
        if (type == null || type.length() == 0)
            return UserIterator.empty;
        return getManager().getUsersByType(type);
    }

   /** 
    * Returns a user by its identifier.
    * 
    * @param id a string user identifier
    * @return the user
    * @throws ServiceNotAvailableException - the service is temporarily 
    *				unavailable  
    * @throws UserNotFoundException if the identifier is <code>null</code>
    *				or no user with this identifier was found
    */
   public static final User getUserById (String id) throws UserException {
        // A null id gives UserNotFoundException, not NullPointerException. An empty id is passed
        // on to the manager.
        if (id == null)
            throw new UserNotFoundException("invalid null identifier");
        return getManager().getUserById(id);
   }

   /**
    * Returns a user based on the string identifier.
    * The match is case insensitive if the boolean argument
    * is set to true. Otherwise, calls to  <CODE>getUserById(id)</CODE>
    *
    * @param id a string user identifier 
    * @param ignoreCase boolean if set to true, will perform the match in 
    *				case insensitive way.
    * 
    * @return a user object
    * @throws ServiceNotAvailableException - the service is temporarily 
    *				unavailable  
    * @throws UserNotFoundException if not user with this identifier found
    */
    public static final User getUserById (String id, boolean ignoreCase)
	throws UserException {
        if (id == null)
            throw new UserNotFoundException("invalid null identifier");
        
        // Case-sensitive lookups go through the one-argument overload, so the manager's
        // two-argument method is only ever called with ignoreCase true.
        if (!ignoreCase)
        	return getUserById(id);
        
        return getManager().getUserById(id, ignoreCase);
    } 
    
    /**
     * Returns a user based on the string identifier. CheckLocallyFirst
     * indicates that search for the user should first be attempted locally 
     * before searching an external datasource for the user.
     * @param id a string user identifier 
     * @param ignoreCase boolean if set to true, will perform the match in 
     *				case insensitive way.
     * @param checkLocallyFirst boolean if set to true, will peform the check
     *              locally first before checking an external datasource.
     * @return a user object
     * @throws ServiceNotAvailableException - the service is temporarily 
     *				unavailable  
     * @throws UserNotFoundException if not user with this identifier found
     */
     public static final User getUserById (String id, 
                                           boolean ignoreCase,
                                           boolean checkLocallyFirst)
     throws UserException {
         if (id == null)
             throw new UserNotFoundException("invalid null identifier");
         
         // Both flags are passed to the manager unchanged, even when ignoreCase is false.
         return getManager().getUserById(id, ignoreCase, checkLocallyFirst);
     }

    /** 
     * Creates a new user with the specified identifier and user password and pin.
     * If no system authentication capability is known, the user is created
     * without one.
     *
     * @param id the user identifier
     * @param password user authentication password
     * @param pin user authentication pin
     *
     * @return a reference to the new user
	 * @throws ServiceNotAvailableException - the service is temporarily 
	 *				unavailable  
     * @throws UserAlreadyExistException if identifier was not unique
     */
    public static User createUser (String id, String password, String pin) 
		throws UserException {
        if (id == null) {
            // Unlike the lookups, createUser and deleteUser throw NullPointerException for a null
            // id.
            throw new NullPointerException("invalid null identifier");
        }
        AuthenticationCapability ac = null;
        try {
        	// If no system AuthenticationCapability is known, the exception is swallowed and the
        	// manager receives a null capability. The password and PIN are set only when creation
        	// succeeded.
        	ac = (AuthenticationCapability)
				Capability.createSystemCapability(AuthenticationCapability.class);
        	ac.setPassword(password);
        	ac.setPIN(pin);
        } catch (UnknownSystemCapabilityException usce) {}   
        return getManager().createUser(id, ac);
    }

    /** 
     * Deletes the specified user.
     *
     * @param id the identifier of the user to delete
	 * @throws ServiceNotAvailableException - the service is temporarily 
	 *				unavailable  
	 * @throws UserNotFoundException if not user with this identifier found
     */
    public static void deleteUser (String id) 
		throws UserException {
        if (id == null) {
            throw new NullPointerException("invalid null identifier");
        }
        getManager().deleteUser(id);
    }

	/** Generates the user name grammars. */
	public static final void generateNameGrammars () {
		getManager().generateNameGrammars();
	}

	/** 
	 * Returns a grammar to cover all possible user names.
	 * The returned grammar might be used to get matching user names.
	 * 
	 * @return a grammar object.
	 * @throws NameGrammarNotSupportedException when user grammars are not 
	 * supported
	 */
	public static final Recognizable getNameGrammar () 
		throws NameGrammarNotSupportedException {
		return getManager().getNameGrammar();
	}

	/** 
	  * Returns a grammar to cover all possible system user names that
	  * contain the capability passed as argument.
	  * The returned grammar might be used to get matching system user 
	  * names.
	  *
	  * @param clazz to which the returned user names should correspond
	  * @return  grammar object.
	  * @throws NameGrammarNotSupportedException when user grammars for this 
	  * capability are not supported 
	  */
	public static final Recognizable getNameGrammar (Class clazz) 
	    throws NameGrammarNotSupportedException {

		// The class must be a strict subclass of Capability, and this is checked before the
		// manager is reached. A null class throws NullPointerException from isAssignableFrom.
		if (!Capability.class.isAssignableFrom(clazz))
			throw new NameGrammarNotSupportedException("not a capability: " +
					clazz);
		if (clazz == Capability.class)
			throw new NameGrammarNotSupportedException("not a derived capability class");

		return getManager().getNameGrammar(clazz);
	}

	/** 
	  * Returns a grammar to cover all possible system user names that
	  * are of the user type passed as argument.
	  * The returned grammar might be used to get matching system user 
	  * names.
	  *
	  * @param type to which the returned user names should correspond
	  * @return  grammar object.
	  * @throws NameGrammarNotSupportedException when user grammars for this 
	  * capability are not supported 
	  */
	public static final Recognizable getNameGrammar (String type) 
	    throws NameGrammarNotSupportedException {
	    
		// Null and empty types are rejected with different messages before the manager is reached.
		if (type == null)
			throw new NameGrammarNotSupportedException("invalid null type");
		if (type.length() == 0)
			throw new NameGrammarNotSupportedException("invalid empty type");

		return getManager().getNameGrammar(type);
	}


	/** 
	 * Adds a user listener for all users. 
	 *
	 * @param l a user listener
	 */
	public static void addAllListener(UserListener l) {
		getManager().addListener(l);
	}

	/**
	 * Removes a user listener for all users.
	 *
	 * @param l a user listener
	 * @return true if the listener was successfully removed, 
	 *          false otherwise (for example, if it was not installed before)
	 */
	public static boolean removeAllListener(UserListener l) {
		return getManager().removeListener(l);
	}
	
	
	// -- User implementation -------------------------------------------------
	
	/** Default constructor; throws an exception. Cannot be invoked. */
	private User () {
		throw new IllegalStateException("invalid constructor");
	}
	
	/**
	 * The stub is transient and is never written. Deserialization rebuilds it through defineStub,
	 * except for system users, which readResolve replaces.
	 */
	transient UserStub stub = null;
	private String id;
	private String type;
	/**
	 * This flag is not written. An SSO user is serialized only through the authenticated flag from
	 * isAuthenticated, and comes back with ssoUser false.
	 */
	private boolean ssoUser = false;
	
	/**
	 * Constructs a new instance with given identifier, type and stub
	 * 
	 * @param id unique user identifier
	 * @param type user type
	 * @param stub stub implementation
	 * @throws NullPointerException null id, type or stub
	 * @throws IllegalArgumentException empty id or type
	 */
	User (String id, String type, UserStub stub) {
		// These checks guarantee a non-empty id and type, which equals, hashCode and compareTo
		// dereference without null checks. A null stub is rejected too.
		if (id == null)
			throw new NullPointerException("invalid null identifier");
		if (id.length() == 0)
			throw new IllegalArgumentException("invalid empty identifier");
		if (type == null)
            throw new NullPointerException("invalid null type");
        if (type.length() == 0)
            throw new IllegalArgumentException("invalid empty type");
		if (stub == null)
			throw new NullPointerException("invalid null stub");
		this.id = id;
		this.type = type;
		this.stub = stub;
	}

	/**
	 * Returns user unique identifier.  
	 * 
	 * @return unique user identifier
	 */
	public final String getId () {
		return this.id;
	}
	
	/**
	 * Returns user type.  
	 * 
	 * @return a type name for this user
	 */
	public final String getType () {
		return this.type;
	}

	/** 
	 * Authenticates a user with password. 
	 * @param password the user's password
	 * @throws NullPointerException if the password is <code>null</code>
	 * @throws UserException if authentication failed
	 */
	public void authenticate (String password) throws UserException {
		if (password == null) {
			throw new NullPointerException("invalid null password");
		}
		// The one-argument form always treats the string as a password, never as a PIN.
		stub.authenticate(password, true);
	}
	
	/** 
	 * Authenticates a user with a credential which can be a password or a pin. 
	 * The boolean flag determines the nature of the given string credential. 
	 * @param credential the user's password or pin 
	 * @param password <code>true</code> when the credential is a password. 
	 * @throws NullPointerException if the credential is <code>null</code>
	 * @throws UserException if authentication failed
	 */
	public void authenticate (String credential, boolean password)
		throws UserException {
		if (credential == null) {
			throw new NullPointerException("invalid null credential");
		}
		stub.authenticate(credential, password);
	}
	
	/** 
	 * Returns <code>true</code> if the user has been successfully 
	 * authenticated or is marked as a single sign-on user. 
	 * 
	 * @return boolean if user authenticated.
	 */
	public boolean isAuthenticated () {
		// Once setSsoUser has run, the stub is no longer asked. Nothing in this class resets the
		// flag.
		return ssoUser ? ssoUser : stub.isAuthenticated();
	}
	
	/** 
	 * Identifies an incoming user as authenticated if in a single sign-on
	 * scenario.
	 */
	public void setSsoUser() {
		ssoUser = true;
	}

	/** 
	 * Returns the capability for a user object with the specified class. 
	 * @param clazz the capability class
	 * @return a capability interface of the given class type
	 * @throws CapabilityNotFoundException if the given capability was not found
	 * @throws UserIOException on general I/O errors
	 * @throws UserRuntimeException on runtime errors
	 */
	public Capability getCapability (Class clazz) throws UserException {
		// The same strict-subclass rule as getNameGrammar(Class) applies, but the failure here is
		// CapabilityNotFoundException. A null class throws NullPointerException.
		if (!Capability.class.isAssignableFrom(clazz))
			throw new CapabilityNotFoundException("not a capability: " + 
				clazz);
		if (clazz == Capability.class)
			throw new CapabilityNotFoundException("not a derived capability class");
		Capability cap = stub.getCapability(clazz);
		// Each capability returned is bound to this user object through setUser before it is
		// handed out.
		cap.setUser(this);
		return cap;
	}
	
	/** 
	 * Returns the capability for a user object with the specified type. 
	 * @param type the capability type
	 * @return a capability interface of the given type
	 * @throws CapabilityNotFoundException if the given capability was not found
	 * @throws UserIOException on general I/O errors
	 * @throws UserRuntimeException on runtime errors
	 */
	public Capability getCapability (String type) throws UserException {
		if (type == null)
			throw new CapabilityNotFoundException("invalid null type");
		if (type.length() == 0)
			throw new CapabilityNotFoundException("invalid empty type");
		Capability cap = stub.getCapability(type);
		cap.setUser(this);
		return cap;
	}

	/** 
	 * Returns an iterator over all system capabilities of this user object. 
	 * @return an iterator over {@link Capability capability} objects
	 * @throws UserIOException on general I/O errors
	 * @throws UserRuntimeException on runtime errors
	 */
	public Iterator getCapabilities () throws UserException {
		return stub.getCapabilities();
	}
	
	/** 
	 * Adds a capability to a user object. 
	 * 
	 * @param cap the capability to add for this user
	 * @throws NullPointerException if parameter <code>cap</code> is 
	 *		<code>null</code>
	 * @throws IllegalArgumentException if parameter <code>cap</code> is 
	 *		already associated to a user
	 * @throws UserIOException on general I/O errors
	 * @throws UserRuntimeException on runtime errors
	 */
	public void addCapability (Capability cap) throws UserException {
		if (cap == null) {
			throw new NullPointerException("invalid null capability");
		}
		// A capability can belong to only one user. The stub is updated before setUser runs, so if
		// addCapability fails the capability stays unbound.
		if (cap.getUser() != null) {
			throw new IllegalArgumentException("capability already associated to a user");
		}
		stub.addCapability(cap);
		cap.setUser(this);
	}
	 
	/** 
	 * Removes the corresponding capability from a user object.
	 * 
	 * @param clazz capability class to remove
	 * @return true if capability was found and was removed, false otherwise
	 * @throws UserIOException on general I/O errors
	 * @throws UserRuntimeException on runtime errors
	 */
	public boolean removeCapability (Class clazz) throws UserException {
		// A class that is invalid for this call returns false here instead of throwing, unlike
		// getCapability.
		if (!Capability.class.isAssignableFrom(clazz) ||
			clazz == Capability.class) return false;
		return stub.removeCapability(clazz);
	}
	
	/** 
	 * Removes the corresponding capability from a user object.
	 * 
	 * @param type capability type to remove
	 * @return true if capability was found and was removed, false otherwise
	 * @throws UserIOException on general I/O errors
	 * @throws UserRuntimeException on runtime errors
	 */
	public boolean removeCapability (String type) throws UserException {
		if (type == null || type.length() == 0) return false;
		return stub.removeCapability(type);
	}
	
	/** Adds a listener for this user. 
	 *
	 * @param l a user listener
	 */
	public final void addListener(UserListener l) {
		getManager().addListener(l, this);
	}
	
		
	/** 
	 * Removes a listener. 
	 * @param l a user listener.
	 * @return true if the listener was successfully removed, 
	 *          false otherwise (for example, if it was not installed before)
	 */
	public final boolean removeListener(UserListener l) {
		return getManager().removeListener(l, this);
	}
	
	/** 
	 * Compares this user object with the specified user object for order. 
	 * @param object a user 
	 * @return a negative interger, zero, or a positive integer as this object
	 *		is less than, equal to, or greater than the specified object
	 * @throws ClassCastException if the given object is not an user object
	 */
	@Override
	public int compareTo (Object object) {
		// A null argument fails instanceof and then throws NullPointerException from getClass.
		if (object instanceof User) {
			User u = (User)object;
			// Users are ordered by id, then by type. This matches equals, which compares the same
			// two fields.
			int result = id.compareTo(u.id);
			return result != 0 ? result : type.compareTo(u.type);
		}
		throw new ClassCastException("Cannot compare: " + 
			object.getClass().getName() + " to User");
	}
	
	/**
	 * Compares another object to this user for equality. Returns 
	 * <code>true</code> if the given object has the same identifier and
	 * type as this user.
	 * 
	 * @param object another object to compare
	 * @return <code>true</code> if the given object has the same identifier
	 * and type as this user; <code>false</code> otherwise
	 */
	@Override
	public boolean equals (Object object) {
		if (object instanceof User) {
			User u = (User)object;
			return id.equals(u.id) && type.equals(u.type);
		}
		return false;
	}
	
	/**
	 * Returns a hash code value for this user. This code is the hash code of
	 * the <code>id</code> variable.
	 * 
	 * @return a hash code value for this user.
	 */
	@Override
	public int hashCode () {
	    // Only the id is hashed. Equal users share an id, so hashes agree; users with the same id
	    // but different types collide.
	    return id.hashCode();
	}
	
	/**
	 * Returns a string description of this user. This method returns the
	 * following values in the following sequence:
	 * <p>
	 * &nbsp; 1. type <br>
	 * &nbsp; 2. identifier <br>
	 * &nbsp; 3. authentication status <br>
	 * 
	 * @return a string description of this user
	 */
	@Override
	public String toString() {
		return "User[" + paramString() + ']';
	}
	
	/**
	 * Returns a parameter string of the user properties. The identifier is
	 * masked unless the user is authenticated.
	 * 
	 * @return a parameter string of the user properties
	 */
	public String paramString () {
		StringBuffer buf = new StringBuffer(128);
		buf.append("type=").append(type).append(',');
		// The id is shown as "***" unless the user is authenticated, so toString of an
		// unauthenticated user does not expose its identifier.
		buf.append("id=").append(isAuthenticated() ? id : "***").append(',');
		buf.append("authenticated=").append(isAuthenticated());
		return buf.toString();
	}
	
	/** Load default state of THIS object. Performs all the necessary stuff.
	 * 
	 * @param in object input stream
	 * @throws IOException if I/O operation was failed
	 * @throws ClassNotFoundException if class was not found
	 */
	private void readObject (ObjectInputStream in)
		throws IOException, ClassNotFoundException {
		// The version number precedes all fields. Version 3 is read directly, and any other value
		// goes to the older-format reader.
		int version = in.readInt();
		if (version == getVersionID())
			readObjectCurrentVersion(in);
		else
			readObjectIncompatibleVersion(version, in);
	}

	/** 
	 * Resolver method being called after readObject. For special objects
	 * it perform the mapping to a well known constant. 
	 * In this case, the object is replaced with this constant object.
	 * 
	 * @return <code>this</code> object, or special well known constant objects
	 */
	private Object readResolve () throws ObjectStreamException {
		// System users are stored as their type only, with no id and no stub. They are replaced by
		// the manager's system user, so this needs an initialized manager.
		if (SYSTEM_USER_TYPE.equals(this.type)) {
			try {
				return User.getSystemUser();
			} catch (SecurityException ex) {
				throw new InvalidObjectException("Cannot create a System User. ", ex);
			}		
		}
		return this;
	}

	/** Save default state of THIS object. Performs all the necessary stuff.
	 * 
	 * @param out object output stream
	 * @throws IOException if I/O operation was failed
	 */
	private void writeObject (ObjectOutputStream out) throws IOException {
		// Writing always uses the current version, 3. The older formats are only ever read, never
		// written.
		out.writeInt(getVersionID());
		writeObjectCurrentVersion(out);
	}

	/** Load state of a current format version of THIS object. */
	private void readObjectCurrentVersion (ObjectInputStream in)
		throws IOException, ClassNotFoundException {
		type = (String)in.readObject();
		// For a system user only the type is read, so id and stub stay unset until readResolve
		// substitutes the manager's instance.
		if (!SYSTEM_USER_TYPE.equals(type)) {
			id = (String)in.readObject();
			boolean authenticated = in.readBoolean();
			try {
				// A UserException from defineStub is wrapped in an IOException so it can leave
				// readObject, whose signature only allows IOException and ClassNotFoundException.
				stub = getManager().defineStub(this, authenticated);
			} catch (UserException e) {
				throw new com.cisco.io.IOException("unable to re-create user: ", e);
			}
		}
	}

	/** Save state of a current format version of THIS object. */
	private void writeObjectCurrentVersion (ObjectOutputStream out)
		throws IOException {
		out.writeObject(type);
		if (!SYSTEM_USER_TYPE.equals(type)) {
			out.writeObject(id);
			out.writeBoolean(isAuthenticated());
		}
	}

	/** Load state of an older format version of THIS object. */
	private void readObjectIncompatibleVersion (int version, 
							ObjectInputStream in)
		throws IOException, ClassNotFoundException {
		boolean authenticated;
		switch (version) {
			// Version 1 stored the id before the type and had no flag. Users from this format are
			// always restored unauthenticated.
			case 1:
				id = (String)in.readObject();
				type = (String)in.readObject();
				authenticated = false;
				try {
					stub = getManager().defineStub(this, authenticated);
				} catch (UserException e) {
					throw new com.cisco.io.IOException("unable to re-create user: ", e);
				}
				break;
			// Version 2 adds the authenticated flag after the id and type. Both older formats
			// always define a stub, with no system-user case.
			case 2:
				id = (String)in.readObject();
				type = (String)in.readObject();
				authenticated = in.readBoolean();
				try {
					stub = getManager().defineStub(this, authenticated);
				} catch (UserException e) {
					throw new com.cisco.io.IOException("unable to re-create user: ", e);
				}
				break;
			default:
				// Any other version, including 0 or a newer one, is rejected.
				throw new IOException("unsupported version format: " + version);
		}
	}

}
