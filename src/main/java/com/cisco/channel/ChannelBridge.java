/*
 * Lets implementation code outside this package reach the package-private stub fields and
 * protected hooks of Group and Channel, each method forwarding to that member. Instances come only
 * from ChannelManager.setManager, which first registers the manager with Channel. The reset and
 * rethrow methods reuse an existing ChannelExecutionException, replacing its task, contact and
 * channel context before returning or throwing it.
 */
package com.cisco.channel;

import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.contact.Contact;
import com.cisco.lang.sync.Async;

public final class ChannelBridge
{
    // package-private; instances are created by ChannelManager.setManager
    ChannelBridge()
    {}

    //
    // The GroupStub accessor methods
    //

    public GroupStub getStub(Group group)
    {
        return group.stub;
    }

    public void setStub(Group group, GroupStub stub)
    {
        group.stub = stub;
    }

    public Channel createChannelObject(Group group)
        throws ChannelExecutionException
    {
        return group.createChannelObject();
    }

    public GroupEvent createEvent(Group group, int event, Channel[] channels)
    {
        return group.createEvent(event, channels);
    }

    public Async getAsync(Group group)
    {
        return group.getAsync();
    }

    public Async getAsync(Group group, int campaignID)
    {
        return group.getAsync(campaignID);
    }


    //
    // The ChannelStub accessor methods
    //

    public ChannelStub getStub(Channel channel)
    {
        return channel.stub;
    }

    public void setStub(Channel channel, ChannelStub stub)
    {
        // Replaces the stub set by the Channel constructor through ChannelManager.defineStub;
        // Channel's state, identity and contact getters all read through this field afterward.
        channel.stub = stub;
    }

    public ChannelEvent createEvent(Channel channel, Channel.State state, Contact contact)
    {
        return channel.createEvent(state, contact);
    }


    //
    // the Channel accessor methods
    //

    public void init(Channel channel)
    {
        channel.init();
    }

    public void abort(Channel channel, ApplicationException reason)
    {
        channel.abort(reason);
    }

    public Channel.State createState(Channel channel, Channel.State state)
    {
        return channel.createState(state);
    }

    // reuse the exception and reset its context
    public ChannelExecutionException reset(ChannelExecutionException e,
        ApplicationTask task, Contact contact, Channel channel)
    {
        e.reset(task, contact, channel);
        return e;
    }

    public void rethrow(ChannelExecutionException e, Contact contact,
        Channel channel)
        throws ChannelExecutionException
    {
        // reset clears the task here, so getMessage then omits the task id and task reason; for
        // example a previous taskId 7 becomes -1.
        throw reset(e, null, contact, channel);
    }

    public void rethrow(ChannelExecutionException e, ApplicationTask task,
        Channel channel)
        throws ChannelExecutionException
    {
        throw reset(e, task, null, channel);
    }
}
