/*
 * Document type that exposes its content through a java.io.File.
 */
package com.cisco.doc;

import java.io.File;

public interface FileDocument
  extends Document
{

  public File getFile();

}
