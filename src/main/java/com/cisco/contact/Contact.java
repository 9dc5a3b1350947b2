package com.cisco.contact;

import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.MissingChannelException;
import com.cisco.event.EventListener;
import com.cisco.services.Services;
import com.cisco.session.Session;
import com.cisco.user.User;

import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * A contact represents a communication that the application handles.
 */
public abstract class Contact
{
    /**
     * State qualifier for initiated state.
     */
    public static final Initiated INITIATED = new InitiatedImpl();
    /**
     * Initiated, received and accepted carry no data, so the shared instances INITIATED, RECEIVED
     * and ACCEPTED serve every contact. The final-state classes below carry data and are created
     * per transition.
     */
    public static class InitiatedImpl implements Initiated {
        public String getName() { return "CONTACT_INITIATED"; }
        public String toString() { return getName(); }
    }

    /**
     * State qualifier for received state.
     */
    public static final Received RECEIVED = new ReceivedImpl();
    public static class ReceivedImpl implements Received {
        public String getName() { return "CONTACT_RECEIVED"; }
        public String toString() { return getName(); }
    }

    /**
     * State qualifier for accepted state.
     */
    public static final Accepted ACCEPTED = new AcceptedImpl();
    public static class AcceptedImpl implements Accepted {
        public String getName() { return "CONTACT_ACCEPTED"; }
        public String toString() { return getName(); }
    }

    /**
     * State qualifier for terminated state.
     */
    public static class TerminatedImpl implements Terminated {
        private boolean isRemote = false;
        /**
         * Kept as given; terminate() in this class always passes false.
         */
        public TerminatedImpl(boolean isRemote) {
            this.isRemote = isRemote;
        }
        public String getName() { return "CONTACT_TERMINATED"; }
        public boolean isRemote() { return isRemote; }
        public String toString() { return getName()+",isRemote="+isRemote; }
    }

    /**
     * State qualifier for rejected state.
     */
    public static class RejectedImpl implements Rejected {
        private int       reason = Reason.NONE;
        private Throwable exception = null;
        /**
         * The reason code is stored as given, with no range check against Reason.
         */
        public RejectedImpl(int reason) {
            this.reason = reason;
            this.exception = null;
        }
        /**
         * A rejection built from an exception always reports UNCAUGHT_EXCEPTION, even when the
         * exception is null.
         */
        public RejectedImpl(Throwable exception) {
            this.reason = Reason.UNCAUGHT_EXCEPTION;
            this.exception = exception;
        }
        public String getName() { return "CONTACT_REJECTED"; }
        public int getReason() { return reason; }
        public Throwable getException() { return exception; }
        public String toString() { return getName()+",reason="+reason+",exception="+exception; }
    }

    /**
     * State qualifier for aborted state.
     */
    public static class AbortedImpl implements Aborted {
        private int       reason = Reason.NONE;
        private Throwable exception = null;
        public AbortedImpl(int reason) {
            this.reason = reason;
            this.exception = null;
        }
        /**
         * Same for aborts: the code is fixed to UNCAUGHT_EXCEPTION and the exception is kept as
         * given, null included.
         */
        public AbortedImpl(Throwable exception) {
            this.reason = Reason.UNCAUGHT_EXCEPTION;
            this.exception = exception;
        }
        public String getName() { return "CONTACT_ABORTED"; }
        public int getReason() { return reason; }
        public Throwable getException() { return exception; }
        public String toString() { return getName()+",reason="+reason+",exception="+exception; }
    }

    /**
     * State qualifier for connected state.
     */
    public static class ConnectedImpl implements Connected {
        private User resource = null;
        public ConnectedImpl(User resource) {
            this.resource = resource;
        }
        public String getName() { return "CONTACT_CONNECTED"; }
        public User getResource() { return resource; }
        public String toString() { return getName()+",resource="+resource; }
    }

        /**
         * Standard contact reporting properties.
         *
         * @see Contact#getReportingProperty
         */
        public static final class Reporting {
            public static final int REPORT_IN_RTR_SUMMARY = 1;
            /**
             * Returns null for any value other than REPORT_IN_RTR_SUMMARY. fromString returns -1
             * for unknown text and for null, since the literal is the receiver of equals.
             */
            public static final String toString(int property) {
                switch (property) {
                case REPORT_IN_RTR_SUMMARY: return "REPORT_IN_RTR_SUMMARY";
                default                   : return null;
                }
            }
            public static final int fromString(String reason) {
                if      ("REPORT_IN_RTR_SUMMARY".equals(reason)) return REPORT_IN_RTR_SUMMARY;
                return -1;
            }
        }

        /***
         * Connect Criteria for the Contact
         */
        public static class Connect {
        	/**
        	 * Codes start at 1. toString gives null and fromString gives -1 for anything else, so
        	 * 0 is never a valid criterion.
        	 */
        	public static final int OFFERING = 1;
        	public static final int ACKNOWLEDGED = 2;
        	public static final String toString(int criteria) {
                switch (criteria) {
                case OFFERING: return "OFFERING";
                case ACKNOWLEDGED: return "ACKNOWLEDGED";
                default           : return null;
                }
            }
        	public static final int fromString(String criteria) {
                if ("OFFERING".equals(criteria)) return OFFERING;
        		if ("ACKNOWLEDGED".equals(criteria)) return ACKNOWLEDGED;
                return -1;
            }
        }

    /**
     * Contact state qualifier.
     */
    public static interface State {

        /**
         * The name of the contact state.
         */
        public String getName();
    }

    /**
     * Marker for final (inactive) contact states.
     */
    private static interface Final extends State { }

    /**
     * Initiated contact state.
     */
    public static interface Initiated extends State { }

    /**
     * Received contact state.
     */
    public static interface Received extends State { }

    /**
     * Accepted contact state.
     */
    public static interface Accepted extends State { }

    /**
     * Terminated contact state.
     */
    public static interface Terminated extends Final {
        public boolean isRemote();
    }

    /**
     * Rejected contact state.
     */
    public static interface Rejected extends Final {
        public int getReason();
        public Throwable getException();
    }

    /**
     * Aborted contact state.
     */
    public static interface Aborted extends Final {
        public int getReason();
        public Throwable getException();
    }

    /**
     * Connected contact state.
     */
    public static interface Connected extends Final {
        /**
         * Connected extends the Final marker, so a connected contact is reported inactive by
         * isActive().
         */
        public User getResource();
    }

    public static final class Reason {
        /**
         * FIRST_REASON_CODE and NONE share 0, and the codes run without gaps to LAST_REASON_CODE.
         * A loop from FIRST to LAST visits all 24 values.
         */
        public static final int FIRST_REASON_CODE                 = 0;
        public static final int NONE                              = 0;
        public static final int CHANNELS_BUSY                     = 1;
        public static final int NO_ROUTE                          = 2;
        public static final int RESOURCE_OUT_OF_SERVICE           = 3;
        public static final int RESOURCE_BUSY                     = 4;
        public static final int RESOURCE_NOT_ACKNOWLEDGING        = 5;
        public static final int RESOURCE_INVALID                  = 6;
        public static final int UNKNOWN                           = 7;
        public static final int UNCAUGHT_EXCEPTION                = 8;
        public static final int CONTACT_NOT_OFFERED               = 9;
        public static final int RESOURCE_FORWARDING               = 10;
        public static final int RESOURCE_DISCONNECT               = 11;
        public static final int NO_TRIGGER                        = 12;
        public static final int TRIGGER_TIMEOUT                   = 13;
        public static final int TRIGGER_FAIL                      = 14;
        public static final int TRIGGER_MAX_SESSION               = 15;
        public static final int SETUP_TIMEOUT                     = 16;
        public static final int SETUP_FAIL                        = 17;
        public static final int REMOTE_TIMEOUT                    = 18;
        public static final int CHANNELS_NOT_READY                = 19;
        public static final int NO_CHANNEL_LICENSE                = 20;
        public static final int SOFTWARE_ERROR                    = 21;
        public static final int INTERRUPTED                       = 22;
        public static final int RESOURCE_NETWORK_CONGESTION       = 23;

        /**
         * Must equal the highest code. A new code also needs an entry in toString, fromString and
         * getDisplayString.
         */
        public static final int LAST_REASON_CODE                  = 23; 
      
        public static final String toString(int reason) {
            switch (reason) {
            case NONE                   : return "NONE";
            case CHANNELS_BUSY          : return "CHANNELS_BUSY";
            case NO_ROUTE               : return "NO_ROUTE";
            case RESOURCE_OUT_OF_SERVICE: return "RESOURCE_OUT_OF_SERVICE";
            case RESOURCE_BUSY          : return "RESOURCE_BUSY";
            case RESOURCE_NOT_ACKNOWLEDGING: return "RESOURCE_NOT_ACKNOWLEDGING";
            case RESOURCE_INVALID       : return "RESOURCE_INVALID";
            case UNKNOWN                : return "UNKNOWN";
            case UNCAUGHT_EXCEPTION     : return "UNCAUGHT_EXCEPTION";
            case CONTACT_NOT_OFFERED    : return "CONTACT_NOT_OFFERED";
            case RESOURCE_FORWARDING    : return "RESOURCE_FORWARDING";
            case RESOURCE_DISCONNECT    : return "RESOURCE_DISCONNECT";
            case NO_TRIGGER             : return "NO_TRIGGER";
            case TRIGGER_TIMEOUT        : return "TRIGGER_TIMEOUT";
            case TRIGGER_FAIL           : return "TRIGGER_FAIL";
            case TRIGGER_MAX_SESSION    : return "TRIGGER_MAX_SESSION";
            case SETUP_TIMEOUT          : return "SETUP_TIMEOUT";
            case SETUP_FAIL             : return "SETUP_FAIL";
            case REMOTE_TIMEOUT         : return "REMOTE_TIMEOUT";
            case CHANNELS_NOT_READY     : return "CHANNELS_NOT_READY";
            case NO_CHANNEL_LICENSE     : return "NO_CHANNEL_LICENSE";
            case SOFTWARE_ERROR         : return "SOFTWARE_ERROR";
            case INTERRUPTED            : return "INTERRUPTED";
            case RESOURCE_NETWORK_CONGESTION : return "RESOURCE_NETWORK_CONGESTION";
            // Unknown codes, including the -1 from fromString, map to null.
            default                     : return null;
            }
        }
        public static final int fromString(String reason) {
            if ("NONE"                 .equals(reason)) return NONE;
            if ("CHANNELS_BUSY".        equals(reason)) return CHANNELS_BUSY;
            if ("NO_ROUTE".             equals(reason)) return NO_ROUTE;
            if ("RESOURCE_OUT_OF_SERVICE".equals(reason)) return RESOURCE_OUT_OF_SERVICE;
            if ("RESOURCE_BUSY".        equals(reason)) return RESOURCE_BUSY;
            if ("RESOURCE_NOT_ACKNOWLEDGING".equals(reason)) return RESOURCE_NOT_ACKNOWLEDGING;
            if ("RESOURCE_INVALID".     equals(reason)) return RESOURCE_INVALID;
            if ("UNKNOWN".              equals(reason)) return UNKNOWN;
            if ("UNCAUGHT_EXCEPTION".   equals(reason)) return UNCAUGHT_EXCEPTION;
            if ("CONTACT_NOT_OFFERED".  equals(reason)) return CONTACT_NOT_OFFERED;
            if ("RESOURCE_FORWARDING".  equals(reason)) return RESOURCE_FORWARDING;
            if ("RESOURCE_DISCONNECT".  equals(reason)) return RESOURCE_DISCONNECT;
            if ("NO_TRIGGER".           equals(reason)) return NO_TRIGGER;
            if ("TRIGGER_TIMEOUT".      equals(reason)) return TRIGGER_TIMEOUT;
            if ("TRIGGER_FAIL".         equals(reason)) return TRIGGER_FAIL;
            if ("TRIGGER_MAX_SESSION".  equals(reason)) return TRIGGER_MAX_SESSION;
            if ("SETUP_TIMEOUT".        equals(reason)) return SETUP_TIMEOUT;
            if ("SETUP_FAIL".           equals(reason)) return SETUP_FAIL;
            if ("REMOTE_TIMEOUT".       equals(reason)) return REMOTE_TIMEOUT;
            if ("CHANNELS_NOT_READY".   equals(reason)) return CHANNELS_NOT_READY;
            if ("NO_CHANNEL_LICENSE".   equals(reason)) return NO_CHANNEL_LICENSE;
            if ("SOFTWARE_ERROR".       equals(reason)) return SOFTWARE_ERROR;
            if ("INTERRUPTED".          equals(reason)) return INTERRUPTED; 
            if ("RESOURCE_NETWORK_CONGESTION".equals(reason)) return RESOURCE_NETWORK_CONGESTION; 

          
            // -1 lies outside 0..LAST_REASON_CODE, so it cannot be mistaken for a real code. Null
            // text also ends here.
            return -1;
        }
        public static final String getDisplayString(int reason, Locale locale) { 
        	// The bundle is looked up before the switch, so a missing bundle throws
        	// MissingResourceException even for codes that would yield null. A missing key throws
        	// the same.
        	ResourceBundle resource = ResourceBundle.getBundle("com.cisco.contact.ContactRB", locale); 
            switch (reason) {
            case NONE                   : return resource.getString("NONE");
            case CHANNELS_BUSY          : return resource.getString("CHANNELS_BUSY");
            case NO_ROUTE               : return resource.getString("NO_ROUTE");
            case RESOURCE_OUT_OF_SERVICE: return resource.getString("RESOURCE_OUT_OF_SERVICE");
            case RESOURCE_BUSY          : return resource.getString("RESOURCE_BUSY");
            case RESOURCE_NOT_ACKNOWLEDGING: return resource.getString("RESOURCE_NOT_ACKNOWLEDGING");
            case RESOURCE_INVALID       : return resource.getString("RESOURCE_INVALID");
            case UNKNOWN                : return resource.getString("UNKNOWN");
            case UNCAUGHT_EXCEPTION     : return resource.getString("UNCAUGHT_EXCEPTION");
            case CONTACT_NOT_OFFERED    : return resource.getString("CONTACT_NOT_OFFERED");
            case RESOURCE_FORWARDING    : return resource.getString("RESOURCE_FORWARDING");
            case RESOURCE_DISCONNECT    : return resource.getString("RESOURCE_DISCONNECT");
            case NO_TRIGGER             : return resource.getString("NO_TRIGGER");
            case TRIGGER_TIMEOUT        : return resource.getString("TRIGGER_TIMEOUT");
            case TRIGGER_FAIL           : return resource.getString("TRIGGER_FAIL");
            case TRIGGER_MAX_SESSION    : return resource.getString("TRIGGER_MAX_SESSION");
            case SETUP_TIMEOUT          : return resource.getString("SETUP_TIMEOUT");
            case SETUP_FAIL             : return resource.getString("SETUP_FAIL");
            case REMOTE_TIMEOUT         : return resource.getString("REMOTE_TIMEOUT");
            case CHANNELS_NOT_READY     : return resource.getString("CHANNELS_NOT_READY");
            case NO_CHANNEL_LICENSE     : return resource.getString("NO_CHANNEL_LICENSE");
            case SOFTWARE_ERROR         : return resource.getString("SOFTWARE_ERROR");
            case INTERRUPTED            : return resource.getString("INTERRUPTED"); 
            case RESOURCE_NETWORK_CONGESTION : return resource.getString("RESOURCE_NETWORK_CONGESTION");
            default                     : return null;
            }
        }
    } // end of inner class Reason

    /**
     * Shared by all contacts. It is set once through setManager and cleared only by
     * setManager2Null.
     */
    private static ContactManager manager = null;
    
    /**
     * Set the contact manager for contact life cycle events.
     * This method may only be invoked once.
     *
     * @param manager      contact manager
     * 
     * @throws SecurityException contact manager already defined
     */
    static final void setManager(ContactManager manager) throws SecurityException {
        // A second definition is refused, not overwritten; call setManager2Null first to replace
        // the manager.
        if (Contact.manager != null) {
            throw new SecurityException("contact manager is already defined");
        }
        Contact.manager = manager;
    }

    /**
     * Get the contact manager.
     *
     * @return contact manager
     *
     * @throws IllegalStateException contact manager is not initialized
     */
    static final ContactManager getManager() {
        // Every static service and every constructor goes through here, so no contact can be built
        // before a manager is set.
        if (manager == null) {
            throw new IllegalStateException("contact manager is not initialized");
        }
        return manager;    
    }
    
    /**
     * Clear the contact manager so that it can be defined again.
     */
    static final void setManager2Null() {
    	// After this, getManager throws until setManager runs again. Contacts already built keep
    	// the stubs they were given.
    	manager = null;    		
    }
    
    // Auxiliary contact services.
    /**
     * Determines if contact state qualifier is in an active state.
     *
     * @param state contact state qualifier (null is treated as an inactive state)
     *
     * @return true if contact is active | false otherwise
     */
    public static final boolean isActive(State state) {
        // Null counts as inactive, so callers need not check for it.
        if (state == null) {
            return false;
        }
        // Any state under the private Final marker is inactive: terminated, rejected, aborted and
        // also connected. A new final state must extend Final to be treated so.
        return !(state instanceof Final);
    }
    
    /**
     * Get the application services object.
     */
    protected static final Services getServices() {
        return getManager().getServices();
    }

    /**
     * Add an event listener.
     *
     * @param l      contact event listener (can't be null)
     * @param clazz  event class (can't be null)
     */
    protected static final void addListener(EventListener l, Class clazz) {
        getManager().addListener(l, clazz);
    }

    /**
     * Add an event listener.
     *
     * @param l       contact event listener (can't be null)
     * @param clazz   event class (can't be null)
     * @param contact target for which events may be posted (null == all contacts)
     */
    protected static final void addListener(EventListener l, Class clazz, Contact contact) {
    	getManager().addListener(l, clazz, contact);   
    }

    /**
     * Remove an event listener.
     *
     * @param l      contact event listener (can't be null)
     * @param clazz  event class (can't be null)
     *
     * @return true if the listener was removed
     */
    protected static final boolean removeListener(EventListener l, Class clazz) {
        return getManager().removeListener(l, clazz);
    }

    /**
     * Remove an event listener.
     *
     * @param l       contact event listener (can't be null)
     * @param clazz   event class (can't be null)
     * @param contact target for which events may be posted (null == all contacts)
     *
     * @return true if the listener was removed
     */
    protected static final boolean removeListener(EventListener l, Class clazz, Contact contact) {
        return getManager().removeListener(l, clazz, contact);
    }

    /**
     * Get all active contacts.  Returns an iterator of {@link Contact} objects.
     */
    public static final Iterator getContacts() {
        return getManager().getContacts();
    }

    /**
     * <p>Get active contacts by class.</p>
     *
     * @param clazz class type of contact
     * @see #getContacts(java.lang.String)
     */
    public static final Iterator getContacts(Class clazz) {
        return getManager().getContacts(clazz);
    }

    /**
     * <p>Get active contacts by type. Returns an iterator of {@link Contact}
     * objects mapped to this type.</p>
     *
     * @param type
     */
    public static final Iterator getContacts(String type) {
        return getManager().getContacts(type);
    }

    /*
     * Get contact associated to id.
     */
    public static final Contact getContact(int id) {
        return getManager().getContact(id);
    }

    /**
     * Get contact associated to the specified type/implId.
     */
    public static final Contact getContact(String type, Object implId) {
        return getManager().getContact(type, implId);
    }

    /**
     * Add/remove the contact initializer.
     */
    public static final void addInitializer(ContactInitializer initializer) {
        getManager().addInitializer(initializer);
    }
    public static final boolean removeInitializer(ContactInitializer initializer) {
        return getManager().removeInitializer(initializer);
    }

    /**
     * Add the contact class loader for a contact type.
     */
    public static final void addLoader(String type, ContactLoader loader) {
        if (type == null) {
            // The type is checked here before reaching the manager; the loader is passed on
            // unchecked.
            throw new NullPointerException("invalid null type");
        }
        getManager().addLoader(type, loader);
    }

    /**
     * Remove the contact class loader.
     */
    public static final boolean removeLoader(ContactLoader loader) {
        return getManager().removeLoader(loader);
    }

    /**
     * Add a contact listener to all contacts.
     *
     * <p>Listener receives notification events for all contacts.</p>
     *
     * @param l contact listener
     *
     * @see #addContactListener(com.cisco.contact.ContactListener)
     */
    public static final void addAllContactListener(ContactListener l) {
        addListener(l, ContactEvent.class);
    }

    /**
     * Remove an all contact listener from all contacts.
     *
     * @param l contact listener (can't be null)
     *
     * @return true if the listener was removed
     */
    public static final boolean removeAllContactListener(ContactListener l) {
        return removeListener(l, ContactEvent.class);
    }

    ContactStub stub = null;

    /**
     * Contact constructor.
     */
    protected Contact() {
        // Always throws. A subclass constructor without an explicit super(type, ...) call lands
        // here and fails at run time.
        throw new IllegalStateException("invalid constructor called");
    }

    /**
     * Contact constructor.
     *
     * @param type contact type qualifier (can't be null)
     *
     * @see #setImplId(java.lang.Object)
     */
    protected Contact(String type) {
        // The cast picks the Application overload; a bare null would match both the Application
        // and the ApplicationTask constructors and not compile. The creation time is taken at this
        // call.
        this(type, null, (Application)null, System.currentTimeMillis());
    }

    /**
     * Contact constructor.
     *
     * @param type   contact type qualifier (can't be null)
     * @param implId contact implementation identifier.  The implementation
     *               identifier (implid) uniquely identifies the contact within
     *               the application.
     *
     * @see #setImplId(java.lang.Object)
     */
    protected Contact(String type, Object implId) {
        // Same cast, for the same overload choice.
        this(type, implId, (Application)null, System.currentTimeMillis());
    }

    /**
     * Contact constructor.
     *
     * @param type        contact type qualifier (can't be null)
     * @param application the application to trigger
     *
     * @see #setImplId(java.lang.Object)
     */
    protected Contact(String type, Application application) {
        // Creation time is the moment of construction; use the constructor with a time to set it
        // otherwise.
        this(type, null, application, System.currentTimeMillis());
    }

    /**
     * Contact constructor.
     *
     * @param type        contact type qualifier (can't be null)
     * @param implId      contact implementation identifier.  The implementation
     *                    identifier (implid) uniquely identifies the contact
     *                    within the application.
     * @param application the application to trigger
     *
     * @see #setImplId(java.lang.Object)
     */
    protected Contact(String type, Object implId, Application application) {
        this(type, implId, application, System.currentTimeMillis());
    }

    /**
     * Contact constructor.
     *
     * @param type        contact type qualifier (can't be null)
     * @param implId      contact implementation identifier.  The implementation
     *                    identifier (implid) uniquely identifies the contact
     *                    within the application.
     * @param application the application to trigger
     * @param time        time in milliseconds
     *
     * @exception NullPointerException - invalid null type
     * 
     * @see #setImplId(java.lang.Object)
     */
    protected Contact(String type, Object implId, Application application, long time) {
        if (type == null) {
            throw new NullPointerException("invalid null type");
        }
        // The manager receives this before any subclass constructor body has run, so subclass
        // fields still hold their defaults when defineStub sees the contact.
        stub = getManager().defineStub(this, type, implId, application, time);
     }
    
    /**
     * Contact constructor for a contact associated to an application task.
     *
     * @param type    contact type qualifier (can't be null)
     * @param task    application task
     */
    protected Contact(String type, ApplicationTask task) {
        // The task type already fixes the overload, so null needs no cast here.
        this(type, null, task, System.currentTimeMillis());
    }

    /**
     * Contact constructor for a contact associated to an application task.
     *
     * @param type    contact type qualifier (can't be null)
     * @param implId  contact implementation identifier.  The implementation
     *                identifier (implid) uniquely identifies the contact within
     *                the application.
     * @param task    application task
     */
    protected Contact(String type, Object implId, ApplicationTask task) {
        this(type, implId, task, System.currentTimeMillis());
    }

    /**
     * Contact constructor for a contact associated to an application task.
     *
     * @param type    contact type qualifier (can't be null)
     * @param implId  contact implementation identifier.  The implementation
     *                identifier (implid) uniquely identifies the contact within
     *                the application.
     * @param task    application task
     * @param time    time in milliseconds
     *
     * @exception NullPointerException - invalid null type
     */
    protected Contact(String type, Object implId, ApplicationTask task, long time) {
        if (type == null) {
            throw new NullPointerException("invalid null type");
        }
        // Same as above: the stub is bound to the task here, and defineStub sees a contact whose
        // subclass fields are unset.
        stub = getManager().defineStub(this, type, implId, task, time);
    }

    // Contact services.
    /**
     * Associate a channel to the contact.
     *
     * @param channel  channel
     * @param listener channel event listener
     *
     * @throws ChannelExecutionException application task already closed
     * @throws MissingChannelException   missing channel on application task
     */
    protected final void addChannel(Channel channel, EventListener listener)
            throws ChannelExecutionException,
                   MissingChannelException
    {
        if (channel == null) {
            throw new NullPointerException("invalid null channel");
        }
        // The listener may be null; addChannel(Channel) passes null.
        stub.addChannel(channel, listener);
    }

    /**
     * Set the contact state.
     *
     * @param state contact state qualifier
     */
    protected final void setState(State state) {
        if (state == null) {
            throw new NullPointerException("invalid null state");
        }
        // The state is set as given. Callers wanting a subclass state go through createState
        // first, as terminate and abort do.
        stub.setState(state);
    }

    /**
     * Create a {@link State} object of this contact.
     *
     * @param state contact state qualifier
     */
    protected State createState(State state) {
        // Hook for subclasses to wrap or replace a state before it is set; the default returns it
        // unchanged.
        return state;
    }

    /**
     * Create a {@link ContactEvent} object of this contact.
     *
     * @param state contact state qualifier
     */
    protected ContactEvent createEvent(final State state) {
        return new ContactEvent(this, state);
    }

    /**
     * Create a {@link ContactEvent} object of this contact
     *
     * @param id                        state ID
     * @param reason                    reason
     * @param exception                 exception
     * @param task                      ApplicationTask obj
     * @param channels                  channels triggered by contact created
     * @param lastContactImplId         last contact implid 
     * @param lastSession               last session             
     * @param lastContactSequenceNumber seq number of last contact
     */
    protected ContactEvent createEvent(final int id,
                                       final int reason,
                                       final Throwable exception,
                                       ApplicationTask task,
                                       Channel[] channels,
                                       Object lastContactImplId,
                                       Session lastSession, 
                                       int lastContactSequenceNumber) {
        return new ContactEvent(this, id, reason, exception, task, channels, lastContactImplId, lastSession, lastContactSequenceNumber);                    
     }

    /**
     * Called to set the contact implementation identifier.
     *
     * @param implId contact implementation identifier
     */
    protected final void setImplId(Object implId) {
        stub.setImplId(implId);
    }

    /**
     * Called to terminate the set of channels associated to the contact.
     *
     * @param task    application task associated to contact generation
     */
    protected void terminate(ApplicationTask task) {
        // Already in a final state: nothing to terminate, and that state is kept.
        if (!isActive()) {
            return;
        }
        try {
            ContactControlChannel control = (ContactControlChannel)
                                             getChannel(ContactControlChannel.class);
            // With no control channel, only the state change in the finally block applies.
            if (control != null) {
                try {
                    // Waits up to 5000 ms for acceptance before terminating the control channel.
                    // An ApplicationException from either call is dropped so the finally block
                    // still runs.
                    control.accept(5000); // 5s
                    control.terminate();
                } catch (ApplicationException e) { }
            }
        } catch (ContactInactiveException e) {
        } finally {
            // Checked again so that a final state reached while the channel was being closed is
            // kept rather than overwritten.
            if (isActive()) {
                // False marks a local, not remote, termination.
                setState(createState(new TerminatedImpl(false)));
            }
        }
    }

    /**
     * Called to abort the set of channels associated to the contact.
     *
     * @param task   application task associated to contact generation
     * @param reason abort reason
     */
    protected void abort(ApplicationTask task, ApplicationException reason) {
        // Already in a final state: nothing to abort, and that state is kept.
        if (!isActive()) {
            return;
        }
        try {
            ContactControlChannel control = (ContactControlChannel)
                                             getChannel(ContactControlChannel.class);
            if (control != null) {
                try {
                    control.accept(5000); // 5s
                    control.terminate();
                } catch (ApplicationException e) { }
            }
        } catch (ContactInactiveException e) {
        } finally {
            if (isActive()) {
                // The exception goes through the Throwable constructor, so the aborted state
                // always reports UNCAUGHT_EXCEPTION and carries the exception, even a null one.
                setState(createState(new AbortedImpl(reason)));
            }
        }
    }

    /**
     * Check for deadlock on the given object.  Nothing is checked for a null
     * object.
     *
     * @param o        object to check
     * @param register register flag passed to the stub
     */
    protected final void checkForDeadlock(Object o, boolean register){
         // A null object means there is nothing to check, and the stub is not called.
         if(o !=null){
           stub.checkForDeadlock(o,register);
         }
    }

    // Contact services.
    /**
     * Get the contact identifier.
     *
     * @return contact identifier
     */
    public final int getId() {
        return stub.getId();
    }

    /**
     * Get the concrete class of this contact.
     * @return Class concrete class of this contact
     */
    public final Class getContactClass() {
        return stub.getContactClass();
    }
    
    /**
     * Get the contact type.
     */
    public final String getType() {
        return stub.getType();
    }

    /**
     * Get contact implementation identifier.
     *
     * @return current implementation identifier of contact
     */
    public final Object getImplId() {
        return stub.getImplId();
    }

    /**
     * Get current state of the contact.
     */
    public final State getState() {
        return stub.getState();
    }

    /**
     * Get the direction of the contact. Valid directions are inbound or
     * outbound.
     */
    public final boolean isInbound() {
        return stub.isInbound();
    }

    /**
     * Determines if contact is in an active state.
     *
     * @return true if contact is active | false otherwise
     */
    public final boolean isActive() {
        return isActive(getState());
    }

    /**
     * Get the creation timestamp of the contact.
     */
    public final long getTime() {
        return stub.getTime();
    }

    /**
     * Get the application associated to the contact.
     */
    public final Application getApplication() {
        return stub.getApplication();
    }

    /**
     * Get the task associated to the contact.
     */
    public final ApplicationTask getTask() {
        return stub.getTask();
    }

    /**
     * Get the session associated to the contact.
     */
    public final Session getSession() {
        return stub.getSession();
    }

    /**
     * Get the sequence number of the contact.
     */
    public final int getSeqNum() {
        return stub.getSeqNum();
    }

    /**
     * Determine if contact is aborting.
     */
    public final boolean isAborting() {
        return stub.isAborting();
    }

    /**
     * Get the {@link ContactContext} for this contact
     */
    public final ContactContext getContext() {
        return stub.getContext();
    }

    /**
     * Get the contact's reporting property.
     *
     * <p>Standard values defined:</p>
     *
     * <table boardered=0>
     * <tr valign=top><td>Reporting.REPORT_IN_RTR_SUMMARY</td><td>{@link
     *                Boolean}</td><td>Report in rtr summary: true</td></tr>
     * </table>
     *
     * @param property reporting property
     *
     * @return property value | null if not defined
     */
    public Object getReportingProperty(int property) {
        switch (property) {
        case Reporting.REPORT_IN_RTR_SUMMARY:
                 // Default for every contact; subclasses override this to drop or add properties.
                 return Boolean.TRUE;
        default: return null;
        }
    }

    /**
     * Add a channel to this contact segment.
     *
     * @param channel channel to add
     *
     * @throws MissingChannelException   missing channel on application task
     * @throws ChannelExecutionException application task already closed
     */
    public final void addChannel(Channel channel)
            throws ChannelExecutionException, MissingChannelException
    {
        // The cast calls the protected overload directly instead of resolving to the
        // ContactListener overload.
        addChannel(channel, (EventListener)null);
    }

    /**
     * Add a channel to this contact segment.
     *
     * @param channel  channel to add
     * @param listener channel event listener
     *
     * @throws MissingChannelException   missing channel on application task
     * @throws ChannelExecutionException application task already closed
     */
    public final void addChannel(Channel channel, ContactListener listener)
            throws ChannelExecutionException, MissingChannelException
    {
        // Without the cast this call would resolve to this same method, since ContactListener is
        // the more specific type, and recurse without end.
        addChannel(channel, (EventListener)listener);
    }

    /**
     * Get channel by class.
     *
     * @param clazz class type of channel
     *
     * @return channel | null if not found
     *
     * @exception ContactInactiveException contact is inactive
     */
    public final Channel getChannel(Class clazz) throws ContactInactiveException {
        return stub.getChannel(clazz);
    }

    /**
     * Get channel by type.
     *
     * @param type the channel type
     *
     * @return channel | null if not found
     *
     * @exception ContactInactiveException contact is inactive
     */
    public final Channel getChannel(String type) throws ContactInactiveException {
        return stub.getChannel(type);
    }

    /**
     * Post a contact event for this contact.
     *
     * @param event contact event
     *
     * @throws IllegalArgumentException the event's contact is not this contact
     */
    public final void postEvent(ContactEvent event) {
        // Events built for another contact are refused. A null event throws NullPointerException
        // here.
        if (event.getContact() != this) {
            throw new IllegalArgumentException("invalid event's source");
        }
        stub.postEvent(event);
    }

    /**
     * Add a contact listener to this contact.  Listener receives notification
     * events for this contact only.
     *
     * @param l contact listener
     */
    public final void addContactListener(ContactListener l) {
        // Scoped to this contact, unlike addAllContactListener, which passes no contact and so
        // covers all contacts.
        addListener(l, ContactEvent.class, this);
    }

    /**
     * Remove a contact listener for this contact.
     *
     * @param l contact listener (can't be null)
     *
     * @return true if the listener was removed
     */
    public final boolean removeContactListener(ContactListener l) {
        return removeListener(l, ContactEvent.class, this);
    }

    // Object methods.
    /**
     * Overrides equal method for HashMaps
     */
    public boolean equals(Object obj) {
        if (obj instanceof Contact) {
            Contact c = (Contact)obj;
            // Equality rests on the id alone, so contacts of different classes with the same id
            // are equal. hashCode uses the same id to stay consistent with this.
            return getId() == c.getId();
        } else {
            return false;
        }
    }
    
    /**
     * Overrides hashCode method for HashMaps
     */
    public int hashCode() {
        return getId();
    }
    
    /**
     * Override default toString.
     */
    public String toString() {
        return "Contact["+paramString()+"]";
    }
    
     public String paramString() {
        ApplicationTask atask = getTask();
        // The state may be null, and then "null" is printed in place of a name. Likewise, a
        // missing task prints "null" rather than an id.
        State state = getState();
        return ("id="              +getId()+
                ",type="           +getType()+
                ",implId="         +getImplId() +
                ",active="         +isActive()+
                ",state="          +(state==null?"null":getState().getName())+
                ",inbound="        +isInbound()+
                ",handled="        +getContext().isHandled()+
                ",locale="         +getContext().getLocale()+
                ",aborting="       +isAborting()+
                ",app="            +getApplication()+
                ",task="           +(atask==null?"null":String.valueOf(atask.getId()))+
                ",session="        +getSession()+
                ",seqNum="         +getSeqNum()+
                ",time="           +getTime());
    }
    
    
}
