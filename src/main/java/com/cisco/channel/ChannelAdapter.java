package com.cisco.channel;

/**
 * The adapter which receive channel events.  The methods
 * in this class are empty; this class is provided as a convenience
 * for easily creating listeners by extending this class and overriding
 * only the methods of interest.
 */
public abstract class ChannelAdapter
    implements ChannelListener
{
    /**
     * Channel placed Out Of Service and is not available.
     * @param event the <code>ChannelEvent</code>
     */
    public void channelOutOfService(ChannelEvent event)
    {}

    /**
     * Channel currently processing an event
     * @param event the <code>ChannelEvent</code>
     */
    public void channelInUse(ChannelEvent event)
    {}

    /**
     * Channel is back in service and waiting for an event
     * @param event the <code>ChannelEvent</code>
     */
    public void channelIdle(ChannelEvent event)
    {}

    /**
     * Channel has been put out of commission
     * @param event the <code>ChannelEvent</code> identifying the channel which
     * was disposed of
     */
    public void channelDisposed(ChannelEvent event)
    {}
}
