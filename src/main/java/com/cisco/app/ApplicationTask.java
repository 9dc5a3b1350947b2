package com.cisco.app;

import com.cisco.channel.Channel;
import com.cisco.channel.ChannelExecutionException;
import com.cisco.channel.DuplicateChannelException;
import com.cisco.channel.MissingChannelException;
import com.cisco.contact.Contact;
import com.cisco.contact.ContactInactiveException;
import com.cisco.lang.sync.PermitSet;
import com.cisco.wfapi.WFTask;

import java.util.Iterator;
import java.util.Map;

/**
 * The Application Task is the execution of an Application for a single
 * Application Trigger.
 * 
 * @see ApplicationTrigger
 * @see ApplicationBridge
 */
public abstract class ApplicationTask {

    //
    // Static Methods
    //

    /**
     * Returns the current Application Task.
     */
    public static final ApplicationTask currentTask() {
        // Every static method here delegates to the manager registered through
        // ApplicationManager.setManager. None of them works before that registration.
        return Application.getManager().currentTask();
    }

    /**
     * Suspends the calling Task for a specified amount of time.
     *
     * @param millis the number of milliseconds to sleep
     * 
     * @exception InterruptedException is thrown if the current thread is interrupted
     * @exception ApplicationInterruption is thrown if the task is interrupted
     * @exception ApplicationException is thrown if the task is aborting
     */
    public static void sleep(long millis)
                    throws InterruptedException,
                           ApplicationException,
                           ApplicationInterruption {

        // Sleeping goes through the manager so the task can be woken with ApplicationInterruption
        // or ApplicationException, not only InterruptedException.
        Application.getManager().sleep(millis);
    }

    /**
     * Returns an iterator of all of the Application Tasks.
     */
    public static final Iterator getTasks() {
        return Application.getManager().getTasks();
    }

    /**
     * Returns Application Task for given id
     */
    public static final ApplicationTask getTask(long applicationTaskId) {
        return Application.getManager().getTask(applicationTaskId);
    }


    /**
     * Adds Initializer
     */
    public static final void addInitializer(ApplicationTaskInitializer init) {
        Application.getManager().addInitializer(init);
    }

    /**
     * Removes Initializer
     */
    public static final boolean removeInitializer(
                                      ApplicationTaskInitializer initializer) {
        return Application.getManager().removeInitializer(initializer);
    }

    /**
     * Adds the specified ApplicationTaskListener for all tasks
     *
     * @param l ApplicationTaskListener
     */
    public static final void addAllApplicationTaskListener(
                                 ApplicationTaskListener l) { 
        // Registering without a task applies the listener to the events of every task.
        Application.getManager().addApplicationTaskListener(
            l, ApplicationTaskEvent.class);
    }
    
    /**
     * Removes the specified ApplicationTaskListener for all tasks
     *
     * @param l ApplicationTaskListener
     */
    public static final boolean removeAllApplicationTaskListener(
                                       ApplicationTaskListener l) {
        // Removal uses the same event class as addAllApplicationTaskListener and matches only a
        // registration made without a task.
        return Application.getManager().removeApplicationTaskListener(
            l, ApplicationTaskEvent.class);
    }
    //
    // Constructor
    //

    /*
     * Initialize the ApplicationTask.
     */
    protected ApplicationTask() {
        ;
    }
   
    //
    // Protected Inner Methods
    //

    /**
     * Adds <code>Contact</code> to this <code>ApplicationTask</code>.
     */
    protected abstract void addContact(Contact contact);
   
    /**
     * Removes <code>Contact</code> object from application task.
     */
    protected abstract void removeContact(Contact contact, 
                                 ContactInactiveException inactive);

    /**
     * Adds channels to the task.
     *
     * @param channelMap Map of channels
     */
    protected abstract void addChannels(Map channelMap, boolean me)
                                throws DuplicateChannelException;

    /**
     * The removeChannel method removes a channel from an application task.
     *
     * @param channel Channel
     */
    protected abstract void removeChannel(Channel channel);
   
    /**
     * Protected method for retrieving the internal lock for the
     * channel set.
     */
    protected abstract Object getChannelLock();

    /**
     * Returns the permit set being used by this application task.
     */
    protected abstract PermitSet getPermitSet();

    //
    // Get methods
    //

    /**
     * Returns the ID of the Application Task.
     */
    public abstract long getId();

    /**
     * Returns the state of the Application Task.
     */
    public abstract State getState();

    /**
     * Returns <code>true</code> if this task is active.
     */
    public boolean isActive() {
        // Any state implementing Started counts, not only the STARTED instance. Ended and Aborted
        // states are never active.
        return getState() instanceof Started;
    }

    /**
     * Returns the exception thrown if this task is aborting.
     */
    public abstract ApplicationException isAborting();

    /**
     * Returns the time of the Application Task.
     */
    public abstract long getTime();

    /**
     * Returns the <code>Application</code> object associated with
     * this <code>ApplicationTask</code>
     */
    public abstract Application getApplication();

    /**
     * Returns <code>ApplicationTrigger</code> object associated with
     * this <code>ApplicationTask</code>
     */
    public abstract ApplicationTrigger getTrigger();

    /**
     * Returns <code>WFTask</code> object associated with
     * this <code>ApplicationTask</code>
     */
    public abstract WFTask getTask() ;

    /**
     * Returns <code>WFTask</code> default object associated with
     * this <code>ApplicationTask</code>
     */
    public abstract WFTask getDefaultTask() ;

    /**
     * Gets all contacts for this <code>ApplicationTask</code>
     */
    public abstract Iterator getContacts();
   

    /**
     * Adds a channel to the task without a listener.
     *
     * @param channel Channel
     */
    public final void addChannel(Channel channel)
                throws ChannelExecutionException, MissingChannelException,
                       ApplicationTaskInactiveException {
        // The listener is passed as null.
        addChannel(channel, null);
    }

    /**
     * Adds a channel to the task.
     *
     * @param channel Channel
     * @param listener ApplicationTaskListener
     */
    public abstract void addChannel(Channel channel,
                                    ApplicationTaskListener listener)
                throws ChannelExecutionException, MissingChannelException,
                       ApplicationTaskInactiveException;

    /**
     * Gets a channel by class
     *
     * @param channelClass  Class of channel
     *
     * @exception ApplicationTaskInactiveException
     * if the task is not currently active
     */
    public abstract Channel getChannel(Class channelClass)
                throws ApplicationTaskInactiveException;

    /**
     * Gets a channel by name
     *
     * @param channelName Name of channel
     *
     *
     * @exception ApplicationTaskInactiveException
     * if the task is not currently active
     */
    public abstract Channel getChannel(String channelName)
                throws ApplicationTaskInactiveException;


    /**
     * Checks for pending interruptions and throws
     * <code>ApplicationException</code> if task is aborting
     *
     *
     * @exception ApplicationException
     * if task is aborting with specified exception
     * @exception ApplicationInterruption
     * if an interruption is pending
     * @exception InterruptedException
     * if the current thread is interrupted
     */
    public abstract void isInterrupting()
                throws ApplicationException, ApplicationInterruption,
                       InterruptedException;

    /**
     * Injects an exception into the application task
     *
     * @exception InterruptedException
     * if the current thread is interrupted
     * @exception ApplicationTaskInactiveException
     * if the task is not currently active
     */
    public abstract void inject(ApplicationException e)
                throws ApplicationTaskInactiveException, InterruptedException;

    /**
     * Interrupt the application
     *
     * @param aie interruption
     *
     * @exception InterruptedException
     * if the current thread is interrupted
     *
     * @exception ApplicationTaskInactiveException
     * if the task is not currently active
     */
    public abstract void interrupt(ApplicationInterruption aie)
                throws ApplicationTaskInactiveException, InterruptedException;

    /**
     * Interrupt the application without an observer
     *
     * @param aie interruption
     * @param timeout timeout
     *
     * @exception InterruptedException
     * if the current thread is interrupted
     * @exception ApplicationTaskInactiveException
     * if the task is not currently active
     */
    public boolean interrupt(ApplicationInterruption aie, long timeout)
                throws ApplicationTaskInactiveException, InterruptedException {
        // The observer is passed as null.
        return interrupt(aie, timeout, null);
    }

    /**
     * Interrupt the application and wait for the interruption.
     *
     * @param aie interruption
     * @param timeout time to wait for interruption complete
     * @param observer object that watches interruption
     *
     * @exception InterruptedException
     *         if the current thread is interrupted
     *
     * @exception ApplicationTaskInactiveException
     *         if the task is not currently active
     * 
     */
    public abstract boolean interrupt(ApplicationInterruption aie,
                  long timeout, InterruptibleObserver observer)
                  throws ApplicationTaskInactiveException, InterruptedException;

    /**
     * Performs the given action interruptibly.
     *
     * @exception ApplicationException  Is thrown if the Application Task is
     *     aborting with an <code>ApplicationException</code>
     * @exception ApplicationInterruption  Is thrown if there is
     *     a pending interruption
     * @exception InterruptedException  Thrown if the current thread
     *     is interrupted
     */
    public abstract Object doInterruptible(InterruptibleAction interruptible)
                throws ApplicationException, ApplicationInterruption,
                       InterruptedException;

    /**
     * Performs the given action uninterruptibly.
     */
    public abstract Object doUninterruptible(UninterruptibleAction interruptible)
                throws ApplicationException, ApplicationInterruption,
                       InterruptedException;

    /**
     * Waits for the Application Task.
     * Equivalent to: <code>join(0);</code>.
     */
    public void join() throws InterruptedException {
        join(0L);
    }

    /**
     * Waits for the Application Task for the given time.
     *
     * @param ms the amount of time to wait for the task.
     *
     * @exception InterruptedException if another thread has interrupted 
     *                   the current thread.
     */
    public abstract void join(long ms) throws InterruptedException;
  
    /**
     * Adds the specified ApplicationTaskListener
     *
     * @param l ApplicationTaskListener
     */
    public final void addApplicationTaskListener(ApplicationTaskListener l) {
        // The listener is registered for this task only. It is dropped once TASK_ENDED or
        // TASK_ABORTED has been dispatched for the task (see ApplicationTaskEvent.dispatchDone).
        Application.getManager().addApplicationTaskListener(
            l, ApplicationTaskEvent.class, this);
    }

    /**
     * Removes the specified ApplicationTaskListener
     *
     * @param l ApplicationTaskListener
     */
    public final boolean removeApplicationTaskListener(
             ApplicationTaskListener l) {
        return Application.getManager().removeApplicationTaskListener(
                l, ApplicationTaskEvent.class, this);
    }

    //
    // Object Methods
    //

    /**
     * Compares this object against the specified object.
     * The result is <code>true</code> if and only if the argument is
     * an <code>ApplicationTask</code> with the same id as this task.
     *
     * @param	obj   the object to compare with.
     * @return  <code>true</code> if the objects are the same;
     *          <code>false</code> otherwise.
     */
    public boolean equals(Object obj) {
        if (obj instanceof ApplicationTask) {
            ApplicationTask other = (ApplicationTask) obj;
            // Equality depends only on the id, so two instances with the same id are equal
            // whatever their state. hashCode uses the same id.
            return (getId() == other.getId());
        }
        return false;
    }

    /**
     * Returns a hashcode for this <code>ApplicationTask</code> object
     * computed from the task identifier.
     * @return  a hash code value for this object.
     */
    public int hashCode() {
       long id = getId();
       // The high and low 32 bits are folded together. For example, id 0x100000002 gives
       // 0x100000002 ^ 0x1 = 0x100000003, which truncates to 3. Equal ids always give equal
       // hashes.
       return (int) (id ^ (id >> 32));
    }

    /**
     * Converts to a string object that contains
     * all information about the application task.
     *
     * @return The string object.
     */
    public String toString() {

        StringBuffer buf = new StringBuffer();
        buf.append("AppTask");
        // The id is printed in hex, so id 255 shows as "id=0xff".
        buf.append("[id=0x").append(Long.toHexString(getId()));
        buf.append(",time=").append(getTime());
        buf.append(",state=").append(getState());
        buf.append(",active=").append(isActive());
        // This prints the exception returned by isAborting(), not a boolean.
        buf.append(",aborting=").append(isAborting());
        buf.append(",app=").append(getApplication());
        buf.append(",trigger=").append(getTrigger());
        buf.append(",task=").append(getTask());
        buf.append(",default=").append(getDefaultTask());
        buf.append(']');
        return buf.toString();
    }


    //
    // Inner Classes
    //

    /**
     * The state that an application task can be in.
     */
    public interface State {
        String getName();
    };
   
    /**
     * Started, Ended and Aborted are marker types. States are tested with instanceof, not by
     * identity with STARTED or ENDED.
     */
    static public interface Started extends State { };
    static public interface Ended extends State { };
    static public interface Aborted extends State {
        ApplicationException getException();
    };

    static public class StartedImpl implements Started {
        public String getName() {
            return "STARTED";
        }
        public String toString() {
            return getName();
        }
    };

    static public class EndedImpl implements Ended {
        public String getName() {
            return "ENDED";
        }
        public String toString() {
            return getName();
        }
    };

    static public class AbortedImpl implements Aborted {

        private final ApplicationException exception;
        /**
         * This constructor always throws, so a subclass must call
         * AbortedImpl(ApplicationException).
         */
        protected AbortedImpl() {
            exception = null;
            throw new IllegalStateException("invalid constructor");
        }
        public AbortedImpl(ApplicationException e) {
            // The exception is not checked for null here.
            this.exception = e;
        }
        public String getName() {
            return "ABORTED";
        }
        public ApplicationException getException() {
            return exception;
        }
        public String toString() {
            return getName()+",exception="+exception;
        }
    };

    /**
     * STARTED and ENDED are shared singletons. There is no shared aborted state because each
     * Aborted carries its own exception.
     */
    public static final Started STARTED = new StartedImpl();
    public static final Ended   ENDED   = new EndedImpl();


    /**
     * Reason codes with conversion to and from their names.
     */
    public static final class Reason {

        /**
         * Codes 2 to 6 are not defined here. toString returns null for any code without a name.
         */
        public static final int NONE                = 0;
        public static final int CHANNELS_BUSY       = 1;
        public static final int UNKNOWN             = 7;
        public static final int UNCAUGHT_EXCEPTION  = 8;

        public static final String toString(int reason) {
            switch(reason) {
                case NONE:
                    return "NONE";
                case CHANNELS_BUSY:
                    return "CHANNELS_BUSY";
                case UNKNOWN:
                    return "UNKNOWN";
                case UNCAUGHT_EXCEPTION:
                    return "UNCAUGHT_EXCEPTION";
                default:
                    break;
            }
            return null;
        }

        public static final int fromString(String reason) {
            // Names are matched exactly and case-sensitively. Because equals is called on the
            // literal, a null or unknown name gives -1 instead of throwing.
            if ("NONE".equals(reason))
                return NONE;
            if ("CHANNELS_BUSY".equals(reason))
                return CHANNELS_BUSY;
            if ("UNKNOWN".equals(reason))
                return UNKNOWN;
            if ("UNCAUGHT_EXCEPTION".equals(reason))
                return UNCAUGHT_EXCEPTION;
            return -1;
        }
    }

}
