/*
 * Plays a main Playable and, if appending it fails, a substitute in its place. appendTo first
 * pushes the optional locale onto the context as an override and always pops it afterwards. When
 * both parts are present, the main part is appended to a private collecting queue that rethrows
 * every error, and its prompts are copied to the real queue only if the main part finished without
 * error. reset, equals, hashCode and serialization all work on the same three fields: main,
 * substitute and locale.
 */
package com.cisco.prompt;

import com.cisco.util.SerializableIterator;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * <code>SubstitutePrompt</code> is an abstraction dedicated to prompt
 * substitution. Since it is a <code>Playable</code> class, it can be
 * used everywhere a <code>Playable</code> object is usually expected:
 * a summary, a query, a more complex message.
 * If the main prompt fails, the substitute prompt is played instead.
 *
 * @see Playable
 **/

public final class SubstitutePrompt implements Playable, Resettable,
      Localizable, Serializable {

  //-------------------------------------------------------------------------
  // Version ID
  //-------------------------------------------------------------------------

  static final long serialVersionUID = -3408827170300191922L;
    
  /**
   * Written ahead of the fields in writeObject; readObject accepts only this value.
   */
  private static final int CURRENT_VERSION = 1;

  private static int getVersionID() {
    return CURRENT_VERSION;
  }

  //-------------------------------------------------------------------------
  // Fields
  //-------------------------------------------------------------------------
    

  
  private Locale locale;

  /**
   * Either may be null; appendTo then plays whichever one is present, or nothing when both are
   * null.
   */
  private Playable main, substitute;

  //-------------------------------------------------------------------------
  // Constructor
  //-------------------------------------------------------------------------

  /**
   * Creates a <code>SubstitutePrompt</code>
   */
  public SubstitutePrompt() {
    this.locale = null;
    this.main = null;
    this.substitute = null;
  }

  /**
   * Creates a localized <code>SubstitutePrompt</code>
   *
   * @param locale a <code>Locale</code>
   */
  public SubstitutePrompt(Locale locale) {
    this.locale = locale;
    this.main = null;
    this.substitute = null;
  }

  /**
   * Creates a <code>SubstitutePrompt</code> on a main <code>Prompt</code>
   * and its recorded substitute
   */
  public SubstitutePrompt(Playable main, Playable substitute) {
    this(main, substitute, null);
  }

  /**
   * Creates a <code>SubstitutePrompt</code> on a main <code>Prompt</code>
   * and its recorded substitute
   */
  public SubstitutePrompt(Playable main, Playable substitute, Locale locale) {
    this.main = main;
    this.substitute = substitute;
    this.locale = locale;
  }

  //-------------------------------------------------------------------------
  // Accessors
  //-------------------------------------------------------------------------

  /**
   * Sets the main prompt
   *
   * @param prompt a main <code>Prompt</code> object
   */
  public void setMain(Playable prompt) {
    this.main = prompt;
  }

  /**
   * Gets the main prompt
   */
  public Playable getMain() {
    return main;
  }

  /**
   * Sets the substitution prompt
   *
   * @param prompt the substitution <code>Prompt</code> object
   */
  public void setSubstitute(Playable prompt) {
    this.substitute = prompt;
  }

  /**
   * Gets the substitution prompt
   */
  public Playable getSubstitute() {
    return substitute;
  }

  //-------------------------------------------------------------------------
  // Implements Resettable
  //-------------------------------------------------------------------------

  @Override
  public void reset(PromptContext context) {
    if (main instanceof Resettable) {
      ((Resettable)main).reset(context);
    }
    if (substitute instanceof Resettable) {
      ((Resettable)substitute).reset(context);
    }
  }

  //-------------------------------------------------------------------------
  // Public API
  //-------------------------------------------------------------------------
        
  /**
   * @see Object#equals(Object)
   */
  @Override
  public boolean equals(Object object) {
    // Two instances are equal when locale, main and substitute are each equal, with null matching
    // only null.
    if (this == object) {
      return true;
    } else if (object instanceof SubstitutePrompt) {
      SubstitutePrompt pc = (SubstitutePrompt)object;
      Locale         locale     = this.locale;
      Locale         pclocale   = pc.locale;
      if (locale == null ? pclocale != null : !locale.equals(pclocale)) {
        return false;
      }
      Playable           prompt     = this.main;
      Playable           pcprompt   = pc.main;
      if (prompt == null ? pcprompt != null : !prompt.equals(pcprompt)) {
        return false;
      }
      prompt = substitute;
      pcprompt = pc.substitute;
      if (prompt == null ? pcprompt == null : prompt.equals(pcprompt)) {
        return true;
      }
    }
    return false;
  }

  /**
   * @see Object#hashCode()
   */
  @Override
  public int hashCode() {
    // XORs the hashes of the non-null fields, which keeps it consistent with equals. Because XOR
    // cancels, a main and substitute with the same hash x give locale hash ^ x ^ x, that is, the
    // locale hash alone.
    Locale locale    = this.locale;
    Playable main      = this.main;
    Playable substitute = this.substitute;
    int h = (locale == null ? 0 : locale.hashCode());
    if (main != null) {
      h ^= main.hashCode();
    }
    if (substitute != null) {
      h ^= substitute.hashCode();
    }
    return h;
  }

  @Override
  public void setLocale(Locale locale) {
    this.locale = locale;
  }

  @Override
  public Locale getLocale() {
    return locale;
  }

  @Override
  public void appendTo(final PromptQueue queue, PromptContext context) throws PromptException {
    // The override must be removed exactly once for each one added, so the finally block removes
    // it under the same non-null test.
    Locale locale = getLocale();
    try {
      if (locale != null) {
        context.addOverride(locale);
      }
      try {
      if (main == null && substitute == null) {
        // no processing
      } else if (main == null) {
        substitute.appendTo(queue,context);
      } else if (substitute == null) {
        main.appendTo(queue,context);
      } else {                
        // collect the main prompts first so nothing reaches the queue if main fails
        final List list = new ArrayList(5);
        // A private queue that only records prompts and rethrows every error, so a failure
        // anywhere in the main part aborts it before anything reaches the real queue.
        PromptQueue tqueue = new SubstitutePrompt.Queue() {
          @Override
          public SubstitutePrompt getSubstitutePrompt() {
            return SubstitutePrompt.this;
          }
          @Override
          public synchronized PromptQueue append(Prompt prompt) throws PromptException {
            list.add(prompt);
            return this;
          }
          @Override
          public synchronized PromptQueue append(Prompt[] prompts) throws PromptException {
            for (int i = 0; i < prompts.length; i++) {
              append(prompts[i]);
            }
            return this;
          }
          @Override
          public synchronized void clear() {
            list.clear();
          }
          @Override
          public int size() {
            return list.size();
          }
          @Override
          public boolean isEmpty() {
            return list.isEmpty();
          }
          @Override
          public synchronized Iterator iterator() {
            return new SerializableIterator(list.iterator());
          }
          // Fixed as not continuing, so errors are never logged and skipped inside the main part.
          public void setContinueOnPromptErrors(boolean cont) {
            // ignore
          }
          @Override
          public boolean continueOnPromptErrors() {
            return false;
          }
          @Override
          public final void handlePromptError(PromptException exception) throws PromptException {
            throw exception;
          }
          @Override
          public int getRTPPayload() {
            return queue.getRTPPayload();
          }
        };
        try {
          main.appendTo(tqueue,context);
          // Copies all collected main prompts in a single call; a PromptException from this append
          // is caught below as well, leading to the substitute being appended.
          queue.append((Prompt[])list.toArray(new Prompt[list.size()]));
        } catch (PromptException e) {
          // If the substitute fails too, the outer catch passes that error to the real queue's
          // error handling.
          substitute.appendTo(queue,context);
        }
      }
      } catch (PromptException e) {
        // Errors from a lone main or substitute, or from the substitute used as fallback, are left
        // to the real queue, which may log and continue or rethrow.
        queue.handlePromptError(e);
      }
    } finally {
      if (locale != null) {
        context.removeOverride();
      }
    }
  }

  /**
   * @see Object#toString()
   */
  @Override
  public String  toString() {
    Playable           main = this.main, substitute = this.substitute;
    if (main == null && substitute == null) {
      return "..";
    } else if (main == null) {
      return substitute.toString();
    } else if (substitute == null) {
      return main.toString();
    } else {
      // Both parts present gives S[main | substitute]; with one part present only its text is
      // shown, and with neither ".." is returned.
      return "S["+main.toString()+" | "+substitute.toString()+"]";
    }
  }

  //---------------------------------------------------------------------------
  // Internal API Versionning 
  //---------------------------------------------------------------------------
    
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    // The version integer is read before any field, matching writeObject, so an unknown version
    // fails before field data is read.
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

  private void readObjectCurrentVersion(ObjectInputStream in) throws IOException, ClassNotFoundException {
    // Fields are read in the order writeObjectCurrentVersion writes them: main, substitute, then
    // locale; both methods must change together.
    main       = (Playable)in.readObject();
    substitute = (Playable)in.readObject();
    locale     = (Locale)in.readObject();
  }

  private void writeObjectCurrentVersion(ObjectOutputStream out) throws IOException {
    out.writeObject(main);
    out.writeObject(substitute);
    out.writeObject(locale);
  }

  private void readObjectIncompatibleVersion(int version, ObjectInputStream in) throws IOException, ClassNotFoundException {
    throw new IOException("unsupported version format: "+version);
  }

  /**
   * The type of the collecting queue used in appendTo, so code handed that queue can find the
   * SubstitutePrompt that owns it.
   */
  public interface Queue extends PromptQueue {

    /**
     * Returns the owning <code>SubstitutePrompt</code>
     */
    public SubstitutePrompt getSubstitutePrompt();

  }

}
