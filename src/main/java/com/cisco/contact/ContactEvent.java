package com.cisco.contact;

import com.cisco.app.ApplicationTask;
import com.cisco.channel.Channel;
import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.event.SingleThreadModel;
import com.cisco.event.TimedEvent;
import com.cisco.session.Session;
import com.cisco.user.User;
import com.cisco.util.ArrayIterator;
import com.cisco.util.EmptyIterator;

import java.util.Iterator;

/**
 * An event that signifies the change of state of a contact.
 * <p/>
 * <p>The following IDs exist:
 * <ul>
 * <li>CONTACT_INITIATED     : initiated contact event
 * <li>CONTACT_RECEIVED      : received contact event
 * <li>CONTACT_ACCEPTED      : accepted contact event
 * <li>CONTACT_TERMINATED    : terminated contact event
 * <li>CONTACT_REJECTED      : rejected contact event
 * <li>CONTACT_CONNECTED     : connected contact event
 * <li>CONTACT_ABORTED       : aborted contact event
 * <li>CONTACT_HANDLED       : contact was handled
 * <li>CONTACT_ATTRIBUTED    : contact attribute information changed
 * <li>CONTACT_ABORTING      : contact is aborting
 * <li>CONTACT_CONNECTING    : connection processing for contact has started
 * <li>CONTACT_CONNECT_OFFERING : connection offering in progress
 * <li>CONTACT_CONNECT_ACKNOWLEDGED : connection acknowledged
 * <li>CONTACT_CONNECT_FAILED : connection failed
 * <li>CONTACT_CHANNELS_ADDED : channels were added to the contact
 * <li>CONTACT_CHANNELS_REMOVED : channel(s) were removed from the contact
 * <li>CONTACT_IMPL_ID_CHANGED : the implementation id for the contact changed
 * <li>CONTACT_SESSION_CHANGED : the session for the contact was changed or set
 * </ul>
 * <p/>
 * <p>The contact states with which these events correspond are:
 * <ul>
 * <li>Initiated : CONTACT_INITIATED
 * <li>Received  : CONTACT_RECEIVED
 * <li>Accepted  : CONTACT_ACCEPTED
 * <li>Rejected  : CONTACT_REJECTED
 * <li>Terminated: CONTACT_TERMINATED
 * <li>Connected : CONTACT_CONNECTED
 * <li>Aborted   : CONTACT_ABORTED
 * </ul>
 */
public class ContactEvent extends TimedEvent implements SingleThreadModel {
  /**
   * Keep this value fixed; changing it makes previously serialized events fail to deserialize.
   */
  static final long serialVersionUID = -1283748273827283720L;

  /**
   * State ids 1 to 7 are the only values contactStateToId returns. Other ids start at 4096 so they
   * never overlap them. A new id also needs a case in idToString, idFromString and dispatchEvent.
   */
  public static final int CONTACT_INITIATED = 1;
  public static final int CONTACT_RECEIVED = 2;
  public static final int CONTACT_ACCEPTED = 3;
  public static final int CONTACT_TERMINATED = 4;
  public static final int CONTACT_REJECTED = 5;
  public static final int CONTACT_CONNECTED = 6;
  public static final int CONTACT_ABORTED = 7;
  public static final int CONTACT_HANDLED = 4096;
  public static final int CONTACT_ATTRIBUTED = 4097;
  public static final int CONTACT_ABORTING = 4098;
  public static final int CONTACT_CONNECTING = 4099;
  public static final int CONTACT_CONNECT_OFFERING = 4100;
  public static final int CONTACT_CONNECT_ACKNOWLEDGED = 4101;
  public static final int CONTACT_CONNECT_FAILED = 4102;
  public static final int CONTACT_CHANNELS_ADDED = 4103;
  public static final int CONTACT_CHANNELS_REMOVED = 4104;
  public static final int CONTACT_IMPL_ID_CHANGED = 4105;
  public static final int CONTACT_SESSION_CHANGED = 4112;

  /** the contact state */
  protected final Contact.State state;

  /** the user resource involved in the event, if any */
  protected final User resource;

  /** the channel(s) that were added or removed in a contact */
  protected final Channel[] channels;

  /** the application task of the contact */
  protected final ApplicationTask task;

  /** if the contact was rejected or aborted, this will denote the reason */
  protected final int reason;

  /** if the contact was rejected or aborted, this may be set to a non-null exception */
  protected final Throwable e;

  /** if this contact was a remotely initiated termination (from the other end) */
  protected final boolean isRemote;

  /** the implementation id for the contact */
  protected final Object contactImplId;

  /** the implementation id for the contact before this event occurred */
  protected final Object lastContactImplId;

  /** the session attached to the contact */
  protected final Session session;

  /** the session attached to the contact before this event occurred */
  protected final Session lastSession;

  /** the sequence number of the contact */
  protected final int contactSequenceNumber;

  /** the sequence number of the contact before this event occurred */
  protected final int lastContactSequenceNumber;

  //------------------------------------------------------
  // Helper Methods
  //------------------------------------------------------

  /**
   * map the contact state into an event id
   */
  protected static int contactStateToId(Contact.State state) {
    // The first matching test wins, so if one state class extended another, the order of these
    // checks would decide the id.
    if (state instanceof Contact.Initiated)
      return CONTACT_INITIATED;
    if (state instanceof Contact.Received)
      return CONTACT_RECEIVED;
    if (state instanceof Contact.Accepted)
      return CONTACT_ACCEPTED;
    if (state instanceof Contact.Terminated)
      return CONTACT_TERMINATED;
    if (state instanceof Contact.Aborted)
      return CONTACT_ABORTED;
    if (state instanceof Contact.Rejected)
      return CONTACT_REJECTED;
    if (state instanceof Contact.Connected)
      return CONTACT_CONNECTED;
    // A null state matches none of the tests above, so building this message throws
    // NullPointerException instead.
    throw new IllegalArgumentException("invalid state: " + state.getName());
  }

  //------------------------------------------------------
  // EventObject API
  //------------------------------------------------------

  /**
   * get the string type name for an event's id
   *
   * @param id the id value
   * @return the string type name
   */
  public static String idToString(int id) {
    // Never returns null. An id outside the table yields text, for example 9 gives "unknown event
    // id: 9".
    switch (id) {
    case CONTACT_INITIATED:
      return "CONTACT_INITIATED";
    case CONTACT_RECEIVED:
      return "CONTACT_RECEIVED";
    case CONTACT_ACCEPTED:
      return "CONTACT_ACCEPTED";
    case CONTACT_TERMINATED:
      return "CONTACT_TERMINATED";
    case CONTACT_REJECTED:
      return "CONTACT_REJECTED";
    case CONTACT_CONNECTED:
      return "CONTACT_CONNECTED";
    case CONTACT_ABORTED:
      return "CONTACT_ABORTED";
    case CONTACT_HANDLED:
      return "CONTACT_HANDLED";
    case CONTACT_ATTRIBUTED:
      return "CONTACT_ATTRIBUTED";
    case CONTACT_ABORTING:
      return "CONTACT_ABORTING";
    case CONTACT_CONNECTING:
      return "CONTACT_CONNECTING";
    case CONTACT_CONNECT_OFFERING:
      return "CONTACT_CONNECT_OFFERING";
    case CONTACT_CONNECT_ACKNOWLEDGED:
      return "CONTACT_CONNECT_ACKNOWLEDGED";
    case CONTACT_CONNECT_FAILED:
      return "CONTACT_CONNECT_FAILED";
    case CONTACT_CHANNELS_ADDED:
      return "CONTACT_CHANNELS_ADDED";
    case CONTACT_CHANNELS_REMOVED:
      return "CONTACT_CHANNELS_REMOVED";
    case CONTACT_IMPL_ID_CHANGED:
      return "CONTACT_IMPL_ID_CHANGED";
    case CONTACT_SESSION_CHANGED:
      return "CONTACT_SESSION_CHANGED";
    }
    // Not the inverse of idFromString: idFromString("unknown event id: 9") returns -1, not 9.
    return "unknown event id: " + id;
  }

  /**
   * get the id value for a string type ID.
   *
   * @param id the string type name
   * @return the id value or -1 if invalid
   */
  public static int idFromString(String id) {
    // Matching is exact and case-sensitive. A null argument matches nothing and returns -1,
    // because the literal is the receiver of equals.
    if ("CONTACT_INITIATED".equals(id))
      return CONTACT_INITIATED;
    if ("CONTACT_RECEIVED".equals(id))
      return CONTACT_RECEIVED;
    if ("CONTACT_ACCEPTED".equals(id))
      return CONTACT_ACCEPTED;
    if ("CONTACT_TERMINATED".equals(id))
      return CONTACT_TERMINATED;
    if ("CONTACT_REJECTED".equals(id))
      return CONTACT_REJECTED;
    if ("CONTACT_CONNECTED".equals(id))
      return CONTACT_CONNECTED;
    if ("CONTACT_ABORTED".equals(id))
      return CONTACT_ABORTED;
    if ("CONTACT_HANDLED".equals(id))
      return CONTACT_HANDLED;
    if ("CONTACT_ATTRIBUTED".equals(id))
      return CONTACT_ATTRIBUTED;
    if ("CONTACT_ABORTING".equals(id))
      return CONTACT_ABORTING;
    if ("CONTACT_CONNECTING".equals(id))
      return CONTACT_CONNECTING;
    if ("CONTACT_CONNECT_OFFERING".equals(id))
      return CONTACT_CONNECT_OFFERING;
    if ("CONTACT_CONNECT_ACKNOWLEDGED".equals(id))
      return CONTACT_CONNECT_ACKNOWLEDGED;
    if ("CONTACT_CONNECT_FAILED".equals(id))
      return CONTACT_CONNECT_FAILED;
    if ("CONTACT_CHANNELS_ADDED".equals(id))
      return CONTACT_CHANNELS_ADDED;
    if ("CONTACT_CHANNELS_REMOVED".equals(id))
      return CONTACT_CHANNELS_REMOVED;
    if ("CONTACT_IMPL_ID_CHANGED".equals(id))
      return CONTACT_IMPL_ID_CHANGED;
    if ("CONTACT_SESSION_CHANGED".equals(id))
      return CONTACT_SESSION_CHANGED;
    return -1;
  }

  /**
   * create a non-existant contact event.
   */
  @SuppressWarnings({"UnusedExceptionReturnValue"})
  protected ContactEvent() {
    // The throw means this constructor never completes normally, which is why it compiles without
    // assigning the final fields. Any subclass constructor chaining here fails at run time.
    super();
    // prevent this default constructor from being used
    throw new IllegalStateException("invalid constructor");
  }

  /**
   * create a contact event.
   *
   * @param source the contact
   * @param state  the state
   */
  protected ContactEvent(Contact source, Contact.State state) {
    // The id comes from the state, so only the seven state classes are accepted. Any other state
    // throws IllegalArgumentException.
    this(source, contactStateToId(state), state);
  }

  /**
   * create a contact event.
   *
   * @param source the contact
   * @param id     the id
   * @param state  the state
   */
  protected ContactEvent(Contact source, int id, Contact.State state) {
    // Only the fields relevant to the state's class are filled. Rejected and Aborted supply reason
    // and exception, Connected supplies the resource, and Terminated supplies isRemote. Every
    // other field gets 0, null or false.
    super(source, id);

    // init state
    this.state = state;

    // init the task
    task = source.getTask();

    // initialize discretionary items
    if (state instanceof Contact.Rejected) {
      reason = ((Contact.Rejected)state).getReason();
      e = ((Contact.Rejected)state).getException();
      resource = null;
      isRemote = false;
    } else if (state instanceof Contact.Aborted) {
      reason = ((Contact.Aborted)state).getReason();
      e = ((Contact.Aborted)state).getException();
      resource = null;
      isRemote = false;
    } else if (state instanceof Contact.Connected) {
      reason = 0;
      e = null;
      resource = ((Contact.Connected)state).getResource();
      isRemote = false;
    } else if (state instanceof Contact.Terminated) {
      reason = 0;
      e = null;
      resource = null;
      isRemote = ((Contact.Terminated)state).isRemote();
    } else {
      reason = 0;
      e = null;
      resource = null;
      isRemote = false;
    }

    // Only the before/after constructor carries channels, so getChannels is empty for events built
    // here.
    this.channels = null;

    // initialize implementation id information
    contactImplId = source.getImplId();
    // Before and after values are read from the same contact, so events built here never report a
    // change. The two calls agree unless the contact's id changes between them.
    lastContactImplId = source.getImplId();

    // initialize session information
    session = source.getSession();
    lastSession = session;

    // initialize sequence number information
    contactSequenceNumber = source.getSeqNum();
    lastContactSequenceNumber = source.getSeqNum();
  }

  /**
   * create an event that captures the before and the after information,
   * such as CONTACT_CHANNELS_ADDED or CONTACT_CHANNELS_REMOVED.
   *
   * @param source            the contact
   * @param id                the id
   * @param reason            the reason
   * @param e                 the exception
   * @param task              the task
   * @param channels          the channels
   * @param oldContactImplId  the old implementation identification
   * @param oldSession        the old session
   * @param oldContactSeqNum  the old contact sequence number
   */
  protected ContactEvent(Contact source, int id, int reason, Throwable e,
                         ApplicationTask task, Channel[] channels,
                         Object oldContactImplId, Session oldSession,
                         int oldContactSeqNum) {
    // The state is read from the contact at construction, not passed in. The "last" values come
    // from the caller, so listeners can compare them with the current implementation id, session
    // and sequence number.
    super(source, id);

    // update the state
    this.state = source.getState();

    // initialize discretionary items
    this.reason = reason;
    this.e = e;

    // update the task
    this.task = task;

    // discretionary items
    this.resource = null;
    // This constructor never records a resource or remote flag.
    this.isRemote = false;

    // update the channels
    this.channels = channels;

    // update implementation id
    this.contactImplId = source.getImplId();
    this.lastContactImplId = oldContactImplId;

    // update the session
    this.session = source.getSession();
    this.lastSession = oldSession;

    // update the sequence number
    this.contactSequenceNumber = source.getSeqNum();
    this.lastContactSequenceNumber = oldContactSeqNum;
  }

  /**
   * create a simple event with a reason, an exception and a resource.
   *
   * @param source     the contact
   * @param id         the id
   * @param reason     the reason
   * @param e          the exception
   * @param resource   the user resource involved in the event
   */
  protected ContactEvent(Contact source, int id, int reason, Throwable e,
                         User resource) {
    // The state is taken from the contact as it is now, not from the id. The id and state can
    // therefore disagree if the contact has already moved on.
    super(source, id);

    // update the state
    this.state = source.getState();

    // initialize discretionary items
    this.reason = reason;
    this.e = e;

    // update the task
    task = source.getTask();

    // update the resource
    this.resource = resource;

    // discretionary items
    this.isRemote = false;
    this.channels = null;

    // update implementation id
    this.contactImplId = source.getImplId();
    this.lastContactImplId = source.getImplId();

    // update the session
    this.session = source.getSession();
    this.lastSession = session;

    // update the sequence number
    this.contactSequenceNumber = source.getSeqNum();
    this.lastContactSequenceNumber = source.getSeqNum();
  }

  /**
   * create a simple event with a remote flag.
   *
   * @param source the contact
   * @param id     the id
   * @param remote if the event was remotely generated
   */
  protected ContactEvent(Contact source, int id, boolean remote) {
    // Only this constructor sets isRemote for a non-Terminated state. paramString prints the flag
    // only for Terminated states.
    super(source, id);

    // update the state
    this.state = source.getState();

    // initialize discretionary items
    this.reason = 0;
    this.e = null;

    // update the task
    task = source.getTask();

    // discretionary items
    this.resource = null;
    this.isRemote = remote;
    this.channels = null;

    // update implementation id
    this.contactImplId = source.getImplId();
    this.lastContactImplId = source.getImplId();

    // update the session
    this.session = source.getSession();
    this.lastSession = session;

    // update the sequence number
    this.contactSequenceNumber = source.getSeqNum();
    this.lastContactSequenceNumber = source.getSeqNum();
  }

  /**
   * construct an event with a resource.
   *
   * @param source    the contact
   * @param id        the id
   * @param resource  the user resource involved in the event
   */
  public ContactEvent(Contact source, int id, User resource) {
    // Reason 0 means no reason: getReason documents 0 as none, and paramString omits it.
    this(source, id, 0, null, resource);
  }

  /**
   * construct an event with a reason and a resource.
   *
   * @param source    the contact
   * @param id        the id
   * @param reason    the reason
   * @param resource  the user resource involved in the event
   */
  public ContactEvent(Contact source, int id, int reason, User resource) {
    this(source, id, reason, null, resource);
  }

  /**
   * construct an event with an exception and a resource.
   *
   * @param source    the contact
   * @param id        the id
   * @param e         the exception
   * @param resource  the user resource involved in the event
   */
  public ContactEvent(Contact source, int id, Throwable e, User resource) {
    // The reason is fixed at 8 here, so getReason returns 8 rather than 0 for exception-only
    // events.
    this(source, id, 8, e, resource);
  }

  /**
   * Get the string type name for this event's ID.
   *
   * @return the string type name
   */
  protected String getIDString() {
    return idToString(id);
  }

  /**
   * Convert a reason to a string.
   *
   * @return the string reason
   */
  protected String reasonToString(int reason) {
    String s = Contact.Reason.toString(reason);
    // Contact.Reason.toString may give null for an unmapped code. The fallback keeps the log text
    // non-null, for example "unknown reason: 42".
    return (s != null) ? s : "unknown reason: " + reason;
  }

  /**
   * get the contact.
   *
   * @return the contact
   */
  public final Contact getContact() {
    // The cast holds because every constructor that completes passes a Contact as the source.
    return (Contact)getSource();
  }

  /**
   * get the contact state.
   *
   * @return the contact state
   */
  public final Contact.State getState() {
    return state;
  }

  /**
   * get the user <i>(resource)</i>.
   *
   * @return the user or null if none
   */
  public final User getResource() {
    return resource;
  }

  /**
   * get the channels associated with this event.
   *
   * @return an iterator over channels in this event, or an empty
   *         iterator if none.
   */
  public final Iterator getChannels() {
    // channels is null unless set through the before/after constructor. Callers never receive
    // null, only the shared empty iterator.
    return (channels == null) ? EmptyIterator.iterator : new ArrayIterator(channels);
  }

  /**
   * get the task.
   *
   * @return the task
   */
  public final ApplicationTask getTask() {
    return task;
  }

  /**
   * get the reason identification for the change of state (if applicable).
   *
   * @return the reason or 0 if none existant
   */
  public final int getReason() {
    return reason;
  }

  /**
   * get the exception.
   *
   * @return the exception or null if none existant
   */
  public final Throwable getException() {
    return e;
  }

  /**
   * get whether the event was remotely generated.
   *
   * @return if the termination event was remotely generated
   */
  public final boolean isRemote() {
    return isRemote;
  }

  /**
   * get the contact implementation specific identification.
   *
   * @return the implementation id
   */
  public final Object getContactImplId() {
    return contactImplId;
  }

  /**
   * get the contact implementation specific identification before this event.
   *
   * @return the implementation id before this event
   */
  public final Object getLastContactImplId() {
    return lastContactImplId;
  }

  /**
   * get the session attached to the contact.
   *
   * @return the session
   */
  public final Session getSession() {
    return session;
  }

  /**
   * get the session before this event.
   *
   * @return the last session
   */
  public final Session getLastSession() {
    return lastSession;
  }

  /**
   * get the sequence number of the contact.
   *
   * @return the sequence number
   */
  public final int getContactSeqNum() {
    return contactSequenceNumber;
  }

  /**
   * get the sequence number of the contact before this event.
   *
   * @return the sequence number
   */
  public final int getLastContactSeqNum() {
    return lastContactSequenceNumber;
  }

  /**
   * dispatch an event from within the thread of the event list.
   *
   * @param listener  the listener to dispatch to
   * @param evtMap    the event list that is making this dispatch
   */
  @Override
  protected void dispatchEvent(EventListener listener, EventListenerMap evtMap) {
    // A listener that is not a ContactListener, or an id without a case here, falls through to the
    // superclass dispatch.
    if (listener instanceof ContactListener) {
      ContactListener l = (ContactListener)listener;
      switch (id) {
      case CONTACT_INITIATED:
        l.contactInitiated(this);
        return;
      case CONTACT_RECEIVED:
        l.contactReceived(this);
        return;
      case CONTACT_ACCEPTED:
        l.contactAccepted(this);
        return;
      case CONTACT_TERMINATED:
        l.contactTerminated(this);
        return;
      case CONTACT_REJECTED:
        l.contactRejected(this);
        return;
      case CONTACT_CONNECTED:
        l.contactConnected(this);
        return;
      case CONTACT_ABORTED:
        l.contactAborted(this);
        return;
      case CONTACT_HANDLED:
        l.contactHandled(this);
        return;
      case CONTACT_ATTRIBUTED:
        l.contactAttributed(this);
        return;
      case CONTACT_ABORTING:
        l.contactAborting(this);
        return;
      case CONTACT_CONNECTING:
        l.contactConnecting(this);
        return;
      case CONTACT_CONNECT_OFFERING:
        l.contactConnectOffering(this);
        return;
      case CONTACT_CONNECT_ACKNOWLEDGED:
        l.contactConnectAcknowledged(this);
        return;
      case CONTACT_CONNECT_FAILED:
        l.contactConnectFailed(this);
        return;
      case CONTACT_CHANNELS_ADDED:
        l.contactChannelsAdded(this);
        return;
      case CONTACT_CHANNELS_REMOVED:
        l.contactChannelsRemoved(this);
        return;
      case CONTACT_IMPL_ID_CHANGED:
        l.contactImplIdChanged(this);
        return;
      case CONTACT_SESSION_CHANGED:
        l.contactSessionChanged(this);
        return;
      }
    }
    super.dispatchEvent(listener, evtMap);
  }

  /**
   * hook that marks the end of the event dispatch within the thread.
   *
   * @param evtMap the event list that is making this dispatch
   */
  protected final void dispatchDone(EventListenerMap evtMap) {
    // once the contact is no longer active, drop all of its listeners
    if (!Contact.isActive(state)) {
      // The test uses the state captured when this event was built, not the contact's current
      // state. Listeners are removed after the final event has been dispatched, so they still
      // receive it.
      evtMap.removeAll(getContact());
    }
  }

  //------------------------------------------------------
  // Object API
  //------------------------------------------------------

  /**
   * the parameter string of this event.
   *
   * This method is useful for event-logging and for debugging.
   *
   * @return  A string identifying the event and its attributes.
   */
  public String paramString() {
    // 128 is only the initial capacity; the buffer grows for longer output.
    StringBuffer buf = new StringBuffer(128);
    buf.append(getIDString());
    if (state != null)
      buf.append(",state=").append(state);
    if (channels != null) {
      buf.append(",channels=[");
      // Commas go between elements only, for example two channels print as "[a,b]".
      boolean first = true;
      for (int i = 0; i < channels.length; ++i) {
        if (!first) {
          buf.append(',');
        } else {
          first = false;
        }
        buf.append(channels[i]);
      }
      buf.append(']');
    }
    if (resource != null)
      buf.append(",resource=").append(resource);
    if (task != null)
      buf.append(",task=").append(task);
    // A zero reason is treated as absent and left out.
    if (reason != 0)
      buf.append(",reason=").append(reasonToString(reason));
    if (e != null)
      buf.append(",exception=").append(e);
    if (state instanceof Contact.Terminated)
      buf.append(",isRemote=").append(isRemote);
    // These six values are always printed; null references appear as "null".
    buf.append(",contactImplId=").append(contactImplId);
    buf.append(",lastContactImplId=").append(lastContactImplId);
    buf.append(",session=").append(session);
    buf.append(",lastSession=").append(lastSession);
    buf.append(",contactSeqNum=").append(contactSequenceNumber);
    buf.append(",lastContactSeqNum=").append(lastContactSequenceNumber);
    return buf.toString();
  }
}
