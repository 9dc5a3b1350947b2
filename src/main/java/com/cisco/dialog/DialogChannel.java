package com.cisco.dialog;

import com.cisco.app.ApplicationException;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.util.Collections;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A dialog channel provider combines both voice and speech functionalities used to support IVR applications.
 * The channel defines an asynchronous input interface via the dtmf receiver and a non-blocking creation
 * of waitable dialog objects like prompts, capture, confirm and menus.
 *
  */
public abstract class DialogChannel extends Channel
{
  /**
   * The associated dialog objects.
   */
  private final List   dos = Collections.synchronizedList(new LinkedList());

  /**
   * The dtmf receiver.
   */
  private DTMFReceiverImpl  receiver = null;

  /**
   * The dtmf injector.
   */
  private DTMFReceiver injector = null;

  /**
   * Creates a new <code>DialogChannel</code> instance.
   */
  protected DialogChannel()
  {
  }

  /**
   * Creates a new <code>DialogChannel</code> instance.
   */
  protected DialogChannel(int id)
  {
    super(id);
  }

  /**
   * Creates a new <code>DialogChannel</code> instance.
   */
  protected DialogChannel(String name, int id)
  {
    super(name, id);
  }

  /**
   * Used by the provider's implementation to initialize the channel instance.
   */
  protected void init()
  {
   // Re-initialization drops the outbound injector. It also stops any receiver handed out earlier,
   // so a stale holder can no longer feed digits in.
   super.init();
   injector = null;
   DTMFReceiverImpl r = this.receiver;
   if ( r != null )
   {
     // The receiver is stopped before the reference is dropped, because a caller may still hold
     // it. A stopped receiver ignores injectDTMF.
     r.stop();
     receiver = null;
   }
 }

  protected abstract void receiveDTMF(String receive);

  /**
   * Abort the dialog channel.
   * @param reason The abort reason
   */
  protected void abort(ApplicationException reason)
  {
    super.abort(reason);
    injector = null;
    DTMFReceiverImpl r = this.receiver;
    if ( r != null )
    {
      r.stop();
      receiver = null;
    }
    // Iterating a synchronized list requires holding its lock. Without it, a concurrent create
    // could break the iteration.
    synchronized ( dos )
    {
      Iterator i = dos . iterator();
      while ( i . hasNext() )
      {
        WeakReference w = (WeakReference) i . next();
        // Entries are weak, so dialog objects can be collected; cleared references are skipped.
        AbstractDialogObject dialog = (AbstractDialogObject) w . get();
        if ( dialog != null )
        {
          try
          {
            // One dialog failing to abort must not stop the rest. Only severe VM errors and
            // ThreadDeath propagate.
            dialog.abort(reason);
          }
          catch (java.lang.OutOfMemoryError e)
          {
            throw e;
          }
          catch (java.lang.StackOverflowError e)
          {
            throw e;
          }
          catch (java.lang.ThreadDeath t)
          {
            throw t;
          }
          catch (java.lang.Throwable e)
          {
          }
        }
      }
      // Aborted dialogs are no longer tracked.
      dos.clear();
    }
  }

  /**
   * Implemented by subclass to provide an instance of the given class representing a dialog object.
   * @param voiceXMLObjectClass The main object class
   * @return An instance of the class
   * @throws ApplicationException if unable to create the class
   */
  protected abstract DialogObject createObject(Class voiceXMLObjectClass)
     throws ApplicationException;

  /**
   * Returns an instance of the given class representing a dialog object.
   * @param voiceXMLObjectClass The main object class
   * @return An instance of the class
   * @throws ApplicationException if unable to create the class
   */
  public final DialogObject create(Class voiceXMLObjectClass)
   throws ApplicationException
  {
    // Check if the channel had been disconnected and/or disposed
    isAborted();
    // Only AbstractDialogObject instances are tracked, weakly, so abort can reach them.
    DialogObject dialog = createObject(voiceXMLObjectClass);
    if ( dialog instanceof AbstractDialogObject )
    {
      dos.add(new WeakReference(dialog));
    }
    return dialog;
  }

  public void sendDTMF(String data)
     throws ApplicationException
  {
    // Check if the channel had been disconnected and/or disposed
    isAborted();
    if ( data != null )
    {
      // Digits are upper-cased before injection, for example "a#b" becomes "A#B". A null value
      // passes through.
      data = data.toUpperCase();
    }
    DTMFReceiver dtmf = injector;
    if ( dtmf != null )
    {
      dtmf.injectDTMF(data);
      return;
    }
    // With no receiver registered through getDTMFReceiver, outbound digits are refused.
    throw new ChannelUnsupportedException("outbound dtmf digits are not supported");
  }

  public final DTMFReceiver getDTMFReceiver(DTMFReceiver receiver)
  {
    if ( receiver == null )
      throw new java.lang.NullPointerException("invalid null receiver");
    // The first call creates the receiver. Later calls only swap the injector and return the same
    // receiver. Both paths require the InUse state.
    if ( this.receiver == null )
    {
      if ( getState() instanceof Channel.InUse )
      {
       injector = receiver;
       this.receiver = new DTMFReceiverImpl();
       return this.receiver;
      }
      else
       throw new IllegalStateException("dialog channel not in use");
    }
    if ( getState() instanceof Channel.InUse )
    {
     injector = receiver;
     return this.receiver;
    }
    else
      throw new IllegalStateException("dialog channel not in use");
  }

  public abstract boolean isASRSupported();

  public String toString()
  {
    return "DialogChannel[" + paramString() + ']';
  }

  public String paramString()
  {
    // oob is true while an outbound injector is registered.
    return super.paramString() + ",asr=" + isASRSupported() + ",oob=" + (injector != null);
  }

  private final class DTMFReceiverImpl implements DTMFReceiver
  {
    /**
     * Once stopped, a receiver stays inert. The next getDTMFReceiver after init or abort creates a
     * fresh one.
     */
    private boolean active = true;
    public void stop()
    {
      active = false;
    }
    public void injectDTMF(String data)
    {
      if (active)
      {
        if ( data != null )
        {
          data = data.toUpperCase();
        }
        receiveDTMF(data);
      }
    }
  } 
}
