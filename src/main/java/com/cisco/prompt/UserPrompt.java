package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A NamePrompt naming a prompt of the user prompt repository, where
 * {@link SystemPrompt} names one of the system repository.
 */
public final class UserPrompt extends NamePrompt {

  private static final int CURRENT_VERSION = 1;

  private static int getVersionID() {
    return CURRENT_VERSION;
  }

  /**
   * Creates a <code>UserPrompt</code> with the requested
   * <code>String</code> identifier
   * @param name a <code>String</code> identifying this prompt
   */
  public UserPrompt(String name) {
    super(name,null,null);
  }

  /**
   * Creates a <code>UserPrompt</code> with the name, transcription, arguments and
   * locales of another name prompt.
   * @param prompt the name prompt to copy
   */
  public UserPrompt(NamePrompt prompt) {
    super(prompt);
  }

  //---------------------------------------------------------------------------
  // Internal API Versionning
  //---------------------------------------------------------------------------

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    int v = in.readInt();
    if (v == getVersionID()) {
      readObjectCurrentVersion(in);
    } else {
      readObjectIncompatibleVersion(v,in);
    }
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    out.writeInt(getVersionID());
    writeObjectCurrentVersion(out);
  }

  /**
   * This class adds no serialized fields of its own.
   */
  private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
    // nop
  }

  private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
    // nop
  }

  private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
    throw new IOException("unsupported version format: "+version);
  }
}
