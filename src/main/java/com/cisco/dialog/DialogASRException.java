/*
 * An ASR-specific exception that adds no state or behavior of its own. Each of its nine
 * constructors hands its arguments unchanged to the matching ChannelExecutionException
 * constructor, and the class carries the WFNonDisplayableException marker.
 */
package com.cisco.dialog;

import com.cisco.channel.ChannelExecutionException;
import com.cisco.contact.Contact;
import com.cisco.wfapi.WFNonDisplayableException;

/**
 * <code>DialogASRException</code> indicates ASR exceptions.
 * <p>
 */
@SuppressWarnings("serial")
public class DialogASRException extends ChannelExecutionException implements WFNonDisplayableException
{
  public DialogASRException()
  {
    super();
  }

  public DialogASRException(Contact contact, DialogChannel provider)
  {
    super(contact, provider);
  }

  public DialogASRException(Contact contact, DialogChannel provider, int code)
  {
    super(contact, provider, code);
  }

  public DialogASRException(String detail)
  {
    super(detail);
  }

  public DialogASRException(Contact contact, DialogChannel provider, String message)
  {
    super(contact, provider, message);
  }

  public DialogASRException(Contact contact, DialogChannel provider, String message, int code)
  {
    super(contact, provider, message, code);
  }

  public DialogASRException(String message, Throwable detail)
  {
    super(message, detail);
  }

  /**
   * Pairs a contact and provider with a message and a wrapped cause; the next constructor also
   * adds a numeric code.
   */
  public DialogASRException(Contact contact, DialogChannel provider, String message, Throwable detail)
  {
    super(contact, provider, message, detail);
  }

  public DialogASRException(Contact contact, DialogChannel provider, String message, Throwable detail, int code)
  {
    super(contact, provider, message, detail, code);
  }
}
