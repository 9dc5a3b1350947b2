package com.cisco.user;

/** Implements empty methods of user listeners. To be redefined by a suitable
 * listener class.
 * 
 *  */
public class UserAdapter implements UserListener {
	
	/**
	 * Creates empty user listener. 
	 */
	public UserAdapter () {
	}
			
	/**
	 * Notifies a user listener that this user has been created and 
	 * has been made available. 
	 * 
	 * @param event an <code>UserEvent</code> instance
	 */
	@Override
	public void userCreated (UserEvent event) {
	}
	
	/**
	 * Notifies a user listener that this user has been modified.
	 * @param event an <code>UserEvent</code> instance
	 */
	@Override
	public void userModified (UserEvent event) {
	}
	
	/**
	 * Notifies a user listener that this user has been deleted.
	 * @param event an <code>UserEvent</code> instance
	 */
	@Override
	public void userDeleted (UserEvent event) {
	}
	
}
