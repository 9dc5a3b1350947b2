package com.cisco.app.aar;

import java.io.IOException;
import java.io.OutputStream;
import java.util.jar.JarOutputStream;

/**
 * The AAROutputStream class is used to write the contents of an AAR file to 
 * any output stream.
 *
 */

public class AAROutputStream
extends JarOutputStream {

  public AAROutputStream(OutputStream out, AARManifest man)
  throws IOException {
    // man is written as the archive manifest before any other entry.
    super(out, man);
  }

  public AAROutputStream(OutputStream out)
  throws IOException {
    super(out);
  }
}
