/*
 * Name document for the system repository, built through the registered DocumentManager's
 * createSystemDocument. The static factories pass null for any omitted MIME type or locale. The
 * NameDocument constructor turns a null type into a guessed one. Serialization writes only a
 * version number here, because NameDocument stores the content type and locales.
 */
package com.cisco.doc;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
* A document that falls back to the system manager or configuration
* settings for lookup.
*
* The lookup for this document is based strictly up the document's name. The 
* root of the document repository depends on the manner in which the document
* is used.
*
**/
public abstract class SystemDocument
  extends NameDocument
{

  static final long serialVersionUID = -8524378921000011129L;
  private static final int CURRENT_VERSION = 1;

  private static int getVersionID() {
    return CURRENT_VERSION;
  }

  // STATIC CONSTRUCTORS ///////////////////////////////////////////////////////

  public static SystemDocument create(String name)
  {
    // With a null mime and locale, the type is guessed from the name.
    return AbstractDocument.getManager().createSystemDocument(name,null,null);
  }

  public static SystemDocument create(String name, String mime)
  {
    return AbstractDocument.getManager().createSystemDocument(name,mime,null);
  }

  public static SystemDocument create(String name, Locale locale)
  {
    return AbstractDocument.getManager().createSystemDocument(name,null,locale);
  }

  public static SystemDocument create(String name, String mime, Locale locale)
  {
    return AbstractDocument.getManager().
                                    createSystemDocument(name,mime,locale);
  }

  // PROTECTED CONSTRUCTOR //////////////////////////////////////////////////////

  protected SystemDocument()
    {  }

  /**
   * The manager passed must be the one registered with AbstractDocument, or NameDocument's
   * constructor throws.
   */
  protected SystemDocument(String name, String mime, Locale locale,
                                                            DocumentManager manager)
  {
    super(name,mime,locale,manager);
  }

  // OBJECT OVERRIDES ///////////////////////////////////////////////////////////

  public boolean equals(Object object)
  {
    // Besides NameDocument's checks, the other object must also be a SystemDocument.
    return (object instanceof SystemDocument) && super.equals(object);
  }

  public String toString()
  {
    return "SystemDocument[name=" + name + ",mime=" + contentType + ']';
  }

  // SERIALIZATION ////////////////////////////////////////////////////////

  private void readObject(ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    int v = in.readInt();
    if(v == getVersionID()) {
      readObjectCurrentVersion(in);
    } else {
      readObjectIncompatibleVersion(v,in);
    }
  }

  private void writeObject(ObjectOutputStream out)
    throws IOException
  {
    // Only the version number is written, since this class stores no fields of its own.
    out.writeInt(getVersionID());
    writeObjectCurrentVersion(out);
  }

  private void readObjectCurrentVersion(ObjectInputStream in) 
    throws IOException, ClassNotFoundException
  {
  }

  private void writeObjectCurrentVersion(ObjectOutputStream out)
    throws IOException
  {
  }

  private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
    throws IOException, ClassNotFoundException
  {
    // Any version other than 1 makes deserialization fail.
    throw new IOException("unsupported version format: " + version);
  }
}
