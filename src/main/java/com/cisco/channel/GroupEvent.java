package com.cisco.channel;

import java.util.Iterator;

/**
 * State event dispatched when a group is changed.
 */
public class GroupEvent extends com.cisco.event.TimedEvent 
  implements com.cisco.event.SingleThreadModel {


    /**
     * Event identifier for the group is in service.
     */
    public static final int GROUP_IN_SERVICE = 1;


    /**
     * Event identifier for partial group service.
     */
    public static final int GROUP_PARTIAL_SERVICE = 2;


    /**
     * Event identifier for group out of service.
     */
    public static final int GROUP_OUT_OF_SERVICE = 3;


    /**
     * Event identifier for disposing a group.
     */
    public static final int GROUP_DISPOSED = 4;


    /**
     * Event identifier for a group that is not configured.
     */
    public static final int GROUP_NOT_CONFIGURED = 5;


    /**
     * Event identifier for channels added to a group.
     */
    public static final int GROUP_CHANNELS_ADDED = 1000;


    /**
     * Event identifier for channels removed from a group.
     */
    public static final int GROUP_CHANNELS_REMOVED = 1001;


    /**
     * The channels that changed state.
     */
    protected final Channel[] channels;


    /**
     * Creates a group event with the specified source and identifier.
     *
     * @param source the source of the event.
     * @param id the identifier of the event.
     */
    public GroupEvent(Group source, int id) {
        // A null channel array is allowed, and paramString then omits the channel list.
        this(source, id, null);
    }


    /**
     * Creates a group event with the specified source, identifier, and
     * channels.
     *
     * @param source the source of the event.
     * @param id the identifier of the event.
     * @param channels the channels that changed state.
     */
    public GroupEvent(Group source, int id, Channel[] channels) {
        super(source, id);
        // The array is kept by reference, so later changes to the caller's array show through this
        // event.
        this.channels = channels;
    }


    /**
     * Returns the string representation of the specified identifier.
     * This method may be overridden by subclasses that have defined
     * other event identifiers.
     *
     * @param id the event identifier.
     * @return the string representation of the event identifier.
     */
    protected String idToString(int id) {
        // Codes 1 to 5 are state events, and 1000 and 1001 are channel membership events.
        // Subclasses that add identifiers should still fall back to this method for these codes.
        switch (id) {
            case GROUP_IN_SERVICE:
                 return "GROUP_IN_SERVICE";
            case GROUP_PARTIAL_SERVICE:
                 return "GROUP_PARTIAL_SERVICE";
            case GROUP_OUT_OF_SERVICE:
                 return "GROUP_OUT_OF_SERVICE";
            case GROUP_NOT_CONFIGURED:
                 return "GROUP_NOT_CONFIGURED";
            case GROUP_DISPOSED:
                 return "GROUP_DISPOSED";
            case GROUP_CHANNELS_ADDED:
                 return "GROUP_CHANNELS_ADDED";
            case GROUP_CHANNELS_REMOVED:
                 return "GROUP_CHANNELS_REMOVED";
            default:
                 return "UNKNOWN";
        }
    }


    /**
     * Returns the group that triggered the event.
     *
     * @return the group that triggered the event.
     * @exception ClassCastException if the event source is not a
     *            group.
     */
    public final Group getGroup() {
        return (Group) getSource();
    }


    /**
     * Returns an iterator of the channels that changed state.
     *
     * @return an iterator of the channels that changed state.
     */
    public final Iterator getChannels() {
        return new com.cisco.util.ArrayIterator(channels);
    }



    /**
     * Dispatches this group event to the specified group listener.
     * Subclasses should override this method dispatch to other listeners.
     * If the specified listener is not an instance of
     * <tt>GroupListener</tt> or the event identifier is not known, the
     * event is passed on to the superclass implementation.
     *
     * @param listener the event listener.
     * @param map an event listener map.
     */
    protected void dispatchEvent(com.cisco.event.EventListener listener, com.cisco.event.EventListenerMap map) {
        if (listener instanceof GroupListener) {
            GroupListener l = (GroupListener) listener;
            // Every known identifier returns after its callback, so the superclass sees only
            // unknown identifiers or non-GroupListener listeners.
            switch (id) {
                case GROUP_IN_SERVICE:
                     l.groupInService(this);
                     return;
                case GROUP_PARTIAL_SERVICE:
                     l.groupPartialService(this);
                     return;
                case GROUP_OUT_OF_SERVICE:
                     l.groupOutOfService(this);
                     return;
                case GROUP_NOT_CONFIGURED:
                     l.groupNotConfigured(this);
                     return;
                case GROUP_DISPOSED:
                     l.groupDisposed(this);
                     return;
                case GROUP_CHANNELS_ADDED:
                     l.groupChannelsAdded(this);
                     return;
                case GROUP_CHANNELS_REMOVED:
                     l.groupChannelsRemoved(this);
                     return;
            }
        }
        // This is reached for listeners that are not GroupListeners, or for identifiers outside
        // the seven handled above.
        super.dispatchEvent(listener, map);
    }


    /**
     * Called when all listeners have been notified for the specified map.
     * This class checks if the event type is <tt>GROUP_DISPOSED</tt>
     * and if true, removes all of the source group's listeners because
     * this event will be the last event fired for this source.
     *
     * @param map the event listener map used for the dispatch.
     */
    protected final void dispatchDone(com.cisco.event.EventListenerMap map) {

        // Remove all listeners for this source if the event is done
        if (id == GROUP_DISPOSED) {
            // Listeners are removed only after all of them were notified, so each one still
            // receives the disposed event. No later event is expected for this source.
            map.removeAll(getGroup());
        }
    }


    /**
     * Returns a parameter string identifying this group state event.
     * This method is useful for event logging and for debugging.
     *
     * @return a string identifying this group state event.
     */
    public String paramString() {
        StringBuffer buf = new StringBuffer(idToString(id));
        // With a null array the list is omitted. An empty array yields ",channels={}".
        if (channels != null) {
            buf.append(",channels={");
            for (int i = 0; i < channels.length; ++i) {
                if (i > 0) {
                    buf.append(',');
                }
                buf.append(channels[i]);
            }
            buf.append('}');
        }
        return buf.toString();
    }


}
