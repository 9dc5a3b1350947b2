package com.cisco.app.aar;

import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarInputStream;

/**
 * The AARInputStream class is used to read the contents of an AAR file from 
 * any input stream.
 *
 */

public class AARInputStream
extends JarInputStream {

  /**
   * Creates a new <code>AARInputStream</code> and reads the MANIFEST.MF
   * file before instantiating the <code>AARInputStream</code> 
   * object.
   *
   * @param in the actual input stream
   */
  public AARInputStream(InputStream in)
  throws IOException {
    // JarInputStream reads the manifest from in at once, with verification on.
    super(in);
  }

  /**
   * Creates a new <code>AARInputStream</code> and reads the META-INF/MANIFEST.MF
   * file before instantiating the <code>AARInputStream</code> object.
   *
   * @param in the actual input stream
   * @param verify if true, AAR signing checks are performed
   */
  public AARInputStream(InputStream in, boolean verify)
  throws IOException {
    // Passing verify as false skips signature checks.
    super(in, verify);
  }
}
