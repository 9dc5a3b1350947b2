package com.cisco.dialog;

/**
 * Receives DTMF digits injected into a dialog channel.
 *
 * @see DialogChannel#getDTMFReceiver(DTMFReceiver)
 */
public interface DTMFReceiver
{
  /**
   * Injects DTMF digits.
   *
   * @param data the digits
   */
  public void injectDTMF(String data);
}
