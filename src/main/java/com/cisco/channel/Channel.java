package com.cisco.channel;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.contact.Contact;
import com.cisco.event.EventListener;
import com.cisco.services.Services;

import java.io.Serializable;

/**
 * The class that represents a channel instance
 */
public abstract class Channel
{
    /**
     * The constant that identifies a channel has a null ID.
     */
    public static final int NULL_ID = -1;

    /**
     * The channel state that represents a temporary unusable channel
     */
    public static final OutOfService OUT_OF_SERVICE = new OutOfServiceImpl();

    /**
     * The channel state that represents a misconfigured channel
     */
    public static final NotConfigured NOT_CONFIGURED = new NotConfiguredImpl();

    /**
     * The channel state that represents a permanently unusable channel
     */
    public static final Disposed DISPOSED = new DisposedImpl();

    /**
     * The channel state that represents a usable channel
     */
    public static final Idle IDLE = new IdleImpl();

    /**
     * The channel state that represents a channel currently in use
     */
    public static final InUse IN_USE = new InUseImpl();


    /**
     * The <code>ChannelManager</code> for this <code>Service</code>
     */
    private static ChannelManager manager = null;


    /**
     * Only one manager may be registered at a time. A second call throws SecurityException until
     * setManager2Null clears the field. This is reached only through ChannelManager.setManager,
     * which creates a ChannelBridge only after this call succeeds.
     */
    final static void setManager(ChannelManager manager)
        throws SecurityException
    {
        if (Channel.manager != null)
        {
            throw new SecurityException("channel manager is already defined");
        }

        Channel.manager = manager;
    }

    /**
     * Every constructor and every static listener helper goes through here. Creating a Channel or
     * adding a listener before a manager is registered, or after ChannelManager.destroy, throws
     * IllegalStateException.
     */
    final static ChannelManager getManager()
    {
        if (manager == null)
        {
            throw new IllegalStateException("channel manager is not initialized");
        }

        return manager;
    }

    /**
     * Called from ChannelManager.destroy. It clears the registration unconditionally, so a new
     * manager can then call setManager.
     */
    final static void setManager2Null()
    {
        manager = null;
    }

    // Helper method to get a Service instance
    protected final static Services getServices()
    {
        return getManager().getServices();
    }

    protected final static void addListener(EventListener l, Class clazz)
    {
        getManager().addChannelListener(l, clazz);
    }

    protected final static void addListener(EventListener l, Class clazz,
                                            Channel channel)
    {
        getManager().addChannelListener(l, clazz, channel);
    }

    protected final static boolean removeListener(EventListener l, Class clazz)
    {
        return getManager().removeChannelListener(l, clazz);
    }

    protected final static boolean removeListener(EventListener l, Class clazz,
                                                  Channel channel)
    {
        return getManager().removeChannelListener(l, clazz, channel);
    }

    /**
     * Add a <code>ChannelListener</code> to get notified of all channel events of all
     * channel types.
     *
     * @param l the <code>ChannelListener</code> to be added
     */
    public final static void addAllChannelListener(ChannelListener l)
    {
        // Passing ChannelEvent.class as the filter class, with no channel, subscribes the listener
        // to events of every channel.
        addListener(l, ChannelEvent.class);
    }

    /**
     * Remove a <code>ChannelListener</code> that was added to get notified
     * of all channel events of all channel types.
     *
     * @param l the <code>ChannelListener</code> to be removed
     * @returns <code>true</code> if the listener is removed
     * <code>false</code> otherwise
     */
    public final static boolean removeAllChannelListener(ChannelListener l)
    {
        return removeListener(l, ChannelEvent.class);
    }


    /**
     * The <code>ChannelStub</code> of this <code>Channel</code> instance.
     */
    ChannelStub stub = null;

    /**
     * The exception recorded by <code>abort</code>, or <code>null</code>.
     */
    private ApplicationException aborted = null;


    // c'tor

    /**
     * Creates a <code>Channel</code> with ID -1.
     */
    protected Channel()
    {
        // The stub comes from the manager while this constructor runs, so defineStub receives a
        // Channel whose subclass fields are not yet initialised. The id -1 is NULL_ID, and the
        // type is null here as in Channel(int).
        stub = getManager().defineStub(this, null, -1);
    }

    /**
     * Creates a <code>Channel</code> with the given ID.
     *
     * @param id the ID for the <code>Channel</code> object to be created
     */
    protected Channel(int id)
    {
        stub = getManager().defineStub(this, null, id);
    }

    /**
     * Creates a <code>Channel</code> object with the given type and ID.
     *
     * @param type the type of the <code>Group</code> that the
     *        <code>Channel</code> belongs to
     * @param id the ID for the <code>Channel</code> object to be created
     */
    protected Channel(String type, int id)
    {
        stub = getManager().defineStub(this, type, id);
    }


    /**
     * Sets the value of the pending field of this <code>Channel</code> to
     * <code>false</code>, and set its state.
     *
     * @param state the state for this <code>Channel</code>
     */
    protected final void setState(State state)
    {
        // Null is rejected here, before it reaches the stub. Passing a state to setState(State)
        // leaves the pending flag false.
        if (state == null)
        {
            throw new NullPointerException("invalid null state");
        }

        stub.setState(state);
    }

    /**
     * Sets the value of the pending field of this <code>Channel</code> to
     * the given <code>boolean</code>, and set its state.
     *
     * @param state the state for this <code>Channel</code>
     * @param pending <code>true</code> to set pending field to <code>true</code>
     *        or <code>false</code> to set pending field to <code>false</code>
     */
    protected final void setState(PendingState state, boolean pending)
    {
        // Only the OUT_OF_SERVICE, NOT_CONFIGURED and DISPOSED kinds implement PendingState, so
        // only they can be set with a pending flag.
        if (state == null)
        {
            throw new NullPointerException("invalid null state");
        }

        stub.setState(state, pending);
    }

    /**
     * Returns <code>true</code> if the value of the pending field of this
     * <code>Channel</code> is <code>true</code>, otherwise <code>false</code>
     *
     * @return <code>true</code> if the value of the pending field of this
     *         <code>Channel</code> is <code>true</code>, otherwise
     *         <code>false</code>
     */
    protected final boolean isPending()
    {
        return stub.isPending();
    }

    /**
     * Returns the pending state of this <code>Channel</code>.
     *
     * @return the pending state of this <code>Channel</code>.
     */
    protected final State getPendingState()
    {
        return stub.getPendingState();
    }

    /**
     * Sets the value of the pending field of this <code>Channel</code> to
     * <code>false</code>, and set its state to be the current pending state.
     *
     * @return <code>true</code> if <code>setState</code> should continue be
     *         called.
     */
    protected final boolean clearPendingState()
    {
        return stub.clearPendingState();
    }

    /**
     * Creates the application state for the given implementation specific
     * state. This default implementation returns the given state.
     *
     * @param state the implementation specific state
     * @return the state to use for the application
     */
    protected State createState(State state)
    {
        // Subclasses may return a different State object. The implementation reaches this through
        // ChannelBridge.createState.
        return state;
    }

    /**
     * Creates an instance of <code>ChannelEvent</code> with this
     * <code>Channel</code> for the given <code>State</code> and <code>Contact</code>
     *
     * @param state the given <code>State</code>,
     *              or <code>null</code> for none.
     * @param contact the given <code>Contact</code>,
     *                or <code>null</code> for none.
     * @return the created <code>ChannelEvent</code> object
     */
    protected ChannelEvent createEvent(State state, Contact contact)
    {
        // The ChannelEvent constructor maps the state to an event id. A null or NOT_CONFIGURED
        // state, or any state that is not one of the four mapped kinds, makes it throw
        // IllegalArgumentException.
        return new ChannelEvent(this, state, contact);
    }


    /**
     * Throws the exception recorded by <code>abort</code>, if any.
    */
    protected final void isAborted()
        throws ApplicationException
    {
        // The field is read once, so a concurrent abort or init between the check and the throw
        // cannot change which exception is thrown.
        ApplicationException e = aborted;
        if (e != null)
        {
            // Throw a clone with a fresh stack trace; fatal errors are
            // rethrown, any other failure falls back to the exception at hand.
            try
            {
                e = (ApplicationException)e.clone();
                // The clone gets a stack trace pointing at this call, and the recorded exception
                // is left unchanged. It can therefore be thrown again on the next check.
                e.fillInStackTrace();
            }
            catch (OutOfMemoryError ee)
            {
                throw ee;
            }
            catch (StackOverflowError ee)
            {
                throw ee;
            }
            catch (ThreadDeath t)
            {
                throw t;
            }
            catch (Throwable o)
            {
            }

            // The abort stays recorded. Every later isAborted call throws again until init clears
            // it.
            throw e;
        }
    }

    /**
     * hook called prior to a channel execution; clears any recorded abort
     */
    protected void init()
    {
        // This is the only place a recorded abort is cleared.
        aborted = null;
    }

    /**
     * hook to call by a listener when something occurs during
     * the channel execution that could cause the channel execution to be aborted;
     * allow the execution to continue. The recorded exception is later
     * thrown by <code>isAborted</code>.
     */
    protected void abort(ApplicationException reason)
    {
        // A later call replaces an earlier reason. Passing null clears the abort, just as init
        // does.
        aborted = reason;
    }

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
     * @throws IllegalStateException
     */
    protected final void checkForDeadlock(Object o, boolean register)
    {
        // A null object is ignored and never reaches the stub.
        if (o != null)
        {
            stub.checkForDeadlock(o, register);
        }
    }

    /**
     * Returns whether the <code>Channel</code> state is currently <code>IN_USE</code> or not.
     *
     * @return <code>true</code> if the <code>Channel</code> is
     * <code>IN_USE</code>, <code>false</code> otherwise
     */
    public final boolean isActive()
    {
        // This is an instanceof test, so any InUse implementation counts as active, including
        // states produced by createState.
        return getState() instanceof InUse;
    }

    /**
     * Returns the Group that have this channel.
     *
     * @return the Group that have this channel,
     * or <code>null</code> if there is no group corresponding to this channel.
     */
    public final Group getGroup()
    {
        return stub.getGroup();
    }

    /**
     * Returns the class of the channel.
     *
     * @return the class of the channel.
     *
     * @see Group#getChannelClass()
     */
    public final Class getChannelClass()
    {
        return stub.getChannelClass();
    }

    /**
     * Returns type of the channel.
     *
     * @return the type of the channel.
     */
    public final String getType()
    {
        return stub.getType();
    }

    /**
     * Returns the ID of the channel.
     *
     * @return the ID of the channel.
     *
     * @see #NULL_ID
     */
    public final int getId()
    {
        return stub.getId();
    }

    /**
     * Returns the implementation dependent ID of the channel.
     * This default implementation returns the channel ID.
     *
     * @return the implementation dependent ID of the channel.
     */
    public Object getImplId()
    {
        // The int id is boxed into an Integer, so implementation ids compared with equals match
        // only other Integers.
        return getId();
    }

    /**
     * Returns current channel application state
     *
     * @return the application state of the channel.
     *
     * @see #IDLE
     * @see #IN_USE
     * @see #OUT_OF_SERVICE
     * @see #DISPOSED
     * @see #NOT_CONFIGURED
     */
    public final State getState()
    {
        return stub.getState();
    }

    /**
     * Retrives the <code>Contact</code> currently using this <code>Channel</code>
     *
     * @return the current <code>Contact</code> using this <code>Channel</code> or
     * null if one cannot be obtained
     */
    public final Contact getContact()
    {
        return stub.getContact();
    }

    /**
     * Retrives the <code>ApplicationTask</code> currently using this <code>Channel</code>
     *
     * @return the current <code>ApplicationTask</code> using this <code>Channel</code> or
     * null if one cannot be obtained
     */
    public final ApplicationTask getTask()
    {
        return stub.getTask();
    }

    /**
     * Adds a <code>ChannelListener</code> to get notified of all channel
     * events of this <code>Channel</code>. Does nothing unless this
     * <code>Channel</code> is <code>Listenable</code>.
     *
     * @param l the <code>ChannelListener</code> to be added
     */
    public final void addChannelListener(ChannelListener l)
    {
        // For a channel that does not implement Listenable, the listener is silently not
        // registered.
        if (this instanceof Listenable)
        {
            addListener(l, ChannelEvent.class, this);
        }
    }

    /**
     * Removes a <code>ChannelListener</code> that was added to get notified
     * of all channel events of this <code>Channel</code>.
     *
     * @param l the <code>ChannelListener</code> to be removed
     * @returns <code>true</code> if the listener is removed
     * <code>false</code> otherwise
     */
    public final boolean removeChannelListener(ChannelListener l)
    {
        // This short-circuits: a non-Listenable channel returns false without contacting the
        // manager.
        return (this instanceof Listenable) &&
            removeListener(l, ChannelEvent.class, this);
    }


    /**
     * Return whether the two given objects are equal or not
     * To be equal, the two objects must be <code>Channel</code> instances
     * with the same group and id, or, without a group, the same type and id.
     *
     * @param object the <code>Object</code> to check equality
     * @return <code>true</code> if the two given objects are
     * equal, <code>false</code> otherwise.
     *
     * @see Object#hashCode
     */
    public boolean equals(Object object)
    {
        // Grouped channels are equal when their groups are equal and their ids match; the type is
        // ignored. Ungrouped channels must both lack a group and match on id and type. Instances
        // of different subclasses can be equal. getType() must be non-null for an ungrouped
        // channel, or this throws NullPointerException.
        if (object instanceof Channel)
        {
            Channel c = (Channel)object;
            Group g = getGroup();
            Group cg = c.getGroup();

            if (g == null)
            {
                return (cg == null) ? (getId() == c.getId()) &&
                    getType().equals(c.getType()) : false;
            }
            else
            {
                return g.equals(cg) ? getId() == c.getId() : false;
            }
        }

        return false;
    }

    /**
     * Returns a hash code for this object.
     *
     * @return a hash code for this object
     *
     * @see Object#equals(Object)
     */
    public int hashCode()
    {
        Group g = getGroup();
        // This uses the same components as equals, so equal channels hash alike. For example, an
        // ungrouped channel with id 3 hashes to getType().hashCode() ^ 3.
        return (g == null) ? (getType().hashCode() ^ getId())
                           : (g.hashCode() ^ getId());
    }

    /**
     * This method returns a string representation of this
     * <code>Channel</code>.  The returned string is composed of
     * "Channel" and the result of calling <code>paramString()</code>.
     *
     * @return a string representation of this <code>Channel</code>
     */
    public String toString()
    {
        return "Channel[" + paramString() + "]";
    }

    /**
     * Returns a parameter string representing the state of the
     * <code>Channel</code>.  This method is intended to be called by
     * <code>toString()</code> and by the overridden method <code>
     * paramString()</code> in subclasses.
     *
     * @return  String  a String representing the state of the <code>Channel
     * </code>.
     */
    public String paramString()
    {
        // Every part is read through the stub, and getImplId may be overridden. The result
        // therefore reflects live state at the moment of the call.
        return "type=" + getType() +
            ",id=" + getId() +
            ",implId=" + getImplId() +
            ",active=" + isActive() +
            ",state=" + getState();
    }

    /**
     * The base interface for a channel state
     */
    public static interface State
    {
        /**
         * Returns the name of this state.
         *
         * @return the name of this state.
         */
        public String getName();
    }


    /**
     * The pending state interface
     */
    interface PendingState extends State {};

    /**
     * The interface for the OUT_OF_SERVICE pending state
     */
    public static interface OutOfService extends PendingState {};

    /**
     * The interface for the NOT_CONFIGURED pending state
     */
    public static interface NotConfigured extends PendingState {};

    /**
     * The interface for the DISPOSED pending state
     */
    public static interface Disposed extends PendingState {};

    /**
     * The interface for the IDLE state
     */
    public static interface Idle extends State {};

    /**
     * The interface for the IN_USE state
     */
    public static interface InUse extends State {};



    /**
     * The <code>OUT_OF_SERVICE</code> state implementation
     */
    public static class OutOfServiceImpl
        implements OutOfService, Serializable
    {
        public String getName()
        {
            // This name appears in paramString output and in the "unknown state" message of
            // ChannelEvent.
            return "OUT_OF_SERVICE";
        }

        public String toString()
        {
            return getName();
        }
    }

    /**
     * The <code>NOT_CONFIGURED</code> state implementation
     */
    public static class NotConfiguredImpl
        implements NotConfigured, Serializable
    {
        public String getName()
        {
            return "NOT_CONFIGURED";
        }

        public String toString()
        {
            return getName();
        }
    }

    /**
     * The <code>DISPOSED</code> state implementation
     */
    public static class DisposedImpl
        implements Disposed, Serializable
    {
        public String getName()
        {
            return "DISPOSED";
        }

        public String toString()
        {
            return getName();
        }
    }

    /**
     * The <code>IDLE</code> state implementation
     */
    public static class IdleImpl
        implements Idle, Serializable
    {
        public String getName()
        {
            return "IDLE";
        }

        public String toString()
        {
            return getName();
        }
    }

    /**
     * The <code>IN_USE</code> state implementation.
     */
    public static class InUseImpl
        implements InUse, Serializable
    {
        public String getName()
        {
            return "IN_USE";
        }

        public String toString()
        {
            return getName();
        }
    }
}
