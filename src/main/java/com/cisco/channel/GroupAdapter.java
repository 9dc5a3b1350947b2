/*
 * Empty-bodied GroupListener so that subclasses override only the group events they handle.
 */
package com.cisco.channel;

/**
 * Abstract even though it has no abstract methods, so it is used only through subclasses.
 */
public abstract class GroupAdapter implements GroupListener {
    public void groupOutOfService(GroupEvent event) { }
    public void groupNotConfigured(GroupEvent event) { }
    public void groupInService(GroupEvent event) { }
    public void groupPartialService(GroupEvent event) { }
    public void groupDisposed(GroupEvent event) { }

    public void groupChannelsAdded(GroupEvent event) { }
    public void groupChannelsRemoved(GroupEvent event) { }
}
