package com.cisco.doc;

import java.io.IOException;

/**
 * Document whose content can also be read as a W3C DOM tree.
 */
public interface DomDocument
  extends Document
{

/**
* Get the DOM representation of this document.
**/
  org.w3c.dom.Document getDom()throws IOException;

}
