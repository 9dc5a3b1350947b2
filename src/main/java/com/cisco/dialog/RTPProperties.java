package com.cisco.dialog;

import com.cisco.audio.AudioFormat;
import com.cisco.audio.WrongAudioFormatException;

import java.net.InetAddress;

/**
 *
 * This interface describes the properties of an RTP stream.
 */
public interface RTPProperties {
  /**
   * Returns the IP address associated with this port.
   *
   * @return                          IP address associated with this port.
   */
  public InetAddress getAddress();
  /**
   * Returns the UDP port associated with a port.
   *
   * @return                          UDP port associated with this port.
   */
  public int getPort();
  /**
   * Returns the packet size in milliseconds associated with this port.
   *
   * @return                          Packet size in milliseconds associated with this port.
   */
  public int getSize();
  /**
   * Returns the payload type associated with this port.
   *
   * @return                          Payload type associated with this port.
   */
  public int getPayload();
  /**
   * Returns the bit rate associated with this port.
   *
   * @return                          Bit rate associated with this port.
   */
  public int getBitRate();
  /**
   * Returns the Crypto hash used associated with this port.
   *
   * @return                          hashKey associated with this port.
   */
  public String getHashKey();

  /**
   * Returns the Master Key associated with this port.
   *
   * @return                          Master Key associated with this port.
   */
  public byte[] getMasterKey();

  /**
   * Returns the Salt Key associated with this port.
   *
   * @return                          Salt Key associated with this port.
   */
  public byte[] getSaltKey();

  /**
   * This class contains audio data encoding formats supported by <code>RTPProperties</code> objects.
   */
  public class Payload
  {
    /** Non-standard payload.*/
    public static final int NONSTANDARD = 1;
    /** G.711 64K, a-law.*/
    public static final int G711ALAW64K = 2;
    /** G.711 56K, a-law.*/
    public static final int G711ALAW56K = 3;
    /** G.711 64K, u-law.*/
    public static final int G711ULAW64K = 4;
    /** G.711 56K, u-law.*/
    public static final int G711ULAW56K = 5;
    /** G.722 64K.*/
    public static final int G722_64K = 6;
    /** G.722 56K.*/
    public static final int G722_56K = 7;
    /** G.722 48K.*/
    public static final int G722_48K = 8;
    /** G.723.1 .*/
    public static final int G7231 = 9;
    /** G.728 .*/
    public static final int G728 = 10;
    /** G.729 .*/
    public static final int G729 = 11;
    /** G.729 Annex A .*/
    public static final int G729ANNEXA = 12;
    /** ISO IS11172 audio.*/
    public static final int IS11172AUDIOCAP = 13;
    /** ISO IS13818 audio.*/
    public static final int IS13818AUDIOCAP = 14;
    /** ACY G729 Annex A.*/
    public static final int ACY_G729AASSN = 15;
    /** 64 Kbps channel for clear channel capability.*/
    public static final int DATA64 = 32;
    /** 56 Kbps channel for clear channel capability.*/
    public static final int DATA56 = 33;
    /** GSM format.*/
    public static final int GSM = 80;
    /** Active Voice format.*/
    public static final int ACTIVEVOICE = 81;

    /**
     * Converts the given payload type <code>int</code> to equivalent <code>String</code>.
     * Returns <code>null</code> if <code>payload</code> is invalid.
     *
     * @param payload payload value.
     * @return Payload value converted to <code>String</code>, or <code>null</code> if payload is invalid.
     * @see #fromString
     */
    public static final String toString(int payload) {
      // Returns null for any code without a constant, including gaps such as 16 to 31 and 34 to
      // 79. getRTPPropertiesString then prints "null".
      switch(payload)
      {
        case NONSTANDARD:
          return "NONSTANDARD";
        case G711ALAW64K:
          return "G711ALAW64K";
        case G711ALAW56K:
          return "G711ALAW56K";
        case G711ULAW64K:
          return "G711ULAW64K";
        case G711ULAW56K:
          return "G711ULAW56K";
        case G722_64K:
          return "G722_64K";
        case G722_56K:
          return "G722_56K";
        case G722_48K:
          return "G722_48K";
        case G7231:
          return "G7231";
        case G728:
          return "G728";
        case G729:
          return "G729";
        case G729ANNEXA:
          return "G729ANNEXA";
        case IS11172AUDIOCAP:
          return "IS11172AUDIOCAP";
        case IS13818AUDIOCAP:
          return "IS13818AUDIOCAP";
        case ACY_G729AASSN:
          return "ACY_G729AASSN";
        case DATA64:
          return "DATA64";
        case DATA56:
          return "DATA56";
        case GSM:
          return "GSM";
        case ACTIVEVOICE:
          return "ACTIVEVOICE";
      }
      return null;
    }

    /**
     * Converts the given <code>String</code> to equivalent <code>payload</code> type <code>int</code>.
     * Returns <code>0</code> if the given string does not represent a valid <code>payload</code>.
     *
     * @param payload   payload string value.
     * @return Payload string converted to <code>int</code>, or <code>0</code> if payload is invalid.
     * @see #toString
     */
    public static final int fromString(String payload)
    {
      // Matching is exact and case-sensitive. Null and unknown names give 0, which no payload
      // constant uses, so 0 works as the not-found value. For every defined constant p,
      // fromString(toString(p)) returns p.
      if(payload == null)
        return 0;
      else if(payload.compareTo("NONSTANDARD") == 0)
        return RTPProperties.Payload.NONSTANDARD;
      else if(payload.compareTo("G711ALAW64K") == 0)
        return RTPProperties.Payload.G711ALAW64K;
      else if(payload.compareTo("G711ALAW56K") == 0)
        return RTPProperties.Payload.G711ALAW56K;
      else if(payload.compareTo("G711ULAW64K") == 0)
        return RTPProperties.Payload.G711ULAW64K;
      else if(payload.compareTo("G711ULAW56K") == 0)
        return RTPProperties.Payload.G711ULAW56K;
      else if(payload.compareTo("G722_64K") == 0)
        return RTPProperties.Payload.G722_64K;
      else if(payload.compareTo("G722_56K") == 0)
        return RTPProperties.Payload.G722_56K;
      else if(payload.compareTo("G722_48K") == 0)
        return RTPProperties.Payload.G722_48K;
      else if(payload.compareTo("G7231") == 0)
        return RTPProperties.Payload.G7231;
      else if(payload.compareTo("G728") == 0)
        return RTPProperties.Payload.G728;
      else if(payload.compareTo("G729") == 0)
        return RTPProperties.Payload.G729;
      else if(payload.compareTo("G729ANNEXA") == 0)
        return RTPProperties.Payload.G729ANNEXA;
      else if(payload.compareTo("IS11172AUDIOCAP") == 0)
        return RTPProperties.Payload.IS11172AUDIOCAP;
      else if(payload.compareTo("IS13818AUDIOCAP") == 0)
        return RTPProperties.Payload.IS13818AUDIOCAP;
      else if(payload.compareTo("ACY_G729AASSN") == 0)
        return RTPProperties.Payload.ACY_G729AASSN;
      else if(payload.compareTo("DATA64") == 0)
        return RTPProperties.Payload.DATA64;
      else if(payload.compareTo("DATA56") == 0)
        return RTPProperties.Payload.DATA56;
      else if(payload.compareTo("GSM") == 0)
        return RTPProperties.Payload.GSM;
      else if(payload.compareTo("ACTIVEVOICE") == 0)
        return RTPProperties.Payload.ACTIVEVOICE;
      else
        return 0;
    }
    /**
     * Converts the given payload <code>int</code> to equivalent <code>AudioFormat</code>.
     *
     * @param payload   payload <code>int</code>.
     * @return                        Payload converted to a new <code>AudioFormat</code> instance.
     * @throws WrongAudioFormatException     When no equivalent found
     */
    public static AudioFormat toAudioFormat(int payload) throws WrongAudioFormatException
    {
      // Only three payloads have a mapping. Every other payload, including the 56K G.711 variants
      // and G729ANNEXA, raises WrongAudioFormatException.
      switch (payload)
      {
        case G711ALAW64K:
          return new AudioFormat(6);
        case G711ULAW64K:
          return new AudioFormat(7);
        case G729:
          return new AudioFormat(307);
      }
      throw new WrongAudioFormatException("Unsupported payload type: " + payload);
    }

    /**
     * Converts the payload int to equivalent AU <code>AudioFormat</code>.
     *
     * @param payload   payload as int
     * @return                       equivalent AU <code>AudioFormat</code>
     * @throws WrongAudioFormatException     When no equivalent found
     */
    public static AudioFormat toAUAudioFormat(int payload) throws WrongAudioFormatException
    {
      // Narrower than toAudioFormat: here G729 also has no mapping and throws.
      switch (payload) {
      case G711ALAW64K:
        return new AudioFormat(27);
      case G711ULAW64K:
        return new AudioFormat(1);
      }
      throw new WrongAudioFormatException("Unsupported payload type: " + payload);
    }

  }
  /**
   * This class contains bit rates for <code>RTPProperties</code> objects.
   */
  public class BitRate
  {
    /** <code>R5_3</code> bit rate.*/
    public static final int R5_3 = 1;
    /** <code>R6_4</code> bit rate.*/
    public static final int R6_4 = 2;
    /**
     * Converts the given bit rate <code>int</code> to equivalent <code>String</code>.
     *
     * @return                          String value or <code>null</code> if <code>bitRate</code> is not found.
     */
    public static final String toString(int bitRate)
    {
      // Only 1 and 2 have names. Plain rates such as the 8000 or 64000 that RTPPropertiesImpl
      // stores return null.
      switch(bitRate)
      {
        case R5_3:
          return "R5_3";
        case R6_4:
          return "R6_4";
      }
      return null;
    }
  }

  /** This interface represents the output RTP properties.*/
  public interface Output extends RTPProperties
  {
    /**
     * Returns the party ID associated with this port.
     *
     * @return                          Party ID associated with this port.
     */
    public int getPartyID();
    /**
     * Sets the party ID associated with this port.
     *
     */
    public void setPartyID(int partyID);
    /** @return Precedence value.
     */
    public int getPrecedenceValue();
    /**
     * Returns <code>true</code> if silence suppression is used.
     *
     * @return                          <code>true</code> if silence suppression is used.
     */
    public boolean getSilenceSuppression();
    /**
     * Returns the number of frames per packet.
     *
     * @return                          Number of frames per packet.
     */
    public int getMaxFramesPerPacket();
  }
  /** This interface represents the input RTP properties.*/
  public interface Input extends RTPProperties
  {
    /**
     * Returns the party ID associated with this port.
     *
     * @return                          Party ID associated with this port.
     */
    public int getPartyID();
    /**
     * Sets Party ID associate with this port.
     *
     */
    public void setPartyID(int partyID);

    /**
     * Returns the echo cancellation of the input port.
     *
     * @return                          Echo cancellation.
     */
    public boolean getEchoCancellation();

    /**
     * Returns the DTMF payload.
     *
     * @return                          DTMF payload.
     */
    public int getDtmfPayload();
    /**
     * Sets the DTMF payload.
     *
     */
    public void setDtmfPayload(int dtmfPayload);
    /**
     * tells driver if RFC2833 encoded DTMF or Media Inband needs to be shipped from Driver
     *
     * @return                          if true, driver generates DTMF inband
     */
    public boolean isDriverDTMF();
    /**
     * tells driver if RFC2833 encoded DTMF or Media Inband needs to be shipped from Driver
     *
     */
    public void setDriverDTMF(boolean driverDTMF);

  }
} // End of interface RTPProperties
