/*
 * Abstract base for channel groups. Each instance gets a GroupStub from the shared ChannelManager
 * at construction, and almost every instance method checks its arguments and then hands off to
 * that stub. The static methods do lookups, group-wide listener registration and idle-channel
 * requests across several groups through the manager itself. Group state is one of five shared
 * State singletons, and isActive and the text forms are derived from it. Subclasses must use the
 * three-argument constructor. Subclasses that are DynamicGroup instances cannot add or remove
 * channels and must override createChannelObject.
 */
package com.cisco.channel;

import com.cisco.app.ApplicationTask;
import com.cisco.contact.Contact;
import com.cisco.event.EventListener;
import com.cisco.lang.sync.Async;
import com.cisco.services.Services;

import java.util.Iterator;

public abstract class Group {
    //
    //  Group State Interfaces
    //
    public static interface State {
        public String getName();
    }

    //
    //  Group Predefined States
    //
    public static interface OutOfService      extends State { }    public static final OutOfService      OUT_OF_SERVICE = new OutOfServiceImpl();
    public static interface Disposed          extends State { }    public static final Disposed          DISPOSED = new DisposedImpl();
    public static interface InService         extends State { }    public static final InService         IN_SERVICE = new InServiceImpl();
    public static interface PartialService    extends State { }    public static final PartialService    PARTIAL_SERVICE = new PartialServiceImpl();
    public static interface NotConfigured     extends State { }    public static final NotConfigured     NOT_CONFIGURED = new NotConfiguredImpl();

    //
    //  Group Predefined State Implementations
    //
    public static class OutOfServiceImpl implements OutOfService { public String getName() { return "OUT_OF_SERVICE"; } public String toString() { return getName(); } }
    public static class DisposedImpl implements Disposed { public String getName() { return "DISPOSED"; } public String toString() { return getName(); } }
    public static class InServiceImpl implements InService { public String getName() { return "IN_SERVICE"; } public String toString() { return getName(); } }
    public static class PartialServiceImpl implements PartialService { public String getName() { return "PARTIAL_SERVICE"; } public String toString() { return getName(); } }
    public static class NotConfiguredImpl implements NotConfigured { public String getName() { return "NOT_CONFIGURED"; } public String toString() { return getName(); } }

    //
    //  Unusable Default Constructor
    //
    protected Group() {
        throw new IllegalStateException("invalid constructor");
    }

    //
    //  Group Constructor
    //
    protected Group(Class clazz, String type, int id) {
        if (clazz == null) {
            throw new NullPointerException("invalid null class");
        }
        if (type == null) {
            throw new NullPointerException("invalid null type");
        }

        //
        //  Define Group Stub
        //
        stub = getManager().defineStub(this, clazz, type, id);
    }

    //
    //  ChannelManager Accessor
    //
    private static final ChannelManager getManager() {
        return Channel.getManager();
    }

    //
    //  Services Accessor
    //
    protected final static Services getServices() {
        return getManager().getServices();
    }

    //
    //  Group Listeners
    //
    protected final static void addListener(EventListener l, Class group) {
        getManager().addGroupListener(l, group);
    }

    protected final static void addListener(EventListener l, Class group, Group obj) {
        getManager().addGroupListener(l, group, obj);
    }

    protected final static boolean removeListener(EventListener l, Class group) {
        return getManager().removeGroupListener(l, group);
    }

    protected final static boolean removeListener(EventListener l, Class group, Group obj) {
        return getManager().removeGroupListener(l, group, obj);
    }

    //
    //  Group Manager Search methods
    //
    public final static Iterator getGroups() {
        return getManager().getGroups();
    }

    public final static Iterator getGroups(Class clazz) {
        return getManager().getGroups(clazz);
    }

    public final static Group getGroup(Class clazz, int id) {
        return getManager().getGroup(clazz, id);
    }

    public final static Iterator getGroups(String type) {
        return getManager().getGroups(type);
    }

    public final static Group getGroup(String type, Object implId) {
        return getManager().getGroup(type, implId);
    }

    //
    //  Group Idle Channel methods
    //
    public final static Channel[] getIdleChannels(Contact contact, Group[] groups) throws InterruptedException, DuplicateChannelException, ChannelLicenseViolationException, MissingChannelException {
        return Group.getIdleChannels(contact, groups, 0L);
    }

    public final static Channel[] getIdleChannels(Contact contact, Group[] groups, boolean replace) throws InterruptedException, DuplicateChannelException, ChannelLicenseViolationException, MissingChannelException {
        return Group.getIdleChannels(contact, groups, replace, 0L);
    }

    public final static Channel[] getIdleChannels(Contact contact, Group[] groups, long timeout) throws InterruptedException, DuplicateChannelException, ChannelLicenseViolationException, MissingChannelException {
        return Group.getIdleChannels(contact, groups, false, timeout);
    }

    /**
     * Only the contact and the array reference are checked here. Null elements inside groups reach
     * the manager as they are.
     */
    public final static Channel[] getIdleChannels(Contact contact, Group[] groups, boolean replace, long timeout) throws InterruptedException, DuplicateChannelException, ChannelLicenseViolationException, MissingChannelException {
        if (contact == null) {
            throw new NullPointerException("invalid null contact");
        }

        if (groups == null) {
            throw new NullPointerException("invalid null groups");
        }

        //
        //  Call the ChannelManager to get the idle channels
        //
        return getManager().getIdleChannels(contact, groups, replace, timeout);
    }

    /**
     * These mirror the Contact overloads for an ApplicationTask, with the same defaults and null
     * checks.
     */
    public final static Channel[] getIdleChannels(ApplicationTask task, Group[] groups) throws InterruptedException, DuplicateChannelException, ChannelLicenseViolationException, MissingChannelException {
        return Group.getIdleChannels(task, groups, 0L);
    }

    public final static Channel[] getIdleChannels(ApplicationTask task, Group[] groups, boolean replace) throws InterruptedException, DuplicateChannelException, ChannelLicenseViolationException, MissingChannelException {
        return Group.getIdleChannels(task, groups, replace, 0L);
    }

    public final static Channel[] getIdleChannels(ApplicationTask task, Group[] groups, long timeout) throws InterruptedException, DuplicateChannelException, ChannelLicenseViolationException, MissingChannelException {
        return Group.getIdleChannels(task, groups, false, timeout);
    }

    public final static Channel[] getIdleChannels(ApplicationTask task, Group[] groups, boolean replace, long timeout) throws InterruptedException, DuplicateChannelException, ChannelLicenseViolationException, MissingChannelException {
        if (task == null) {
            throw new NullPointerException("invalid null task");
        }

        if (groups == null) {
            throw new NullPointerException("invalid null groups");
        }

        //
        //  Call the ChannelManager to get the idle channels
        //
        return getManager().getIdleChannels(task, groups, replace, timeout);
    }

    //
    //  Generic Group Event Listeners
    //
    public final static void addAllGroupListener(GroupListener l) {
        Group.addListener(l, GroupEvent.class);
    }

    public final static boolean removeAllGroupListener(GroupListener l) {
        return Group.removeListener(l, GroupEvent.class);
    }

    //
    //  Group Stub defined by the ChannelManager
    //
    GroupStub stub = null;

    //
    //  Protected Group State Methods
    //
    protected void setState(Channel.State state) {
        if (state == null) {
            throw new NullPointerException("invalid null state");
        }

        stub.setState(state);
    }

    /**
     * The sign flag goes to the stub unchanged, and clearPendingState undoes the pending state
     * through the stub.
     */
    protected void setState(Channel.PendingState state, boolean sign) {
        if (state == null) {
            throw new NullPointerException("invalid null state");
        }

        stub.setState(state, sign);
    }

    protected boolean clearPendingState() {
        return stub.clearPendingState();
     }

    //
    //  Group Event Factory
    //
    protected GroupEvent createEvent(int id, Channel[] channels) {
        return new GroupEvent(this, id, channels);
    }

    //
    //  Group State to String method
    //
    protected String stateToString(State state) {
        return state != null ? state.getName() : "unknown state";
    }

    //
    //  Protected Dynamic Channel methods
    //
    protected Channel createChannelObject() throws ChannelExecutionException {
        if (this instanceof DynamicGroup) {
            throw new ChannelExecutionException("dynamic group '" + getClass().getName() + "' did not override createChannelObject");
        }

        throw new ChannelUnsupportedException("dynamic channels are not supported");
    }

    /**
     * Both overloads return null by default. Subclasses override them to supply an Async.
     */
    protected Async getAsync() {
        return null;
    }

    protected Async getAsync(int opCode) {
        return null;
    }

    //
    //  Protected Group Channel Manipulation
    //
    protected final void add(Channel channel) {
        if (channel == null) {
            throw new NullPointerException("invalid null channel");
        }

        if (this instanceof DynamicGroup) {
            throw new IllegalStateException("cannot add channels to dynamic groups");
        }

        stub.add(channel);
    }

    /**
     * The remove overloads share the DynamicGroup guard but do no null checks of their own, so
     * their arguments go to the stub as given.
     */
    protected final void remove(int channelID) {
        if (this instanceof DynamicGroup) {
            throw new IllegalStateException("cannot remove channels from dynamic groups");
        }

        stub.remove(channelID);
    }

    protected final void remove(int[] channelIDs) {
        if (this instanceof DynamicGroup) {
            throw new IllegalStateException("cannot remove channels from dynamic groups");
        }

        stub.remove(channelIDs);
    }

    protected final void remove(Channel channel) {
        if (this instanceof DynamicGroup) {
            throw new IllegalStateException("cannot remove channels from dynamic groups");
        }

        stub.remove(channel);
    }

    protected final void remove(Channel[] channels) {
        if (this instanceof DynamicGroup) {
            throw new IllegalStateException("cannot remove channels from dynamic groups");
        }

        stub.remove(channels);
    }

    //
    //  Public Group State Methods
    //
    public final boolean isActive() {
        final State state = getState();
        return state instanceof InService || state instanceof PartialService;
    }

    public final Class getChannelClass() {
        return stub.getChannelClass();
    }

    public final String getType() {
        return stub.getType();
    }

    public final int getId() {
        return stub.getId();
    }

    /**
     * By default the int id is autoboxed to an Integer, for example id 7 gives Integer 7.
     * Subclasses can return another key object.
     */
    public Object getImplId() {
        return getId();
    }

    /**
     * By default the name is the id in decimal, for example id 12 gives "12".
     */
    public String getName() {
        return String.valueOf(getId());
    }

    public final State getState() {
        return stub.getState();
    }

    public final String getStateString() {
        return stateToString(getState());
    }

    //
    //  Public Group Channel Accessors
    //
    public final int size() {
        return stub.size();
    }

    public final boolean isEmpty() {
        return stub.isEmpty();
    }

    public final Channel getChannel(int id) {
        return stub.getChannel(id);
    }

    public final Iterator getChannels() {
        return stub.getChannels();
    }

    //
    //  Public Group Idle Channel methods
    //
    public final Channel getIdleChannel(Contact contact) throws InterruptedException, DuplicateChannelException, ChannelLicenseViolationException, MissingChannelException {
        return getIdleChannel(contact, 0L);
    }

    public final Channel getIdleChannel(Contact contact, boolean replace) throws InterruptedException, DuplicateChannelException, ChannelLicenseViolationException, MissingChannelException {
        return getIdleChannel(contact, replace, 0L);
    }

    public final Channel getIdleChannel(Contact contact, long timeout) throws InterruptedException, DuplicateChannelException, ChannelLicenseViolationException, MissingChannelException {
        return getIdleChannel(contact, false, timeout);
    }

    public final Channel getIdleChannel(Contact contact, boolean replace, long timeout) throws InterruptedException, DuplicateChannelException, ChannelLicenseViolationException, MissingChannelException {
        if (contact == null) {
            throw new NullPointerException("invalid null contact");
        }

        //
        //  Call the GroupStub to get the idle channel
        //
        return stub.getIdleChannel(contact, replace, timeout);
    }

    public final Channel getIdleChannel(ApplicationTask task) throws InterruptedException, DuplicateChannelException, ChannelLicenseViolationException, MissingChannelException {
        return getIdleChannel(task, 0L);
    }

    public final Channel getIdleChannel(ApplicationTask task, boolean replace) throws InterruptedException, DuplicateChannelException, ChannelLicenseViolationException, MissingChannelException {
        return getIdleChannel(task, replace, 0L);
    }

    public final Channel getIdleChannel(ApplicationTask task, long timeout) throws InterruptedException, DuplicateChannelException, ChannelLicenseViolationException, MissingChannelException {
        return getIdleChannel(task, false, timeout);
    }

    public final Channel getIdleChannel(ApplicationTask task, boolean replace, long timeout) throws InterruptedException, DuplicateChannelException, ChannelLicenseViolationException, MissingChannelException {
        if (task == null) {
            throw new NullPointerException("invalid null task");
        }

        //
        //  Call the GroupStub to get the idle channel
        //
        return stub.getIdleChannel(task, replace, timeout);
    }

    //
    //  Public Group Event Listeners
    //
    public final void addGroupListener(GroupListener l) {
        Group.addListener(l, GroupEvent.class, this);
    }

    public final boolean removeGroupListener(GroupListener l) {
        return Group.removeListener(l, GroupEvent.class, this);
    }

    //
    //  Public Outbound Group method
    //
    public boolean isOutboundGroup() {
        return false;
    }

    //
    //  Object methods
    //
    public boolean equals(Object object) {
        if (object instanceof Group) {
            final Group groupObject = (Group)object;
            return getId() == groupObject.getId() && getType().equals(groupObject.getType());
        }
        return false;
    }

    /**
     * Uses the same two fields as equals, so equal groups hash alike. For example, a type hash of
     * 100 with id 3 gives 100 ^ 3 = 103.
     */
    public int hashCode() {
        return getType().hashCode() ^ getId();
    }

    public String toString() {
        return "Group[" + paramString() + "]";
    }

    /**
     * Every part reads the stub, so this and toString need the constructor to have finished
     * assigning it.
     */
    public String paramString() {
        return "channelClass=" + getChannelClass().getName() + ",type=" + getType() + ",id=" + getId() + ",name=" + getName() + ",active=" + isActive() + ",state=" + getStateString() + ",isOutboundGroup=" + isOutboundGroup();
    }
}
