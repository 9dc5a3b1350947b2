package com.cisco.prompt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

//-----------------------------------------------------------------------------
// This class represents a silence or pause in the output. Since the duration of
// the silence is defined in milliseconds, this class might have a time factor
// applied by the external context as it is known that different prompts can be
// spoken at different speeds. In other words: {"number"} might, but should not,
// be read at a different speed than the previous prompt, {"time"}.
//-----------------------------------------------------------------------------
public final class SilencePrompt extends Prompt
 {
  //---------------------------------------------------------------------------
  // setup for objects serialization
  //---------------------------------------------------------------------------
  static final long serialVersionUID = 440388411346912862L;
  private static final int CURRENT_VERSION = 1;

  /**
   * Never negative. Both the constructor and setDuration reject negative values.
   */
  private long duration;                 // number of milliseconds of silence
  public boolean equals(Object object)
  {
    // A zero-length silence equals an EmptyPrompt. Locale plays no part in equality.
    if (object instanceof SilencePrompt)
      return duration == ((SilencePrompt)object).duration;
    else if (object instanceof EmptyPrompt)
      return duration == 0;
    else return false;
  }
  /**
   * The long is cut to an int, so durations past the int range wrap. Equal durations still hash
   * alike.
   */
  public int hashCode()
  { return (int)duration; }
  public SilencePrompt()
  { this(0); }
  /**
   * Cosntructs a silence prompt with the specified duration. The default
   * locale is used.
   *
   * @param duration The number of milliseconds of silence.
   */
  public SilencePrompt(long duration)
  {
    // A null locale makes the silence use the context's default locale.
    super(null);
    if (duration < 0)
      throw new IllegalArgumentException("negative silence duration: "+duration);
    else this.duration = duration;
  }

  /**
   * Defines the duration of the silence in milliseconds.
   *
   * @param duration The number of milliseconds of silence.
   */
  public void setDuration(long duration)
  {
    if (duration < 0)
      throw new IllegalArgumentException("negative silence duration: "+duration);
    else this.duration = duration;
  }

  /**
   * Returns the milliseconds of silence required by the prompt. Note that this
   * duration is dependent on the external context implementation. A silence
   * prompt might be affected by a time context, depending on the application
   * level implementation. For instance, a prompt in French might require longer
   * duration than one in English.
   *
   * @return The number of milliseconds of silence.
   */
  public long getDuration()
  { return duration; }
  //---------------------------------------------------------------------------
  // Consumer and transformer implementation. Since a prompt might require a
  // different representation, this method delegates implementation in the prompt
  // manager.
  //---------------------------------------------------------------------------
  public void appendTo(PromptQueue queue, PromptContext context)
  throws PromptException
  {
    // A zero duration queues nothing at all.
    if (duration > 0) {
      try {
        // The context gets the first chance to resolve. A null result falls back to the installed
        // manager.
        Playable prompt = context.resolve(this);
        if (prompt == null) {
          try {
            prompt = Prompt.getManager().resolve(this, context, queue);
          }
          catch (IllegalStateException e) {
            throw new UnsupportedPromptException(getClass().getName(), e);
          }
        }
        // A resolver that returns this same prompt has it queued directly. Calling appendTo on it
        // would recurse without end.
        if (prompt == null)
          throw new UndefinedPromptException("unable to append prompt: " + this);
        if (prompt == this)
          queue.append(this);
        else prompt.appendTo(queue, context);
      }
      catch (PromptException e) {
        queue.handlePromptError(e);
      }
    }
  }
  //---------------------------------------------------------------------------
  // Represents the string representation of the duration. Empty silence is
  // represented by "..".
  //---------------------------------------------------------------------------
  public String toString()
  {
    long duration = this.duration;
    // 0 prints as ".."; 250 prints as ".250.".
    return duration == 0 ? ".." : ("."+duration+".");
  }
  //---------------------------------------------------------------------------
  // Object serialization support.
  //---------------------------------------------------------------------------
  private void readObject(ObjectInputStream in)
  throws IOException, ClassNotFoundException
  {
    int v = in.readInt();
    if (v == getVersionID())
      readObjectCurrentVersion(in);
    else readObjectIncompatibleVersion(v, in);
  }

  private void writeObject(ObjectOutputStream out)
  throws IOException
  {
    out.writeInt(getVersionID());
    writeObjectCurrentVersion(out);
  }

  /**
   * Only the duration is stored here; Prompt's own readObject restores the locale.
   */
  private void readObjectCurrentVersion(ObjectInputStream in)
  throws IOException, ClassNotFoundException
  { duration = in.readLong(); }

  private void writeObjectCurrentVersion(ObjectOutputStream out)
  throws IOException
  { out.writeLong(duration); }

  private void readObjectIncompatibleVersion(int version, ObjectInputStream in)
  throws IOException, ClassNotFoundException
  { throw new IOException("unsupported version format: "+version); }

  private static int getVersionID()
  { return CURRENT_VERSION; }
}
