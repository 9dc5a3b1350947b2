package com.cisco.dialog;

import com.cisco.app.ApplicationException;
import com.cisco.channel.Channel;
import com.cisco.channel.ChannelUnsupportedException;
import com.cisco.util.Collections;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class is the base class for RTP dialog channels.
 */
public abstract class RTPDialogChannel extends DialogChannel
{
  /**
   * Returns a string representing the specified <code>RTPProperties</code> object.
   *
   * @param properties                <code>RTPProperties</code> object to convert.
   * @return                          Converted string.
   */
  public static String getRTPPropertiesString(RTPProperties properties)
  {
    // A null argument gives the text "null" rather than an exception. This lets paramString print
    // a channel that has no controller or no local properties.
    if(properties == null)
      return String.valueOf(properties);
    // 100 is only the starting capacity; the buffer grows if the address or the names are longer.
    final StringBuffer buf = new StringBuffer(100);
    buf.append('[');
    // Unknown payload or bit-rate codes print as "null" because both toString helpers return null
    // for them. For example, an RTPPropertiesImpl with its default bit rate of 8000 prints
    // "bitrate=null", since only 1 and 2 have names.
    buf.append("addr=").append(properties.getAddress().getHostAddress())
       .append(",port=").append(properties.getPort())
       .append(",size=").append(properties.getSize())
       .append(",payload=").append(RTPProperties.Payload.toString(properties.getPayload()))
       .append(",bitrate=").append(RTPProperties.BitRate.toString(properties.getBitRate()));
    // Input is tested before Output, so an object implementing both shows only the echo field.
    if(properties instanceof RTPProperties.Input)
    {
      final RTPProperties.Input input = (RTPProperties.Input)properties;
      buf.append(",echo=").append(input.getEchoCancellation());
    }
    else if(properties instanceof RTPProperties.Output)
    {
      final RTPProperties.Output output = (RTPProperties.Output)properties;
      buf.append(",precedence=").append(output.getPrecedenceValue())
         .append(",silence=").append(output.getSilenceSuppression())
         .append(",frames=").append(output.getMaxFramesPerPacket());
    }
    buf.append("]");
    return buf.toString();
  }

  /**
   * Holds the streams made through create() and the controller's createTXStream(). It has its own
   * lock, so abort() can walk and clear it while close() removes single streams. It is
   * package-private so RTPStream.close() can reach it.
   */
  final List streams = Collections.synchronizedList(new LinkedList());
  /**
   * Created lazily by getController() and dropped by init() and abort(). Null means no controller
   * has been issued for the current use.
   */
  private Controller    controller     = null;
  /**If there is a Local source, this is the RTPProperties sent in SDP or as declared next.
   */
  private RTPProperties.Input  localSource = null;
  /**If there is a Local destination, this is the RTPProperties sent in SDP or as declared next.
   */
  private RTPProperties.Output localDestination = null;
  /** MRCP Local Source.*/
  private RTPProperties.Input mrcpLocalSource = null;

  /** Get the MRCP Local Source.
   * @return RTPProperties.Input  MRCP Local Source*/
  public RTPProperties.Input getMrcpLocalSource() {
	  return mrcpLocalSource;
  }

  /** Sets the MRCP Local Source.
   * @param mrcpLocalSource  MRCP Local Source*/
  public void setMrcpLocalSource(RTPProperties.Input mrcpLocalSource) {
	  this.mrcpLocalSource = mrcpLocalSource;
  }

  /** @exclude */
  /**
   * Constructor for an RTP dialog channel.
   */
  protected RTPDialogChannel() {
  }

  /** @exclude */
  /**
   * Constructor for an RTP dialog channel.
   *
   * @param id                        Channel ID.
   */
  protected RTPDialogChannel(int id) {
	  super(id);
  }
  protected RTPDialogChannel(String channelName, int channelId) {
	  super(channelName, channelId);
  }

  /** @exclude */
  /**
   * Initializes the dialog channel.
   */
  @Override
protected void init() {
    super.init();
    // Stopping the old controller makes any reference a caller still holds inert, because every
    // Controller setter checks its active flag. The next getController() builds a fresh one.
    if(controller != null)
    {
      controller.stop();
      controller = null;
    }
  }

  /** @exclude */
  /**
   * Aborts the dialog and closes all streams.
   *
   * @param reason                    Reason for abort.
   */
  @SuppressWarnings("ManualArrayToCollectionCopy")
@Override
protected void abort(ApplicationException reason)
  {
    super.abort(reason);
    if(controller != null)
    {
      // Mute and stopSource run before stop() because both do nothing once the controller is
      // inactive. Between them they also clear the controller's destination and source and the
      // local properties.
      controller.muteDestination();
      controller.stopSource();
      controller.stop();
      controller = null;
    }
    // Local properties are cleared as well. After an abort the local getters fall back to the
    // remote ones, which are null while there is no controller.
    localSource = null;
    localDestination = null;
    // Holding the list lock keeps other threads from adding or removing streams during the walk.
    // RTPStream.abort(), unlike close(), does not remove the stream from this list, so the
    // iterator is not disturbed.
    synchronized(streams)
    {
      for(Iterator i = streams.iterator() ; i.hasNext() ; )
      {
        final RTPStream stream = (RTPStream)i.next();
        // Null entries are skipped. A failure in one stream is swallowed, so the remaining streams
        // are still aborted and the list is still cleared. Only the three serious errors below
        // escape.
        if(stream != null)
          try
          {
            stream.abort();
          }
          catch(OutOfMemoryError ex)
          {
            throw ex;
          }
          catch(StackOverflowError ex)
          {
            throw ex;
          }
          catch(ThreadDeath ex)
          {
            throw ex;
          }
          catch(Throwable ignore) { }
      }
      // The list is emptied here in one step because aborted streams never remove themselves.
      streams.clear();
    }
  }

  /** @exclude */
  /**
   * Called from controller to set an output destination.
   *
   * @param properties                Properties of output destination.
   */
  protected abstract void setDestination(RTPProperties.Output properties);

  /** @exclude */
  /**
   * Called from controller to create a stream for transmitting data.
   *
   * @param parameters                Parameters of output stream.
   * @return                          The newly created output stream.
   */
  @edu.umd.cs.findbugs.annotations.SuppressFBWarnings(value ="NP_ALWAYS_NULL", justification = "It is fine")
protected abstract RTPOutputStream createTXStream(RTPProperties.Output parameters) throws ApplicationException;
  /** @exclude */
  /**
   * Called from controller to mute output destination.
   */
  protected abstract void muteDestination();

  
  /**Controllers virtual end point to call when remote party has disconnect and channel
   * notification cannot be used, i.e. MGCPDialogChannel
   */
  protected abstract void setRemoteDisconnect();
  
  /** @exclude */
  /**
   * Called from controller to set an input source.
   *
   * @param properties                Properties of input source.
   */
  protected abstract void setSource(RTPProperties.Input properties);
  /** @exclude */
  /**
   * Called from controller to stop input source.
   */
  protected abstract void stopSource();
  /** @exclude */
  /**
   * Returns the input source properties.
   */
  protected abstract RTPProperties.Input[] getProperties();

  /** @exclude */
  /**
   * Called to create a stream for receiving data.
   *
   * @param parameters                Parameters of input stream.
   * @return                          The newly created input stream.
   */
  @edu.umd.cs.findbugs.annotations.SuppressFBWarnings(value ="NP_ALWAYS_NULL", justification = "It is fine")
protected RTPInputStream createStream(RTPProperties.Input parameters) throws ApplicationException {
    // Default for channels that cannot receive; channels that support input streams override this.
    throw new ChannelUnsupportedException();
  }

  /** @exclude */
  /**
   * Sets the local source properties.
   *
   * @param properties                The source properties.
   */
  protected final void setLocalSource(RTPProperties.Input properties) {
    localSource = properties;
  }
  /** @exclude */
  /**
   * Sets the local destination properties.
   *
   * @param properties                The destination properties.
   */
  protected final void setLocalDestination(RTPProperties.Output properties) {
    localDestination = properties;
  }
  /**
   * Returns the properties of the remote output destination.
   *
   * @return                          Current output properties.
   */
  public final RTPProperties.Output getRemoteDestination() {
    // The field is read once into a local, so the null check and the call use the same controller
    // even if init() or abort() clears the field in between.
    final Controller c = controller;
    return ((c != null) ? c.getDestination() : null);
  }
  /**
   * Returns the properties of the remote input source.
   *
   * @return                          Current input properties.
   */
  public final RTPProperties.Input getRemoteSource() {
    final Controller c = controller;
    return ((c != null) ? c.getSource() : null);
  }

  /**
   * Returns the properties of the output destination.
   * <BR>
   * This is a synonym for <code>getRemoteDestination()</code>.
   *
   * @return                          Current output properties.
   */
public final RTPProperties.Output getDestination() {
    return getRemoteDestination();
  }
  /**
   * Returns the properties of the input source.
   * <BR>
   * This is a synonym for <code>getRemoteSource()</code>.
   *
   * @return                          Current input properties.
   */
public final RTPProperties.Input getSource() {
    return getRemoteSource();
  }

  /**
   * Returns the properties of the output destination.
   * <p>
   * This method allows to get the local RTP parameters as declared
   * in local SDP, even if the remote ones are used, for example,
   * because there is no local output stream in use.
   *
   * @return                          Current output properties.
   */
  public final RTPProperties.Output getLocalDestination() {
    final RTPProperties.Output properties = localDestination;
    // Falls back to the controller's destination when no local one is declared, or after the
    // controller has cleared it.
    return ((properties != null) ? properties : getRemoteDestination());
  }
  /**
   * Returns the properties of the input source.
   * <p>
   * This method allows to get the local RTP parameters as declared
   * in local SDP, even if the remote ones are used, for example,
   * because there is no local input stream in use.
   *
   * @return                          Current input properties.
   */
  public final RTPProperties.Input getLocalSource() {
    final RTPProperties.Input properties = localSource;
    return ((properties != null) ? properties : getRemoteSource());
  }

  /**
   * Returns an I/O controller for the RTP dialog channel.
   * <BR>
   * This method can be called only on an in-use dialog channel.
   * This controller cannot be used anymore if the dialog is not
   * in use anymore.
   *
   * @return                          RTP i/o controller.
   * @throws IllegalStateException    The dialog is not in-use.
   */
  public final Controller getController()
  {
    // The controller is created on first call, and only while the state is InUse. An existing
    // controller is also refused once the state has left InUse.
    if(controller == null)
    {
      if(getState() instanceof Channel.InUse)
      {
        controller = new Controller();
        return controller;
      }
      throw new IllegalStateException("RTP dialog channel not in use");
    }
    else
    {
      if(getState() instanceof Channel.InUse)
        return controller;
      throw new IllegalStateException("RTP dialog channel not in use");
    }
  }

  /** @exclude */
  /**
   * Creates a stream for receiving data on the RTP dialog channel.
   *
   * @param parameters                Parameters of the new stream.
   * @return                          The newly created stream.
   */
  public final RTPInputStream create(RTPProperties.Input parameters) throws ApplicationException {
    isAborted();
    // The subclass builds the stream. The default throws ChannelUnsupportedException, and then
    // nothing is registered.
    final RTPInputStream stream = createStream(parameters);
    // The back-reference lets close() remove the stream from streams; adding it to streams lets
    // abort() reach it.
    stream.channel = this;
    streams.add(stream);
    return stream;
  }

  /** @exclude */
  /**
   * Returns a string representation of the state of this object.
   *
   * @return                          String describing this object.
   */
  @Override
public String toString() {
    return "RTPDialogChannel[" + paramString() + ']';
  }
  /** @exclude */
  /**
   * Returns a string describing state fields of this object.
   *
   * @return                          String describing state fields of this object.
   */
  @Override
public String paramString() {
    // Each getter returns null when there is no controller and no local value, and that prints as
    // "null".
    return super.paramString() +
        ",remote dest=" + getRTPPropertiesString(getRemoteDestination()) +
        ",remote src="  + getRTPPropertiesString(getRemoteSource()) +
        ",local dest="  + getRTPPropertiesString(getLocalDestination()) +
        ",local src="   + getRTPPropertiesString(getLocalSource()) +
        ",streams=" + streams;
  }

  /**
   *
   * This is the class that allows controlling an RTP dialog channel.
   * It can be obtained only by using the <code>getController()</code>
   * method of the <code>RTPDialogChannel</code> class. This controller
   * is valid only for the dialog channel state in use, for which it
   * was requested. This controller cannot be used anymore if the dialog
   * is not in use anymore.
   *<br>
   *If an Output destination or Input source is added, they are added to the dialog channel.
   *They stay in effect until a new controller is issued, that is, the dialog channel is released.
   *Created streams are closed at release time.
   */
  public final class Controller
  {
    /**
     * Cleared only by stop(). Once it is false, every setter here does nothing, the factories
     * return null, and the getters return the values that stop() nulled.
     */
    private boolean active = true; // is controller valid
    private RTPProperties.Output destination = null;
    private RTPProperties.Input  source = null;

    /**
     * Private, so controllers come only from getController().
     */
    private Controller() {
    }

    /**
     * Disable the controller for inactive dialog channel.
     */
    private void stop() {
      active = false;
      destination = null;
      source = null;
    }

    /**
     * Returns the current output destination.
     *
     * @return                          Current output destination.
     */
    public RTPProperties.Output getDestination() {
      return destination;
    }

    /** Sets an output for the media that is received on the dialog channel.
     * @param properties Properties of output channel added to the dialog.
     */
    public void setDestination(RTPProperties.Output properties) {
      if(active) {
        // The controller's destination replaces any locally declared one. localDestination is
        // cleared so that getLocalDestination() then reports this value.
        destination = properties;
        localDestination = null;
        RTPDialogChannel.this.setDestination(properties);
      }
    }

    /**
     * Creates a stream to send data to the channel.
     *
     * @param parameters                Stream parameters.
     * @return                          Newly created output stream, or <code>null</code> if the controller is no longer valid.
     */
    public RTPOutputStream createTXStream(RTPProperties.Output parameters) throws ApplicationException
    {
      // Once the controller is inactive this returns null instead of throwing, so callers must
      // check the result.
      if(active)
      {
        final RTPOutputStream stream = RTPDialogChannel.this.createTXStream(parameters);
        if(stream != null)
        {
          stream.channel = RTPDialogChannel.this;
          streams.add(stream);
        }
        return stream;
      }
      return null;
    }

    /**
     * Create an Input Stream that will read the received media on the channel.
     *
     * @param parameters                Stream parameters.
     * @return                          Newly created input stream, or <code>null</code> if the controller is no longer valid.
     */
    @edu.umd.cs.findbugs.annotations.SuppressFBWarnings(value ="NP_ALWAYS_NULL", justification = "It is fine")
public RTPInputStream createStream(RTPProperties.Input parameters) throws ApplicationException {
      if(active)
      {
        final RTPInputStream stream = RTPDialogChannel.this.createStream(parameters);
        if(stream != null)
        {
          stream.channel = RTPDialogChannel.this;
          streams.add(stream);
        }
        return stream;
      }
      return null;
    }

    /**
     * Notifies the channel that the remote party has disconnected.
     */
    public void setRemoteDisconnect() {
      if(active) {
        RTPDialogChannel.this.setRemoteDisconnect();
      }
    }
    /**
     * Tell the channel to stop sending packets over the channel.
     */
    public void muteDestination()
    {
      if(active)
      {
        // Both the controller's destination and the local destination are cleared, so after muting
        // getLocalDestination() and getRemoteDestination() both return null.
        destination = null;
        RTPDialogChannel.this.muteDestination();
        localDestination = null;
      }
    }

    /**
     * Returns the current input source.
     *
     * @return                          Current input source.
     */
    public RTPProperties.Input getSource() {
      return source;
    }

    /**
     * Sets an input for the media that is sent on the dialog channel.
     *
     * @param properties                Properties of input added to the dialog.
     */

    public void setSource(RTPProperties.Input properties) {
      if(active) {
        source = properties;
        // The controller's source replaces any locally declared one. localSource is cleared so
        // that getLocalSource() then reports this value.
        localSource = null;
        RTPDialogChannel.this.setSource(properties);
      }
    }

    /**
     * Stops the input source.
     *
     */
    public void stopSource() {
      if(active) {
        // Both the controller's source and the local source are cleared, so after stopping, both
        // source getters return null.
        source = null;
        RTPDialogChannel.this.stopSource();
        localSource = null;
      }
    }
  }
}
