package com.cisco.email;

import com.cisco.doc.AbstractDocument;
import com.cisco.doc.Document;
import com.cisco.doc.FileDocument;
import com.cisco.doc.URLDocument;

import java.io.IOException;
import java.io.Serializable;
import java.net.URL;

/**
 * An <code>EmailAttachement</code> models a MIME attachement to an
 * email message.
 */
public final class EmailAttachement
    implements Serializable {

  /** The attachement filename. */
  private final String filename;
  /** The attachement description. */
  private final String description;
  /** The attachement content. */
  private final Document doc;

  /**
   * Attempting to create an <code>EmailAttachement</code>
   * instance without any arguments is not allowed.
   */
  private EmailAttachement() {
    // Always throws. Deserialization does not call this constructor, because it runs the no-arg
    // constructor of the first non-serializable superclass instead.
    throw new IllegalStateException("invalid constructor");
  }

  /**
   * Constructs a new <code>EmailAttachement</code> with the
   * give <code>FileDocument</code>. The filename and description
   * of the attachement will be derived from the file document.
   *
   * @param doc the file document.
   * @throws NullPointerException if the <code>doc</code> is
   *         <code>null</code> or invalid.
   */
  public EmailAttachement(FileDocument doc) {
    if (doc == null)
      throw new NullPointerException("invalid null document");
    if (doc.getFile() == null)
      throw new NullPointerException("invalid null document filename");
    // Only the last path element is used, and the description is set to the same value.
    this.filename = doc.getFile().getName();
    this.description = this.filename;
    this.doc = doc;
  }

  /**
   * Constructs a new <code>EmailAttachement</code> with the
   * give <code>URLDocument</code>. The filename and description
   * of the attachement will be derived from the URI.
   *
   * @param doc the URL document.
   * @throws NullPointerException if the <code>doc</code> is
   *         <code>null</code> or invalid.
   * @throws java.io.IOException if the URI cannot be obtained
   *          from the document.
   */
  public EmailAttachement(URLDocument doc) throws IOException {
    if (doc == null)
      throw new NullPointerException("invalid null document");
    if (doc.getURL() == null)
      throw new NullPointerException("invalid null document URL");
    /* Create URL. */
    URL url = new URL(doc.getURL());
    if (url.getFile() == null)
      throw new NullPointerException("invalid null document URL filename");
    this.filename = url.getPath().substring(url.getPath().lastIndexOf('/') + 1);
    this.description = this.filename;
    this.doc = doc;
  }

  /**
   * Constructs a new <code>EmailAttachement</code> with the
   * give named <code>Document</code>. The filename and description
   * of the attachement will be derived from the document name.
   *
   * @param doc the named document.
   * @throws NullPointerException if the <code>doc</code> is
   *         <code>null</code> or invalid.
   */
  public EmailAttachement(AbstractDocument doc) {
    if (doc == null)
      throw new NullPointerException("invalid null document");
    if (doc.getName() == null)
      throw new NullPointerException("invalid null document name");
    this.filename = doc.getName();
    this.description = this.filename;
    this.doc = doc;
  }

  /**
   * Constructs a new <code>EmailAttachement</code> with
   * specified document and filename.
   *
   * @param doc the document.
   * @param filename the email attachement filename.
   * @throws NullPointerException if the <code>doc</code> is
   *         <code>null</code> or invalid.
   */
  public EmailAttachement(Document doc, String filename) {
    // The description defaults to the filename.
    this(doc, filename, filename);
  }

  /**
   * Constructs a new <code>EmailAttachement</code> with
   * specified document, filename, and description.
   *
   * @param doc the document.
   * @param filename the email attachement filename.
   * @param description the email attachement description.
   * @throws NullPointerException if the <code>doc</code> is
   *         <code>null</code> or invalid.
   */
  public EmailAttachement(Document doc, String filename, String description) {
    if (doc == null)
      throw new NullPointerException("invalid null document");
    if (filename == null) {
      // Only reached when no filename is given. The checks run in this order, so a document of
      // several of these types takes its name from the first match.
      if (doc instanceof FileDocument) {
        /* Use file name. */
        filename = ((FileDocument)doc).getFile().getName();
      }
      else if (doc instanceof URLDocument) {
        /* Use the last element of the URL path. */
        URLDocument udoc = (URLDocument)doc;
        if (udoc.getURL() != null) {
          try {
            URL url = new URL(udoc.getURL());
            if (url.getFile() != null) {
              filename = url.getPath().substring(url.getPath().lastIndexOf('/') + 1);
            }
          }
          catch (IOException ex) {
            // A malformed URL leaves the filename null, which the check below turns into a
            // NullPointerException.
            ;
          }
        }
      }
      else if (doc instanceof AbstractDocument) {
        /* Use name. */
        filename = ((AbstractDocument)doc).getName();
      }

      /* Check filename once again. */
      if (filename == null)
        throw new NullPointerException("invalid null filename");
    }
    // A null description falls back to the resolved filename.
    if (description == null)
      description = filename;

    this.filename = filename;
    this.description = description;
    this.doc = doc;
  }

  /**
   * Returns the attachement file name.
   *
   * @return the attachement file name.
   */
  public final String getFile() {
    return this.filename;
  }

  /**
   * Returns the attachement description.
   *
   * @return the attachement description.
   */
  public final String getDescription() {
    return this.description;
  }

  /**
   * Returns the attachement content.
   *
   * @return the attachement content.
   */
  public final Document getContent() {
    return this.doc;
  }

  /**
   * Two attachements containing the same filename and
   * containing the exact same document are considered
   * equivalent.
   */
  public boolean equals(Object object) {
    if (this == object)
      return true;
    else if (object instanceof EmailAttachement) {
      // The description is ignored; only the filename and the content document decide equality.
      EmailAttachement a = (EmailAttachement)object;
      /* Check filename and document content. */
      if (this.getFile().equals(a.getFile())
          && this.getContent().equals(a.getContent()))
        return true;
    }
    /* Not equivalent. */
    return false;
  }

  /**
   * The hash code of an <code>EmailAttachement</code> is
   * defined as the hash code of the attachement filename.
   */
  public int hashCode() {
    // Every constructor rejects a null filename, so this cannot throw. It stays consistent with
    // equals because equal attachments share a filename.
    return filename.hashCode();
  }

  /**
   * Returns a string representation of this attachement.
   * The string representation is <em>not</em> used for any
   * purpose other than informational.
   *
   * @return a string representation of this attachement.
   */
  public String toString() {
    return "EmailAttachement["
      +"filename="+filename
      +",description="+description
      +",doc="+doc
      +']';
  }

}
