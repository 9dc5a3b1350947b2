package com.cisco.channel;

import com.cisco.event.EventListener;

/**
 * Channel listener interface. This interface must be implemented by all
 * classes that wish to receive channel state events.
 *
 * @see ChannelEvent
 * @see ChannelAdapter
 */
public interface ChannelListener extends EventListener
{
    /**
     * Channel placed Out Of Service and is not available.
     * @param event the <code>ChannelEvent</code>
     */
    public void channelOutOfService(ChannelEvent event);

    /**
     * Channel currently processing an event.
     * @param event the <code>ChannelEvent</code>
     */
    public void channelInUse(ChannelEvent event);

    /**
     * Channel is back in service and waiting for an event.
     * @param event the <code>ChannelEvent</code>
     */
    public void channelIdle(ChannelEvent event);

    /**
     * Channel has been put out of commission.
     * @param event the <code>ChannelEvent</code>
     */
    public void channelDisposed(ChannelEvent event);
}
