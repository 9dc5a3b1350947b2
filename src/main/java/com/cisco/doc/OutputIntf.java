package com.cisco.doc;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public interface OutputIntf
{

/**
* 
* @exception	IOException	Any of the usual Input/Output related exceptions.
**/
 
  void output(OutputStream out) throws IOException;  

  /**
   * Character-based counterpart of output(OutputStream); throws IOException when writing fails.
   */
  void output(Writer writer) throws IOException;

}
