/*
 * Base for documents that are looked up by name through the registered DocumentManager. A document
 * is built either by the manager's factories, through a constructor that checks the caller's
 * manager, or from a CrtpURLConnection. In that case the URL host picks the repository, and the
 * URL authority and accept-language header supply locales. Resolution pushes those locales as
 * overrides on an ApplicationContext, asks the manager to resolve this name, and keeps resolving
 * while the result is Localizable. The content type and locale list are serialized behind a
 * version number.
 */
package com.cisco.doc;

import com.cisco.app.ApplicationContext;
import com.cisco.net.CrtpURLConnection;
import com.cisco.text.LocaleFormat;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Locale;

/**
* A document that is known by name and can be resolved by name.  
* 
* The lookup for this document is based strictly up the document's name. The 
* root of the document repository depends on the manner in which the document
* is used.
*

**/
public abstract class NameDocument
    extends AbstractLocalizableDocument
{

  static final long serialVersionUID = 192457103572226407L;
  /**
   * Version written ahead of this class's serialized fields; readObject also accepts version 1.
   */
  private static final int CURRENT_VERSION = 2;

  private static int getVersionID() {
    return CURRENT_VERSION;
  }

  // MIME /////////////////////////////////////////////////////////////////////

  protected static String guessContentTypeFromName(String fname)
  {
    // Maps the name's extension to a MIME type through the JDK's default file name map.
    return URLConnection.getFileNameMap().getContentTypeFor(fname);
  }

  // Static Constructor ///////////////////////////////////////////////////////

  public static NameDocument create(CrtpURLConnection conn)
    throws MalformedURLException
  {
    // The URL host names the repository and the URL path becomes the document name.
    if(conn == null)throw new NullPointerException("invalid null connection");
    URL url = conn.getURL();
    String repos = url.getHost();
    String filename = url.getPath();

    Locale[] languages = LocaleFormat.parseHttpLocales(url.getAuthority());
    Locale[] accept_languages = LocaleFormat.
      parseHttpLocales(conn.getRequestProperty("accept-language"));
    Locale[] locales = null;
    // If either source yields null, the other is used alone. Otherwise both are concatenated with
    // the authority locales first, e.g. [fr] and [en, de] give [fr, en, de].
    if(languages == null) {
      locales = accept_languages;
    } else if(accept_languages == null) {
      locales = languages;
    } else {
      locales = new Locale[languages.length + accept_languages.length];
      System.arraycopy(languages, 0, locales, 0, languages.length);
      System.arraycopy(accept_languages,0, locales,languages.length,accept_languages.length);
    }
                        
    NameDocument d;
    // Only the hosts Documents and SDocuments are accepted; any other host raises
    // MalformedURLException before a document is made.
    if("Documents".equals(repos)){
      d = UserDocument.create(filename);
    } else if("SDocuments".equals(repos)) {
      d = SystemDocument.create(filename);
    } else {
      throw new MalformedURLException("unknown document repository: " + repos);
    }
    d.setLocales(locales);
    d.setContext(conn.getRequestContext());
    return d;
  }

  // Protected Constructor ////////////////////////////////////////////////////
  
  NameDocument()
  {
     // Construction without a name, content type and manager is always rejected.
     throw new IllegalStateException("invalid constructor called");
  }

  NameDocument(String name, String mime, Locale locale,DocumentManager manager)
  {
    super(name,locale);
    // The check is by identity, so the caller must pass the very manager instance that
    // AbstractDocument holds.
    if(manager != AbstractDocument.getManager()) {
      throw new IllegalStateException("invalid manager access: " + manager);
    }
    if(name == null) {
      throw new NullPointerException("invalid null name");
    }
    // A null mime falls back to a type guessed from the name.
    if(mime != null) {
      this.contentType = mime;
    } else {
      this.contentType = guessContentTypeFromName(name);
    }
    locales = null;
  }

  protected String contentType;
  /**
   * Ordered locale list, set only when more than one locale was given and null otherwise.
   */
  private Locale[] locales;

  void setLocales(Locale[] locales)
  {
    if(locales != null ) {
      // A single locale is stored as the plain locale, and the setLocale override also clears the
      // list.
      if((locales.length) == 1 ) {
        setLocale(locales[0]);
        return;
      } else if((locales.length) > 0) {
        // super.setLocale is needed here because this class's setLocale would null the list just
        // assigned; the first locale becomes the document's own locale.
        this.locales = locales;
        super.setLocale(locales[0]);
        return;
      }
    }
    // Null or empty input clears both the locale and the list.
    setLocale(null);
  }
  // Abstract Methods //////////////////////////////////////////////////////


 protected Document getNextDocument()
  throws IOException
  {
    throw new FileNotFoundException("no sub-documents");
  }

  // Object Overrides //////////////////////////////////////////////////////

  protected Document resolve0(ApplicationContext context) throws IOException
  {
    // NameDocuments typically resolve to some other type of Document
    Document document;
    // The local copy keeps the number of removals equal to the number of additions, even if the
    // field changes during resolution.
    Locale[] locales = this.locales;
    try{
      if(locales != null) {
        // Locales are pushed from last to first, so for [fr, en, de] the override de is added
        // first and fr last.
        for(int i = locales.length - 1; i >= 0; --i){
          context.addOverride(locales[i]);
        }
      }
      document = AbstractDocument.getManager().resolve(this,context);
      // Each Localizable result is resolved again in the same context until a non-localizable
      // document comes back.
      while(document instanceof Localizable){
        document = ((Localizable)document).resolve(context);
      }
    } finally {
      // This runs even when resolution throws, removing one override for each one added.
      if(locales != null) {
        for(int i = locales.length - 1; i >= 0; --i){
          context.removeOverride();
        }
      }
    }
    return document;
  }

  /**
   * -1 marks the length as unknown; ResolvedConcatenatedDocument then reports a whole
   * concatenation's length as unknown.
   */
  public long getContentLength()
    { return -1; }

  public long getLastModified()
    { return 0; }

  public void setName(String name)
  {
    if(name == null) {
      throw new NullPointerException("invalid null name");
    }
    super.setName(name);
  }

  public String getName()
    { return name; }

  // CONTENT DOCUMENT METHODS //////////////////////////////////////////////////

  public String getContentType()
    { return contentType; }

  public boolean equals(Object object)
  {
    if(object instanceof NameDocument) {
      if(super.equals(object)) {
        NameDocument wp = (NameDocument)object;
        // Locale lists are compared element by element in order, and two null lists count as
        // equal.
        return  Arrays.equals(locales,wp.locales);
      }
    }
    return false;
  }

  public int hashCode()
  {
    // Locale hashes are XORed in, so order does not change the hash; equal lists still give equal
    // hashes, as equals requires.
    int sh = super.hashCode();
    Locale[] locales = this.locales;
    if(locales != null) {
      for(int i = 0; i < locales.length; ++i)
        sh ^= locales[i].hashCode();
    }
    return sh;
  }

  public void setLocale(Locale locale)
  {
    // Setting one locale discards any locale list, so resolve0 afterwards pushes no overrides.
    super.setLocale(locale);
    locales = null;
  }

  // Serialization ////////////////////////////////////////////////////////

  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    // The version written by writeObject is read first and selects the field layout.
    int v = in.readInt();
    if(v == getVersionID()) {
      readObjectCurrentVersion(in);
    } else {
      readObjectIncompatibleVersion(v,in);
    }
    // After the fields are read, the registered manager must accept this concrete class; otherwise
    // deserialization fails with IOException.
    if(!AbstractDocument.getManager().supportsNameDocument(getClass()))
      throw new IOException("unsupported name document class: " +
                            getClass().getName());
  }

  private void writeObject(ObjectOutputStream out)
    throws IOException
  {
    out.writeInt(getVersionID());
    writeObjectCurrentVersion(out);
  }

  private void readObjectCurrentVersion(ObjectInputStream in) 
    throws IOException, ClassNotFoundException
  {
    // Read order, content type then locales, must match writeObjectCurrentVersion.
    contentType = (String)in.readObject();
    locales = (Locale[])in.readObject();
  }

  private void writeObjectCurrentVersion(ObjectOutputStream out)
    throws IOException
  {
    out.writeObject(contentType);
    out.writeObject(locales);
  }

  private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    switch(version){
    case 1:
      // version 1 stored only the content type, without locales
      contentType = (String)in.readObject();
      locales = null;
      return;
    default:
      // Any version other than 1 or 2 is rejected.
      throw new IOException("unsupported version format: " + version);
    }
  }

}
