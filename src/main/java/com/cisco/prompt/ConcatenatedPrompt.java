/*
 * Prompt container that plays its child Playables in insertion order. It can apply a locale
 * override around them for the whole sequence. The add helpers wrap strings and durations in the
 * matching prompt types. Its serialization writes only a version int, because this class adds no
 * data of its own.
 */
package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Locale;

/**
 * <code>ConcatenatedPrompt</code> defines a compound prompt made of
 * numerous child {@link Playable}.
 *
 */
public class ConcatenatedPrompt
    extends PromptContainer{

  static final long serialVersionUID = 1311660721562428012L;

  private static final int CURRENT_VERSION = 1;

  /**
   * Returns the current serialization version number.
   * @return the current serialization version number.
   */
  private static int getVersionID () {
    return CURRENT_VERSION;
  }

  // Constructors

  public ConcatenatedPrompt () {}

  public ConcatenatedPrompt (final Locale locale) {
    super(locale);
  }

  public ConcatenatedPrompt (final Playable[] prompts) {
    super(prompts);
  }

  /**
   * The two prompts are stored as a two-element array in this order.
   */
  public ConcatenatedPrompt (final Playable prompt1, final Playable prompt2) {
    super(new Playable[] {prompt1, prompt2});
  }

  public ConcatenatedPrompt (final Playable[] prompts, final Locale locale) {
    super(prompts, locale);
  }

  // Public Methods

  public void addUser (final String prompt) {
    // Appends a UserPrompt after the existing children.
    add(new UserPrompt(prompt));
  }

  public void addSystem (final String prompt) {
    // Appends a SystemPrompt after the existing children.
    add(new SystemPrompt(prompt));
  }

  /**
   * Appends a SilencePrompt of the given duration.
   */
  public void addSilence (final long duration) {
    add(new SilencePrompt(duration));
  }

  // Playable Methods

  public void appendTo (final PromptQueue queue, final PromptContext context) throws PromptException {
    final Locale locale = getLocale();
    try {
      if (locale != null) {
        // The override is pushed once for all children and popped in the finally block, even if a
        // child fails.
        context.addOverride(locale);
      }
      for (final Iterator i = prompts.iterator(); i.hasNext();) {
        try {
          ((Playable)i.next()).appendTo(queue, context);
        } catch (final PromptException exception) {
          // A child's error goes to the queue, and the remaining children are still appended; an
          // exception thrown by the handler ends the loop.
          queue.handlePromptError(exception);
        }
      }
    } finally {
      if (locale != null) {
        context.removeOverride();
      }
    }
  }

  // Private Methods

  private void readObject (final ObjectInputStream in) throws IOException, ClassNotFoundException {
    // Version 1 reads nothing further; any other version raises IOException.
    final int v = in.readInt();
    if (v == getVersionID()) {
      readObjectCurrentVersion(in);
    } else {
      readObjectIncompatibleVersion(v, in);
    }
  }

  private void writeObject (final ObjectOutputStream out) throws IOException {
    // Only the version int is written for this class; the two version helpers below have no fields
    // to handle.
    out.writeInt(getVersionID());
    writeObjectCurrentVersion(out);
  }

  private void readObjectCurrentVersion (final ObjectInputStream in) throws IOException, ClassNotFoundException {
  }

  private void writeObjectCurrentVersion (final ObjectOutputStream out) throws IOException {
  }

  private void readObjectIncompatibleVersion (final int version, final ObjectInputStream in) throws IOException, ClassNotFoundException {
    throw new IOException("unsupported version format: " + version);
  }
}
