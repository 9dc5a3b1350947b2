package com.cisco.email;

import com.cisco.app.ApplicationTriggerConfig;
import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.MutableConfigQuery;
import com.cisco.contact.ContactApplicationTriggerConfig;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Serialized form is the serial version int and its empty body, followed by the export version int
 * and its empty body.
 */
public abstract class EmailApplicationTriggerConfig
    extends ContactApplicationTriggerConfig {

  static final long serialVersionUID = 5345236525262519999L;
  private static final int CURRENT_SERIAL_VERSION = 1;
  private static final int CURRENT_EXPORT_VERSION = 1;

  /** The address column, the config misc.1 column is used internally. */
  public static final String ADDRESS_COL = "misc.1";
  /** The address index. */
  protected static final int ADDRESS_INDEX = 7;

  /**
   * Returns all <code>ApplicationTrigger</code> associated with
   * the specified email address.
   *
   * @return the array of <code>ApplicationTriggerConfig</code> objects.
   */
  public static Config[] getAllEmailAppTriggers(String addr)
      throws ConfigException, IOException, ClassNotFoundException {
    /* Validate email address. */
    if (addr == null)
      throw new NullPointerException("invalid null email address");

    /* Create application config query. */
    MutableConfigQuery cq = new MutableConfigQuery(ApplicationTriggerConfig.SCHEMA,
      addr);
    /* Query on the address column. */
    cq.setValue(ADDRESS_INDEX, addr);

    /* Execute query and return all results. */
    return Config.getAll(cq);
  }

  /**
   * Constructs a new email application trigger definition instance
   * not attached to a application.
   */
  protected EmailApplicationTriggerConfig() {
    // Always throws, so subclasses must use one of the constructors that take a name, type and
    // session count.
    throw new IllegalStateException("invalid constructor");
  }

  /**
   * Constructs a new email application trigger definition instance
   * attached to a application.
   *
   * @param name the application trigger identifier;
   *        must be unique within the application. This parameter
   *        may be <code>null</code> for unattached applications.
   * @param type the application trigger type.
   * @param sessions the maximum concurrent sessions.
   */
  public EmailApplicationTriggerConfig(String name, String type, int sessions) {
    // The control channel is fixed to EmailControlChannel for every email trigger.
    super(EmailControlChannel.class, name, type, sessions);
  }

  /**
   * Constructs a new email application trigger definition instance
   * attached to a application.
   *
   * @param name the application trigger identifier;
   *        must be unique within the application. This parameter
   *        may be <code>null</code> for unattached applications.
   * @param type the application trigger type.
   * @param desc the application description.
   * @param sessions the maximum concurrent sessions.
   */
  public EmailApplicationTriggerConfig(String name, String type, String desc, int sessions) {
    super(EmailControlChannel.class, name, type, desc, sessions);
  }

  /*
   * Inherit documentation
   */
  public abstract String getAddress();

  /*
   * Inherit documentation
   */
  public String toString() {
    /* Return formatted string. */
    return "EmailApplicationTriggerConfig["
      + paramString() + ']';
  }

  /**********************************************************************************************
   *
   * Configuration export/import methods.
   *
   **********************************************************************************************/
  public void importObject(ObjectInputStream in) throws IOException,
      ClassNotFoundException {
    /* Read version. */
    int v = in.readInt();

    /* Implement backward compatibility. */
    if (v == CURRENT_EXPORT_VERSION) {
      // Only version 1 is accepted; any other value throws in importObjectIncompatibleVersion.
      importObjectCurrentVersion(in);
    }
    else
      importObjectIncompatibleVersion(v, in);
  }

  public void exportObject(ObjectOutputStream out) throws IOException {
    // The version int is written even though the body is empty, and importObject always reads it
    // back.
    out.writeInt(CURRENT_EXPORT_VERSION);
    exportObjectCurrentVersion(out);
  }

  /**
   * Adding fields here requires raising CURRENT_EXPORT_VERSION and reading the old layout in
   * importObjectIncompatibleVersion.
   */
  private void importObjectCurrentVersion(ObjectInputStream in) throws IOException,
      ClassNotFoundException {
    ;
  }

  private void exportObjectCurrentVersion(ObjectOutputStream out) throws IOException {
    ;
  }

  private void importObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException,
      ClassNotFoundException {
    throw new IOException("unsupported version format: "+version);
  }

  /**********************************************************************************************
   *
   * Serialization methods.
   *
   **********************************************************************************************/
  private void readObject(ObjectInputStream in) throws IOException,
      ClassNotFoundException {
    /* Read version. */
    int v = in.readInt();

    /* Implement backward compatibility. */
    if (v == CURRENT_SERIAL_VERSION) {
      // importObject and exportObject are public and can be overridden. An override therefore
      // changes what readObject and writeObject read and write, and both sides must stay
      // symmetric.
      readObjectCurrentVersion(in);
    }
    else
      readObjectIncompatibleVersion(v, in);

    /* Import contents. */
    importObject(in);
  }

  /**
   * Write order must match readObject: the serial version and its body first, then the export
   * block.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    out.writeInt(CURRENT_SERIAL_VERSION);
    writeObjectCurrentVersion(out);

    /* Export contents. */
    exportObject(out);
  }

  private void readObjectCurrentVersion(ObjectInputStream in) throws IOException,
      ClassNotFoundException {
    ;
  }

  private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
    ;
  }

  private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException,
      ClassNotFoundException {
    throw new IOException("unsupported version format: "+version);
  }

}
