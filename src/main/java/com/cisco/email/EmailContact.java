package com.cisco.email;

import com.cisco.app.Application;
import com.cisco.app.ApplicationException;
import com.cisco.app.ApplicationTask;
import com.cisco.contact.Contact;
import com.cisco.doc.Document;

import java.util.Iterator;
import java.util.StringTokenizer;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * An <code>EmailContact</code> models an instance of a contact
 * request. In the case of an inbound email, this would be no
 * more than a simple call handler for the application.
 *
 */
public abstract class EmailContact
    extends Contact {

  /**
   * The email <code>RecipientType</code> class is used to
   * identify a recipient of an email message.
   */
  public static class RecipientType {

    /**
     * Represents a recipient where the message
     * has been sent directly to him.
     */
    public static final Message.RecipientType TO = Message.RecipientType.TO;
    /**
     * Represents a carbon copy recipient.
     */
    public static final Message.RecipientType CC = Message.RecipientType.CC;
    /**
     * Represents a blind carbon copy recipient. This is passed
     * to email application but is not visible to other addresses
     * receiving this message.
     */
    public static final Message.RecipientType BCC = Message.RecipientType.BCC;

    /**
     * Matches by identity against the javax.mail constants. Any other type gives null, which
     * getRecipients uses to reject it.
     */
    public static final String toString(Message.RecipientType type) {
      if (type == TO)
        return "To";
      if (type == CC)
        return "Cc";
      if (type == BCC)
        return "Bcc";
      return null;
    }

    /**
     * Case-sensitive, so "to" or "CC" give null.
     */
    public static final Message.RecipientType fromString(String type) {
      if ("To".equals(type))
        return TO;
      if ("Cc".equals(type))
        return CC;
      if ("Bcc".equals(type))
        return BCC;
      return null;
    }

  }

  /**
   * Null entries are dropped, so the copy can be shorter; [a, null, b] becomes copies of [a, b]. A
   * null array gives null, not an empty array.
   */
  protected static final InternetAddress[] cloneAll(InternetAddress[] addresses) {
    if (addresses == null)
      return null;

    int size = 0;
    for (int i = 0; i < addresses.length; ++i) {
      if (addresses[i] != null)
        size += 1;
    }
    InternetAddress[] adds = new InternetAddress[size];
    size = 0;
    for (int i = 0; i < addresses.length; ++i) {
      if (addresses[i] != null)
        adds[size++] = (InternetAddress)addresses[i].clone();
    }
    return adds;
  }

  protected static final InternetAddress clone(InternetAddress address) {
    return address == null ? null : (InternetAddress)address.clone();
  }

  protected static final InternetAddress[] parseAll(String addresses)
      throws AddressException {
    if (addresses == null)
      return null;

    /* Build address string explicitly, this is more robust. */
    StringBuffer buf = null;
    // Line breaks, semicolons and commas separate addresses, and the trimmed tokens are
    // rejoined with commas. For example, "a@x; b@y" is parsed as "a@x,b@y". Simple addresses
    // separated by spaces are split by the non-strict parse, keeping display names whole.
    StringTokenizer parser = new StringTokenizer(addresses, ";,\n\r\f");
    while (parser.hasMoreTokens()) {
      String token = parser.nextToken().trim();
      if (token.length() == 0)
        continue;
      if (buf == null) {
        buf = new StringBuffer(token);
      }
      else {
        buf.append(',').append(token);
      }
    }

    // Input holding only separators gives null rather than an empty array.
    return buf == null ? null : InternetAddress.parse(buf.toString(), false);
  }

  protected static final InternetAddress parse(String address)
      throws AddressException {
    if (address == null)
      return null;
    InternetAddress[] adds = InternetAddress.parse(address);
    if (adds == null)
      return null;
    // Any count other than exactly one throws.
    if (adds.length != 1)
      throw new AddressException("too many addresses defined: "+address);
    return adds[0];
  }

  protected EmailContact() {
    super();
  }

  protected EmailContact(String type) {
    super(type);
  }

  protected EmailContact(String type, Object implId) {
    super(type, implId);
  }

  protected EmailContact(String type, Application application) {
    super(type, application);
  }

  protected EmailContact(String type, Object implId, Application application) {
    super(type, implId, application);
  }

  protected EmailContact(String type, Object implId, Application application, long time) {
    super(type, implId, application, time);
  }

  protected EmailContact(String type, ApplicationTask task) {
    super(type, task);
  }

  protected EmailContact(String type, Object implId, ApplicationTask task) {
    super(type, implId, task);
  }

  protected EmailContact(String type, Object implId, ApplicationTask task, long time) {
    super(type, implId, task, time);
  }

  protected void terminate(ApplicationTask task) {
    super.terminate(task);
  }

  protected void abort(ApplicationTask task, ApplicationException reason) {
    super.abort(task, reason);
  }

  /*
   * Do not clone output.
   */
  protected abstract InternetAddress getInternalFrom();

  /*
   * Do not clone output.
   */
  protected abstract InternetAddress[] getInternalRecipients(Message.RecipientType type);

  /**
   * Returns the &quot;<code>From</code>&quot; of this email.
   *
   * @return the &quot;<code>From</code>&quot; of this email.
   */
  public final InternetAddress getFrom() {
    // Returns a copy, since subclasses hand out their internal object.
    return clone(getInternalFrom());
  }

  /**
   * Returns the &quot;<code>Recipients</code>&quot; of this email
   * of the specified type.
   *
   * @param type the recipient type.
   * @return the &quot;<code>Recipients</code>&quot; of this email.
   */
  public final InternetAddress[] getRecipients(Message.RecipientType type) {
    if (type == null)
      throw new NullPointerException("invalid null recipient type");
    // Rejects anything other than TO, CC or BCC before the subclass is asked.
    if (RecipientType.toString(type) == null)
      throw new IllegalArgumentException("invalid recipient type: "+type);
    return cloneAll(getInternalRecipients(type));
  }

  /**
   * Returns all the &quot;<code>Recipients</code>&quot; of this email.
   *
   * @return an array of all recipient addresses.
   */
  public final InternetAddress[] getAllRecipients() {
    // Concatenated in TO, CC, BCC order, using the cloned arrays.
    InternetAddress[] to = getRecipients(RecipientType.TO);
    InternetAddress[] cc = getRecipients(RecipientType.CC);
    InternetAddress[] bcc = getRecipients(RecipientType.BCC);

    // A null list counts as empty, so the result is never null; 2 TO, no CC and 1 BCC give an
    // array of 3.
    int size = 0;
    if (to != null)
      size += to.length;
    if (cc != null)
      size += cc.length;
    if (bcc != null)
      size += bcc.length;

    InternetAddress[] addrs = new InternetAddress[size];

    int i = 0;
    if (to != null) {
      System.arraycopy(to, 0, addrs, i, to.length); i += to.length;
    }
    if (cc != null) {
      System.arraycopy(cc, 0, addrs, i, cc.length); i += cc.length;
    }
    if (bcc != null) {
      System.arraycopy(bcc, 0, addrs, i, bcc.length); i += bcc.length;
    }

    return addrs;
  }

  /**
   * Returns the &quot;<code>Subject</code>&quot; of this email.
   *
   * @return the &quot;<code>Subject</code>&quot; of this email.
   */
  public abstract String getSubject();

  /**
   * Returns a <code>Document</code> object which can be used
   * to access the content of this message.
   *
   * @return the message body or <code>null</code>.
   */
  public abstract Document getBody();

  /**
   * Returns the number of attachements for this email.
   *
   * @return the number of attachements for this email.
   */
  public abstract int getNumAttachements();

  /**
   * Returns a iterator through all the attachements for this email.
   *
   * @return a iterator through all the attachements for this email.
   */
  public abstract Iterator getAttachements();

  /**
   * Returns the attachement with the specified filename for this
   * email.
   *
   * @param name the filename to locate.
   * @return the attachement with the specified filename or <code>null</code>
   *        if no attachement is found.
   */
  public abstract EmailAttachement getAttachement(String name);

  /**
   * Returns a string representation of this email.
   * The string representation is <em>not</em> used for any
   * purpose other than informational.
   *
   * @return a string representation of this email.
   */
  public String toString() {
    /* Create formatted representation. */
    return "EmailContact["+paramString()+']';
  }

  /**
   * Returns a string representation of internal parameters.
   * The string representation is <em>not</em> used for any
   * purpose other than informational.
   *
   * @return a string representation of internal parameters.
   */
  public String paramString() {
    /* Create formatted representation of email contact. */
    return super.paramString()
      + ",from="+getInternalFrom()
      + ",to="+InternetAddress.toString((Address[])getInternalRecipients(RecipientType.TO))
      + ",cc="+InternetAddress.toString((Address[])getInternalRecipients(RecipientType.CC))
      + ",bcc="+InternetAddress.toString((Address[])getInternalRecipients(RecipientType.BCC))
      + ",subject="+getSubject()
      + ",num="+getNumAttachements();
  }

}
