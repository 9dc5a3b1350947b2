package com.cisco.prompt;

import com.cisco.doc.Document;
import com.cisco.doc.DocumentIOException;
import com.cisco.manager.Manager;

import java.io.IOException;
import java.util.TimeZone;

/**
 * Base for the single installed prompt manager. Static calls on Prompt delegate to whichever
 * subclass instance was installed.
 */
public abstract class PromptManager extends Manager
 {
  //---------------------------------------------------------------------------
  // Sets the manager for prompts and returns the prompt bridge. Can be invoked
  // only once.
  //---------------------------------------------------------------------------
  protected static final PromptBridge setManager(PromptManager manager)
  throws SecurityException
  {
    // Throws SecurityException if a manager is already installed, and then no bridge is created.
    Prompt.setManager(manager);
    // The bridge gives the manager access to package members of prompts, streams and templates.
    return new PromptBridge();
  }
  //---------------------------------------------------------------------------
  // Destroy method. This must be called in extending classes.
  //---------------------------------------------------------------------------
  protected void destroy()
  {
    // Cleared before the superclass teardown. Once it is cleared, Prompt.getManager throws and a
    // new manager may be installed. Subclasses that override destroy must call this version, or
    // the old manager stays installed and blocks any replacement.
    Prompt.setManager2Null();
    super.destroy();
  }
  //---------------------------------------------------------------------------
  // Register TTS provider.
  //---------------------------------------------------------------------------
  public abstract void register(TTSPromptProvider provider, String toEnginerID)
  throws TTSDuplicateProviderException;
  //---------------------------------------------------------------------------
  // Deregister TTS provider.
  //---------------------------------------------------------------------------
  public abstract void deregister(TTSPromptProvider provider, String toEnginerID);
  //---------------------------------------------------------------------------
  // Register a stream.
  //---------------------------------------------------------------------------
  public abstract void register(AsynchronousPrompt.Stream stream,
                                PromptContext context, PromptQueue queue)
  throws PromptException;
  //---------------------------------------------------------------------------
  // Resolve a streamed prompt.
  //---------------------------------------------------------------------------
  public abstract void resolve(GeneratedPrompt prompt, PromptContext context,
                               PromptQueue queue)
  throws PromptException;
  //---------------------------------------------------------------------------
  // Resolve a name prompt.
  //---------------------------------------------------------------------------
  public abstract Playable resolve(NamePrompt prompt, PromptContext context,
                                   PromptQueue queue)
  throws PromptException;
  //---------------------------------------------------------------------------
  // Resolve the TTS prompt interface.
  //---------------------------------------------------------------------------
  public abstract Playable resolve(TTSPrompt prompt, PromptContext context,
                                   PromptQueue queue)
  throws PromptException;
  //---------------------------------------------------------------------------
  // Resolve the Silence prompt interface.
  //---------------------------------------------------------------------------
  public abstract Playable resolve(SilencePrompt prompt, PromptContext context,
                                   PromptQueue queue)
  throws PromptException;
  //---------------------------------------------------------------------------
  // Resolve the TemplatePrompt.
  //---------------------------------------------------------------------------
  public abstract Playable resolve(TemplatePrompt prompt, PromptContext context,
                                   PromptQueue queue)
  throws PromptException;
  //---------------------------------------------------------------------------
  // Gets the default context of the manager.
  //---------------------------------------------------------------------------
  public abstract PromptContext getDefaultContext();
  //---------------------------------------------------------------------------
  // Converts a name prompt to a document without preprocessing.
  //---------------------------------------------------------------------------
  public abstract Document getDocumentFor(NamePrompt prompt,
      PromptContext context,
      String language)
  throws PromptException, DocumentIOException;
  //---------------------------------------------------------------------------
  // Converts a playable to a document.
  //---------------------------------------------------------------------------
  public abstract Document convert(Playable prompt, PromptContext context)
  throws PromptException, DocumentIOException;
  //---------------------------------------------------------------------------
  // Converts a TTS DOM prompt to SSML, preprocessing through the context.
  //---------------------------------------------------------------------------
  public abstract TTSDomPrompt.SSMLInfo toSSML(TTSDomPrompt prompt,
      PromptContext context)
  throws IOException;
  //---------------------------------------------------------------------------
  // Settings required by the built-in TTS prompts
  //---------------------------------------------------------------------------
  /**
   * Parses TTS in a DOM form.
   *
   * @param prompt The prompt to create a document for.
   * @param context The context to identify the prompt.
   * @return The document.
   * @exception java.io.IOException The prompt cannot be parsed.
   */
  public abstract org.w3c.dom.Document toDom(TTSPrompt prompt,
      PromptContext context)
  throws java.io.IOException;
  /**
   * Parses TTS in a text form.
   *
   * @param text The TTS text to be prepared for the native TTS engine.
   * @return The document.
   * @exception java.io.IOException The text cannot be parsed.
   */
  public abstract org.w3c.dom.Document toDom(String text) throws java.io.IOException;
  //---------------------------------------------------------------------------
  // Gets the time zone affected appropriately to the audio generation.
  //---------------------------------------------------------------------------
  public abstract TimeZone getTimeZone();
  //---------------------------------------------------------------------------
  // Claen up any resource used by the TTS
  //---------------------------------------------------------------------------
  public abstract boolean cleanupTTS(String toEnginerID);


}
