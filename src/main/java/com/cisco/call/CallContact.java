package com.cisco.call;

import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.MissingChannelException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactEvent;
import com.cisco.contact.ContactInactiveException;
import com.cisco.prompt.Playable;
import com.cisco.prompt.SystemPrompt;
import com.cisco.session.Session;
import com.cisco.user.User;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A CallContact represents the call state of an endpoint of
 * a call.
 */
public abstract class CallContact
        extends Contact {

    /**
     * Call arrival types.
     */
    public static class Arrival {

        /**
         * UNKNOWN.
         */
        public static final int UNKNOWN = 1;
        /**
         * DIRECT.
         */
        public static final int DIRECT = 2;
        /**
         * TRANSFER.
         */
        public static final int TRANSFER = 3;
        /**
         * FORWARD_NO_ANSWER.
         */
        public static final int FORWARD_NO_ANSWER = 4;
        /**
         * FORWARD_BUSY.
         */
        public static final int FORWARD_BUSY = 5;
        /**
         * FORWARD_ALL.
         */
        public static final int FORWARD_ALL = 6;
        /**
         * REDIRECT.
         */
        public static final int REDIRECT = 7;
        /**
         * OUTBOUND.
         */
        public static final int OUTBOUND = 8;
        /**
         * TIME_OF_DAY.
         */
        public static final int TIME_OF_DAY = 9;
        /**
         * DO_NOT_DISTURB.
         */
        public static final int DO_NOT_DISTURB = 10;
        /**
         * FOLLOW_ME.
         */
        public static final int FOLLOW_ME = 11;
        /**
         * OUT_OF_SERVICE.
         */
        public static final int OUT_OF_SERVICE = 12;
        /**
         * AWAY.
         */
        public static final int AWAY = 13;
        /**
         * BLIND_TRANSFER.
         */
        public static final int BLIND_TRANSFER = 14;

        /**
         * Returns null for values outside 1..14, so callers need their own fallback text, as
         * getArrivalTypeString provides.
         */
        public static final String toString(int type) {
            switch (type) {
                case UNKNOWN:
                    return "UNKNOWN";
                case DIRECT:
                    return "DIRECT";
                case TRANSFER:
                    return "TRANSFER";
                case FORWARD_NO_ANSWER:
                    return "FORWARD_NO_ANSWER";
                case FORWARD_BUSY:
                    return "FORWARD_BUSY";
                case FORWARD_ALL:
                    return "FORWARD_ALL";
                case REDIRECT:
                    return "REDIRECT";
                case OUTBOUND:
                    return "OUTBOUND";
                case TIME_OF_DAY:
                    return "TIME_OF_DAY";
                case DO_NOT_DISTURB:
                    return "DO_NOT_DISTURB";
                case FOLLOW_ME:
                    return "FOLLOW_ME";
                case OUT_OF_SERVICE:
                    return "OUT_OF_SERVICE";
                case AWAY:
                    return "AWAY";
                case BLIND_TRANSFER:
                    return "BLIND_TRANSFER";
                default:
                    return null;
            }
        }

        /**
         * Exact, case-sensitive match on the toString names. Null or any other string gives -1,
         * which is not an arrival type.
         */
        public static final int fromString(String type) {
            if ("UNKNOWN".equals(type)) return UNKNOWN;
            if ("DIRECT".equals(type)) return DIRECT;
            if ("TRANSFER".equals(type)) return TRANSFER;
            if ("FORWARD_NO_ANSWER".equals(type)) return FORWARD_NO_ANSWER;
            if ("FORWARD_BUSY".equals(type)) return FORWARD_BUSY;
            if ("FORWARD_ALL".equals(type)) return FORWARD_ALL;
            if ("REDIRECT".equals(type)) return REDIRECT;
            if ("OUTBOUND".equals(type)) return OUTBOUND;
            if ("TIME_OF_DAY".equals(type)) return TIME_OF_DAY;
            if ("DO_NOT_DISTURB".equals(type)) return DO_NOT_DISTURB;
            if ("FOLLOW_ME".equals(type)) return FOLLOW_ME;
            if ("OUT_OF_SERVICE".equals(type)) return OUT_OF_SERVICE;
            if ("AWAY".equals(type)) return AWAY;
            if ("BLIND_TRANSFER".equals(type)) return BLIND_TRANSFER;
            return -1;
        }

    }

    /**
     * CallContact departure types.
     */
    public static class Departure {

        /**
         * UNKNOWN.
         */
        public static final int UNKNOWN = 1;
        /**
         * ANNOUNCEMENT.
         */
        public static final int ANNOUNCEMENT = 2;
        /**
         * CONSULT_TRANSFER.
         */
        public static final int CONSULT_TRANSFER = 3;
        /**
         * REDIRECT.
         */
        public static final int REDIRECT = 4;
        /**
         * BLIND_TRANSFER.
         */
        public static final int BLIND_TRANSFER = 5;
        /**
         * TAKEBACK_AND_TRANSFER.
         */
        public static final int TAKEBACK_AND_TRANSFER = 6;

        /**
         * Returns null for values outside 1..6.
         */
        public static final String toString(int type) {
            switch (type) {
                case UNKNOWN:
                    return "UNKNOWN";
                case ANNOUNCEMENT:
                    return "ANNOUNCEMENT";
                case CONSULT_TRANSFER:
                    return "CONSULT_TRANSFER";
                case REDIRECT:
                    return "REDIRECT";
                case BLIND_TRANSFER:
                    return "BLIND_TRANSFER";
                case TAKEBACK_AND_TRANSFER:
                    return "TAKEBACK_AND_TRANSFER";
                default:
                    return null;
            }
        }

        /**
         * Case-sensitive inverse of toString; null or unmatched input gives -1.
         */
        public static final int fromString(String type) {
            if ("UNKNOWN".equals(type)) return UNKNOWN;
            if ("ANNOUNCEMENT".equals(type)) return ANNOUNCEMENT;
            if ("CONSULT_TRANSFER".equals(type)) return CONSULT_TRANSFER;
            if ("REDIRECT".equals(type)) return REDIRECT;
            if ("BLIND_TRANSFER".equals(type)) return BLIND_TRANSFER;
            if ("TAKEBACK_AND_TRANSFER".equals(type)) return TAKEBACK_AND_TRANSFER;
            return -1;
        }

    }

    /**
     * CallContact treatment types.
     */
    public static class Treatment {

        /**
         * NONE.
         */
        public static final int NONE = 0;
        /**
         * RNA (ring-no-answer).
         */
        public static final int RNA = 1;
        /**
         * BUSY.
         */
        public static final int BUSY = 2;
        /**
         * FASTBUSY.
         */
        public static final int FASTBUSY = 3;
        /**
         * DIALTONE.
         */
        public static final int DIALTONE = 4;

        /**
         * NONE is 0, unlike the other constant sets here, which start at 1. Unknown values give
         * null.
         */
        public static final String toString(int treatment) {
            switch (treatment) {
                case NONE:
                    return "NONE";
                case RNA:
                    return "RNA";
                case BUSY:
                    return "BUSY";
                case FASTBUSY:
                    return "FASTBUSY";
                case DIALTONE:
                    return "DIALTONE";
                default:
                    return null;
            }
        }

        /**
         * Case-sensitive inverse of toString; -1 for anything else, including null.
         */
        public static final int fromString(String treatment) {
            if ("NONE".equals(treatment)) return NONE;
            if ("RNA".equals(treatment)) return RNA;
            if ("BUSY".equals(treatment)) return BUSY;
            if ("FASTBUSY".equals(treatment)) return FASTBUSY;
            if ("DIALTONE".equals(treatment)) return DIALTONE;
            return -1;
        }
    }

    /**
     * CallContact consult criteria constants.
     */
    public static class Consult {

        /**
         * RINGING.
         */
        public static final int RINGING = 1;
        /**
         * ANSWERED.
         */
        public static final int ANSWERED = 2;

        /**
         * Returns null for anything but RINGING or ANSWERED.
         */
        public static final String toString(int criteria) {
            switch (criteria) {
                case RINGING:
                    return "RINGING";
                case ANSWERED:
                    return "ANSWERED";
                default:
                    return null;
            }
        }

        /**
         * Case-sensitive; null or unmatched input gives -1.
         */
        public static final int fromString(String criteria) {
            if ("RINGING".equals(criteria)) return RINGING;
            if ("ANSWERED".equals(criteria)) return ANSWERED;
            return -1;
        }
    }

    /**
     * Returns an Iterator over the call contacts.
     */
    public static final Iterator getCalls() {
        return Contact.getContacts(CallContact.class);
    }

    /**
     * Returns a call contact by ID, or null if does not exist.
     */
    public static final CallContact getCall(int id) {
        // An id that belongs to a non-call contact gives null, just like an unknown id.
        Contact c = Contact.getContact(id);
        return c instanceof CallContact ? (CallContact) c : null;
    }

    /**
     * Returns the call contact for the type and implementation ID,
     * or null if does not exist.
     */
    public static final CallContact getCall(String protocol, Object implId) {
        // A contact that exists but is not a CallContact also gives null.
        Contact c = Contact.getContact(protocol, implId);
        return c instanceof CallContact ? (CallContact) c : null;
    }

    /**
     * Adds a CallListener for all CallContact events.
     */
    public static final void addAllCallListener(CallListener l) {
        // Registers for the CallEvents of every call, not of one contact; addCallListener is the
        // per-contact form.
        Contact.addListener(l, CallEvent.class);
    }

    /**
     * Remove a CallListener for all CallContact events.
     */
    public static final boolean removeAllCallListener(CallListener l) {
        return Contact.removeListener(l, CallEvent.class);
    }

    /**
     * A call contact is TRANSFERRED.
     */
    public interface Transferred
            extends Terminated {

        /**
         * Transfer destination.
         */
        public String getDestination();

        /**
         * The departure type for the transferring contact.
         */
        public int getDepartureType();
    }

    /**
     * Factory for TRANSFERRED contact state.
     */
    public static final class TransferredImpl
            implements Transferred {

        private String destination;
        private int departureType = Departure.UNKNOWN;

        public TransferredImpl(String destination) {
            // The departure type defaults to UNKNOWN when the caller does not give one.
            this(destination, Departure.UNKNOWN);
        }

        public TransferredImpl(String destination, int departureType) {
            this.destination = destination;
            this.departureType = departureType;
        }

        public String getName() {
            // Fixed state name; each call state returns its own CALL_ name.
            return "CALL_TRANSFERRED";
        }

        public String toString() {
            return getName() + ",destination=" + destination + ",departure type=" +
                    Departure.toString(departureType);
        }

        public boolean isRemote() {
            // A transfer is always reported as a local termination.
            return false;
        }

        public String getDestination() {
            return destination;
        }

        public int getDepartureType() {
            return departureType;
        }
    }

    /**
     * A call contact is DISCONNECTED.
     */
    public interface Disconnected
            extends Terminated {

        /**
         * The treatment of disconnect.
         */
        public int getTreatment();
    }

    /**
     * Factory for DISCONNECTED contact state.
     */
    public static final class DisconnectedImpl
            extends Contact.TerminatedImpl
            implements Disconnected {

        private final int treatment;

        public DisconnectedImpl(boolean remote) {
            // This form carries no treatment, so NONE is stored.
            super(remote);
            this.treatment = Treatment.NONE;
        }

        public DisconnectedImpl(int treatment) {
            // A disconnect that carries a treatment is always local.
            super(false/*isRemote*/);
            this.treatment = treatment;
        }

        //
        // Disconnected interface.
        //

        public int getTreatment() {
            return treatment;
        }

        //
        // Contact.State interface.
        //

        public String getName() {
            return "CALL_DISCONNECTED";
        }

        public String toString() {
            // Remote disconnects use the base description because they carry no treatment.
            return isRemote() ? super.toString() : getName() + ",treatment=" +
                    Treatment.toString(treatment);
        }
    }

    /**
     * Contact.State Factory for REJECTED contact state.
     */
    public static final class RejectedImpl
            extends Contact.RejectedImpl {

        public RejectedImpl(int reason) {
            super(reason);
        }

        public RejectedImpl(Throwable reason) {
            super(reason);
        }

        //
        // CallContact.State interface.
        //

        public String getName() {
            return "CALL_REJECTED";
        }
    }

    /**
     * Contact.State Factory for ABORTED contact state.
     */
    public static final class AbortedImpl
            extends Contact.AbortedImpl
            implements Contact.Aborted {

        public AbortedImpl(int error) {
            super(error);
        }

        public AbortedImpl(Throwable exception) {
            super(exception);
        }

        //
        // CallContact.State interface.
        //

        public String getName() {
            return "CALL_ABORTED";
        }
    }

    /**
     * Contact.State Factory for ANSWERED contact state.
     */
    public static final CallContact.State ANSWERED = new CallContact.AnsweredImpl();

    /**
     * Factory for ANSWERED call state.
     */
    public static final class AnsweredImpl
            extends AcceptedImpl {

        //
        // CallContact.State interface.
        //

        public String getName() {
            return "CALL_ANSWERED";
        }
    }

    /**
     * Contact.State Factory for INITIATED contact state.
     */
    public static final CallContact.State INITIATED =
            new CallContact.InitiatedImpl();

    /**
     * Factory for INITIATED call state.
     */
    public static final class InitiatedImpl
            extends Contact.InitiatedImpl {

        //
        // CallContact.State interface.
        //

        public String getName() {
            return "CALL_INITIATED";
        }
    }

    /**
     * Contact.State Factory for RECEIVED contact state.
     */
    public static final CallContact.State RECEIVED =
            new CallContact.ReceivedImpl();

    /**
     * Factory for RECEIVED call state.
     */
    public static final class ReceivedImpl
            extends Contact.ReceivedImpl {
        //
        // CallContact.State interface.
        //

        public String getName() {
            return "CALL_RECEIVED";
        }
    }

    /**
     * Contact.State Factory for CONNECTED contact state.
     */
    public static final class ConnectedImpl
            extends Contact.ConnectedImpl {

        /**
         * Constructs a connected state for the given user.
         */
        public ConnectedImpl(User user) {
            super(user);
        }

        //
        // CallContact.State interface.
        //

        public String getName() {
            return "CALL_CONNECTED";
        }
    }

    /**
     * Default cause code is 0x10.
     */
    private int causecode = 0x10;

    /**
     * Sets the rejection code
     *
     * @param causecode the rejection code
     */
    public void setReasoncode(int causecode) {
        // No range check: any int is stored and later returned by getRejectCausecode. Unlike the
        // number setters, this also works after the contact is no longer active.
        this.causecode = causecode;
    }

    /**
     * returns the rejection code
     *
     * @return the rejection code
     */
    public int getRejectCausecode() {
        return causecode;
    }

    /**
     * Call setup controller.
     */
    public final class Controller {
        /**
         * Private so that only this contact creates its single Controller, which addChannel hands
         * out.
         */
        private Controller() {
        }

        /**
         * Sets the calling number.
         */
        public void setCallingNumber(String cgn) {
            // Routes through the outer setter, so the value changes only while the contact is
            // active.
            CallContact.this.setCallingNumber(cgn);
        }

        /**
         * Returns the number that originated the call i.e the CallingNumber.
         */
        public final String getCallingNumber() {
            // Reads the outer field directly; this gives the same value as
            // CallContact.getCallingNumber.
            return cgn;
        }

        /**
         * Sets the automatic number identification.
         */
        public void setANI(String ani) {
            // setANI is protected on CallContact. This gives channel holders access to it, still
            // only while the contact is active.
            CallContact.this.setANI(ani);
        }

        /**
         * Returns the automatic number identification.
         */
        public String getANI() {
            return CallContact.this.ani;
        }

        /**
         * Sets the Called Extension Data.
         */
        public void setCED(String ced) {
            CallContact.this.setCED(ced);
        }

        /**
         * Returns the Called Extension Data.
         */
        public String getCED() {
            return CallContact.this.ced;
        }
    }

    /**
     * Adds call listener.
     */
    public final void addCallListener(CallListener l) {
        // Scopes the listener to this contact, unlike addAllCallListener.
        Contact.addListener(l, CallEvent.class, this);
    }

    /**
     * Removes call listener.
     */
    public final boolean removeCallListener(CallListener l) {
        return Contact.removeListener(l, CallEvent.class, this);
    }

    /**
     * Returns the original called number.
     */
    public abstract String getOriginalCalledNumber();

    /**
     * Returns the original dialed number.
     */
    public abstract String getOriginalDialedNumber();

    /**
     * Returns the called number.
     */
    public abstract String getCalledNumber();

    /**
     * Returns the dialed number.
     */
    public abstract String getDialedNumber();

    /**
     * Returns the calling number.
     */
    public final String getCallingNumber() {
        return cgn;
    }

    /**
     * Returns the last redirected number.
     */
    public abstract String getLastRedirectedNumber();

    /**
     * Returns the automatic number identification.
     */
    public final String getANI() {
        return ani;
    }

    /**
     * Returns the calling line ID.
     */
    public abstract String getCLID();

    /**
     * Returns the dialed number identification.
     */
    public abstract String getDNIS();

    /**
     * Returns the redirecting dialed number identification.
     */
    public abstract String getRDNIS();

    /**
     * Returns the arrival type.
     */
    public abstract int getArrivalType();

    /**
     * Returns the given arrival type as a string.
     */
    protected String getArrivalTypeString(int t) {
        String a = Arrival.toString(t);
        // Unknown values fall back to text such as "unknown arrival: 99", never null.
        return a != null ? a : "unknown arrival: " + t;
    }

    /**
     * Returns the arrival type as a string.
     */
    public final String getArrivalTypeString() {
        return getArrivalTypeString(getArrivalType());
    }

    /**
     * Returns the User To User Information data i.e UUI data.
     */
    public abstract String getUserToUserInfo();

    /**
     * Returns the Called Extension Data.
     */
    public final String getCED() {
        return ced;
    }

    /**
     * Returns the originator protocol call reference.
     */
    public final String getOrigProtocolCallRef() {
        return origProtocolCallRef;
    }

    /**
     * Returns the destination protocol call reference.
     */
    public final String getDestProtocolCallRef() {
        return destProtocolCallRef;
    }

    /**
     * Returns the named network information parameter.
     */
    public abstract Object getNetworkInfo(String parameter);

    /**
     * Returns the ANI II digits.
     */
    public abstract String getANIIIDigits();

    /**
     * @see com.cisco.contact.Contact#createEvent(Contact.State)
     */
    protected ContactEvent createEvent(Contact.State state) {
        // Events created for this contact are CallEvents, the event class CallListeners register
        // for.
        return new CallEvent(this, state);
    }

    /**
     * @see com.cisco.contact.Contact#createEvent(int, int, Throwable, com.cisco.app.ApplicationTask, com.cisco.channel.Channel[], Object, Session, int)
     */
    protected ContactEvent createEvent(int type, int origin,
                                       Throwable reason, ApplicationTask task,
                                       Channel[] channels, Object lastImplId,
                                       Session lastSession, int lastSequence) {
        return new CallEvent(this, type, origin, reason, task, channels,
                lastImplId, lastSession, lastSequence);
    }

    //////////////////////////////////////////////////////
    //
    //  Application programming interface.
    //
    //////////////////////////////////////////////////////


    protected CallContact() {
        super();
    }


    protected CallContact(String callid) {
        super(callid);
    }


    protected CallContact(String callid, Object orig) {
        super(callid, orig);
    }

    protected CallContact(String callid, Application application) {
        super(callid, application);
    }


    protected CallContact(String callid, Object orig, Application application) {
        super(callid, orig, application);
    }

    protected CallContact(String callid, Object orig, Application application,
                          long expire) {
        super(callid, orig, application, expire);
    }

    protected CallContact(String callid, ApplicationTask task) {
        super(callid, task);
    }

    protected CallContact(String callid, Object orig, ApplicationTask task) {
        super(callid, orig, task);
    }

    protected CallContact(String callid, Object orig, ApplicationTask task,
                          long expire) {
        super(callid, orig, task, expire);
    }


    /**
     * Sets calling number while the contact is active.
     */
    public final void setCallingNumber(String number) {
        // Silently ignored once the contact is no longer active.
        if (isActive()) cgn = number;
    }

    /**
     * Sets automatic number identification.
     */
    protected final void setANI(String number) {
        // Silently ignored once the contact is no longer active.
        if (isActive()) ani = number;
    }

    /**
     * Sets the Called Extension Data.
     */
    protected final void setCED(String ced) {
        if (isActive()) this.ced = ced;
    }

    /**
     * Sets the origin protocol call reference.
     */
    public final void setOrigProtocolCallRef(String origProtocolCallRef) {
        // Null or empty references are ignored, so a reference that has been set cannot be cleared
        // through this method.
        if (origProtocolCallRef != null && origProtocolCallRef.length() > 0)
            this.origProtocolCallRef = origProtocolCallRef;
    }

    /**
     * Sets the destination protocol call reference.
     */
    public final void setDestProtocolCallRef(String destProtocolCallRef) {
        if (destProtocolCallRef != null && destProtocolCallRef.length() > 0)
            this.destProtocolCallRef = destProtocolCallRef;
    }

    /**
     * Disconnects the network leg when a control channel exists, then marks the contact
     * DISCONNECTED. Does nothing if the contact is already inactive.
     */
    protected void terminate(ApplicationTask task) {
        if (isActive()) {
            try {
                // Try to disconnect the network, if not in error.
                CallControlChannel control = (CallControlChannel)
                        getChannel(CallControlChannel.class);
                if (control != null) try {
                    // The channel is accepted, waiting up to 5000 (the synchronous wait time),
                    // before it can be disconnected. A failure in either call skips straight to
                    // the state change.
                    control.accept(5000/*SYNCHRONOUS_WAIT_TIME*/);
                    control.disconnect();
                } catch (ApplicationException e) {
                    // ignored, the state is set below
                }
            } catch (ContactInactiveException ignore) {
                // The finally block still runs on this return; its isActive check keeps it from
                // setting a second state.
                return;
            } finally {
                // Rechecked because the contact can become inactive during the calls above. Only a
                // contact that is still active is moved to DISCONNECTED.
                if (isActive())
                    setState(createState(new CallContact.DisconnectedImpl(false)));
            }
        }
    }

    // Plays the treatment prompt on the control channel, falling back to disconnecting.
    protected void abort(ApplicationTask task, ApplicationException reason) {
        // Does nothing if the contact is already inactive. Otherwise the contact always ends in
        // ABORTED, whether or not the prompt or the disconnects succeed.
        if (isActive()) {
            try {
                CallControlChannel control = (CallControlChannel)
                        getChannel(CallControlChannel.class);
                if (control != null) try {
                    control.accept(5000/*SYNCHRONOUS_WAIT_TIME*/);
                    // Plays the unrecoverable-error prompt. If the accept or the prompt fails, the
                    // disconnects below are tried in turn.
                    control.announcement(TREATMENT);
                } catch (ApplicationException e) {
                    if (isActive()) try {
                        // First fallback is the disconnect with an argument; if it also fails and
                        // the contact is still active, a plain disconnect is tried.
                        control.disconnect(3);
                    } catch (ApplicationException ee) {
                        if (isActive()) try {
                            control.disconnect();
                        } catch (ApplicationException eee) {
                            // ignored, the state is set below
                        }
                    }
                }
            } catch (ContactInactiveException ignore) {
                // The finally block still runs on this return; its isActive check keeps it from
                // setting a second state.
                return;
            } finally {
                // Recorded as ABORTED with the original reason, whatever the channel calls did.
                if (isActive())
                    setState(createState(new CallContact.AbortedImpl(reason)));
            }
        }
    }

    /*
     * Unrecoverable error prompt.
     */
    public static final Playable TREATMENT =
            new SystemPrompt("unrecov_error");



    //////////////////////////////////////////////////////
    //
    // Call contact with controller.
    //
    //////////////////////////////////////////////////////


    // One Controller per call contact.
    private final Controller controller = new Controller();

    /**
     * @see com.cisco.contact.Contact#addChannel(Channel, ContactListener)
     */
    public final Controller addChannel(Channel channel, CallListener listener)
            throws ChannelExecutionException, MissingChannelException {
        // Add to channel
        super.addChannel(channel, listener);
        // Every channel added gets the same Controller instance.
        return controller;
    }

    public Map<String, String> getAppData() {
        // Returns the live map, not a copy; changes made through it are seen by this contact.
        return applicationData;
    }

    // <attributename, attributevalue>
    private Map<String, String> applicationData = new HashMap<>();

    public void setApplicationData(String attribute, String value) {
        // A later value replaces an earlier one for the same attribute. A HashMap accepts null
        // keys and values.
        applicationData.put(attribute, value);
    }

    private String origProtocolCallRef = null;
    private String destProtocolCallRef = null;

    //////////////////////////////////////////////////////
    //
    //  CallContact:
    //
    //////////////////////////////////////////////////////

    public String toString() {
        return "CallContact[" + paramString() + "]";
    }

    public String paramString() {
        // Calls every abstract getter, so subclasses must keep those getters callable whenever
        // toString may run.
        return super.paramString() +
                ",cn=" + getCalledNumber() +
                ",dn=" + getDialedNumber() +
                ",cgn=" + getCallingNumber() +
                ",ani=" + getANI() +
                ",dnis=" + getDNIS() +
                ",clid=" + getCLID() +
                ",atype=" + getArrivalTypeString() +
                ",lrd=" + getLastRedirectedNumber() +
                ",ocn=" + getOriginalCalledNumber() +
                ",odn=" + getOriginalDialedNumber() +
                ",uui=" + getUserToUserInfo() +
                ",aniii=" + getANIIIDigits() +
                ",ced=" + getCED() +
                ",OrigProtocolCallRef=" + getOrigProtocolCallRef() +
                ",DestProtocolCallRef=" + getDestProtocolCallRef();
    }

    // Calling number
    private String cgn = null;
    // Automatic number identification
    private String ani = null;
    // Called Extension Data
    private String ced = null;


    /**
     * Returns whether or not the call contact is currently alive in the provider
     */
    public abstract boolean isContactAliveInProvider();
}
