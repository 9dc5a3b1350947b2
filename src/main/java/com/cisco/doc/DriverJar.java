/*
 * Non-instantiable class; the private constructor blocks every instance.
 */
package com.cisco.doc;

public final class DriverJar {


  // CONSTRUCTOR ////////////////////////////////////////////////////////////////

  private DriverJar() {}

}
