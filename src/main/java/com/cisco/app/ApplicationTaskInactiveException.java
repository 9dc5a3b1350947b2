/*
 * Signals an inactive application task and can record which task and channel were involved. Each
 * one is held through a soft reference next to its id, and getMessage builds its text from those
 * ids.
 */
package com.cisco.app;

import com.cisco.channel.Channel;
import com.cisco.wfapi.WFNonDisplayableException;

import java.lang.ref.SoftReference;

/**
 * Thrown when an application task is not active.
 *
 * @see com.cisco.app.ApplicationException
 */

public class ApplicationTaskInactiveException extends ApplicationException 
   implements WFNonDisplayableException
{

   /**
    * Transient soft references can be cleared by collection and are dropped on serialization,
    * while taskId and channelId are kept.
    */
   private transient SoftReference task;
   private long taskId;
   private transient SoftReference channel;
   private int channelId;


   /**
    * The cast selects the task and channel constructor, because two bare nulls would be ambiguous
    * with the String and Throwable one.
    */
   public ApplicationTaskInactiveException() {
       this((ApplicationTask) null, null);
   }

   public ApplicationTaskInactiveException(ApplicationTask task, Channel channel) {
       reset(task, channel);
   }

   /**
    * Create an ApplicationTaskInactiveException with a string message.
    *
    * @param message the message
    */
   public ApplicationTaskInactiveException(String message) {
      this(null, null, message);
   }

   public ApplicationTaskInactiveException(ApplicationTask task, Channel channel, String message) {
       super(message);
       reset(task, channel);
   }

   /**
    * Create an ApplicationTaskInactiveException with a nested exception detail.
    *
    * @param message the exception message
    * @param detail the nested exception
    */
   public ApplicationTaskInactiveException(String message, Throwable detail) {
       this(null, null, message, detail);
   }

   public ApplicationTaskInactiveException(ApplicationTask task,
                                           Channel channel,
                                           String message,
                                           Throwable detail) {
       super(message, detail);
       reset(task, channel);
   }


   /**
    * Called by every other constructor. A null task or channel stores a null reference and the id
    * -1, which getMessage treats as absent.
    */
   void reset(ApplicationTask task, Channel channel) {
       if (task != null) {
           this.task = new SoftReference(task);
           this.taskId = task.getId();
       } else {
           this.task = null;
           this.taskId = -1;
       }

       if (channel != null) {
           this.channel = new SoftReference(channel);
           this.channelId = channel.getId();
       } else {
           this.channel = null;
           this.channelId = -1;
       }
   }

   /**
    * Returns null when no task was given or its referent has been cleared; getTaskId still gives
    * the id.
    */
   public final ApplicationTask getTask() {
       SoftReference task = this.task;
       return (task != null ? (ApplicationTask) task.get() : null);
   }

   public final long getTaskId() {
       return this.taskId;
   }

   public final Channel getChannel() {
       SoftReference channel = this.channel;
       return (channel != null ? (Channel) channel.get() : null);
   }

   public final int getChannelId() {
       return this.channelId;
   }

   /**
    * Prefixes each id that is not -1 to the base message; task 5 with channel 2 gives "Task id: 5,
    * Channel id: 2, " followed by it.
    */
   public String getMessage() {
       StringBuffer buf = new StringBuffer();
       if (taskId != -1) {
           buf.append("Task id: ").append(taskId).append(", ");
       }
       if (channelId != -1) {
           buf.append("Channel id: ").append(channelId).append(", ");
       }
       buf.append(super.getMessage());
       return buf.toString();
   }
}
