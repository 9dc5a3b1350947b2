package com.cisco.user;

import com.cisco.grammar.Recognizable;
import com.cisco.manager.Manager;

/**
 * <code>UserManager</code> is the base class for user object management
 * operations.
 */
public abstract class UserManager extends Manager {

    /**
     * Registers the given manager with <code>User</code> and returns a new
     * <code>UserBridge</code>.
     */
    protected static final UserBridge setManager(UserManager for_user)
	throws SecurityException
    {
	// If registration throws SecurityException, no bridge is created or returned.
	User.setManager(for_user);
	return new UserBridge();
    }

    //--------------------------------------------------------
    // Clean-up methods:
    //

    /**
     * Destroys a UserManager object, making it eligible for
     * Garbage Collection.
     */
    protected void destroy() {
	// The User reference is cleared before base clean-up, so User no longer reaches this manager
	// while it is torn down.
	User.setManager2Null();
	super.destroy();
    }

    //--------------------------------------------------------
    // Instance method(s):
    //

    /**
     * Defines a <code>UserStub</code> for the given user.
     */
    public abstract UserStub defineStub(User of_user, boolean force_create)
	throws UserException;

    /**
     * Returns the system user that represents any application or other
     * system-level context that is not associated with a specific user.
     */
    public abstract User getSystemUser();

    /**
     * Returns an iterator over all users.
     *
     * @see User
     */
    public abstract UserIterator getUsers(
	) throws UserException;

    /**
     * Returns an iterator over all users with the given capability class.
     *
     * @see User
     */
    public abstract UserIterator getUsers(
	final Class c
	) throws UserException;

    /**
     * Returns an iterator over the users matching the given pattern.
     *
     * @see User
     */
    public abstract UserIterator getUsersByPattern(
      String pattern
    ) throws UserException;
    
    
    /**
     * Returns an iterator over the users of the given type.
     *
     * @see User
     */
    public abstract UserIterator getUsersByType(
      String type
    ) throws UserException;
    
    /**
     * Returns an iterator over the users with the given extension.
     *
     * @see User
     */
    public abstract UserIterator getUsersByExtension(
      String extension
    ) throws UserException;

   
   /**
     * Returns an iterator over the agents with the given extension.
     *
     * @see User
     */
    public abstract UserIterator getAgentsByExtension(
	String extension
    ) throws UserException;


    /**
     * Retrieves a user object by its user identifier.
     *
     * @param id the user identifier of the requested user
     * @return the requested user object
     * @exception <code>UserException</code> if the user cannot be retrieved
     */
    public abstract User getUserById(final String id)
	throws UserException;

    /**
     * Retrieves a user object by its user identifier.
     *
     * @param id the user identifier of the requested user
     * @param throw_if_absent optional behavior to throw on missing object
     * @return the requested user object
     * @exception <code>UserException</code> if the user cannot be retrieved
     */
    public abstract User getUserById(
	final String id,
	final boolean throw_if_absent
    ) throws UserException;

    /**
     * Retrieves a user object by its user identifier, with two
     * implementation-defined flags.
     *
     * @param id the user identifier of the requested user
     * @return the requested user object
     * @exception <code>UserException</code> if the user cannot be retrieved
     */
    public abstract User getUserById(
	final String id,
	final boolean throw_if_absent,
	final boolean flag
    ) throws UserException;

    /**
     * Retrieves a <code>User</code> object by its extension.
     */
    public abstract User getUserByExtension(final String extension)
	throws UserException;

    /**
     * Retrieves a <code>User</code> object by its Agent extension.
     */
    public abstract User getAgentByExtension(final String exten)
	throws UserException;

    /**
     * Generates the user-related name grammars.
     */
    public abstract void generateNameGrammars();
    
    /**
     * Returns the user-related name grammar.
     */
    public abstract Recognizable getNameGrammar()
	throws NameGrammarNotSupportedException;

    /**
     * Returns the user-related name grammar for the given class.
     */
    public abstract Recognizable getNameGrammar(
	final Class clazz
    ) throws NameGrammarNotSupportedException;

    /**
     * Returns the user-related name grammar for the given name.
     */
    public abstract Recognizable getNameGrammar(
	final String name
    ) throws NameGrammarNotSupportedException;

    /**
     * Creates a <code>Capability</code> object of the specified system type. 
     *
     * @param clazz the class of the requested capability
     * @return the requested system capability
     *
     * @exception <code>UserException</code> is thrown if no such capability 
     */
    public abstract Capability createSystemCapability(
	final Class clazz
    ) throws UserException;
    
    /**
     * Creates a <code>Capability</code> object of the specified class. 
     *
     * @param classname the class name of the requested capability
     * @return the requested system capability
     *
     * @exception <code>UserException</code> is thrown if no such capability 
     */
    public abstract Capability createSystemCapability(
	final String classname
    ) throws UserException;
    
    /**
     * Creates a user with the specified name.
     *
     * @param name the name of the <code>User</code> record to create
     * @param c the authentication capability of the user
     * @return the newly created user
     *
     * @exception <code>UserException</code> is thrown if the user cannot
     * be created
     */
    public abstract User createUser(
	final String name, 
	final AuthenticationCapability c
    ) throws UserException;

    /**
     * Deletes an existing user from the system.
     *
     * @param id the identifier of the <code>User</code> to delete
     * @exception <code>UserException</code> is thrown when the delete fails
     */
    public abstract void deleteUser(final String id) throws UserException;

    /**
     * Adds a <code>UserListener</code> to the listener list.
     *
     * @param l The <code>UserListener</code> to be added
     */
    public abstract void addListener(UserListener l);
    
    /**
     * Adds a <code>UserListener</code> to the listener list. The listener
     * is registered for user-events of the given user object.
     *
     * @param l The <code>UserListener</code> to be added
     * @param u The <code>User</code> object to listen for
     */
    public abstract void addListener(
	final UserListener l, 
	final User u
    );
    
    /**
     * Removes a previously added <code>UserListener</code> from the listener 
     * list.
     *
     * @param l The <code>UserListener</code> to be removed
     */
    public abstract boolean removeListener(final UserListener l);
    
    /**
     * Removes a previously added <code>UserListener</code> from the listener 
     * list registered for user-events of the given user object.
     *
     * @param l The <code>UserListener</code> to be removed
     * @param u The <code>User</code> object to listen for
     */
    public abstract boolean removeListener(
	final UserListener l,
	final User u
    );

}
