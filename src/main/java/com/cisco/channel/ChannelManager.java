package com.cisco.channel;

import com.cisco.app.ApplicationTask;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactBridge;
import com.cisco.event.EventListener;
import com.cisco.manager.Manager;
import com.cisco.services.Services;
import com.cisco.util.Filter;
import com.cisco.util.FilterIterator;

import java.util.Iterator;

/**
 * The class that handles the channels
 */
public abstract class ChannelManager
    extends Manager
{
    // registers the manager implementation with Channel and returns the
    // bridge to the package internals
    protected final static ChannelBridge setManager(ChannelManager manager)
        throws SecurityException
    {
        // If a manager is already registered, this throws SecurityException and no bridge is
        // created. This is the only place a ChannelBridge is constructed.
        Channel.setManager(manager);
        return new ChannelBridge();
    }


    protected void destroy()
    {
        // The registration is cleared before the superclass teardown, so a new manager can
        // register. From here on, Channel constructors and static listener helpers throw
        // IllegalStateException.
        Channel.setManager2Null();
        super.destroy();
    }


    /**
     * Set the <code>ContactBridge</code> instance.
     *
     * @param bridge the <code>ContactBridge</code> instance to set for
     *        all the <code>Contact</code> instances in
     *        the implementation specific package.
     */
    public abstract void setContactBridge(ContactBridge bridge);

    public abstract ChannelBridge getChannelBridge();


    /**
     * Return the service that created this manager.
     *
     * @return the service that created this manager.
     */
    public abstract Services getServices();


    /**
     * Add a <code>ChannelListener</code> of the given <code>Class</code>
     * to the service's listener list.
     *
     * @param l the <code>ChannelListener</code> to be added
     * @param clazz the filter clazz
     *
     * @see #removeChannelListener(EventListener, Class)
     */
    public abstract void addChannelListener(EventListener l, Class clazz);

    /**
     * adds a <code>ChannelListener</code> of the given <code>Class</code>
     * to the given <code>Channel</code>
     *
     * @param l the <code>ChannelListener</code> to be added
     * @param clazz the filter clazz
     * @param channel the <code>Channel</code> that for which to receive
     * events
     *
     * @see #removeChannelListener(EventListener, Class, Channel)
     */
    public abstract void addChannelListener(EventListener l, Class clazz,
                                        Channel channel);

    /**
     * adds a <code>GroupListener</code> of the given <code>Class</code>
     * to the service's listener list.
     *
     * @param l the <code>GroupListener</code> to be added.
     * @param clazz the application class requesting notifications.
     *
     * @see #removeGroupListener(EventListener, Class)
     */
    public abstract void addGroupListener(EventListener l, Class clazz);

    /**
     * Adds a <code>GroupListener</code> of the given <code>Class</code>
     * to the given <code>Group</code>.
     *
     * @param l the <code>GroupListener</code> to be added.
     * @param clazz the application class requesting notifications.
     * @param group the <code>Group</code> for which to receive events
     *
     * @see #removeGroupListener(EventListener, Class, Group)
     */
    public abstract void addGroupListener(EventListener l, Class clazz,
                                          Group group);

    /**
     * Removes a <code>ChannelListener</code> of the given <code>Class</code>
     * frrom the service's listener list.
     *
     * @param l the <code>ChannelListener</code> to be removed.
     * @param clazz the application class requesting notifications.
     * @returns <code>true</code> if the listener is removed
     * <code>false</code> otherwise
     *
     * @see #addChannelListener(EventListener, Class)
     */
    public abstract boolean removeChannelListener(EventListener l, Class clazz);

    /**
     * Removes a <code>ChannelListener</code> of the given <code>Class</code>
     * to the given <code>Channel</code>
     *
     * @param l the <code>ChannelListener</code> to be removed
     * @param clazz the filter clazz
     * @param channel the <code>Channel</code> to remove
     * @returns <code>true</code> if the listener is removed
     * <code>false</code> otherwise
     *
     * @see #addChannelListener(EventListener, Class, Channel)
     */
    public abstract boolean removeChannelListener(EventListener l, Class clazz,
                                               Channel channel);

    /**
     * Removes a <code>GroupListener</code> of the given <code>Class</code>
     * to the service's listener list.
     *
     * @param l the <code>GroupListener</code> to be removed.
     * @param clazz the <code>ChannelManager</code> sub class.
     * @returns <code>true</code> if the listener is removed
     * <code>false</code> otherwise
     *
     * @see #addGroupListener(EventListener, Class)
     */
    public abstract boolean removeGroupListener(EventListener l, Class clazz);

    /**
     * Removes a <code>GroupListener</code> of the given <code>Class</code>
     * to the given <code>Group</code>.
     *
     * @param l the <code>GroupListener</code> to be removed.
     * @param clazz the application class requesting notifications.
     * @param group the <code>Group</code> to which the given
     * <code>ChannelListener</code> is associated
     * @returns <code>true</code> if the listener is removed
     * <code>false</code> otherwise
     *
     * @see #addGroupListener(EventListener, Class, Group)
     */
    public abstract boolean removeGroupListener(EventListener l, Class clazz,
                                                Group group);


    /**
     * Define a stub for a new <code>Group</code>/<code>GroupStub</code>
     *
     * @param group the <code>Group</code>/ for which the stub is for
     * @param clazz the clazz for the channels that the new group is to contain
     * @param type the type of the channels (or <code>null</code>)
     * @param id the id of the new <code>Group</code>
     * @return a new <code>GroupStub</code> instance for the given group
     * corresponding to the given id.
     */
    public abstract GroupStub defineStub(Group group, Class clazz,
                                         String type, int id);

    /**
     * Returns an <code>Iterator</code> for the <code>List</code> of all
     * <code>Group</code> instances that are resources of this service.
     *
     * @return an <code>Iterator</code> for the <code>List</code> of all
     * <code>Group</code> instances that are resources of this service.
     */
    public abstract Iterator getGroups();

    /**
     * Returns an <code>Iterator</code> for the <code>List</code> of
     * <code>Group</code> that have a channel class which a <strong>
     * sub-class of</strong> the given <code>Class</code> instances
     * that are resources of this service.
     *
     * @param clazz the clazz of the channels that are in the
     * <code>Group</code>.
     *
     * @return an <code>Iterator</code> for the matching
     * <code>Group</code> instances that are resources of this service.
     *
     * @see #getGroups()
     */
    public Iterator getGroups(final Class clazz)
    {
        // The filtering is lazy; groups are tested as the iterator advances. isAssignableFrom also
        // matches groups whose channel class is a subclass of clazz, and elements that are not
        // Groups are skipped.
        return new FilterIterator(getGroups(), new Filter() {
            public Object filter(Object o) {
                if (o instanceof Group) {
                    return clazz.isAssignableFrom
                        (((Group)o).getChannelClass()) ? o : INVALID_OBJECT;
                }
                return INVALID_OBJECT;
            }
        });
    }

    public abstract Group getGroup(Class clazz, int id);

    /**
     * Returns an <code>Iterator</code> for the <code>Group</code> with the
     * given type.
     *
     * @param type the type of <code>Group</code>
     * @return an <code>Iterator</code> for the <code>Group</code> with the
     * given type.
     */
    public Iterator getGroups(final String type)
    {
        return new FilterIterator(getGroups(), new Filter() {
            public Object filter(Object o) {
                // Unlike the class filter, this casts without a check: an element that is not a
                // Group throws ClassCastException, and a group with a null type throws
                // NullPointerException. A null type argument matches no group.
                return ((Group)o).getType().equals(type) ? o : INVALID_OBJECT;
            }
        });
    }

    /**
     * Returns the <code>Group</code> of the given type whose implementation
     * dependent ID equals the given one.
     *
     * @param type the group type.
     * @param implId an implementation dependent identifier.
     *
     * @return the matching <code>Group</code>, or <code>null</code> if no such
     * <code>Group</code> exists or <code>implId</code> is <code>null</code>.
     *
     * @see Group#getType()
     */
    public Group getGroup(String type, Object implId)
    {
        // A null implId returns null without scanning.
        if (implId == null) return null;

        Iterator i = getGroups(type);
        while (i.hasNext())
        {
            Group g = (Group)i.next();
            Object id = g.getImplId();
            // The first match in iteration order wins. equals is called on the argument, so its
            // class decides the match, and groups with a null implementation id are skipped.
            if (id != null && implId.equals(id)) return g;
        }

        return null;
    }


    /**
     * Define a stub for a new <code>Channel</code>.
     *
     * @param channel the <code>Channel</code> which the stub is for
     * @param type the type of the channel (or <code>null</code>)
     * @param id the id of the new <code>Channel</code>
     * @return a new <code>ChannelStub</code> instance for this service.
     */
    public abstract ChannelStub defineStub(Channel channel, String type,
                                           int id);

    /**
     * Called for a <code>Contact</code> to obtain idle
     * <code>Channel</code> objects from the given groups.
     *
     * @param contact a task requestor
     * @param group a list of <code>Group</code>
     * with a size of 1 or more.
     * @param wait <code>true</code> to wait for the channel,
     * <code>false</code> to just check if there is an idle channel available.
     * @param timeout the maximum time in milliseconds to wait for a channel if
     * <code>wait</code> is <code>true</code>
     *
     * @throws InterruptedException if the current thread has been interrupted.
     *                              This exception is thrown only if the
     *                              current thread is interrupted while
     *                              blocking on channel.
     * @throws DuplicateChannelException if the limit of used channels has been
     *                               reached for the list of <code>Group</code>
     *                               objects passed in
     * @throws ChannelLicenseViolationException if the application has no
     *                               licensing for required channels
     * @throws MissingChannelException the requested <code>Channel</code> is
     *                             missing
     */
    public abstract Channel[] getIdleChannels(Contact contact, Group[] group,
                               boolean wait, long timeout)
        throws InterruptedException, DuplicateChannelException,
               ChannelLicenseViolationException, MissingChannelException;

    /**
     * Called for an <code>ApplicationTask</code> to obtain idle
     * <code>Channel</code> objects from the given groups.
     *
     * @param task a task requestor
     * @param group a list of <code>Group</code>
     * with a size of 1 or more.
     * @param wait <code>true</code> to wait for the channel,
     * <code>false</code> to just check if there is an idle channel available.
     * @param timeout the maximum time in milliseconds to wait for a channel if
     * <code>wait</code> is <code>true</code>
     *
     * @throws InterruptedException if the current thread has been interrupted.
     *                              This exception is thrown only if the
     *                              current thread is interrupted while
     *                              blocking on channel.
     * @throws DuplicateChannelException if the limit of used channels has been
     *                               reached for the list of <code>Group</code>
     *                               objects passed in
     * @throws ChannelLicenseViolationException if the application has no
     *                               licensing for required channels
     * @throws MissingChannelException the requested <code>Channel</code> is
     *                             missing
     */
    public abstract Channel[] getIdleChannels(ApplicationTask task, Group[] group,
                               boolean wait, long timeout)
        throws InterruptedException, DuplicateChannelException,
               ChannelLicenseViolationException, MissingChannelException;

}
