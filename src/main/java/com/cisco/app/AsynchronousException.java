package com.cisco.app;

import com.cisco.call.CallContact;
import com.cisco.contact.Contact;
import com.cisco.contact.IllegalContactStateException;
import com.cisco.session.IllegalSessionStateException;
import com.cisco.session.Session;
import com.cisco.wfapi.WFNonDisplayableException;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * Defines an application asynchronous exceptional case. This
 * exception may be "injected" by any participant external to Cisco
 * Workflow Framework being used by the application. The application task
 * execution may or may not be interrupted depending on whether the
 * application has declared an exception handler sometime during the
 * lifetime of the application task in progress.
 */
public class AsynchronousException
extends ApplicationException
  implements WFNonDisplayableException
{
  /**
   * The contact is added to the session looked up by id when inject() runs.
   */
  private final Contact contact;
  private final String id;
  /**
   * Set by acknowledge() and read by inject(), both under this exception's monitor.
   */
  private boolean acknowledged = false;
  /**
   * Values the handler's Workflow Script reads; every access goes through a synchronized method of
   * this exception.
   */
  private final Hashtable values = new Hashtable();
  /**
   * Constructor. An asynchronous exception contains the application
   * <code>{session, trigger}</code> identifier.
   *
   * @param      message the message string.
   * @param      contact the contact that the application
   *             is currently handling.
   * @param      id the application {session, trigger} identifier.
   * @exception  NullPointerException on receiving null contact or
   *             identifier.
   */
  public AsynchronousException(
    String message,
    Contact contact,
    String id
  )
  {
    super(message);
    // Contact is checked before id, so a call with both null reports the contact.
    if (contact == null) {
      throw new NullPointerException("invalid null contact");
    } else if (id == null) {
      throw new NullPointerException("invalid null identifier");
    }
    this.contact = contact;
    this.id = id;
  }

  /*
   * Notifies waiting thread that the asynchronous exception has been
   * acknowledged.
   */
  public synchronized void acknowledge() {
    // The flag is set before notifyAll() so a thread woken in inject() finds it true.
    acknowledged = true;
    notifyAll();
  }

  /**
   * Injects the asynchronous exception to CRS and wait for the acknowledgement.
   *
   * @param      timeout the waiting time in milliseconds
   *             for application acknowledgement; 0 for no timeout
   * @return     true if it has been acknowledged by the application;
   *             false, otherwise
   * @exception  IllegalContactStateException on receiving a contact
   *             that is not in valid state.
   * @exception  IllegalArgumentException on receiving a negative
   *             timeout value.
   */
  public synchronized boolean inject(
    long timeout
  ) throws IllegalContactStateException
  {
    // Checked before the session lookup, so a negative timeout fails even when no session exists.
    if (timeout < 0) {
      throw new IllegalArgumentException("invalid timeout: " + timeout);
    }

    /*
     * Add the contact to session so that the current application task
     * can be found.
     */
    Session session = Session.getSession(id, false);
    // No session means no task to reach, so this counts as not acknowledged.
    if (session == null) {
      return false;
    }
    try {
      session.addContact(contact);
    } catch (IllegalSessionStateException e) {
      return false;
    }

    /*
     * Get the voice contact, only if there is one we can get the
     * application task context.
     */
    CallContact call = null;
    // Only the first CallContact found is used; its task is the one that gets the exception.
    Iterator i = session.getContacts();
    while (i.hasNext()) {
      Object o = i.next();
      if (o instanceof CallContact) {
        call = (CallContact) o;
        break;
      }
    }
    if (call == null) {
      return false;
    }

    /*
     * Get the context of the application task bound to the voice contact.
     */
    ApplicationTask task = call.getTask();
    if (task == null) {
      return false;
    }

    /*
     * Inject the asynchronous exception.
     */
    while (true) {
      // An interrupted delivery is retried until it succeeds or the task reports itself inactive.
      try {
        task.inject(this);
        break;
      } catch (ApplicationTaskInactiveException e) {
        return false;
      } catch (InterruptedException e) {
        continue;
      }
    }

    /*
     * Wait for acknowledgement.
     */
    long stopTime = System.currentTimeMillis() + timeout;
    // wait() releases this monitor, which lets acknowledge() run while inject() holds the lock.
    while (!acknowledged) {
      if (timeout > 0) {
        // Remaining time is recomputed on each pass; at t=5800 it leaves 200 ms, so an interrupted
        // wait does not extend the total.
        timeout = stopTime - System.currentTimeMillis();
        if (timeout <= 0) {
          return false;
        }
      }
      try {
        // Returns after the first wakeup, whether notified or timed out; only an
        // InterruptedException loops back.
        wait(timeout);
        return acknowledged;
      } catch (InterruptedException e) {
        continue;
      }
    }
    // Reached when acknowledge() ran before the wait loop was entered.
    return true;
  }

  /**
   * Returns the value to which the specified name is mapped.
   *
   * @param      name the name used by the Workflow Script to retrieve a value.
   * @return     the value to which the specified name is mapped,
   *             or <code>null</code> if this map contains no mapping for
   *             the name.
   */
  @Override
  public synchronized Object get(
    String name
  )
  {
    return values.get(name);
  }

  /**
   * Sets the specified name and value into the exception. The application
   * may use this method to store some values which may be retrieved in the
   * application handler by the Workflow Script which is triggered through the
   * associated application task.
   *
   * @param      name the name used by the Workflow Script to retrieve a value.
   * @param      value the value of the exception referenced by the key.
   * @return     the previous value associated with the specified name,
   *             or <code>null</code> if the name is not mapped to
   *             a value.
   */
  @Override
  public synchronized Object put(
    String name,
    Object value
  )
  {
    return values.put(name, value);
  }

  /**
   * Removes the mapping for this name from this exception
   * if present.
   *
   * @param      name the name used by the Workflow Script to retrieve a value.
   * @return     the previous value associated with name,
   *             or <code>null</code> if there was no mapping for name.
   * @see        java.util.Map#remove(Object)
   */
  @Override
  public synchronized Object remove(
    String name
  )
  {
    return values.remove(name);
  }

  /**
   * Test whether a specific name exists in the exception.
   *
   * @see        java.util.Map#containsKey(Object)
   */
  @Override
  public synchronized boolean containsKey(
    String name
  )
  {
    return values.containsKey(name);
  }

  /**
   * Test to see if the exception is empty. The exception is
   * empty if no mapping value has been added to the exception.
   *
   * @return   <code>true</code> if the exception has no mapping value,
   *           <code>false</code> otherwise.
   * @see      java.util.Map#isEmpty()
   */
  public synchronized boolean isEmpty() {
    return values.isEmpty();
  }
}
