package com.cisco.channel;

import com.cisco.app.ApplicationTask;
import com.cisco.contact.Contact;

import java.util.Iterator;

/**
 * Channel group stub interface. This defines the default implementation
 * of a <tt>Group</tt>. To allow different implementations, the <tt>Group
 * </tt> class defers to a <tt>GroupStub</tt> to perform many of its tasks.
 * This is very similar in concept to a local and remote stubs, hence the
 * acronym "Stub".
 */
public interface GroupStub {


    /**
     * Returns the channel class of this group.
     *
     * @return the channel class of this group.
     */
    Class getChannelClass();


    /**
     * Returns the type of this group.
     *
     * @return the type of this group.
     */
    String getType();


    /**
     * Returns the identifier of this group.
     *
     * @return the identifier of this group.
     */
    int getId();


    /**
     * Returns the current state of this group.
     *
     * @return the current state of this group.
     */
    Group.State getState();


    /**
     * Changes the channel state for all channels in this group to the new
     * value if the new value is not equal to the current value.
     *
     * @param state the new channel state for all channels in the group.
     */
    void setState(Channel.State state);


    /**
     * Changes the channel state for all channels in this group to the new
     * value. If the new state value is the same as all channel's current
     * value and the <tt>force</tt> flag is <tt>true</tt>, then each new
     * state value change request will be broadcasted to all channels.
     *
     * @param state the new channel state for all channels in the group.
     * @param force a flag indicating if setting the state should be
     *        forced.
     */
    void setState(Channel.State state, boolean force);


    /**
     * Clears any exit state that the channels in this group may have set.
     * If any channels did to set any exit state, an "ignore" directive is
     * set, else the exit state is cleared.
     *
     * @return <tt>true</tt> if all channels had no exit state; <tt>false
     *         </tt> if any channel had an exit state.
     */
    boolean clearPendingState();


    /**
     * Returns the current number of channels in this group.
     *
     * @return the number of channels in this group.
     */
    int size();


    /**
     * Returns <tt>true</tt> if this group contains no channels.
     *
     * @return <tt>true</tt> if this group contains no channels.
     */
    boolean isEmpty();


    /**
     * Returns the channel with the specified identifier in this group.
     * If the channel id is not in the group, this method returns
     * <tt>null</tt>.
     *
     * @param id the channel identifier.
     * @exception IllegalArgumentException if identifier is out of range.
     * @return the channel with the specified identifier; or <tt>null</tt>.
     */
    Channel getChannel(int id);


    /**
     * Returns an iterator of all channels in this group. This iterator
     * is merely a snapshot of the channels in the group at the time this
     * method was called.
     *
     * @return an iterator of all channels in this group.
     */
    Iterator getChannels();


    /**
     * Returns an idle channel in this group whose contact matches the
     * specified contact or an idle channel which matches the specified
     * task. This method provides a convenience for applications that
     * would normally have to cast channels to their concrete types. If
     * a channel is found, the task add event associated with the specified
     * task is fired. If no channel is found that matches the specified
     * contact or task, and <tt>wait</tt> is <tt>false</tt> return
     * <tt>null</tt>. If no channel is found and <tt>wait</tt> is
     * <tt>true</tt>, this method waits for a channel to become available
     * and service the specified task or contact up to the specified timeout.
     * <p>
     * Note that this method matches based on the object's <tt>equals</tt>
     * method. Therefore, contacts of different and channel bus listener
     * implementations may generate comparisons that return <tt>false</tt>
     * when being matched.
     *
     * @param contact the contact associated with the channel that matches.
     * @param wait <tt>true</tt> to wait for an idle channel; <tt>false</tt>
     *        to return immediately.
     * @param timeout the maximum amount of time (in milliseconds) to wait
     *        to get the idle channel.
     * @return an idle channel servicing the specified task with the specified
     *         task; or <tt>null</tt> if not channel available.
     * @exception NullPointerException if the specified contact is
     *            <tt>null</tt>
     * @exception InterruptedException if another thread has interrupted the
     *            current thread.
     * @exception IllegalArgumentException if the other task is currently not
     *            being serviced by any channels.
     * @exception DuplicateChannelException if another channel in this
     *            group is already using the specified task.
     * @exception ChannelLicenseViolationException if there is no license
     *            available for the channel in the group.
     * @exception MissingChannelException if the other task in a chained
     *            task request is missing for this group.
     * @see com.cisco.contact.Contact
     * @see #getChannel
     */
    Channel getIdleChannel(Contact contact, boolean wait, long timeout) 
      throws InterruptedException, DuplicateChannelException, 
             ChannelLicenseViolationException, MissingChannelException;


    /**
     * Returns an idle channel in this group whose contact matches the
     * specified contact or an idle channel which matches the specified
     * task. This method provides a convenience for applications that
     * would normally have to cast channels to their concrete types. If
     * a channel is found, the task add event associated with the specified
     * task is fired. If no channel is found that matches the contact
     * of the other task or a matching task, and <tt>wait</tt> is
     * <tt>false</tt> return <tt>null</tt>. If no channel is found and
     * <tt>wait</tt> is <tt>true</tt>, this method waits for a channel
     * to become available and service the specified task or associated
     * contact up to the specified timeout.
     * <p>
     * Note that this method matches based on the object's <tt>equals</tt>
     * method. Therefore, contacts of different and channel bus listener
     * implementations may generate comparisons that return <tt>false</tt>
     * when being matched.
     *
     * @param other the other task that a channel in the group must be
     *        servicing.
     * @param wait <tt>true</tt> to wait for an idle channel; <tt>false</tt>
     *        to return immediately.
     * @param timeout the maximum amount of time (in milliseconds) to wait
     *        to get the idle channel.
     * @return an idle channel servicing the specified task with the specified
     *         task; or <tt>null</tt> if not channel available.
     * @exception NullPointerException if the specified contact is
     *            <tt>null</tt>
     * @exception InterruptedException if another thread has interrupted the
     *            current thread.
     * @exception IllegalArgumentException if the other task is currently not
     *            being serviced by any channels.
     * @exception DuplicateChannelException if another channel in this
     *            group is already using the specified task.
     * @exception ChannelLicenseViolationException if there is no license
     *            available for the channel in the group.
     * @exception MissingChannelException if the other task in a chained
     *            task request is missing for this group.
     * @see com.cisco.contact.Contact
     * @see #getChannel
     */
    Channel getIdleChannel(ApplicationTask other, boolean wait, long timeout) 
      throws InterruptedException, DuplicateChannelException, 
             ChannelLicenseViolationException, MissingChannelException;


    /**
     * Adds a channel to this group.
     *
     * @param channel the channel to add.
     * @exception NullPointerException if the specified channel is <tt>null</tt>.
     * @exception IllegalArgumentException if the channel's group is not this
     *            group.
     * @exception DuplicateChannelException if another channel with the same id
     *            is already in the group.
     */
    void add(Channel channel);


    /**
     * Removes a channel with the specified identifier from this group. If the
     * channel id is not in the group, this method does nothing.
     *
     * @param id the channel identifier to remove.
     */
    void remove(int id);


    /**
     * Removes the channels with the specified identifiers from this group.
     * Any invalid channel identifier is ignored.
     *
     * @param ids the array of channel identifiers to remove.
     * @exception NullPointerException if the specified array is <tt>null</tt>.
     */
    void remove(int[] ids);


    /**
     * Removes the specified channel from this group. This method does nothing
     * if the group does not contain the channel.
     *
     * @param channel the channel to remove.
     * @exception NullPointerException if the specified channel is <tt>null</tt>.
     * @exception IllegalArgumentException if the channel's group is not this
     *            group.
     */
    void remove(Channel channel);


    /**
     * Removes the specified channels from this group. Any channel not
     * in the group is ignored.
     *
     * @param channels the array of channels to remove.
     * @exception NullPointerException if the specified array is <tt>null</tt>.
     * @exception NullPointerException if any channel in the array is 
     *            <tt>null</tt>.
     * @exception IllegalArgumentException if any specified channel's group is 
     *            not this group.
     */
    void remove(Channel[] channels);


}
