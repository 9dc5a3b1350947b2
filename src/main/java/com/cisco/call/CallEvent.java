/*
 * Defines the call-level event ids and carries the extra data for disconnected and transferred
 * states on top of a contact event. A CallEvent is built either from a contact state, whose id is
 * derived by callStateToId, or from an explicit id with an optional reason, exception, agent or
 * destination. idToString and idFromString translate ids both ways and hand any value they do not
 * know to ContactEvent. dispatchEvent sends a call listener to its specific callback. A plain
 * contact listener gets transfers as terminations and no notice of hold, unhold or transfer
 * outcomes.
 */
package com.cisco.call;

import com.cisco.app.ApplicationTask;
import com.cisco.channel.Channel;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactEvent;
import com.cisco.contact.ContactListener;
import com.cisco.event.EventListener;
import com.cisco.event.EventListenerMap;
import com.cisco.session.Session;
import com.cisco.user.User;

public class CallEvent extends ContactEvent
{
    static final long serialVersionUID = -3627362726200393327L;

    /**
     * Ids 1 to 7 match the states handled by callStateToId.
     */
    public static final int CALL_INITIATED = 1;
    public static final int CALL_RECEIVED = 2;
    public static final int CALL_ANSWERED = 3;
    public static final int CALL_DISCONNECTED = 4;
    public static final int CALL_REJECTED = 5;
    public static final int CALL_CONNECTED = 6;
    public static final int CALL_ABORTED = 7;

    /**
     * The second group runs from 4096 to 4105 and then jumps to 4112 for CALL_SESSION_CHANGED.
     */
    public static final int CALL_HANDLED = 4096;
    public static final int CALL_ATTRIBUTED = 4097;
    public static final int CALL_ABORTING = 4098;

    public static final int CALL_CONNECTING = 4099;
    public static final int CALL_CONNECT_RINGING = 4100;
    public static final int CALL_CONNECT_ANSWERED = 4101;
    public static final int CALL_CONNECT_FAILED = 4102;

    public static final int CALL_CHANNELS_ADDED = 4103;
    public static final int CALL_CHANNELS_REMOVED = 4104;
    public static final int CALL_IMPL_ID_CHANGED = 4105;
    public static final int CALL_SESSION_CHANGED = 4112;

    /**
     * Transfer and hold ids start at 8192; dispatchEvent treats this group specially for plain
     * contact listeners.
     */
    public static final int CALL_TRANSFERRED = 8192;
    public static final int CALL_TRANSFER_FAILED = 8193;
    public static final int CALL_TRANSFER_ANSWERED = 8194;
    public static final int CALL_HELD = 8195;
    public static final int CALL_UNHELD = 8196;

    /**
     * The checks run in order and the first match wins, so a state object that is also a
     * Transferred is reported as CALL_TRANSFERRED even if it implements one of the later types. A
     * state that matches none is left to ContactEvent.contactStateToId.
     */
    protected static final int callStateToId(Contact.State state)
    {
        int id = 0;
        if(state instanceof CallContact.Transferred) {
          id = CallEvent.CALL_TRANSFERRED;
        } else if(state instanceof Contact.Initiated) {
            id = CallEvent.CALL_INITIATED;
        } else if(state instanceof Contact.Received) {
            id = CallEvent.CALL_RECEIVED;
        } else if(state instanceof CallContact.AnsweredImpl) {
            id = CallEvent.CALL_ANSWERED;
        } else if(state instanceof CallContact.Disconnected) {
            id = CallEvent.CALL_DISCONNECTED;
        } else if(state instanceof Contact.Aborted) {
            id = CallEvent.CALL_ABORTED;
        } else if(state instanceof Contact.Rejected) {
            id = CallEvent.CALL_REJECTED;
        } else if(state instanceof Contact.Connected) {
            id = CallEvent.CALL_CONNECTED;
        } else {
            id = ContactEvent.contactStateToId(state);
        }
        return id;
    }

    public static String idToString(int id)
    {
        // A value not listed here, such as a contact-level id, is named by
        // ContactEvent.idToString.
        switch(id) {
            case CALL_INITIATED: return "CALL_INITIATED";
            case CALL_RECEIVED: return "CALL_RECEIVED";
            case CALL_ANSWERED: return "CALL_ANSWERED";
            case CALL_DISCONNECTED: return "CALL_DISCONNECTED";
            case CALL_REJECTED: return "CALL_REJECTED";
            case CALL_CONNECTED: return "CALL_CONNECTED";
            case CALL_ABORTED: return "CALL_ABORTED";

            case CALL_HANDLED: return "CALL_HANDLED";
            case CALL_ATTRIBUTED: return "CALL_ATTRIBUTED";
            case CALL_ABORTING: return "CALL_ABORTING";

            case CALL_CONNECTING: return "CALL_CONNECTING";
            case CALL_CONNECT_RINGING: return "CALL_CONNECT_RINGING";
            case CALL_CONNECT_ANSWERED: return "CALL_CONNECT_ANSWERED";
            case CALL_CONNECT_FAILED: return "CALL_CONNECT_FAILED";

            case CALL_CHANNELS_ADDED: return "CALL_CHANNELS_ADDED";
            case CALL_CHANNELS_REMOVED: return "CALL_CHANNELS_REMOVED";
            case CALL_IMPL_ID_CHANGED: return "CALL_IMPL_ID_CHANGED";
            case CALL_SESSION_CHANGED: return "CALL_SESSION_CHANGED";

            case CALL_TRANSFERRED: return "CALL_TRANSFERRED";
            case CALL_TRANSFER_FAILED: return "CALL_TRANSFER_FAILED";
            case CALL_TRANSFER_ANSWERED: return "CALL_TRANSFER_ANSWERED";
            case CALL_HELD: return "CALL_HELD";
            case CALL_UNHELD: return "CALL_UNHELD";

            default: return ContactEvent.idToString(id);
        }
    }

    public static int idFromString(String id)
    {
        // Matching is exact and case-sensitive. A null or unknown name matches none of the
        // branches and is passed to ContactEvent.idFromString. It round-trips with idToString, so
        // idFromString(idToString(4099)) gives 4099.
        if ("CALL_INITIATED".equals(id)) {
            return CALL_INITIATED;
        } else if("CALL_RECEIVED".equals(id)) {
            return CALL_RECEIVED;
        } else if("CALL_ANSWERED".equals(id)) {
            return CALL_ANSWERED;
        } else if("CALL_DISCONNECTED".equals(id)) {
            return CALL_DISCONNECTED;
        } else if("CALL_REJECTED".equals(id)) {
            return CALL_REJECTED;
        } else if("CALL_CONNECTED".equals(id)) {
            return CALL_CONNECTED;
        } else if ("CALL_ABORTED".equals(id)) {
            return CALL_ABORTED;

        } else if ("CALL_HANDLED".equals(id)) {
            return CALL_HANDLED;
        } else if ("CALL_ATTRIBUTED".equals(id)) {
            return CALL_ATTRIBUTED;
        } else if ("CALL_ABORTING".equals(id)) {
            return CALL_ABORTING;

        } else if ("CALL_CONNECTING".equals(id)) {
            return CALL_CONNECTING;
        } else if ( "CALL_CONNECT_RINGING".equals(id)) {
            return CALL_CONNECT_RINGING;
        } else if ("CALL_CONNECT_ANSWERED".equals(id)) {
            return CALL_CONNECT_ANSWERED;
        } else if ("CALL_CONNECT_FAILED".equals(id)) {
            return CALL_CONNECT_FAILED;

        } else if ("CALL_CHANNELS_ADDED".equals(id)) {
            return CALL_CHANNELS_ADDED;
        } else if ("CALL_CHANNELS_REMOVED".equals(id)) {
            return CALL_CHANNELS_REMOVED;
        } else if ("CALL_IMPL_ID_CHANGED".equals(id)) {
            return CALL_IMPL_ID_CHANGED;
        } else if ("CALL_SESSION_CHANGED".equals(id)) {
            return CALL_SESSION_CHANGED;

        } else if("CALL_TRANSFERRED".equals(id)) {
            return CALL_TRANSFERRED;
        }  else if("CALL_TRANSFER_ANSWERED".equals(id)) {
            return CALL_TRANSFER_ANSWERED;
        } else if("CALL_TRANSFER_FAILED".equals(id)) {
            return CALL_TRANSFER_FAILED;
        } else if("CALL_HELD".equals(id)) {
            return CALL_HELD;
        } else if("CALL_UNHELD".equals(id)) {
            return CALL_UNHELD;

        } else {
            return ContactEvent.idFromString(id);
        }
    }

    /**
     * treatment is non-zero only when taken from a Disconnected state. destination comes from a
     * Transferred state or an explicit constructor argument, and is otherwise null.
     */
    protected final int treatment;
    protected final String destination;

    protected CallEvent()
    {
        // Blocks construction without a source; any subclass that chains here fails.
        throw new IllegalStateException("invalid constructor");
    }

    protected CallEvent(CallContact source, Contact.State state) {
        // Derives the id from the state, so the id and the treatment or destination always come
        // from the same state object.
        this(source, callStateToId(state), state);
    }

    protected CallEvent(CallContact source, int id, Contact.State state) {
        super(source, id, state);
        // The state type decides which field is filled: Disconnected supplies the treatment,
        // Transferred supplies the destination, and any other state leaves 0 and null.
        if(state instanceof CallContact.Disconnected) {
            treatment = ((CallContact.Disconnected)state).getTreatment();
            destination = null;
        } else if(state instanceof CallContact.Transferred){
            treatment = 0;
            destination = ((CallContact.Transferred)state).getDestination();
        }else {
            treatment = 0;
            destination = null;
        }
    }

    protected CallEvent(
        CallContact source,
        int id,
        int reason,
        Throwable exception,
        ApplicationTask trigger,
        Channel[] channels,
        Object lastCallImplId,
        Session lastSession,
        int stateNumber
    ) {
        // This full-detail form carries no treatment or destination.
        super(source, id, reason, exception, trigger, channels, lastCallImplId, lastSession, stateNumber);
        treatment = 0;
        destination = null;
    }

    protected CallEvent(
        CallContact source,
        int id,
        int reason,
        Throwable exception,
        User agent,
        String destination
    ) {
        super(source, id, reason, exception, agent);
        treatment = 0;
        this.destination = destination;
    }

    public CallEvent(CallContact source, int id, boolean remote)
    {
        super(source, id, remote);
        treatment = 0;
        destination = null;
    }

    public CallEvent(CallContact source, int id, User agent)
    {
        // These agent forms differ only in the reason passed, 0 here or the caller's value below,
        // with no exception attached.
        this(source, id, 0, null, agent, null);
    }

    public CallEvent(CallContact source, int id, int reason, User agent)
    {
        this(source, id, reason, null, agent, null);
    }

    public CallEvent(CallContact source, int id, Throwable exception, User agent)
    {
        // Both exception-carrying forms pass a fixed reason of 8 whatever the caller's situation.
        this(source, id, 8, exception, agent, null);
    }

    public CallEvent(CallContact source, int id, String destination)
    {
        // These destination forms leave the agent null, so getDestination returns what the caller
        // supplied even when the id is not a transfer id.
        this(source, id, 0, null, (User)null, destination);
    }

    public CallEvent(CallContact source, int id, int reason, String destination)
    {
        this(source, id, reason, null, (User)null, destination);
    }

    public CallEvent(CallContact source, int id, Throwable exception, String destination)
    {
        this(source, id, 8, exception, (User)null, destination);
    }

    protected String getIDString()
    {
        return idToString(id);
    }

    protected String treatmentToString(int treatment)
    {
        // Falls back to a readable message when CallContact.Treatment has no name for the value,
        // so paramString never prints null for the treatment.
        final String s = CallContact.Treatment.toString(treatment);
        return s != null ? s : ("unknown treatment: " + treatment);
    }

    public final CallContact getCall()
    {
        // The cast holds as long as the source passed in came through one of the constructors,
        // which all take a CallContact.
        return (CallContact)getSource();
    }

    public final int getTreatment()
    {
        return treatment;
    }

    public final String getDestination()
    {
    	return destination;
    }


    /**
     * A CallListener gets exactly one specific callback and returns. An id the switch does not
     * list falls through to the contact-listener handling and then to the superclass. For example,
     * CALL_HELD reaches callHeld on a CallListener but nothing at all on a plain ContactListener.
     */
    protected void dispatchEvent(EventListener listener, EventListenerMap snapshot)
    {
        if(listener instanceof CallListener) {
            CallListener l = (CallListener)listener;
            switch(id) {
                case CALL_INITIATED:
                    l.callInitiated(this); return;
                case CALL_RECEIVED:
                    l.callReceived(this); return;
                case CALL_ANSWERED:
                    l.callAnswered(this); return;
                case CALL_DISCONNECTED:
                    l.callDisconnected(this); return;
                case CALL_REJECTED:
                    l.callRejected(this); return;
                case CALL_CONNECTED:
                    l.callConnected(this); return;
                case CALL_ABORTED:
                    l.callAborted(this); return;

                case CALL_HANDLED:
                    l.callHandled(this); return;
                case CALL_ATTRIBUTED:
                    l.callAttributed(this); return;
                case CALL_ABORTING:
                    l.callAborting(this); return;

                case CALL_CONNECTING:
                    l.callConnecting(this); return;
                case CALL_CONNECT_RINGING:
                    l.callConnectRinging(this); return;
                case CALL_CONNECT_ANSWERED:
                    l.callConnectAnswered(this); return;
                case CALL_CONNECT_FAILED:
                    l.callConnectFailed(this); return;

                case CALL_CHANNELS_ADDED:
                    l.callChannelsAdded(this); return;
                case CALL_CHANNELS_REMOVED:
                    l.callChannelsRemoved(this); return;
                case CALL_IMPL_ID_CHANGED:
                    l.callImplIdChanged(this); return;
                case CALL_SESSION_CHANGED:
                    l.callSessionChanged(this); return;

                case CALL_TRANSFERRED:
                    l.callTransferred(this); return;
                case CALL_TRANSFER_FAILED:
                	l.callTransferFailed(this); return;
                case CALL_TRANSFER_ANSWERED:
                	l.callTransferAnswered(this); return;
                case CALL_HELD:
                	l.callHeld(this); return;
                case CALL_UNHELD:
                	l.callUnheld(this); return;
                // Ids such as contact-level ones leave the switch without a callback and continue
                // below.
                default:
                    /*fall through */
            }
        }

        if(listener instanceof ContactListener) {
            // A transfer ends the contact from a plain contact listener's view, so it is reported
            // as a termination.
            if(id == CallEvent.CALL_TRANSFERRED) {
               ((ContactListener)listener).contactTerminated(this); return;
            }else if(id == CallEvent.CALL_HELD ||
            		 id == CallEvent.CALL_UNHELD ||
            		 id == CallEvent.CALL_TRANSFER_FAILED ||
            		 id == CallEvent.CALL_TRANSFER_ANSWERED
                   ) {
               // These ids have no contact-level meaning, so returning here keeps them away from
               // super.dispatchEvent.
               return; // do nothing...
            }
        }
        super.dispatchEvent(listener, snapshot);
    }

    public String paramString()
    {
        // The treatment is shown only for a local disconnect, because remote events use a
        // constructor that leaves treatment at 0. For example, a local CALL_DISCONNECTED adds
        // ",treatment=" and the treatment's name to the base text.
        if ((id == CallEvent.CALL_DISCONNECTED) && (!isRemote)) {
            return (super.paramString() + ',' +
                "treatment=" + treatmentToString(treatment));
        }else if(id == CallEvent.CALL_TRANSFERRED || id == CallEvent.CALL_TRANSFER_FAILED ||
        		 id == CallEvent.CALL_TRANSFER_ANSWERED){
            // The three transfer ids append the destination, which may print as null when the
            // event was not built from a destination.
            return super.paramString() + ',' + "destination=" + destination;
        }else {
            return super.paramString();
        }
    }
}
