package com.cisco.prompt;

import com.cisco.doc.Document;
import com.cisco.doc.DomDocument;
import com.cisco.doc.EmptyDocument;
import com.cisco.doc.FileDocument;
import com.cisco.doc.URLDocument;

import java.io.BufferedReader;
import java.io.CharArrayReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * A <code>TTSDocumentPrompt</code> is used to render a
 * {@link com.cisco.doc.Document document} through TTS
 * ({@link com.cisco.media.TTSText Text-To-Speech}).
 * <p>
 *
 * For example, a text page can be stored as a 
 * {@link com.cisco.doc.PlainTextDocument PlainTextDocument}
 * and played through TTS using a <code>TTSDocumentPrompt</code>.
 * <p>
 *
 * @see		com.cisco.doc.Document
 */

public final class TTSDocumentPrompt extends TTSPrompt {

  /**
   * Written first by writeObject; readObject accepts only this exact value and rejects every other
   * one.
   */
  static final long serialVersionUID = -3147420147956233404L;

  // object output version control
  private static final int CURRENT_VERSION = 1;

  private static final int getVersionID() {
    return CURRENT_VERSION;
  }

  // instance protection

  private TTSDocumentPrompt() {}

  // properties

  private Document doc;

  /**
   * Constructs a <code>TTSDocumentPrompt</code> from the document. 
   * The transcription default to the document's transcription, if any.
   * There is no default locale or media provider.
   */

  public TTSDocumentPrompt(final Document doc)  {
    this(doc,null,(Locale)null,(String)null);
  }

  /**
   * Constructs a <code>TTSDocumentPrompt</code> from the document and transcription. 
   * There is no default locale or media provider.
   */

  public TTSDocumentPrompt(final Document doc, final String transcription) {
    this(doc,transcription,(Locale)null,(String)null);
  }

  /**
   * Constructs a <code>TTSDocumentPrompt</code> from the document, transcription, and
   * playback provider. There is no default locale.
   */

  public TTSDocumentPrompt(final Document doc, final String transcription, final String provider) {
    this(doc,transcription,(Locale)null,provider);
  }

  /**
   * Constructs a <code>TTSDocumentPrompt</code> from the document and locale. 
   * The transcription default to the document's transcription, if any.
   * There is no default media provider.
   */

  public TTSDocumentPrompt(final Document doc, final Locale locale) {
    this(doc,null,locale,(String)null);
  }

  /**
   * Constructs a <code>TTSDocumentPrompt</code> from the document, locale, and
   * playback provider. The transcription defaults to the document's transcription, if any.
   */

  public TTSDocumentPrompt(final Document doc, final Locale locale, final String provider)  {
    this(doc,null,locale,provider);
  }

  /**
   * Constructs a <code>TTSDocumentPrompt</code> from the document, transcription, and locale. 
   * There is no default media provider.
   */

  public TTSDocumentPrompt(final Document doc, final String transcription, final Locale locale) {
    this(doc,transcription,locale,(String)null);
  }

  /**
   * Constructs a <code>TTSDocumentPrompt</code> from the document, transcription, locale, and
   * playback provider. 
   */

  public TTSDocumentPrompt(final Document doc, final String transcription, final Locale locale, final String provider) {
    super(transcription,locale,provider);
    if (doc == null)
      throw new NullPointerException("invalid null document");
    this.doc = doc;
  }

  /**
   * Sets the document.
   *
   * @param doc		the (text) document
   *
   * @throws NullPointerException	if <code>doc</code> is null
   */

  public void setDocument(final Document doc) {
    if (doc == null)
      throw new NullPointerException("invalid null document");
    this.doc = doc;
  }

  /**
   * Returns the document.
   */

  public Document getDocument() {
    return doc;
  }

  /**
   * Retrieves a reader for the document, including all
   * {@link com.cisco.doc.Localizable localizable} elements, within
   * the current media localization context.
   * <p>
   *
   * A {@link com.cisco.doc.FileDocument FileDocument} is read directly from its file and a
   * {@link com.cisco.doc.DomDocument DomDocument} is converted to a {@link TTSDomPrompt};
   * all other document types are translated into a document reader.
   */

  public Reader getReader(final PromptContext context) throws IOException {
    // The prompt's own locale, if set, is pushed as an override for the whole call. The finally
    // block pops it only when it was pushed, so pushes and pops on the context stay balanced.
    final Locale locale = getLocale();
    Document doc = this.doc;
    try {
      if (locale != null)
	context.addOverride(locale);
      // Localizable documents are resolved repeatedly until a concrete type remains. A resolve
      // that yields null or an EmptyDocument ends with an empty reader.
      while (true) {
        if (doc instanceof EmptyDocument || doc == null)
	  return new StringReader("");
        if (doc instanceof com.cisco.doc.Localizable) {
          doc = ((com.cisco.doc.Localizable)doc).resolve(context);
          continue;
        }
        // Tested before DomDocument, so a document that is both is read straight from its file.
        if (doc instanceof FileDocument)
          return new BufferedReader(new FileReader(((FileDocument)doc).getFile()));
        if (doc instanceof DomDocument) {
	  // A malformed URL is dropped, and the DOM prompt is built with a null URL.
	  URL url = null;
	  if (doc instanceof URLDocument) {
	    try {
	      url = new URL(((URLDocument)doc).getURL());
	    }
	    catch (MalformedURLException ignore) {}
	  }
	  try { 
	    return new TTSDomPrompt(((DomDocument)doc).getDom(),url,this).getReader(context);
	  }
	  catch (final UnsupportedTTSPromptException e) {
	    // Rethrown as an IOException so that callers only have to handle the exception this method
	    // declares.
	    throw new com.cisco.io.IOException(e.getMessage(),e);
	  }
	}
        // Readers that are not already buffered or in-memory get wrapped in a BufferedReader.
        final Reader reader = doc.getReader();
	return ((reader instanceof BufferedReader) ||
		(reader instanceof StringReader) ||
		(reader instanceof CharArrayReader)) ? reader : new BufferedReader(reader);
      }
    }
    finally {
      if (locale != null)
        context.removeOverride();
    }
  }

  /**
   * Appends the TTS equivalent prompt to the queue.
   * If there is a document localizable entry for the current condition, then
   * the entry is used; otherwise, the default behaviour is as follows:
   * <ul>
   *   <li>A {@link FileDocument} is converted to a {@link TTSFilePrompt}
   *   <li>A {@link DomDocument} is converted to a {@link TTSDomPrompt}
   *   <li>A {@link URLDocument} is resolved through the prompt manager
   *   <li>All other documents are converted to a {@link TTSReaderPrompt}
   * </ul>
   *
   * @param queue	the (target) prompt queue
   * @param context	the media localization context
   */

  public void appendTo(final PromptQueue queue, final PromptContext context) throws PromptException {
    final Locale locale = getLocale();
    Document doc = this.doc;
    try {
      if (locale != null)
	context.addOverride(locale);
      // A null result means the context has no entry for this prompt, so the document type decides
      // how it is rendered.
      final Playable d = context.resolve(this);
      if (d == null) {
	while (true) {
	  // Unlike getReader, a null document here appends nothing, because the doc != null guard
	  // below is skipped before the break.
	  if (doc instanceof EmptyDocument) {
	    EmptyPrompt.prompt.appendTo(queue,context);
	    break;
	  }
	  if (doc instanceof com.cisco.doc.Localizable) {
	    doc = ((com.cisco.doc.Localizable)doc).resolve(context);
	    continue;
	  }
	  if (doc instanceof FileDocument)
	    (new TTSFilePrompt(((FileDocument)doc).getFile(),this)).appendTo(queue,context);
	  else if (doc instanceof DomDocument) {
	    URL url = null;
	    if (doc instanceof URLDocument) {
	      try {
		url = new URL(((URLDocument)doc).getURL());
	      }
	      catch (MalformedURLException ignore) {}
	    }
	    (new TTSDomPrompt(((DomDocument)doc).getDom(),url,this)).appendTo(queue,context);
	  }
	  else if (doc instanceof URLDocument) {
	    // Built only to check the URL; a MalformedURLException reaches handlePromptError through
	    // the catch below.
	    new URL(((URLDocument)doc).getURL());
	    final Playable playable;
	    try { playable = getManager().resolve(this,context,queue); }
	    catch (final IllegalStateException e) {
	      throw new UnsupportedPromptException(getClass().getName(),e);
	    }
	    // The manager returning this prompt itself means it is queued as is, rather than expanded.
	    if (playable == null)
	      throw new UndefinedPromptException("unable to append prompt: " + this);
	    if (playable == this)
	      queue.append(this);
	    else
	      playable.appendTo(queue,context);
	  }
	  else if (doc != null)
	    (new TTSReaderPrompt(doc.getReader(),this)).appendTo(queue,context);
	  break;
	}
      }
      else if (doc instanceof FileDocument) {
	// The file check runs only when the context supplied a playable. A null file skips the check.
	final File file = ((FileDocument)doc).getFile();
	if (file != null && !file.exists())
	  throw new UndefinedPromptException("unable to append TTS document prompt: "+this,new IOException("file not found: "+file));
	if (d == this)
	  queue.append(this);
	else
	  d.appendTo(queue,context);
      }
      else {
	// Checks the URL even though the resolved playable is used, so a malformed URL is still
	// reported to the queue.
	if (doc instanceof URLDocument)
	  new URL(((URLDocument)doc).getURL());
	if (d == this)
	  queue.append(this);
	else
	  d.appendTo(queue,context);
      }
    }
    catch (final MalformedURLException e) {
      // Errors are reported through the queue's error handler instead of being thrown to the
      // caller.
      queue.handlePromptError(new UndefinedPromptException("unable to append TTS document prompt: "+this,e));
    }
    catch (final IOException e) {
      queue.handlePromptError(new UndefinedPromptException("unable to append TTS document prompt: "+this,e));
    }
    catch (final PromptException e) {
      queue.handlePromptError(e);
    }
    finally {
      if (locale != null)
        context.removeOverride();
    }
  }

  /**
   * Returns true if the other object is a TTS document prompt
   * with the same document.
   */

  public boolean equals(final Object object) {
    // Base properties are compared first, then the documents.
    if (object instanceof TTSDocumentPrompt && super.equals(object))
      return doc.equals(((TTSDocumentPrompt)object).doc);
    else
      return false;
  }

  public int hashCode() {
    int hc = super.hashCode();
    // Mixes in the document hash so that prompts which are equal also hash the same.
    hc ^= doc.hashCode();
    return hc;
  }

  /**
   * Outputs the prompt as transcription text, otherwise a description
   * of the document.
   */

  public String toString() {
    final String transcription = getTranscription();
    if (transcription != null)
      return transcription;
    return "TTS:Doc["+doc+"]";
  }

  // object i/o

  private void readObject(final ObjectInputStream in) throws IOException,ClassNotFoundException {
    // The version number comes first in the stream. An unknown version makes readObject fail with
    // IOException.
    final int v = in.readInt();
    if (v == getVersionID())
      readObjectCurrentVersion(in);
    else
      readObjectIncompatibleVersion(v,in);
  }

  private void writeObject(final ObjectOutputStream out) throws IOException {
    out.writeInt(getVersionID());
    writeObjectCurrentVersion(out);
  }
  
  private void readObjectCurrentVersion(final ObjectInputStream in) throws IOException,ClassNotFoundException {
    // Only the document is stored at this level, with no null check when it is read back.
    doc = (Document) in.readObject();
  }
  
  private void writeObjectCurrentVersion(final ObjectOutputStream out) throws IOException {
    out.writeObject(doc);
  }

  private void readObjectIncompatibleVersion(final int version, final ObjectInputStream in) throws IOException,ClassNotFoundException {
    throw new IOException("unsupported version format: "+version);
  }
}
