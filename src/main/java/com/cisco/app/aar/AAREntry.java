package com.cisco.app.aar;

import java.util.jar.JarEntry;
import java.util.zip.ZipEntry;

/**
 * This class is used to represent an AAR file entry.
 *
 */

public class AAREntry extends JarEntry {

  /**
   * Creates a new <code>AAREntry</code> object for the specified AAR file
   * entry name.
   */
  public AAREntry(String name) {
    super(name);
  }

  /**
   * Creates a new <code>AAREntry</code> object with fields
   * taken from the specified <code>ZipEntry</code> object.
   */
  public AAREntry(ZipEntry ze) {
    // Copies the name, sizes, time and other zip fields from ze.
    super(ze);
  }

  /**
   * Creates a new <code>AAREntry</code> object with fields
   * taken from the specified <code>AAREntry</code> object.
   */
  public AAREntry(AAREntry je) {
    super(je);
  }

}
