package com.cisco.doc;

import com.cisco.app.ApplicationContext;

import java.io.IOException;
import java.util.Locale;

/**
* Any document that is resolvable must implement this interface in order
* to support localized resolution of the document.
**/


public interface Localizable 
{

/**
* Set this document's opject level locale.
**/

  void setLocale(Locale locale);

/**
* Get this document's current locale.
**/

  Locale getLocale();

  /**
   * NameDocument.create sets this from the connection's request context. NameDocument keeps
   * resolving results that are still Localizable, so a resolve here may return another
   * Localizable.
   */
  void setContext(ApplicationContext ac);

 /**
  * Resolve as a locale-specific document.
  * The localized version of this document will be resolved giving preference to
  * whatever is supplied from the underlying system.
  **/
  
  Document resolve() throws IOException;

 /**
  * Resolve as a locale-specific document.
  * The localized version of this document will be resolved giving preference to
  * whatever is supplied in the <code>locale</code>.
  * @param locale The <code>Locale</code> to resolve with, or <code>null</code>
  *        if no locale percolation is requested.
  **/

  Document resolve(Locale locale) throws IOException;

 /**
  * Resolve as a locale-specific document.
  * The localized version of this document will be resolved within the
  * supplied application context <code>ac</code>.
  **/

  Document resolve(ApplicationContext ac) throws IOException;

}
