package com.cisco.user;

import com.cisco.event.EventListener;

/**
 * <code>UserListener</code> listens for user-related events.
 * 
 * @see UserEvent
 */
public interface UserListener extends EventListener {

    /**
     * <code>userCreated</code> is called when a <code>User</code>
     * has been created.
     */
    void userCreated(UserEvent event);

    /**
     * <code>userModified</code> is called when a <code>User</code>
     * has been modified.
     */
    void userModified(UserEvent event);

    /**
     * <code>userDeleted</code> is called when the
     * <code>User</code> object has been deleted.
     */
    void userDeleted(UserEvent event);


}
