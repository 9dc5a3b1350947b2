package com.cisco.app;

import com.cisco.channel.Channel;
import com.cisco.event.Event;
import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.event.SingleThreadModel;
import com.cisco.util.ArrayIterator;
import com.cisco.util.EmptyIterator;

import java.util.Iterator;

/**
 * Event encapsulating events for an ApplicationTask.
 *
 * @see ApplicationTaskListener
 */
public class ApplicationTaskEvent extends Event implements SingleThreadModel {

    //
    // Constants
    //
    
    /* First ID of ApplicationTaskEvents. */
    public static final int TASK_FIRST    = 1;
    /* ID of ApplicationTask STARTED EVENT. */
    public static final int TASK_STARTED  = TASK_FIRST+0; 
    /* ID of ApplicationTask ENDED EVENT. */
    public static final int TASK_ENDED    = TASK_FIRST+1; 
    /* ID of ApplicationTask ABORTED EVENT. */
    public static final int TASK_ABORTED  = TASK_FIRST+2; 
    /* Last ID of ApplicationTaskEvents. */
    public static final int TASK_LAST     = TASK_FIRST+2;

    /* ID of ApplicationTask ABORTING EVENT. */
    public static final int TASK_ABORTING = 4096;

    /* ID of ApplicationTask CHANNELS_ADDED event. */
    public static final int TASK_CHANNELS_ADDED  = TASK_FIRST+4096;

    /* ID of ApplicationTask CHANNELS_REMOVED event. */
    public static final int TASK_CHANNELS_REMOVED  = TASK_FIRST+4097;

    //
    // Members
    //

    /* ApplicationException accompanying this event. */
    private final ApplicationException e;
    /* State of the application task at the time of the event. */
    private final ApplicationTask.State state;
    /* Channel array accompanying this event. */
    private final Channel [] channels;

    //
    // Constructor
    //

    /**
     * Creates a new <code>ApplicationTaskEvent</code> for the specified 
     * <code>ApplicationTask</code> and the specified integer id.
     *
     * @param source an <code>ApplicationTask</code> for whom to signal
     *               an event
     * @param id     an <code>int</code> id specifying the event to signal
     */
    public ApplicationTaskEvent(ApplicationTask source, int id) {
        // This constructor accepts only ids 1 to 3 (STARTED, ENDED, ABORTED). An ABORTED event
        // built here has no exception. TASK_ABORTING (4096) and the channel ids lie outside this
        // range and are rejected.
        super(source, id);
        if (id < TASK_FIRST || id > TASK_LAST) {
            throw new IllegalArgumentException(
                          "invalid ApplicationTaskEvent identifier: "+id);
        }
        this.e = null;
        // The state is captured when the event is built, so listeners see the state at the time of
        // the event even if the task has moved on since.
        this.state = source.getState();
        this.channels = null;
    }

    /**
     * Creates a new <code>ApplicationTaskEvent</code> with a
     * <code>ApplicationException</code>.
     *
     * @exception IllegalArgumentException if id is invalid
     */
    public ApplicationTaskEvent(ApplicationTask task, int id,
                                ApplicationException e) {
        super(task, id);
        // Only ABORTED and ABORTING events may carry an exception, and it must not be null.
        if (id != TASK_ABORTED && id != TASK_ABORTING) {
            throw new IllegalArgumentException(
                          "invalid ApplicationTaskEvent identifier: "+id);
        }
        if (e == null) {
            throw new IllegalArgumentException("invalid null exception");
        }
        this.e = e;
        this.state = task.getState();
        this.channels = null;
    }

    /**
     * Creates a new <code>ApplicationTaskEvent</code> with a
     * <code>ApplicationTargetException</code> wrapper.
     *
     * @exception IllegalArgumentException if id is invalid
     */
    public ApplicationTaskEvent(ApplicationTask task, int id, Throwable detail) {
        super(task, id);
        if (id != TASK_ABORTED && id != TASK_ABORTING) {
            throw new IllegalArgumentException(
                          "invalid ApplicationTaskEvent identifier: "+id);
        }
        if (detail == null) {
            throw new IllegalArgumentException("invalid null exception");
        }
        // A plain Throwable is wrapped, so getException returns the wrapper. The original is
        // available through getTargetException().
        this.e = new ApplicationTargetException(detail);
        this.state = task.getState();
        this.channels = null;
    }

    /**
     * Creates a new <code>ApplicationTaskEvent</code> with a
     * <code>Channel</code> array.
     */
    public ApplicationTaskEvent(ApplicationTask task, int id, Channel [] channels) {
        super(task, id);
        // The channel events use ids 4097 (TASK_FIRST+4096) and 4098 (TASK_FIRST+4097). These are
        // separate from TASK_ABORTING at 4096.
        if (id != TASK_CHANNELS_ADDED && id != TASK_CHANNELS_REMOVED) {
            throw new IllegalArgumentException(
                          "invalid ApplicationTaskEvent identifier: "+id);
        }
        if (channels == null) {
            throw new IllegalArgumentException("invalid null channels");
        }
        this.e        = null;
        this.state    = task.getState();
        // The array is stored as given, so later changes to it show through getChannels().
        this.channels = channels;
    }

    /*
     * Constructor to prevent default construction.
     */
    private ApplicationTaskEvent() {
        // This constructor is never called; it always throws.
        throw new IllegalStateException("invalid constructor called");
    }

    //
    // Accessor Methods
    //
    
    /**
     * Returns the originating <code>ApplicationTask</code>.
     *
     * @return    <code>ApplicationTask</code> object
     */
    public final ApplicationTask getTask() {
        return (ApplicationTask) getSource();
    }

    /**
     * Returns the state of the <code>ApplicationTask</code> at the
     * time of the event.
     *
     * @return    <code>ApplicationTask.State</code> object
     */
    public final ApplicationTask.State getState() {
        return state;
    }
   
    /**
     * Returns the <code>ApplicationException</code>, if any,
     * for the specified ApplicationTaskEvent.
     *
     * @return    ApplicationException object
     */
    public final ApplicationException getException() {
        return e;
    }
        
    /**
     * Returns the <code>Channel</code> objects associated with this event.
     *
     * @return    <code>Iterator</code> object
     */
    public final Iterator getChannels() {
        // Events without channels return an empty iterator, never null.
        if (channels == null)
            return EmptyIterator.iterator;
        return new ArrayIterator(channels);
    }

    //
    // Utilites
    //

    //--Event Dispatching
    protected void dispatchEvent(EventListener listener,
                                 EventListenerMap map) {
        // Listeners that are not ApplicationTaskListener, and ids not listed below, fall through
        // to Event's default dispatch.
        if (listener instanceof ApplicationTaskListener) {
            ApplicationTaskListener l = (ApplicationTaskListener) listener;
            switch(id) {
                case TASK_STARTED:
                   l.taskStarted(this);
                   return;
                case TASK_ENDED:
                   l.taskEnded(this);
                   return;
                case TASK_ABORTED:
                   l.taskAborted(this);
                   return;
                case TASK_ABORTING:
                   l.taskAborting(this);
                   return;
                case TASK_CHANNELS_ADDED:
                   l.taskChannelsAdded(this);
                   return;
                case TASK_CHANNELS_REMOVED:
                   l.taskChannelsRemoved(this);
                   return;
                default:
                   break;
            }
        }
        super.dispatchEvent(listener, map);
    }

    //--Event Dispatching Cleanup: drops the task's listeners once it has finished
    protected void dispatchDone(EventListenerMap map) {
        // Only TASK_ENDED and TASK_ABORTED clear the task's listeners. TASK_ABORTING leaves them
        // in place so they still receive the final event.
        if (id == TASK_ABORTED || id == TASK_ENDED) {
            map.removeAll(getSource());
        }
    }

    //--Formatting
    public String paramString() {
        StringBuffer buf = new StringBuffer();
        switch(id) {
            case TASK_STARTED:
                buf.append("TASK_STARTED");
                break;
            case TASK_ENDED:
                buf.append("TASK_ENDED");
                break;
            case TASK_ABORTED:
                buf.append("TASK_ABORTED");
                break;
            case TASK_ABORTING:
                buf.append("TASK_ABORTING");
                break;
            case TASK_CHANNELS_ADDED:
                buf.append("TASK_CHANNELS_ADDED");
                break;
            case TASK_CHANNELS_REMOVED:
                buf.append("TASK_CHANNELS_REMOVED");
                break;
            default:
                buf.append("unknown event id: "+id);
                break;
        }
        // state is null only if the task reported a null state when the event was built.
        if (state != null)
            buf.append(",state=").append(state);
        if (channels != null) {
            buf.append(",channels=[");
            boolean first = true;
            // For example, channels a and b give ",channels=[a,b]", and an empty array gives
            // ",channels=[]".
            for (int i=0; i<channels.length; i++) {
                if (! first) {
                    buf.append(',');
                } else {
                    first = false;
                }
                buf.append(channels[i]);
            }
            buf.append(']');
        }
        if (e != null) {
            buf.append(",e=").append(e);
        }
        return buf.toString();
    }
}
