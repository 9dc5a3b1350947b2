package com.cisco.email;

import com.cisco.channel.GroupConfig;
import com.cisco.config.Config;
import com.cisco.config.ConfigException;
import com.cisco.config.ConfigListener;
import com.cisco.config.ConfigSchemaNotFoundException;
import com.cisco.contact.ContactControlGroupConfig;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Defines the email channel group configuration. An email channel group is a pool of 0 or more
 * channels, managed by a same driver.
 */
public abstract class EmailControlGroupConfig extends ContactControlGroupConfig
{

/*
 * Export/import section
 * To be read: an instance of com.cisco.email.EmailControlGroupConfig imports an
 * old version instance of com.cisco.email.EmailControlGroupConfig.
 * To be written: if a new field has been added or removed add the new version format
 * check.
 */
  static final long serialVersionUID = 5524252738363526273L;

  // Current serial and export version format is 1
  private static final int CURRENT_SERIAL_VERSION = 1;
  /**
   * The serial and export versions are independent. One guards the serialization frame, the other
   * guards the export block written inside it. When fields change, bump the matching one and add a
   * read branch.
   */
  private static final int CURRENT_EXPORT_VERSION = 1;

  /**
   * Get the config of the specified group id.
   * @param gid the group id of the channel group.
   */
  public static EmailControlGroupConfig getEmailControlGroup(
      int gid)
      throws ConfigException, IOException, ClassNotFoundException {
    // Email groups are stored under the GroupConfig schema, keyed by the EmailControlChannel class
    // and the boxed gid. A stored object of another class fails this cast with ClassCastException.
    return (EmailControlGroupConfig) Config.get(GroupConfig.class,
                                                EmailControlChannel.class,
                                                new Integer(gid));
  }

  /**
   * Get all the group configurations.
   */
  public static Config[] getAllEmailControlGroups()
      throws ConfigException, IOException, ClassNotFoundException {
    // Returns plain Config entries, so callers must cast each one to EmailControlGroupConfig.
    return Config.getAll(GroupConfig.class, EmailControlChannel.class);
  }

  /**
   * Delete from the persistent storage the configuration of the group with the
   * specified group id.
   * @param gid the group id of the channel group.
   */
  public static void delete(int gid)
      throws ConfigException {
    Config.delete(GroupConfig.class,
                  EmailControlChannel.class,
                  new Integer(gid));
  }

  /**
   * Add the specified listener.
   * @param l the listener.
   */
  public static void addConfigListener(ConfigListener l)
      throws ConfigException {
    try {
      Config.addConfigListener(GroupConfig.class,
                               EmailControlChannel.class,
                               l);
    } catch (ConfigSchemaNotFoundException e) {
      // A missing schema is rethrown as com.cisco.lang.IllegalStateException with the original as
      // cause. It is therefore never reported as ConfigException.
      throw new com.cisco.lang.IllegalStateException(e.getMessage(), e);
    }
  }

  /**
   * Disabled constructor. Raise an IllegalStateException.
   */
  protected EmailControlGroupConfig() {
    // Always throws. Subclasses must call a constructor that supplies the id, type and channel
    // count.
    throw new IllegalStateException("invalid constructor");
  }

  // ============================================================

  /**
   * Constructs an email channel group config.
   * @param id the identifier of the email channel group configuration.
   * @param type the type of the group.
   * @param channels the number of channels.
   */
  public EmailControlGroupConfig(
      int id,
      String type,
      int channels) {
    // The channel class is fixed to EmailControlChannel, which ties this config to the same key
    // that the static lookups use.
    super(EmailControlChannel.class, id, type, channels);
  }

  /**
   * Constructs an email channel group config with a description.
   * @param id the identifier of the email channel group configuration.
   * @param type the type of the group.
   * @param channels the number of channels.
   * @param desc the description.
   */
  public EmailControlGroupConfig(
      int id,
      String type,
      int channels,
      String desc) {
    super(EmailControlChannel.class, id, type, channels, desc);
  }

  // ============================================================

  /**
   * Returns the non-unique string representation of this email configuration.
   */
  public String toString() {
    return "EmailControlGroupConfig[" + paramString() + ']';
  }

  // ============================================================

  private void importObject(ObjectInputStream in)
      throws IOException, ClassNotFoundException {
    // The export block starts with its own version int, read right after the serial part.
    int v = in.readInt();
    if (v == CURRENT_EXPORT_VERSION) {
      importObjectCurrentVersion(in);
    } else {
      // Any other value, older or newer, throws IOException.
      importObjectIncompatibleVersion(v, in);
    }
  }

  private void exportObject(ObjectOutputStream out)
      throws IOException {
    // The write order must mirror importObject: first the version int, then the current-version
    // body.
    out.writeInt(CURRENT_EXPORT_VERSION);
    exportObjectCurrentVersion(out);
  }

  /**
   * This class adds no fields, so the current export format is only the version int. New fields go
   * here and in exportObjectCurrentVersion, in the same order.
   */
  private void importObjectCurrentVersion(ObjectInputStream in)
      throws IOException, ClassNotFoundException {
  }

  private void exportObjectCurrentVersion(ObjectOutputStream out)
      throws IOException {
  }

  private void importObjectIncompatibleVersion(int version, ObjectInputStream in)
      throws IOException, ClassNotFoundException {
    throw new IOException("unsupported version format: " + version);
  }

  // Serialization ================================================

  private void readObject(ObjectInputStream in)
      throws IOException, ClassNotFoundException {
    // Stream layout: serial version int, serial body, then the export block with its own version
    // int and body. readObject and writeObject must keep this order.
    int v = in.readInt();
    if (v == CURRENT_SERIAL_VERSION) {
      readObjectCurrentVersion(in);
    } else {
      readObjectIncompatibleVersion(v, in);
    }
    // Import always follows the serial part, matching writeObject, which calls exportObject last.
    importObject(in);
  }

  private void writeObject(ObjectOutputStream out)
      throws IOException {
    out.writeInt(CURRENT_SERIAL_VERSION);
    writeObjectCurrentVersion(out);
    exportObject(out);
  }

  /**
   * This method is empty because the current serial format carries nothing beyond its version int.
   */
  private void readObjectCurrentVersion(ObjectInputStream in)
      throws IOException, ClassNotFoundException {
  }

  private void writeObjectCurrentVersion(ObjectOutputStream out)
      throws IOException {
  }

  private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
      throws IOException, ClassNotFoundException {
    throw new IOException("unsupported version format: " + version);
  }

}
