package com.cisco.contact;

import com.cisco.app.Application;
import com.cisco.app.ApplicationTask;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.DuplicateChannelException;
import com.cisco.channel.MissingChannelException;
import com.cisco.event.EventListener;
import com.cisco.lang.sync.PermitSet;
import com.cisco.session.Session;

import java.util.Iterator;
import java.util.Map;

/**
 * A stub acting as the proxy to a Contact for an application.
 */
public interface ContactStub {
  /**
   * get the id of the contact.
   *
   * @return the id
   */
  int getId();

  /**
   * get the contact class of the stub.
   *
   * @return the class of the stub
   */
  Class getContactClass();

  /**
   * get the contact type.
   *
   * @return the type
   * @see #getImplId
   */
  String getType();

  /**
   * get the contact implementation specific identification.
   *
   * @return the implementation id
   * @see #getType
   */
  Object getImplId();

  /**
   * set the implementation identification.
   *
   * @param implId the implementation id to set
   */
  void setImplId(Object implId);

  /**
   * get the contact time stamp.
   *
   * @return the contact time stamp
   */
  long getTime();

  /**
   * get the state of the contact this stub represents.
   *
   * @return the state
   */
  Contact.State getState();

  /**
   * get whether this stub references a contact that is inbound in direction.
   *
   * @return if the contact is inbound in direction
   */
  boolean isInbound();

  /**
   * set the state of the contact this stub represents.
   *
   * @param state the state
   */
  void setState(Contact.State state);

  /**
   * get the application that created the contact this stub represents.
   *
   * @return the application
   */
  Application getApplication();

  /**
   * get the task of the contact this stub represents.
   *
   * @return the task
   */
  ApplicationTask getTask();

  /**
   * set the task for the contact.
   *
   * @param task the task
   */
  void setTask(ApplicationTask task);

  /**
   * mark the contact as aborting.
   *
   * @param e the exception causing the abort
   * @throws ContactInactiveException if the contact was not active
   */
  void aborting(Throwable e) throws ContactInactiveException;

  /**
   * get whether the contact is presently aborting or has aborted.
   *
   * @return boolean if the contact is aborting or has aborted.
   */
  boolean isAborting();

  /**
   * get the contact context.
   *
   * @return the context
   */
  ContactContext getContext();

  /**
   * add a channel to the contact that has a specific listener.
   *
   * @param channel  the channel to add
   * @param listener the listener
   * @throws ChannelExecutionException if the channel could not be added
   * @throws MissingChannelException   if the channel is missing
   */
  void addChannel(Channel channel, EventListener listener)
      throws ChannelExecutionException, MissingChannelException;

  /**
   * add a set of channels to the contact.
   *
   * @param channels the map of channels to add
   * @param forward  if the channels should be forwarded
   * @throws DuplicateChannelException if a channel of the same name already exists
   */
  void addChannels(Map channels, boolean forward) throws DuplicateChannelException;

  /**
   * remove a channel from the contact.
   *
   * @param channel the channel
   */
  void removeChannel(Channel channel);

  /**
   * get the channel by channel class.
   *
   * @param chanClass the channel class
   * @return the channel or null if not found.
   * @throws ContactInactiveException if the contact is not active
   */
  Channel getChannel(Class chanClass) throws ContactInactiveException;

  /**
   * get the channel by name.
   *
   * @param name the channel name
   * @return the channel or null if not found.
   * @throws ContactInactiveException if the contact is not active
   */
  Channel getChannel(String name) throws ContactInactiveException;

  /**
   * get the permit set of the contact.
   *
   * @return the permit set
   */
  PermitSet getPermitSet();

  /**
   * post an event for the contact.
   *
   * @param cev the event
   */
  void postEvent(ContactEvent cev);

  /**
   * get the attached session.
   *
   * @return the session or null if none attached
   */
  Session getSession();

  /**
   * get the sequence number of the contact.
   *
   * @return the sequence number
   */
  int getSeqNum();

  /**
   * determine if the contact is presently frozen such that it cannot be modified.
   *
   * @return boolean if the contact is frozen
   */
  boolean isFrozen();

  /**
   * set the session for the contact.
   *
   * @param session     the session
   * @param seqNum      the sequence number
   * @param fireEvent if an event should be fired
   * @throws IllegalContactStateException if the contact state does not allow it
   */
  void setSession(Session session, int seqNum, boolean fireEvent) throws IllegalContactStateException;

  //-----------------------------------------------------------
  // Deadlock Detection Support
  //-----------------------------------------------------------

  /**
   * check for deadlock.
   *
   * @param id the id of the access
   * @param monitor if it was on a monitor
   */
  void checkForDeadlock(Object id, boolean monitor);

  /**
   * get an iterator over the deadlock objects.
   *
   * @return the iterator
   */
  Iterator getDeadlockObjects();
}
