/*
 * Holds prompts in append order and turns them into playable media on demand, either as input
 * streams (getStreams) or as files (getFiles). append records each prompt and keeps the allFiles
 * flag, which tells whether every prompt so far can be resolved to a file; clear empties the list
 * and resets that flag. Conversion errors pass through handlePromptError, which either hands them
 * to logPromptError and skips the prompt or rethrows them, depending on the continue-on-errors
 * setting. The queue's RTP payload value selects the audio format used for generated silence.
 */
package com.cisco.prompt;

import com.cisco.audio.SilenceAudioInputStream;
import com.cisco.audio.WrongAudioFormatException;
import com.cisco.dialog.RTPProperties;
import com.cisco.doc.Document;
import com.cisco.doc.FileDocument;
import com.cisco.util.SerializableIterator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/***
 * SimplePromptQueue is a simple list based <code>PromptQueue</code>
 * implementation.
 **/
public class SimplePromptQueue implements PromptQueue {
  //----------------------------------------------------------------------------
  // Fields
  //----------------------------------------------------------------------------

  private boolean continueOnErrors = true;
  /**
   * Starts true and stays true only while every appended prompt can map to a file; append clears
   * it and only clear sets it back.
   */
  protected boolean allFiles       = true;
  protected final List list;
  /**
   * Returned by getRTPPayload and converted to an audio format when a SilencePrompt is turned into
   * a stream.
   */
  protected int payload;

  //----------------------------------------------------------------------------
  // Constructor
  //----------------------------------------------------------------------------

  /***
   * Creates a new <code>SimplePromptQueue</code>
   **/
  public SimplePromptQueue() {
    list = new ArrayList(5);
    // Default payload value when none is given; the list starts with room for five prompts and
    // grows as needed.
    payload = 4;
  }

  public SimplePromptQueue(int payload) {
    list = new ArrayList(5);
    this.payload = payload;
  }

  //----------------------------------------------------------------------------
  // Protected
  //----------------------------------------------------------------------------

  /***
   * Called for non harmful prompt errors; does nothing by default.
   *
   * @param exception a non harmful <code>PromptException</code>
   **/
  protected void logPromptError(PromptException exception) {
  }

  /**
   * Opens a stream for one prompt according to its concrete type. An unknown type throws
   * IllegalArgumentException, which is not caught here. IO and audio-format failures go to
   * handlePromptError, so when errors are tolerated the result is null and callers must skip it.
   */
  protected InputStream toStream(Prompt prompt) throws PromptException {
    try {
        
    if (prompt instanceof FilePrompt) {
      return new FileInputStream(((FilePrompt)prompt).getFile());
    } else if (prompt instanceof DocumentPrompt) {
      return ((DocumentPrompt)prompt).getDocument().getInputStream();
    } else if (prompt instanceof InputStreamPrompt) {
      return ((InputStreamPrompt)prompt).getInputStream();
    } else if (prompt instanceof URLPrompt) {
      return ((URLPrompt)prompt).getURL().openStream();
    } else if (prompt instanceof SilencePrompt) {
      // Generates silence for the prompt's duration, in the format derived from this queue's RTP
      // payload.
      return new SilenceAudioInputStream(((SilencePrompt)prompt).getDuration(),
          RTPProperties.Payload.toAudioFormat(getRTPPayload()));
    } else {
      throw new IllegalArgumentException("unknown prompt type: "+
          prompt.getClass().getName());
    }
    } catch (WrongAudioFormatException e) {
      handlePromptError(new PromptException("unable to create stream from prompt: "+
        prompt,e));
    } catch (IOException e) {
      handlePromptError(new PromptException("unable to create stream from prompt: "+
        prompt,e));
    
    }
    // Reached only when handlePromptError returned instead of throwing.
    return null;
    
  }

  /**
   * Resolves a prompt to a file when possible: a FilePrompt directly, or a DocumentPrompt backed
   * by a FileDocument. Other known types report a PromptException via handlePromptError and yield
   * null when errors are tolerated; unknown types throw IllegalArgumentException.
   */
  protected File toFile(Prompt prompt) throws PromptException {
        
    Exception ee = null;
    if (prompt instanceof FilePrompt) {
      return ((FilePrompt)prompt).getFile();
    } else if (prompt instanceof DocumentPrompt) {
      Document doc = ((DocumentPrompt)prompt).getDocument();
      if (doc instanceof FileDocument) {
        return ((FileDocument)doc).getFile();
      }
    } else if (prompt instanceof InputStreamPrompt) {
      // Falls through to the shared conversion error below with this as the cause; a
      // DocumentPrompt whose document is not a FileDocument reaches the same error with a null
      // cause.
      ee = new IllegalStateException("should never happened");
    } else if (prompt instanceof SilencePrompt || prompt instanceof URLPrompt) {
        // Silence and URL prompts report a different message and return here, skipping the shared
        // error below.
        handlePromptError(new PromptException("unsupported prompt type: "+
                prompt.getClass().getName()));
        return null;
    } else {
      throw new IllegalArgumentException("unknown prompt type: "+
          prompt.getClass().getName());
    }
    handlePromptError(new PromptException("prompt cannot be converted to a file: "+
              prompt,ee));
    return null;
    
  }

  //----------------------------------------------------------------------------
  // Implements PromptQueue
  //----------------------------------------------------------------------------

  /***
   * @see PromptQueue#append(Prompt)
   **/
  @Override
  public synchronized PromptQueue append(Prompt prompt) throws PromptException {
    list.add(prompt);
    // Once false the flag cannot return to true by appending, so later prompts need no check.
    if (allFiles) {
      if (prompt instanceof SilencePrompt) {
        allFiles = false;
      } else if (prompt instanceof InputStreamPrompt) {
        allFiles = false;
      } else if (prompt instanceof URLPrompt) {
        allFiles = false;
      } else if (prompt instanceof DocumentPrompt) {
        Document doc = ((DocumentPrompt)prompt).getDocument();
        // A DocumentPrompt counts as a file only when its document is a FileDocument, matching
        // what toFile can resolve.
        if (!(doc instanceof FileDocument)) {
          allFiles = false;
        }
      } 
    }
    return this;
  }

  /***
   * @see PromptQueue#append(Prompt[])
   **/
  @Override
  public synchronized PromptQueue append(Prompt[] prompts) throws PromptException {
    // Each prompt goes through the single-prompt append, so the allFiles flag is updated for every
    // one; a failure partway leaves the earlier prompts appended.
    for (int i = 0; i < prompts.length; i++) {
      append(prompts[i]);
    }
    return this;
  }

  /***
   * @see PromptQueue#clear()
   **/
  @Override
  public synchronized void clear() {
    list.clear();
    allFiles = true;
  }

  /***
   * @see PromptQueue#size()
   **/
  @Override
  public int size() {
    return list.size();
  }

  /***
   * @see PromptQueue#isEmpty()
   **/
  @Override
  public boolean isEmpty() {
    return list.isEmpty();
  }

  public synchronized Playable get(int index) {
     return (Playable) list.get(index);
  }

  /**
   * @see PromptQueue#iterator
   */
  @Override
  public synchronized Iterator iterator() {
    // Wraps the list's iterator; structural changes to the queue while iterating are not guarded
    // here.
    return new SerializableIterator(list.iterator());
  }

  public void setContinueOnPromptErrors(boolean cont) {
    continueOnErrors = cont;
  }

  /***
   * @see PromptQueue#continueOnPromptErrors
   **/
  @Override
  public boolean continueOnPromptErrors() {
    return continueOnErrors;
  }

  /***
   * @see PromptQueue#handlePromptError(PromptException)
   **/
  @Override
  public final void handlePromptError(PromptException exception) throws PromptException {
    // When errors are tolerated the exception is only logged and the caller continues with a null
    // result; otherwise it propagates to the caller.
    if (continueOnErrors) {
      logPromptError(exception);
      return ;
    } else {
      throw exception;
    }
  }

  /***
   * @see PromptQueue#getRTPPayload
   **/
  @Override
  public int getRTPPayload() {
    return payload;
  }

  public boolean allFiles() {
    return allFiles;
  }

  /**
   * Opens one stream per prompt, skipping prompts whose conversion returned null. If any
   * conversion throws, every stream opened so far is closed before the exception leaves, so none
   * are left open; on success the caller owns and must close them.
   */
  public synchronized Iterator getStreams() throws PromptException {
    List l = new ArrayList(list.size());
    Iterator i = list.iterator();
    // Set only after the whole loop completes, so the finally block can tell normal completion
    // from an exception.
    boolean ok = false;
    try {
      while (i.hasNext()) {
        InputStream is = toStream((Prompt)i.next());
        if (is != null) {
          l.add(is);
        }
      }
      ok = true;
    } finally {
      if (!ok) {
        for (Iterator j = l.iterator(); j.hasNext();) {
          try {
            ((InputStream)j.next()).close();
          } catch (IOException e) {
          }
        }
      }
    }
    return l.iterator();
  }

  /**
   * Collects one file per resolvable prompt; a file that does not exist is reported as an
   * UndefinedPromptException and left out when errors are tolerated, or ends the call when they
   * are not.
   */
  public synchronized Iterator getFiles() throws PromptException {
    List l = new ArrayList(list.size());
    Iterator i = list.iterator();
    while (i.hasNext()) {
      File f = toFile((Prompt)i.next());
      if (f != null) {
        if (!f.exists()) {
          handlePromptError(new UndefinedPromptException("unable to append prompt: "+
            f,new IOException("file not found")));
        } else {
          l.add(f);
        }
      }
    }
    return l.iterator();
  }
  
}
