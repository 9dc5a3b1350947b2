package com.cisco.prompt;

import com.cisco.doc.Document;
import com.cisco.doc.DocumentIOException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Locale;

//-----------------------------------------------------------------------------
// This class is the root class of the prompt hierarchy. A prompt is a Playable
// element, meaning it may be consumed by a streamer into an audio stream. For
// implementation purposes, a Prompt may be transformed into a Document, which
// can then be consumed by a streamer. This transformation is not reversale,
// that is a Document cannot be transformed into a Prompt. As a Playable, a
// Prompt must have a locale. Each Prompt class should choose to use either a
// default non-null locale, a null locale to imply the default locale or to
// require a locale to be passed to the constructor.
//-----------------------------------------------------------------------------
public abstract class Prompt implements Playable, Localizable, Serializable
{
  //---------------------------------------------------------------------------
  // Constants to define gender in voice creations.
  //---------------------------------------------------------------------------
  public static final class Gender {
    public static final int NEUTRAL = 0;
    public static final int MALE    = 1;
    public static final int FEMALE  = 2;
    /**
     * Returns the constant's name, or null for any value other than the three defined.
     */
    public static final String toString(int gender) {
      switch (gender) {
        case NEUTRAL: return "NEUTRAL";
        case MALE:    return "MALE";
        case FEMALE:  return "FEMALE";
      }
      return null;
    }
  }
  //---------------------------------------------------------------------------
  // setup for objects serialization
  //---------------------------------------------------------------------------
  static final long serialVersionUID = 6973160209050037578L;
  /**
   * Written as a long, unlike the int versions of the other classes in this package. Changing its
   * type breaks every stream already written.
   */
  private static final long CURRENT_VERSION = 2;

  //---------------------------------------------------------------------------
  // The following section is the prompt manager implementation specifics.
  //---------------------------------------------------------------------------
  private static PromptManager manager = null;

  /**
   * The manager can be installed only once. A second call throws until setManager2Null clears it,
   * which PromptManager.destroy does.
   */
  static final void setManager(PromptManager manager)
  throws SecurityException
  {
    if (Prompt.manager != null)
      throw new SecurityException("prompt manager is already defined");
    Prompt.manager = manager;
  }

  static final PromptManager getManager()
  {
    // Every static entry point that needs the manager fails here before one is installed.
    // SilencePrompt turns this into UnsupportedPromptException.
    if (manager == null)
      throw new IllegalStateException("prompt manager is not initialized");
    return manager;
  }

  static final void setManager2Null()
  { manager = null; }

  public static Document convert(Playable prompt, PromptContext context)
  throws PromptException, DocumentIOException
  { return getManager().convert(prompt, context); }

  //---------------------------------------------------------------------------
  // Identifies the locale for the prompt. May be null.
  //---------------------------------------------------------------------------
  private Locale locale = null;
  /**
   * Constructs a prompt with a <code>null</code> locale, indicating the
   * default locale of the context.
   */
  Prompt() {}
  /**
   * Constucts a prompt with a given locale. If the locale is null, the prompt
   * is considered to be in the default locale.
   */
  Prompt(Locale locale) { this.locale = locale; }
  //---------------------------------------------------------------------------
  // Two prompt objects are equal if they are of the same type and their locales
  // are equal.
  //---------------------------------------------------------------------------
  public boolean equals(Object object)
  {
    // Two prompts whose locales are both null are equal. The runtime class is not compared.
    if (this == object) return true;
    if (object instanceof Prompt) {
      Prompt p = (Prompt) object;
      Locale locale = this.locale,
             plocale = p.locale;
      return locale == null ? plocale == null : locale.equals(plocale);
    }
    return false;
  }
  //---------------------------------------------------------------------------
  // The prompt id computer with respect to the other prompts is the hash code
  // of the locale or zero if null.
  //---------------------------------------------------------------------------
  public int hashCode()
  {
    Locale locale = this.locale;
    // Matches equals: a null locale hashes to 0, the same for every such prompt.
    return locale == null ? 0 : locale.hashCode();
  }
  //---------------------------------------------------------------------------
  // Sets the locale of the prompt.
  //---------------------------------------------------------------------------
  public void setLocale(Locale locale)
  { this.locale = locale; }
  //---------------------------------------------------------------------------
  // Returns the locale of the prompt.
  //---------------------------------------------------------------------------
  public Locale getLocale()
  { return locale; }
  //---------------------------------------------------------------------------
  // Consumer and Transformer interface implementation.
  //---------------------------------------------------------------------------
  public void appendTo(PromptQueue queue, PromptContext context)
  throws PromptException
  {
    try {
      // A failure to queue is passed to the queue's error handler instead of being thrown from
      // here.
      queue.append(this);
    }
    catch (PromptException e) {
      queue.handlePromptError(e);
    }
  }
  //---------------------------------------------------------------------------
  // Returns the string representation of the prompt and the locale.
  //---------------------------------------------------------------------------
  public String toString()
  {
    Locale locale = this.locale;
    // A prompt with no locale prints as an empty string.
    return locale == null ? "" : locale.toString();
  }
  //---------------------------------------------------------------------------
  // Object serialization support.
  //---------------------------------------------------------------------------
  private void readObject(ObjectInputStream in)
  throws IOException, ClassNotFoundException
  {
    // The version is read first and picks the layout of the rest of the stream. It must stay in
    // step with writeObject.
    long v = in.readLong();
    if (v == getVersionID())
      readObjectCurrentVersion(in);
    else readObjectIncompatibleVersion(v, in);
  }

  private void writeObject(ObjectOutputStream out)
  throws IOException
  {
    out.writeLong(getVersionID());
    writeObjectCurrentVersion(out);
  }

  private void readObjectCurrentVersion(ObjectInputStream in)
  throws IOException, ClassNotFoundException
  { locale = (Locale)in.readObject(); }

  private void writeObjectCurrentVersion(ObjectOutputStream out)
  throws IOException
  { out.writeObject(locale); }

  private void readObjectIncompatibleVersion(long version, ObjectInputStream in)
  throws IOException, ClassNotFoundException
  {
    // Version 1 streams carry one object that is read and dropped, so the locale comes back as
    // null. Any other unknown version is rejected.
    if (version == 1) {
      in.readObject();
      locale = null;
    }
    else throw new IOException("unsupported version format: "+version);
  }

  private static long getVersionID()
  { return CURRENT_VERSION; }
}
