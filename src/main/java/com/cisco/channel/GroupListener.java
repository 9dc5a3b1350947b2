package com.cisco.channel;

/**
 * Channel group listener interface. This interface must be implemented by all
 * classes that wish to receive channel group state events.
 */
public interface GroupListener extends com.cisco.event.EventListener {


    /**
     * Notified when a group is out of service.
     *
     * @param event the event triggering this notification.
     */
    void groupOutOfService(GroupEvent event);


    /**
     * Notified when a group is not configured.
     *
     * @param event the event triggering this notification.
     */
    void groupNotConfigured(GroupEvent event);


    /**
     * Notified when a group is in service.
     *
     * @param event the event triggering this notification.
     */
    void groupInService(GroupEvent event);


    /**
     * Notified when a group is only partially in service.
     *
     * @param event the event triggering this notification.
     */
    void groupPartialService(GroupEvent event);


    /**
     * Notified when a group is disposed.
     *
     * @param event the event triggering this notification.
     */
    void groupDisposed(GroupEvent event);


    /**
     * Notified when channels are added to a group.
     *
     * @param event the event triggering this notification.
     */
    void groupChannelsAdded(GroupEvent event);


    /**
     * Notified when channels are removed from a group.
     *
     * @param event the event triggering this notification.
     */
    void groupChannelsRemoved(GroupEvent event);


}
