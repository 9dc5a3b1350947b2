package com.cisco.contact;

import com.cisco.app.Application;
import com.cisco.app.ApplicationBridge;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.channel.ChannelBridge;
import com.cisco.channel.Group;
import com.cisco.event.EventListener;
import com.cisco.manager.Manager;
import com.cisco.services.Services;
import com.cisco.session.SessionBridge;
import com.cisco.util.Filter;
import com.cisco.util.FilterIterator;

import java.util.Iterator;

/**
 * The manager over all of the contacts in-being within a system.
 * <p/>
 * <p>Listeners may be added to the manager, and the set of contacts
 * which are presently active may be acquired.
 */
@SuppressWarnings({"SameReturnValue", "UnusedReturnValue", "UnusedDeclaration"})
public abstract class ContactManager extends Manager {

  /**
   * set the manager.
   *
   * @param mgr the contact manager
   * @return the bridge
   * @throws SecurityException if the manager may not be set
   */
  protected static final ContactBridge setManager(ContactManager mgr) throws SecurityException {
    // Contact.setManager may throw SecurityException. In that case no bridge is created and the
    // exception reaches the caller.
    Contact.setManager(mgr);
    return new ContactBridge();
  }

  /**
   * clear the manager reference held by Contact.
   */
  @Override
  protected void destroy() {
    // The reference held by Contact is cleared before the base class teardown runs. After destroy,
    // Contact no longer points at this manager.
    Contact.setManager2Null();
    super.destroy();
  }

  /**
   * get the services that this manager is part of.
   *
   * @return the services
   */
  public abstract Services getServices();

  /**
   * get the bridge allowing friend access within the com.cisco.contact package.
   *
   * @return the contact bridge
   */
  public abstract ContactBridge getContactBridge();

  /**
   * set the channel bridge to be used by the contact manager.
   *
   * @param bridge the channel bridge
   */
  public abstract void setChannelBridge(ChannelBridge bridge);

  /**
   * set the session bridge to be used by the contact manager.
   *
   * @param bridge the bridge
   */
  public abstract void setSessionBridge(SessionBridge bridge);

  /**
   * set the application bridge to be used by the contact manager.
   *
   * @param bridge the application bridge
   */
  public abstract void setApplicationBridge(ApplicationBridge bridge);

  /**
   * add a listener to the manager.
   *
   * @param listener the listener
   * @param eventId  the event class to listen to
   */
  public abstract void addListener(EventListener listener, Class eventId);

  /**
   * add a listener restricted to a contact.
   *
   * @param listener the listener
   * @param eventId  the event class to listen to
   * @param contact  the contact to filter onto
   */
  public abstract void addListener(EventListener listener, Class eventId,
                                   Contact contact);

  /**
   * remove a listener that is attached to this manager.
   *
   * @param listener the listener
   * @param eventId  the event class listened to
   * @return if the listener was removed
   */
  public abstract boolean removeListener(EventListener listener, Class eventId);

  /**
   * remove a listener that is attached to only a contact.
   *
   * @param listener the listener
   * @param eventId  the event class listened to
   * @param contact  the contact that is being filtered onto
   * @return if the listener was removed
   */
  public abstract boolean removeListener(EventListener listener, Class eventId,
                                         Contact contact);

  /**
   * define a contact stub for an application.
   *
   * @param contact  the contact
   * @param type     the contact type
   * @param implId   the implementation identification for the contact
   * @param stub     the application defining the stub
   * @param options  the options to use for the contact
   * @return the defined stub
   */
  public abstract ContactStub defineStub(Contact contact, String type, Object implId,
                                         Application stub, long options);

  /**
   * define a contact stub for an application task.
   *
   * @param contact  the contact
   * @param type     the contact type
   * @param implId   the implementation identification for the contact
   * @param task     the task defining the stub
   * @param options  the options to use for the contact
   * @return the defined stub
   */
  public abstract ContactStub defineStub(Contact contact, String type, Object implId,
                                         ApplicationTask task, long options);

  /**
   * create a contact, on the initiating endpoint.
   *
   * @param controlGroup the control group
   * @param groups       the groups in the set
   * @param options      the options
   * @return the newly initiated contact.
   * @throws InterruptedException     if the thread was interrupted
   * @throws ApplicationException     if an application exception was generated
   */
  public abstract Contact createContact(ContactControlGroup controlGroup,
                                        Group[] groups, long options)
      throws InterruptedException, ApplicationException;

  /**
   * get all contacts currently in-being within this manager.
   *
   * @return an iterator over all contacts that are presently active within the system.
   */
  public abstract Iterator getContacts();

  /**
   * get all contacts currently in-being within this manager of a class.
   *
   * @param type the class of the contact to filter on
   * @return an iterator over the matching contacts.
   */
  @SuppressWarnings({"AnonymousInnerClass"})
  public Iterator getContacts(final Class type) {
    // Matching uses isInstance, so subclasses of type also match. type must not be null, because
    // the filter dereferences it for each contact.
    return new FilterIterator(getContacts(),
                              new Filter() {
                                public Object filter(Object object) {
                                  // Returning INVALID_OBJECT, not the element, drops the contact
                                  // from the iteration.
                                  return type.isInstance(object) ? object : INVALID_OBJECT;
                                }
                              });
  }

  /**
   * get all contacts currently in-being within this manager of a type.
   *
   * @param type the type of the contact to filter on, may be null
   * @return an iterator over the matching contacts.
   */
  @SuppressWarnings({"AnonymousInnerClass"})
  public Iterator getContacts(final String type) {
    // Unlike the Class overload, a null type is allowed here and selects contacts whose type is
    // also null.
    return new FilterIterator(getContacts(),
                              new Filter() {
                                public Object filter(Object object) {
                                  // The cast assumes getContacts() yields only Contact objects;
                                  // anything else throws ClassCastException.
                                  String otype = ((Contact)object).getType();
                                  if (type == null) {
                                    return (otype == null) ? object : INVALID_OBJECT;
                                  } else {
                                    // Comparison is exact and case-sensitive; a contact with a
                                    // null type never matches a non-null type.
                                    return type.equals(otype) ? object : INVALID_OBJECT;
                                  }
                                }
                              });
  }

  /**
   * get a contact currently in-being within this manager.
   *
   * @param cid the contact identification to find
   * @return the contact or null if not existant
   */
  public abstract Contact getContact(int cid);

  /**
   * get a contact currently in-being within this manager.
   *
   * @param type the type of the contact
   * @param spec the spec of the contact
   * @return the contact or null if not existant
   */
  public abstract Contact getContact(String type, Object spec);

  /**
   * add a contact initializer to this endpoint.
   *
   * @param init the initializer
   */
  public abstract void addInitializer(ContactInitializer init);

  /**
   * remove a contact initializer from this endpoint.
   *
   * @param init the initializer
   * @return if the initializer was removed
   */
  public abstract boolean removeInitializer(ContactInitializer init);

  /**
   * add a contact loader to this endpoint.
   *
   * @param type the type of the contact
   * @param loader the loader
   */
  public abstract void addLoader(String type, ContactLoader loader);

  /**
   * remove a contact loader from this endpoint.
   *
   * @param loader the loader
   * @return if the loader was removed
   */
  public abstract boolean removeLoader(ContactLoader loader);
}
