package com.cisco.user;

/** 
 * Bridges all functionality of <code>User</code> including constructor, 
 * methods and state to support manager depended functionality. 
 *
 * 
 */
public final class UserBridge {
	
	/** 
	 * Creates user bridge instance.
	 */
	UserBridge () {
	}
	
	/** 
	 * Returns the stub of the given user
	 * 
	 * @param user user object
	 * @return stub implementation of the given user's object
	 */
	public UserStub getStub (User user) {
		// Gives code outside the package access to the package-private transient stub field.
		return user.stub;
	}


	/** 
	 * Constructs a new user.
	 *	
	 * @param id user id
	 * @param type user type
	 * @param impl stub implementation
	 * @return a new user object
	 */
	public User newInstance(String id, String type, UserStub impl) {
	    // Goes through the package-private User constructor, so its null and empty checks on id,
	    // type and stub still apply.
	    return new User(id, type, impl);
	}
	
	/**		
	 * Connects the capability with the given user	
	 *	
	 * @param cap capability	
	 * @param user user	
	 */
	public void setUser(Capability cap, User user) {
	    cap.setUser(user);
	}

}
