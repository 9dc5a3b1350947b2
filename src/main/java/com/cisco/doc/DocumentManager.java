/*
 * Abstract base for the document manager. A subclass registers itself through setManager, which
 * hands it to AbstractDocument. The document classes then call back into it to create user and
 * system documents, resolve name documents, build contexts and supply the time zone.
 */
package com.cisco.doc;

import com.cisco.app.ApplicationContext;
import com.cisco.manager.Manager;

import java.io.IOException;
import java.util.Locale;
import java.util.TimeZone;

public abstract class DocumentManager
  extends Manager
{


  // MANAGER ////////////////////////////////////////////////////////////////////

  protected static final void setManager(DocumentManager manager)
    throws SecurityException
  {
    AbstractDocument.setManager(manager);
  }

  protected void destroy() {
    // Clears the registration made by setManager before the base class teardown runs.
    AbstractDocument.setManager2Null();
    super.destroy();
  }

  // PUBLIC METHODS /////////////////////////////////////////////////////////////

  public abstract boolean supportsNameDocument(Class clazz);

  public abstract UserDocument createUserDocument(String name, String mime,
                                                  Locale locale);

  public abstract SystemDocument createSystemDocument(String name, String mime,
                                                      Locale locale);

  /**
  * @exception FileNotFoundException
  *   If the document could not be located in the repository.
  * @see FileNotFoundException
  **/
  public abstract Document resolve(NameDocument document, ApplicationContext ac)
    throws IOException;

  public abstract ApplicationContext createContext();

  public abstract TimeZone getTimeZone();

}
