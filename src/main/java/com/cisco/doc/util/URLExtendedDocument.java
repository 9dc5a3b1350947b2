package com.cisco.doc.util;

import com.cisco.app.ApplicationContext;
import com.cisco.doc.AbstractDocument;
import com.cisco.doc.Document;
import com.cisco.doc.Localizable;
import com.cisco.doc.NameDocument;
import com.cisco.doc.URLDocument;
import com.cisco.grammar.GrammarContext;
import com.cisco.grammar.NameGrammar;
import com.cisco.net.CrtpURLConnection;
import com.cisco.net.URLTimeoutConnection;
import com.cisco.prompt.NamePrompt;
import com.cisco.prompt.PromptContext;
import com.cisco.prompt.TTSPrompt;
import com.cisco.text.LocaleFormat;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownServiceException;
import java.util.Locale;

/**
 * Resolves a URL into a document each time it is asked. A crtp URL is resolved through the named
 * object its connection returns. Any other URL, or a crtp URL that yields no document, is resolved
 * into an anonymous URLDocument over a URLConnection.
 */
public class URLExtendedDocument
    implements URLDocument, Localizable, Serializable {

  /**
   * The serialized form is written only by writeObject, which never calls defaultWriteObject. The
   * transient markers therefore have no effect, and timeout is written explicitly.
   */
  static final long serialVersionUID = 736222200020110001L;
  /**
   * Written first in every stream. When this is raised, the previous layout must get a case in
   * readObjectIncompatibleVersion, or old streams fail to read.
   */
  private static final int CURRENT_VERSION = 2;
  private static int getVersionID() { return CURRENT_VERSION; }

  /** The url. */
  protected String uri = null;
  /** The document output, may be null. */
  protected Document outDoc = null;
  /** The content-type. */
  protected String contentType = null;

  /**
   * Zero means unknown. It is filled only when the anonymous document opens a connection, and it
   * is not serialized, so it reads back as 0.
   */
  protected long lastModifiedTime = 0;

  /** The locale. */
  protected Locale locale = null;

  // >>> BEGIN -- the following are set at runtime, NOT serializable.

  /** The timeout. */
  protected transient int timeout = 0;

  /** The application context. */
  protected transient ApplicationContext context = null;
  // >>> END

  public URLExtendedDocument() {
  }

  /**
   * Creates a URLDocument with the specified document URL.
   *
   * @param uri the document URL.
   */
  public URLExtendedDocument(String uri) {
    this(uri, null, 0);
  }
  /**
   * Creates a URLDocument with the specified document URL and
   *        connect timeout.
   *
   * @param uri the document URL.
   * @param timeout the connect timeout in millisecond.
   */
  public URLExtendedDocument(String uri, int timeout) {
    this(uri, null, timeout);
  }

  /**
   * Creates a URLDocument with the specified document URL and
   *        request message body document.
   *
   * @param uri the document URL.
   * @param outDoc the request message body document.
   */
  public URLExtendedDocument(String uri, Document outDoc) {
    this(uri, outDoc, null, 0);
  }

  /**
   * Creates a URLDocument with the specified document URL,
   *        request message body document and connect timeout.
   *
   * @param uri the document URL.
   * @param outDoc the request message body document.
   * @param timeout the connect timeout in millisecond.
   */
  public URLExtendedDocument(String uri, Document outDoc, int timeout) {
    this(uri, outDoc, null, timeout);
  }

  /**
   * Creates a URLDocument with the specified document URL
   *        and document resolution locale.
   *
   * @param uri the document URL.
   * @param locale the document resolution locale.
   */
  public URLExtendedDocument(String uri, Document outDoc, Locale locale) {
    this(uri, outDoc, locale, 0);
  }

  /**
   * Creates a URLDocument with the specified document URL,
   *        document resolution locale, and connect timeout.
   *
   * @param uri the document URL.
   * @param outDoc the request message body document.
   * @param locale the document resolution locale.
   * @param timeout the connect timeout in millisecond.
   */
  public URLExtendedDocument(String uri, Document outDoc, Locale locale, int timeout) {
    // Zero is the default and is accepted; only negative values are rejected. Every other
    // constructor funnels through here.
    if (timeout < 0)
      throw new IllegalArgumentException("invalid negative timeout: "+timeout);

    this.uri = uri;
    this.outDoc = outDoc;
    this.locale = locale;
    this.timeout = timeout;
  }

  /**********************************************************************************************
   *
   * Resolution.
   *
   **********************************************************************************************/

  protected final Document resolve0(ApplicationContext context, Locale locale)
      throws IOException {
    /* Always resolve to a valid context. */
    if (context == null)
      context = AbstractDocument.createContext();

    /* Normal resolution. */
    Document doc = null;

    /* Resolve locale. */
    try {
      /* Add locales. */
      if (locale != null)
        context.addOverride(locale);

      /* Implement Localizable behaviour for all models. */
      doc = resolve0(context);
      /* Handle Localizable documents. */
      while (doc instanceof Localizable)
        doc = ((Localizable)doc).resolve(context);
    }
    finally {
      /* Remove locales. */
      if (locale != null)
        context.removeOverride();
    }

    /* Double check. */
    if (doc == null)
      throw new IOException("unable to resolve document; resolved to null");

    return doc;
  }

  /**
   * The fields are copied to locals, so the returned document keeps the values current at
   * resolution time. Later setter calls do not reach it. The context must be non-null, since it is
   * dereferenced below.
   */
  protected Document resolve0(final ApplicationContext context)
      throws IOException {
    int timeout = this.timeout;
    Locale  locale  = this.locale;
    Document outDoc  = this.outDoc;
    String    uri     = this.uri;

    /* Create URL. */
    final URL url = new URL(uri);

    /*************************************************************************
     *
     * CRTP URL.
     *
     *************************************************************************/
    if ("crtp".equals(url.getProtocol())) {
      /* Create CRTP connection. */
      CrtpURLConnection cuc = (CrtpURLConnection)url.openConnection();
      // The crtp handler must return a CrtpURLConnection, or the cast above throws
      // ClassCastException.
      if (cuc instanceof URLTimeoutConnection)
        ((URLTimeoutConnection)cuc).setTimeout(timeout);
      /* Default CRTP MIME types. */
      String accept = null;
      /* Special handling for TTSPrompt. */
      Class[] classes = com.cisco.lang.Runtime.getClassContext();
      // The whole call stack is scanned from frame 0. Any TTSPrompt subtype on it switches the
      // request to text formats, and the first match ends the scan.
      for (int i = 0; i < classes.length; ++i) {
        if (TTSPrompt.class.isAssignableFrom(classes[i])) {
          /* We prefer TEXT. */
          accept = "text/*,application/ssml+xml,application/xml";
          break;
        }
      }
      // The accept header is sent only for text-to-speech callers; everyone else gets the
      // connection default.
      if (accept != null)
        cuc.setRequestProperty("accept", accept);
      /* Default CRTP locales. */
      if (locale != null)
        cuc.setRequestProperty("accept-language",
          LocaleFormat.parseRFC1766Locale(locale));
      /* Set request context. */
      cuc.setRequestContext(context);

      /* Set output document if supported. */
      if (outDoc != null) {
        // UnknownServiceException means the connection takes no request body. It is ignored and
        // the body is simply not sent.
        try {
          /* We have output. */
          cuc.setDoOutput(true);
          /* Pipe data to output. */
          send(outDoc, cuc.getOutputStream());
        }
        catch (UnknownServiceException ex) {
          /* Ignore -- output not supported by the connection. */
        }
      }

      /* Get the CRTP name object. */
      Object o = cuc.getNameObject();
      // Stays null if the name object is of none of the known kinds or yields nothing. The code
      // then falls through to the generic URL handling below.
      Document doc = null;
      /* Try each named resource. */
      if (o instanceof NamePrompt) {
        try {
          /* Get prompt document. */
          if (context instanceof PromptContext)
            doc = ((NamePrompt)o).getDocument(
              (PromptContext)context, accept);
          else
            doc = ((NamePrompt)o).getDocument(null, accept);
        }
        catch (Exception ex) {
          // Any failure is wrapped with the URL, so callers only have to handle IOException.
          throw new com.cisco.io.IOException(
            "unable to get prompt document for URL: "+uri, ex);
        }
      }
      else if (o instanceof NameGrammar) {
        try {
          if (context instanceof GrammarContext)
            doc = ((NameGrammar)o).getDocument(
              (GrammarContext)context);
          else
            doc = ((NameGrammar)o).getDocument(null);
        }
        catch (Exception ex) {
          throw new com.cisco.io.IOException(
            "unable to get grammar document for URL: "+uri, ex);
        }
      }
      else if (o instanceof NameDocument) {
        /* Get generic, named document. */
        doc = ((NameDocument)o).resolve(context);
      }

      /* Return named document. */
      if (doc != null) {
        // Stored on this instance, so getContentType() can return it without resolving again.
        contentType = doc.getContentType();
        return doc;
      }
    }

    /*************************************************************************
     *
     * Other URLs.
     *
     *************************************************************************/

    final Locale[] locales;
    /* Save current locales. */
    try {
      /* Add locales. */
      if (locale != null)
        context.addOverride(locale);

      /* Get locales. */
      locales = context.getLocales();
    }
    finally {
      /* Remove locales. */
      if (locale != null)
        context.removeOverride();
    }

    /* Finally resolve as NEW URLDocument. */
    return new URLDocument() {

      // Cached until the stream from getInputStream() is closed, so metadata calls and the first
      // read share one connection.
      private URLConnection connection = null;

      // Opening the connection also sends the request body. Asking for the content type or length
      // before reading therefore already performs the request.
      private URLConnection createURLConnection() throws IOException {
        /* We already have a valid connection. */
        if (connection != null)
          return connection;
        /* Create a URL connection. */
        URLConnection connection = url.openConnection();
        /* Set timeout if possible. */
        if (connection instanceof URLTimeoutConnection)
          ((URLTimeoutConnection)connection).setTimeout(timeout);

        /* Default MIME types. */
        String accept = null;
        /* Special handling for TTSPrompt. */
        Class[] classes = com.cisco.lang.Runtime.getClassContext();
        /* Skip 2 frames for our implementation .. */
        for (int i = 2; i < classes.length; ++i) {
          if (TTSPrompt.class.isAssignableFrom(classes[i])) {
            /* We prefer TEXT. */
            accept = "text/*,application/ssml+xml,application/xml";
            break;
          }
        }

        /* Set the accept HTTP header. */
        if (accept != null)
          connection.setRequestProperty("accept", accept);
        /* Set the accept-language HTTP header. */
        connection.setRequestProperty("accept-language",
          LocaleFormat.formatHttpLocales(locales));

        // The body is re-read for every new connection, so outDoc must be able to supply an input
        // stream more than once.
        if (outDoc != null) {
          /* We have output. */
          connection.setDoOutput(true);
          /* Pipe data to output. */
          send(outDoc, connection.getOutputStream());
        }

        /* Get content information. */
        URLExtendedDocument.this.contentType = connection.getContentType();
        // URLConnection reports 0 when the date is unknown, so getLastModified() reconnects on
        // each call until the server sends one.
        URLExtendedDocument.this.lastModifiedTime = connection.getLastModified();

        this.connection = connection;

        return connection;
      }

      /*
       * Inherit documentation.
       */
      public String getURL() {
        return URLExtendedDocument.this.getURL();
      }

      /*
       * Inherit documentation.
       */
      public Document getOutputDocument() {
        return URLExtendedDocument.this.getOutputDocument();
      }

      /*
       * Inherit documentation.
       */
      public String getContentType() {
        // A failed connection is ignored and the result stays null.
        if (URLExtendedDocument.this.contentType == null) {
          try {
            createURLConnection();
          } catch (IOException ex) {
          }
        }
        return URLExtendedDocument.this.contentType;
      }

      /*
       * Inherit documentation.
       */
      public String getName() {
        return uri;
      }

      /*
       * Inherit documentation.
       */
      public long getContentLength() {
        try {
          // Returns -1 both when the connection fails and when the length is unknown.
          return createURLConnection().getContentLength();
        } catch (IOException ex) {
          return -1L;
        }
      }

      /*
       * Inherit documentation.
       */
      public long getLastModified() {
        if (URLExtendedDocument.this.lastModifiedTime == 0) {
          try {
            createURLConnection();
          } catch (IOException ex) {
            return 0L;
          }
        }
        return URLExtendedDocument.this.lastModifiedTime;
      }

      /*
       * Inherit documentation.
       */
      public InputStream getInputStream() throws
        IOException {
        // Closing clears the cached connection, so the next call opens a fresh one and sends the
        // body again.
        return new FilterInputStream(createURLConnection().getInputStream()) {
          /*
           * Override close method to clear out the connection.
           */
          public void close() throws IOException {
            try {
              super.close();
            } finally {
              connection = null;
            }
          }
        };
      }

      /*
       * Inherit documentation.
      */
      public Reader getReader() throws IOException {
        // No charset is given, so the platform default decodes the content.
        return new InputStreamReader(getInputStream());
      }

      public String toString() {
        /* Return string-based hint of URLDocument structure. */
        return "URLDocument[url="+uri
          +",outDoc="+outDoc
          +",mime="+URLExtendedDocument.this.contentType
          +",locale="+locale
          +",timeout="+timeout
          + ']';
      }

    };
  }

  /**********************************************************************************************/

  /*
   * Inherit documentation.
   */
  public final Document resolve() throws IOException {
    /* Static resolution... uses application context. */
    return resolve0(context, locale);
  }

  /*
   * Inherit documentation.
   */
  public final Document resolve(Locale locale) throws IOException {
    /* Locale resolution... uses application context. */
    return resolve0(context, locale);
  }

  /*
   * Inherit documentation.
   */
  public final Document resolve(ApplicationContext context)
    throws IOException {
    /* Application context resolution. */
    return resolve0(context, locale);
  }

  /**********************************************************************************************
   *
   * Getters and Setters.
   *
   **********************************************************************************************/

  /*
   * Inherit documentation.
   */
  public String getURL() {
    return uri;
  }

  /*
   * Inherit documentation.
   */
  public void setLocale(Locale locale) {
    this.locale = locale;
  }

  /*
   * Inherit documentation.
   */
  public Locale getLocale() {
    return locale;
  }

  /**
   * Sets the connect timeout to the specified timeout value.
   * The value specifies the timeout in milliseconds.
   *
   * @param  timeout  the connect timeout.
   * @exception <code>IllegalArgumentException</code> if
   *            <code>timeout</code> is negative.
   */
  public void setTimeout(int timeout) {
    if (timeout < 0)
      throw new IllegalArgumentException("invalid negative timeout: "+timeout);
    this.timeout = timeout;
  }

  /**
   * Returns the connect timeout value.
   *
   * @return  the connect timeout in millisecond.
   */
  public int getTimeout() {
    return timeout;
  }

  /**
   * Not serialized; after deserialization it is null until set again.
   */
  public void setContext(ApplicationContext context) {
    this.context = context;
  }

  /**
   * Returns the document output.
   *
   * @return  the document output.
   */
  public Document getOutputDocument() {
    return outDoc;
  }

  /*
   * Inherit documentation.
   */
  public InputStream getInputStream() throws
    IOException {
    // Each call resolves again, which for plain URLs opens a new connection.
    return resolve0(context, locale).getInputStream();
  }

  /*
   * Inherit documentation.
  */
  public Reader getReader() throws IOException {
    return resolve0(context, locale).getReader();
  }

  /**
   * Copies the request body to a connection's output and closes both streams. The body goes in
   * chunks of up to 1024 bytes; 2500 bytes are written as 1024, 1024 and 452. The body has been
   * sent by the time its source is closed, so a failure to close the source is ignored.
   */
  private static void send(Document outDoc, OutputStream out) throws IOException {
    try {
      InputStream in  = outDoc.getInputStream();
      try {
        byte[] buf = new byte[1024]; int size;
        while ((size = in.read(buf)) != -1)
          out.write(buf, 0, size);
      }
      finally {
        try {
          in.close();
        }
        catch (IOException ex) { ; }
      }
    }
    finally {
      /* Close output resources. */
      out.close();
    }
  }

  /*
   * Inherit documentation.
   */
  public String getContentType() {
    // The returned value is discarded on purpose. Resolution or connecting stores contentType on
    // this instance as a side effect, and a failure leaves it null.
    if (contentType == null) {
      try {
        Document doc = resolve0(context, locale);
        doc.getContentType();
      }
      catch (IOException ex) {
        /* Ignore. */
      }
    }
    return contentType;
  }

  /*
   * Inherit documentation.
   */
  public String getName() {
    return uri;
  }

  /*
   * Inherit documentation.
   */
  public long getContentLength() {
    try {
      // Returns -1 if resolution fails.
      Document doc = resolve0(context, locale);
      long length = doc.getContentLength();
      if (doc instanceof URLDocument) {
        try {
          // Releases the connection opened to read the length.
          doc.getInputStream().close();
        }
        catch (IOException ex) { ; }
      }
      return length;
    }
    catch (IOException ex) {
      /* Ignore. */
      return -1L;
    }
  }

  /*
   * Inherit documentation.
   */
  public long getLastModified() {
    // Does not resolve. It stays 0 until an anonymous document from this instance has opened a
    // connection.
    return lastModifiedTime;
  }

  public synchronized String toString() {
    /* Return string-based hint of URLDocument structure. */
    return "URLDocument[url="+uri
      +",outDoc="+outDoc
      +",mime="+contentType
      +",locale="+locale
      +",timeout="+timeout
      + ']';
  }

  /**********************************************************************************************
   *
   * Serialization methods.
   *
   **********************************************************************************************/
  private void readObject(ObjectInputStream in) throws IOException,
      ClassNotFoundException {
    // The version int comes first. Unknown versions throw IOException in
    // readObjectIncompatibleVersion.
    int v = in.readInt();
    if (v == getVersionID())
      readObjectCurrentVersion(in);
    else
      readObjectIncompatibleVersion(v, in);

    // A deserialized instance has no context. Resolution then uses a fresh context from
    // AbstractDocument.createContext() unless setContext is called.
    context = null;
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    out.writeInt(getVersionID());
    writeObjectCurrentVersion(out);
  }

  private void readObjectCurrentVersion(ObjectInputStream in) throws IOException,
      ClassNotFoundException {
    // Field order must mirror writeObjectCurrentVersion exactly.
    uri = (String)in.readObject();
    outDoc = (Document)in.readObject();
    contentType = (String)in.readObject();
    locale = (Locale)in.readObject();
    timeout = in.readInt();
  }

  private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
    out.writeObject(uri);
    out.writeObject(outDoc);
    out.writeObject(contentType);
    out.writeObject(locale);
    out.writeInt(timeout);
  }

  private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException,
      ClassNotFoundException {
    switch (version) {
      /* Version 1. */
      case 1:
        uri = (String)in.readObject();
        outDoc = (Document)in.readObject();
        contentType = (String)in.readObject();
        locale = (Locale)in.readObject();
        // Version 1 streams carry no timeout, so the default 0 applies.
        timeout = 0;
        return;
    }
    throw new IOException("unsupported version format: "+version);
  }

}
