package com.cisco.app.aar;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * The AARManifest class is used to obtain each of the entries within the
 * manifest file of an application AAR.
 *
 */

public class AARManifest extends Manifest {

  public AARManifest() {
    super();
  }

  public AARManifest(InputStream is) throws IOException {
    super(is);
  }

  public AARManifest(Manifest man) {
    super(man);
  }

  /** Returns the value of the <i>Manifest-Version</i> attribute. */
  public String getManifestVersion() {
    Attributes attr = getMainAttributes();
    // Null when Manifest-Version is absent.
    String value = (String)attr.get(AARAttributes.Name.MANIFEST_VERSION);
    return value;
  }

  /** Returns the value of the <i>Class-Path</i> attribute. */
  public String[] getClasspath() {
    return parseMainAttr(AARAttributes.Name.CLASS_PATH, " ");
  }

  /** Returns the value of the <i>Subsystem-Class-Path</i> attribute. */
  public String[] getSubsystemClasspath() {
    return parseMainAttr(AARAttributes.Name.SUBSYSTEM_CLASS_PATH, " ");
  }

  /** Returns the value of the <i>Application-List</i> attribute. */
  public String[] getApplicationList() {
    return parseMainAttr(AARAttributes.Name.APPLICATION_LIST, " ");
  }

  /**
   * Returns the value of the <i>Subsystem-List</i> attribute.
   */
  public String[] getSubsystemList() {
    return parseMainAttr(AARAttributes.Name.SUBSYSTEM_LIST, " ");
    }

  /** Returns the value of the <i>Crs-Version</i> attribute. */
  public String getCRSVersion() {
    Attributes attr = getMainAttributes();
    // Null when Crs-Version is absent.
    String value = (String)attr.get(AARAttributes.Name.CRS_VERSION);
    return value;
  }

  //
  //  Internal methods
  //

  private String[] parseMainAttr(Attributes.Name key, String delimiter) {
    // Never returns null: a missing attribute gives an empty array. "a.jar  b.jar" gives {a.jar,
    // b.jar}, because StringTokenizer skips repeated delimiters. 50 is only an initial capacity.
    List list = new ArrayList(50);
    Attributes attr = getMainAttributes();
    String cp = attr.getValue(key);
    if (cp != null) {
      StringTokenizer tok = new StringTokenizer(cp, delimiter);
      while (tok.hasMoreElements()) {
        list.add(tok.nextToken());
      }
    }
    return (String[])list.toArray(new String[list.size()]);
  }
}
