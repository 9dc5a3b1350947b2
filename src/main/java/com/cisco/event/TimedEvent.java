package com.cisco.event;

import java.util.Date;

/**
 * An event that records the time it occurred.
 */
public class TimedEvent extends Event
{
    /**
     * The time of the event.
     */
    private final Date time;

    /**
     * Constructs an event with a placeholder source, at the current time.
     *
     * @see Event#Event()
     */
    protected TimedEvent()
    {
        super();
        this.time = new Date();
    }

    /**
     * Constructs an event at the current time.
     *
     * @param source the object on which the event occurred
     * @param id the event identifier
     */
    public TimedEvent(Object source, int id)
    {
        this(source, id, new Date());
    }

    /**
     * Constructs an event at the given time.
     *
     * @param source the object on which the event occurred
     * @param id the event identifier
     * @param time the time of the event
     */
    public TimedEvent(Object source, int id, Date time)
    {
        super(source, id);
        this.time = time;
    }

    /**
     * Returns the time of the event.
     *
     * @return the time of the event
     */
    public Date getTime()
    {
        return time;
    }
}
