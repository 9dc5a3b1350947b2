/*
 * Concrete holders for RTP stream settings. An abstract base stores address, port, payload, bit
 * rate and packet size. Nested Input and Output classes add direction-specific flags, a party ID
 * and crypto key material. Constructors either take explicit values, derive defaults from a
 * payload code, or copy another RTPProperties object while optionally replacing its payload.
 */
package com.cisco.dialog;

import com.cisco.net.LocalInetAddress;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * This class allows an implementation of the RTPProperties interfaces.
 */
public abstract class RTPPropertiesImpl implements RTPProperties {

  private int port;
  private InetAddress address;
  private int payload = Payload.G711ULAW64K;
  /**
   * With the no-argument constructor, address stays null, port 0, payload G711ULAW64K, bit rate
   * 8000 and size 30.
   */
  private int bitRate = 8000;
  private int size    = 30;

  public RTPPropertiesImpl() {}

  /**
   * The bit rate is derived from the payload. For example, G729 or G729ANNEXA gives 8000, while
   * G711ULAW64K (4) gives 64000. The address comes from LocalInetAddress, whose
   * UnknownHostException is passed on.
   */
  public RTPPropertiesImpl(int payload) throws UnknownHostException {
    address = LocalInetAddress.getLocalHost();
    port = 0;
    this.payload = payload;
    if (payload == Payload.G729 || payload == Payload.G729ANNEXA)
    {
      bitRate = 8000;
    }
    else
    {
      bitRate = 64000;
    }
    size    = 30;
  }

  public RTPPropertiesImpl(InetAddress address, int port, int payload, int bitRate, int size) {
    this.address = address;
    this.port = port;
    this.payload = payload;
    this.bitRate = bitRate;
    this.size = size;
  }

  /**
   * Copies the five base values from prop. The InetAddress reference is shared, not duplicated.
   */
  public RTPPropertiesImpl(RTPProperties prop) {
    this.address = prop.getAddress();
    this.port = prop.getPort();
    this.payload = prop.getPayload();
    this.bitRate = prop.getBitRate();
    this.size = prop.getSize();
  }

  /**
   * The bit rate is copied from prop, not recomputed from the new payload. For example, a G729
   * source at 8000 rebuilt with G711ALAW64K still reports 8000.
   */
  public RTPPropertiesImpl(int payload, RTPProperties prop) {
    this.address = prop.getAddress();
    this.port = prop.getPort();
    this.payload = payload;
    this.bitRate = prop.getBitRate();
    this.size = prop.getSize();
  }

  @Override
  public InetAddress getAddress() {
    return address;
  }

  @Override
  public int getPort() {
    return port;
  }

  @Override
  public int getPayload() {
    return payload;
  }

  @Override
  public int getBitRate() {
    return bitRate;
  }

  @Override
  public int getSize() {
    return size;
  }

  /**
   * The hash key, master key and salt key are set only by the copying constructor. Every other
   * constructor leaves them null, so their getters return null.
   */
  public static class Input extends RTPPropertiesImpl implements RTPProperties.Input {

    private int partyId = 0;
    private boolean echoCancellation = true;
    private String hashKey;
    private byte[] masterKey;
    private byte[] saltKey;

    public Input(int payload) throws UnknownHostException  {
      super(payload);
    }

    public Input(InetAddress address, int port, int payload, int bitRate, int size, boolean echoCancellation) {
      super(address, port, payload, bitRate, size);
      this.echoCancellation = echoCancellation;
    }

    /**
     * The party ID is not copied and stays 0. The key arrays returned by prop are stored as they
     * are.
     */
    public Input(int payload, RTPProperties.Input prop) {
      super(payload, prop);
      this.echoCancellation = prop.getEchoCancellation();
      this.hashKey = prop.getHashKey();
      this.masterKey = prop.getMasterKey();
      this.saltKey = prop.getSaltKey();
    }

    @Override
    public boolean getEchoCancellation() {
      return echoCancellation;
    }

    /**
     * DTMF settings are fixed here: the payload is always 0, driver DTMF is always false, and both
     * setters ignore their argument.
     */
    @Override
    public int getDtmfPayload() {
      return 0;
    }

    @Override
    public void setDtmfPayload(int dtmfPayload) { }

    @Override
    public boolean isDriverDTMF() {
      return false;
    }

    @Override
    public void setDriverDTMF(boolean driverDTMF) { }

    @Override
    public byte[] getMasterKey() {
      // Returns a fresh copy, so a caller that edits the result cannot change the stored key. A
      // null key yields null.
      byte[] masterKeyRetVal = null;
      if (this.masterKey != null) {
        masterKeyRetVal = Arrays.copyOf(this.masterKey, this.masterKey.length);
      }
      return masterKeyRetVal;
    }

    @Override
    public byte[] getSaltKey() {
      byte[] saltKeyRetVal = null;
      if (this.saltKey != null) {
        saltKeyRetVal = Arrays.copyOf(this.saltKey, this.saltKey.length);
      }
      return saltKeyRetVal;
    }

    @Override
    public String getHashKey() {
      return this.hashKey;
    }

    @Override
    public int getPartyID() {
      return partyId;
    }

    @Override
    public void setPartyID(int partyId) {
      this.partyId = partyId;
    }
  }

  /**
   * Unless set by a constructor, precedence is 0, silence suppression is on, and one frame goes in
   * each packet.
   */
  public static class Output extends RTPPropertiesImpl implements RTPProperties.Output {

    private int partyId = 0;
    private int precedenceValue = 0;
    private boolean silenceSuppression = true;
    private int maxFramePerPacket = 1;
    private String hashKey;
    private byte[] masterKey;
    private byte[] saltKey;

    public Output(int payload) throws UnknownHostException  {
      super(payload);
    }

    public Output(InetAddress address, int port, int payload, int bitRate, int size,
                  int precedenceValue, boolean silenceSuppression, int maxFramePerPacket) {
      super(address, port, payload, bitRate, size);
      this.precedenceValue = precedenceValue;
      this.silenceSuppression = silenceSuppression;
      this.maxFramePerPacket = maxFramePerPacket;
    }

    /**
     * As with Input, the keys are taken from prop, and the party ID is left at 0 rather than
     * copied.
     */
    public Output(int payload, RTPProperties.Output prop) {
      super(payload, prop);
      this.precedenceValue = prop.getPrecedenceValue();
      this.silenceSuppression = prop.getSilenceSuppression();
      this.maxFramePerPacket = prop.getMaxFramesPerPacket();
      this.hashKey = prop.getHashKey();
      this.masterKey = prop.getMasterKey();
      this.saltKey = prop.getSaltKey();
    }

    @Override
    public int getPrecedenceValue() {
      return precedenceValue;
    }

    @Override
    public boolean getSilenceSuppression() {
      return silenceSuppression;
    }

    @Override
    public int getMaxFramesPerPacket() {
      return maxFramePerPacket;
    }

    @Override
    public String getHashKey() {
      return this.hashKey;
    }

    @Override
    public byte[] getMasterKey() {
      // Same copy-on-read rule as Input: a stored null gives null, and otherwise the caller gets
      // an array of equal length that is independent of the stored one.
      byte[] masterKeyRetVal = null;
      if (this.masterKey != null) {
        masterKeyRetVal = Arrays.copyOf(this.masterKey, this.masterKey.length);
      }
      return masterKeyRetVal;
    }

    @Override
    public byte[] getSaltKey() {
      byte[] saltKeyRetVal = null;
      if (this.saltKey != null) {
        saltKeyRetVal = Arrays.copyOf(this.saltKey, this.saltKey.length);
      }
      return saltKeyRetVal;
    }

    @Override
    public int getPartyID() {
      return partyId;
    }

    @Override
    public void setPartyID(int partyId) {
      this.partyId = partyId;
    }
  }
}
