package com.cisco.channel;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.contact.Contact;
import com.cisco.lang.sync.AsyncPermit;

import java.util.Iterator;

/**
 * The public impl specific interface to the impl specific fields of the
 * <code>Channel</code> implementing class.
 */
public interface ChannelStub
{
    /**
     * Every Channel accessor, and the pending-state handling, delegate to this stub, so the stub
     * holds the channel's state, pending flag, contact and task. The permits have the same type
     * that requestChannelLock(ApplicationTask, long) returns.
     */
    public void notifyInUse(ApplicationTask task, AsyncPermit[] permits);

    /**
     * This is the contact counterpart, taking the same permit type that
     * requestChannelLock(Contact, long) returns.
     */
    public void notifyInUse(Contact contact, AsyncPermit[] permits);

    /**
     * Channel itself never calls notifyInUse or notifyIdle. They are reached through the stub that
     * ChannelBridge.getStub hands to the implementation. Channel.setState passes only non-null
     * states to this interface, but the stub's setState methods accept any State.
     */
    public void notifyIdle(ApplicationException reason, boolean release);


    /**
     * Returns the Group that have this channel.
     *
     * @return the Group that have this channel,
     * or <code>null</code> if there is no group corresponding to this channel.
     */
    public Group getGroup();

    /**
     * Returns type of the channel.
     *
     * @return the type of the channel.
     */
    String getType();

    /**
     * Returns the class of the channel.
     *
     * @return the class of the channel.
     */
    public Class getChannelClass();

    /**
     * Returns the base class of the channel.
     *
     * @return the base class of the channel.
     */
    public Class getChannelBaseClass();

    /**
     * Returns the ID of the channel.
     *
     * @return the ID of the channel.
     *
     * @see Channel#NULL_ID
     */
    int getId();

    /**
     * Returns current channel state for the application.
     *
     * @return the application state of the channel.
     *
     * @see Channel#IDLE
     * @see Channel#IN_USE
     * @see Channel#OUT_OF_SERVICE
     * @see Channel#DISPOSED
     * @see Channel#NOT_CONFIGURED
     */
    Channel.State getState();

    /**
     * Sets the value of the pending field of this <code>Channel</code> to
     * <code>false</code> and set its state.
     *
     * @param state the state for this <code>Channel</code>
     */
    void setState(Channel.State state);

    /**
     * Sets the value of the pending field of this <code>Channel</code> to
     * the given <code>boolean</code>, and its state.
     *
     * @param state the state for this <code>Channel</code>
     * @param pending <code>true</code> to set pending field to <code>true</code>
     *        or <code>false</code> to set pending field to <code>false</code>
     */
    void setState(Channel.State state, boolean pending);

    /**
     * Returns <code>true</code> if the value of the pending field of this
     * <code>Channel</code> is <code>true</code>, otherwise <code>false</code>
     *
     * @return <code>true</code> if the value of the pending field of this
     *         <code>Channel</code> is <code>true</code>, otherwise
     *         <code>false</code>
     */
    boolean isPending();

    /**
     * Returns the pending state of the value of the pending field of this
     * <code>Channel</code>.
     *
     * @return the pending state of the value of the pending field of this
     *         <code>Channel</code>.
     */
    Channel.State getPendingState();

    /**
     * Sets the value of the pending field of this <code>Channel</code> to
     * <code>false</code>, and set its state to be the previously defined
     * pending state.
     *
     * @return <code>true</code> if <code>setState</code> should continue be
     *         called.
     */
    boolean clearPendingState();

    /**
     * request a channel to be used by a contact
     *
     * @return the array of AsyncPermit instances for this channel
     * @throws ChannelExecutionException if the channel cannot be used
     * @throws MissingChannelException
     *         if the channel is missing
     */
    AsyncPermit[] requestChannelLock(Contact contact, long timeout)
        throws ChannelExecutionException, MissingChannelException;

    /**
     * request a channel to be used by a task
     *
     * @return the array of AsyncPermit instances for this channel
     * @throws ChannelExecutionException if the channel cannot be used
     * @throws MissingChannelException
     *         if the channel is missing
     */
    AsyncPermit[] requestChannelLock(ApplicationTask task, long timeout)
        throws ChannelExecutionException, MissingChannelException;

    /**
     * Retrives the <code>Contact</code> currently using this <code>Channel</code>
     *
     * @return the current <code>Contact</code> using this <code>Channel</code> or
     * null if one cannot be obtained
     */
    Contact getContact();

    /**
     * Retrives the <code>ApplicationTask</code> currently using this <code>Channel</code>
     *
     * @return the current <code>ApplicationTask</code> using this <code>Channel</code> or
     * null if one cannot be obtained
     */
    ApplicationTask getTask();

    /**
     * checks for a deadlock
     * <p>
     * This method is only for internal use and
     * must not be called by an application.
     *
     * @param o the <code>Object</code> being locked by the current task
     * @param register should register <code>o</code> as return object,
     *                 passing <code>false</code> should only be done to
     *                 check for a potential deadlock
     *
     * @throws IllegalStateException
     */
    void checkForDeadlock(Object o, boolean register);

    /**
     * returns the deadlock iterator
     * <p>
     * This method is only for internal use and
     * must not be called by an application.
     *
     * @throws IllegalStateException
     */
    Iterator getDeadlockObjects();
}
